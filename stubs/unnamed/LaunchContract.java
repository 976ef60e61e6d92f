// Stand-in for an AndroidX activity-result contract (made fresh by a supplier).
package unnamed;

public final class LaunchContract {
}
