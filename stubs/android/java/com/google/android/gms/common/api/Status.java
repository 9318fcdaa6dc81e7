package com.google.android.gms.common.api;

import unnamed.Result;

/**
 * Stand-in for Play services' Status (not served as a jar): a status code (a) and the connection
 * result behind it (d), by the short member names the inlined files read.
 */
public final class Status {
    public final int a;
    public final Result d;

    public Status(int a, Result d) {
        this.a = a;
        this.d = d;
    }
}
