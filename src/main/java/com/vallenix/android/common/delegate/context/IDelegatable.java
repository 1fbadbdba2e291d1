package com.vallenix.android.common.delegate.context;

import com.vallenix.android.common.broadcast.BroadcastConfig;

/** 由 context delegate 代管的对象（activity、fragment）：delegate 注册它要的广播 */
public interface IDelegatable {
    BroadcastConfig onCreateBroadcastConfig();
}
