// Stand-in for media3's DefaultAudioSink (the player engine's AudioTrack output), which no registry serves: it keeps its settings and plays nothing.
package unnamed;

public final class AudioSinkAdapter {
    public final AudioProcessorChain settings;

    public AudioSinkAdapter(AudioProcessorChain settings) {
        this.settings = settings;
    }
}
