/*
 * Carries a Service class name in a SERVICE_BINDED broadcast. The sending constructor stores the
 * class's getName() string as an extra. A receiver rewraps the Intent and calls match to test
 * whether the broadcast names a given service class.
 */
package com.vallenix.android.gaokao.broadcast.intent;

import android.app.Service;
import android.content.Intent;

import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.gaokao.constant.BroadcastConst;

public class ServiceBindedIntent extends BroadcastIntent {
    private static final String BUNDLE_SERVICE_CLASS = "BUNDLE_SERVICE_CLASS";

    public ServiceBindedIntent(Intent intent) {
        super(intent);
    }

    public <T extends Service> ServiceBindedIntent(Class<T> serviceClass) {
        super(BroadcastConst.SERVICE_BINDED);
        setServiceClass(serviceClass);
    }

    public <T extends Service> boolean match(Class<T> serviceClass) {
        return isService(serviceClass);
    }

    private <T extends Service> boolean isService(Class<T> serviceClass) {
        String service = classToString(serviceClass);
        // The comparison starts from the class name, which Class.getName never returns as null, so
        // a broadcast without the extra yields false rather than a NullPointerException.
        return service.equals(getServiceClass());
    }

    private String getServiceClass() {
        return wrappedIntent.getStringExtra(BUNDLE_SERVICE_CLASS);
    }

    private <T extends Service> void setServiceClass(Class<T> serviceClass) {
        wrappedIntent.putExtra(BUNDLE_SERVICE_CLASS, classToString(serviceClass));
    }

    /**
     * The sender and the receiver both go through this method, so they compare the same getName
     * form, including a '$' for nested classes.
     */
    private <T extends Service> String classToString(Class<T> serviceClass) {
        return serviceClass.getName();
    }
}
