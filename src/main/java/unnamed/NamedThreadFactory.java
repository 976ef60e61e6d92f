/*
 * Names each new thread by kind: kind 0 gives an ordinary account I/O thread, and any other kind
 * gives a daemon metadata-probe thread that does not keep the JVM running.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                return new Thread(r, "acmeapp-account-io");
            default:
                Thread thread = new Thread(r, "source-metadata-probe");
                thread.setDaemon(true);
                return thread;
        }
    }
}
