/*
 * Builds a player once, in the constructor, by configuring a PlayerBuilder with the given loopers,
 * clock, track selector, player resource and a renderer provider. It then keeps the built player
 * along with the track selector factory and the media source factory.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class PlayerHolder {
    public final DisplayInfo player;
    public final MediaSourceFactory mediaSourceFactory;
    public final RendererFactory trackSelector;

    public PlayerHolder(
            SessionToken token,
            Context context,
            Looper playbackLooper,
            Looper rootsLooper,
            Clock clock,
            RendererFactory trackSelectorFactory,
            int extensionRendererMode,
            MediaSourceFactory mediaSourceFactory,
            boolean enableVp9Fast) {
        RendererProvider renderersFactory =
                new RendererProvider(
                        context,
                        new RendererSettings(token, 3),
                        extensionRendererMode);
        PlayerBuilder builder = new PlayerBuilder(context);
        // Each setter step is preceded by a check that build has not yet been called, so all these
        // assignments must come before build().
        Checks.checkState(!builder.buildCalled);
        // getClass throws NullPointerException on a null looper, acting as a null check; resource
        // gets the same check below.
        playbackLooper.getClass();
        builder.looper = playbackLooper;
        // The roots looper must not be the main looper.
        Checks.checkState(!builder.buildCalled && rootsLooper != Looper.getMainLooper());
        builder.playbackLooperWrapper = new HandlerWrapper(rootsLooper);
        Checks.checkState(!builder.buildCalled);
        builder.trackSelectorSupplier = new ValueSupplier(3, trackSelectorFactory);
        Checks.checkState(!builder.buildCalled);
        builder.handleAudioBecomingNoisy = true;
        PlayerResource resource = token.resource;
        Checks.checkState(!builder.buildCalled);
        resource.getClass();
        builder.resourceSupplier = new ValueSupplier(2, resource);
        Checks.checkState(!builder.buildCalled);
        builder.clock = clock;
        Checks.checkState(!builder.buildCalled);
        builder.dynamicSchedulingEnabled = true;
        Checks.checkState(!builder.buildCalled);
        builder.renderersFactorySupplier = new ValueSupplier(4, renderersFactory);
        Checks.checkState(!builder.buildCalled);
        // All four limits are set to the largest int value.
        builder.maxWidth = Integer.MAX_VALUE;
        Checks.checkState(!builder.buildCalled);
        builder.maxHeight = Integer.MAX_VALUE;
        Checks.checkState(!builder.buildCalled);
        builder.maxFrameRate = Integer.MAX_VALUE;
        Checks.checkState(!builder.buildCalled);
        builder.maxBitrate = Integer.MAX_VALUE;
        Checks.checkState(!builder.buildCalled);
        DisplayInfo player = builder.build();
        this.player = player;
        // Stored as passed in, not taken from the builder.
        this.trackSelector = trackSelectorFactory;
        this.mediaSourceFactory = mediaSourceFactory;
    }
}
