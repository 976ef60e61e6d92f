/*
 * One class serves several roles; kind records which, and each method touches only the fields of
 * its own role. Request tracking uses sessionId with the requestIds and terminalIds sets, time
 * mapping uses offsetUs, logging appends to logged, and execute runs body. The Object constructor
 * always sets kind to 1 and keeps a mapping, while the int constructor leaves mapping null.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * A small host object whose role is chosen by its creator (kind): the request tracker of a preview
 * session (sessionId, the request ids seen in it and those that reached a terminal state), a
 * message log (log), a time mapping between window and period time (toPeriod, toWindow, shifted
 * by offsetUs), or the host of a suspending body (execute).
 */
public class SuspendHost {
    public final int kind;
    /** What the times are mapped through, when this host maps times. */
    public final Object mapping;
    /** Period time minus window time, in microseconds. */
    public long offsetUs;

    /** The session the tracked request ids belong to (a String), or null before the first request. */
    public Object sessionId;
    /** The request ids seen in the session (a LinkedHashSet of String). */
    public Object requestIds = new LinkedHashSet();
    /** The request ids that reached a terminal state (a LinkedHashSet of String). */
    public Object terminalIds = new LinkedHashSet();

    /** The events logged, oldest first. */
    public final List logged = new ArrayList();
    /** The suspending body execute runs, when this host has one. */
    public Function2 body;

    public SuspendHost(int kind) {
        this.kind = kind;
        this.mapping = null;
    }

    public SuspendHost(Object mapping) {
        this.kind = 1;
        this.mapping = mapping;
    }

    /** Whether requestId of sessionId already reached a terminal state. */
    public boolean isTerminal(String sessionId, String requestId) {
        // Calls equals on the argument, so a null sessionId throws NullPointerException; before
        // the first request the stored sessionId is null and the answer is false.
        return sessionId.equals(this.sessionId) && ((Set) terminalIds).contains(requestId);
    }

    /** A window time as period time. */
    public long toPeriod(long windowTimeUs) {
        // toPeriod and toWindow undo each other: with offsetUs 500, window time 1000 becomes
        // period time 1500, and 1500 maps back to 1000.
        return windowTimeUs + offsetUs;
    }

    /** A period time as window time. */
    public long toWindow(long periodTimeUs) {
        return periodTimeUs - offsetUs;
    }

    public void log(BillingLogEvent event) {
        // Only the append is synchronized on the list, so concurrent log calls never interleave
        // inside add; the logcat line is written outside the lock.
        synchronized (logged) {
            logged.add(event);
        }
        // String.valueOf turns a null payload into the text null rather than throwing.
        Log.d("BillingLogger", String.valueOf(event.payload));
    }

    /** Runs, or resumes, the body with continuation; returns its result or the suspended marker. */
    public Object execute(Object argument, Continuation continuation) {
        // A host built for another role has no body, so this fails with a clear message instead of
        // a NullPointerException.
        if (body == null) {
            throw new IllegalStateException("No suspending body on this host");
        }
        return body.invoke(argument, continuation);
    }
}
