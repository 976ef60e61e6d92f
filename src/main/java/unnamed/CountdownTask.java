/*
 * Runnable that notifies its owner with the payload once the owner's count reaches zero; mode 0
 * only checks the count, while any other mode first decrements it, so each such run uses up one
 * pending step.
 */
package unnamed;

public final class CountdownTask implements Runnable {
    public final int mode;
    public final ValueHolder owner;
    public final Object payload;

    public CountdownTask(ValueHolder tracker, Object payload, int mode) {
        this.mode = mode;
        this.owner = tracker;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.owner.count == 0) {
                    this.owner.notifyDone(this.payload);
                    return;
                }
                return;
            default:
                if (--this.owner.count == 0) {
                    this.owner.notifyDone(this.payload);
                    return;
                }
                return;
        }
    }
}
