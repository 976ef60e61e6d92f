// Stand-in for Play services' Status (com.google.android.gms.common.api.Status), which no registry serves.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/** The outcome of a Play services call: its status code (0 success) and its message or null. */
public final class Status {
    private final int statusCode;
    private final String statusMessage;
    public final PendingIntent pendingIntent;
    public final Object connectionResult;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent, Object connectionResult) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
        this.connectionResult = connectionResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }
}
