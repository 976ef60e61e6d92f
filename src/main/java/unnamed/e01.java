package unnamed;

/**
 * An activity-result contract, as the result registry keeps it beside each registered callback.
 * The shrinker merged this type with a holder of shared instances; CLIP_MODE is the one that
 * buildEditedComposition reads.
 */
public final class e01 {
    public static final e01 CLIP_MODE = new e01();
}
