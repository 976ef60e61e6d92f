/*
 * Plain mutable holder with no methods; the code reporting an export's progress reads and sets
 * these fields directly.
 */
package unnamed;

/**
 * Progress reporting state of one export. armed is cleared when the job ends, which stops further
 * reports; lastPercent only rises and stays below 100; the "finalizing" stage goes out once.
 */
public final class ExportProgress {
    public boolean armed = true;
    public boolean reported;
    public Integer lastPercent;
    public boolean finalizingReported;
}
