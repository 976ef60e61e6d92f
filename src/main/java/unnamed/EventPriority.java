package unnamed;

/**
 * Priority of a transport event. Stored events are loaded per priority; the ordinal is what the
 * event store keeps in its priority column.
 */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static EventPriority forValue(int value) {
        EventPriority[] all = values();
        if (value < 0 || value >= all.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return all[value];
    }
}
