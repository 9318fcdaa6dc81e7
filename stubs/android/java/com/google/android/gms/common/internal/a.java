package com.google.android.gms.common.internal;

import unnamed.ApiClient;
import unnamed.ClientOptions;
import unnamed.Result;

/**
 * Stand-in for Play services' base service client, by the short member names the inlined files
 * read: u its connection options, p its service id, i the callbacks that hear how a bind went, and
 * a() whether it is still connecting.
 */
public abstract class a implements ApiClient {
    public ClientOptions u;
    public final int p;
    public final Callbacks i;
    public boolean connecting;

    public a(int serviceId, Callbacks callbacks) {
        this.p = serviceId;
        this.i = callbacks;
    }

    public final boolean a() {
        return connecting;
    }

    /** Hears the result of binding to the service. */
    public interface Callbacks {
        void a(Result result);
    }
}
