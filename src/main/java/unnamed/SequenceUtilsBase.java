package unnamed;

/** Base of the sequence helpers; holds nothing itself. */
public abstract class SequenceUtilsBase {
}
