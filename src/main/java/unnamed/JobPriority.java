package unnamed;

/** Upload priority of a scheduled job. */
public enum JobPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
