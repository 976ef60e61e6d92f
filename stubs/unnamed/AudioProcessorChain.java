// Stand-in for media3's DefaultAudioSink.Builder settings (audio capabilities and the offload/extension mode an audio sink is built with), which no registry serves.
package unnamed;

public final class AudioProcessorChain {
    public final AudioCapabilities capabilities;
    public final int mode;

    public AudioProcessorChain(AudioCapabilities capabilities, int mode) {
        this.capabilities = capabilities;
        this.mode = mode;
    }
}
