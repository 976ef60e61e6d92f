package unnamed;

/**
 * An activity-result contract, as the result registry keeps it beside each registered callback.
 * The shrinker merged this type with a holder of shared instances; q is the one that
 * buildEditedComposition reads.
 */
public final class e01 {
    public static final e01 q = new e01();
}
