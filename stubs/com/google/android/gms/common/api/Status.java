// Stand-in for Play services' Status (com.google.android.gms.common.api.Status), which no registry serves.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** The outcome of a Play services call: i is the status code (0 success), k the message or null. */
public final class Status {
    public final int i;
    public final String k;
    public final PendingIntent pendingIntent;
    public final Object connectionResult;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent, Object connectionResult) {
        this.i = statusCode;
        this.k = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }

    public int getStatusCode() {
        return i;
    }

    public String getStatusMessage() {
        return k;
    }

    public boolean isSuccess() {
        return i <= 0;
    }
}
