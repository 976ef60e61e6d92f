/*
 * Type with no fields or methods. Its instances differ only by identity, and CLIP_MODE is one
 * shared instance.
 */
package unnamed;

/**
 * An activity-result contract, as the result registry keeps it beside each registered callback.
 * The shrinker merged this type with a holder of shared instances; CLIP_MODE is the one that
 * buildEditedComposition reads.
 */
public final class ActivityResultContract {
    public static final ActivityResultContract CLIP_MODE = new ActivityResultContract();
}
