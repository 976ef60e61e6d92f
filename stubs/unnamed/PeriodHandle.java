// Stand-in for media3's MediaPeriod as the wrapping media sources hand it on (a period made by a child source), which no registry serves: no member is called through it.
package unnamed;

public interface PeriodHandle {
}
