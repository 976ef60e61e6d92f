package unnamed;

/**
 * The job of a nested scope: it stands for its parent's coroutine, so checks that look for the
 * emitting job climb past it to the parent.
 */
public abstract class NestedJob extends CoroutineJob {
}
