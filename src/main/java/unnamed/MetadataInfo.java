package unnamed;

/** Metadata that came with the media being played. */
public interface MetadataInfo {
}
