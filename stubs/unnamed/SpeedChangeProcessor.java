// Stand-in for media3's SpeedChangingAudioProcessor: an audio stage that changes playback speed, so durations after it differ (media3 audio library, which no registry serves).
package unnamed;

public abstract class SpeedChangeProcessor implements AudioStage {
}
