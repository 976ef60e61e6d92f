// Stand-in for media3's Ac3Reader (the AC-3 elementary stream reader); the engine is not served by any registry.
package unnamed;

public final class Ac3PayloadReader {
    public final String mimeType;
    public long sampleTimeUs;
    public TaskProvider output;
    public TrackIdSource idGenerator;

    public Ac3PayloadReader(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setup(TaskProvider output, TrackIdSource idGenerator) {
        this.output = output;
        this.idGenerator = idGenerator;
        idGenerator.generateNewId();
    }

    /** Consumes the bytes left in data. */
    public void feed(AtomReader data) {
        // Discards the bytes, where media3's reader parses them into AC-3 sample output.
        data.setPosition(data.limit);
    }

    public void reset() {
        sampleTimeUs = -9223372036854775807L;
    }
}
