/*
 * Schedules a daily reminder broadcast at 20:00 through AlarmManager, from a lazily created
 * singleton. resetIfNeed adds the alarm only when no matching PendingIntent exists yet, so
 * repeated calls leave a scheduled alarm untouched.
 */
package com.vallenix.android.gaokao.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.gaokao.UniApplication;

import java.util.Calendar;

/**
 * 每日做题提醒的闹钟
 */
public class AlarmScheduler {

    private static final String ACTION_ALARM = "com.vallenix.android.gaokao.alarm.DAILY";
    /** 提醒时刻：每天 20 点 */
    private static final int ALARM_HOUR = 20;

    private static AlarmScheduler instance;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 闹钟还没排上时（比如装好后第一次打开、重启手机后）排上每天一次的提醒，已排上则不动
     */
    public void resetIfNeed() {
        Context context = UniApplication.getInstance();
        Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
        // broadcast with the same action, package and request code 0 is already registered.
        if (PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, ALARM_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Moves to tomorrow when 20:00 today is not strictly in the future: called at 21:30 it
        // schedules 20:00 the next day, while at 19:59 it keeps today.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; inexact repeating lets the system
        // shift each daily trigger.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, operation);
    }
}
