// Stand-in for the Flutter engine's BinaryMessenger.TaskQueue (io.flutter.plugin.common), which no registry serves.
package unnamed;

/** A queue that channel handlers may be run on instead of the platform thread. */
public interface BufferHandle {
}
