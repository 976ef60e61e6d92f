package unnamed;

public final class MinTimeTracker {
    public LifecycleEventObserver chain;
    public LifecycleState lowerBound;

    public final void applyMinTime(PlaybackTracked tracked, LifecycleEvent event) {
        LifecycleState received = event.getState();
        LifecycleState requestedUseCases = this.lowerBound;
        requestedUseCases.getClass();
        // getClass throws NullPointerException if lowerBound is unset. The earlier of the two
        // states in compareTo order is kept.
        LifecycleState newLowerBound = received.compareTo(requestedUseCases) < 0 ? received : requestedUseCases;
        this.lowerBound = newLowerBound;

        // Hold the lower of both states while the callback runs, then take the received one.
        this.chain.onStateChanged(tracked, event);
        // Replaced after the callback, even when the received state is higher.
        this.lowerBound = received;
    }
}
