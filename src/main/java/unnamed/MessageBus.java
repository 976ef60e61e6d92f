package unnamed;

/** The binary messenger a channel sends on (the engine's side of the "flutter/..." channels). */
public interface MessageBus {
}
