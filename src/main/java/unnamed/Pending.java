/*
 * Pairs a task with its failure cause. equals compares both fields by reference, and hashCode
 * combines their hashes with 31.
 */
package unnamed;

public final class Pending {

    public final SourceChannelTask run;
    public final FailureCause fail;

    public Pending(SourceChannelTask run, FailureCause fail) {
        this.run = run;
        this.fail = fail;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pending)) return false;
        Pending that = (Pending)other;
        if (this.run != that.run) return false;
        if (this.fail != that.fail) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A null run or fail throws NullPointerException here.
        int result = this.run.hashCode();
        result = result * 31 + this.fail.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Pending(run=" + this.run + ", fail=" + this.fail + ")";
    }
}
