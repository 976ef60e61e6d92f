/*
 * Holds one log event's values for CctEncoders, which writes each field by name. Equality and
 * hashing compare the payload array by content and every other field by value, so two events built
 * from equal data match.
 */
package unnamed;

import java.util.Arrays;

/**
 * One event in a log request: its times, optional event code, the payload (as bytes, or as JSON
 * text for a "json" payload), the timezone offset and the network it was logged on.
 */
public final class CctLogEvent {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfoBase networkConnectionInfo;

    public CctLogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfoBase networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        // The array is stored as given, not copied, so changing it afterwards changes this event's
        // equality and hash.
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof CctLogEvent)) return false;
        CctLogEvent that = (CctLogEvent) other;
        // Arrays.equals compares the payload bytes, because arrays otherwise compare by identity.
        // eventCode and the other nullable fields go through Objects.equals, so two nulls count as
        // equal.
        return eventTimeMs == that.eventTimeMs && java.util.Objects.equals(eventCode, that.eventCode)
                && eventUptimeMs == that.eventUptimeMs && Arrays.equals(sourceExtension, that.sourceExtension)
                && java.util.Objects.equals(sourceExtensionJsonProto3, that.sourceExtensionJsonProto3)
                && timezoneOffsetSeconds == that.timezoneOffsetSeconds
                && java.util.Objects.equals(networkConnectionInfo, that.networkConnectionInfo);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode keeps the hash consistent with the content comparison in equals.
        return java.util.Objects.hash(eventTimeMs, eventCode, eventUptimeMs, Arrays.hashCode(sourceExtension), sourceExtensionJsonProto3, timezoneOffsetSeconds, networkConnectionInfo);
    }

    @Override
    public final String toString() {
        // Both payload fields are left out of the text, so a printed event never shows its
        // contents.
        return "LogEvent{eventTimeMs=" + eventTimeMs + ", eventCode=" + eventCode + ", eventUptimeMs=" + eventUptimeMs
                + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds + ", networkConnectionInfo=" + networkConnectionInfo + "}";
    }
}
