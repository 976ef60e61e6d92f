package unnamed;

/**
 * The SCTE-35 splice_null command (type 0), and the stand-in for schedule commands, whose events
 * are read past but not kept.
 */
public final class EmptyEntry extends SpliceCommand {
}
