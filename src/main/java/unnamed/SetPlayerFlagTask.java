/*
 * Sets the enabled flag on the bound session's DisplayInfo and dispatches a PlayerFlagChanged
 * event with code 23; it does nothing when the flag already has the requested value.
 */
package unnamed;

public final class SetPlayerFlagTask implements Runnable {
    public final TaskHolder owner;
    public final boolean enabled;

    public SetPlayerFlagTask(TaskHolder owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        SessionBinding binding = owner.binding;
        // Static read only; the value is not used.
        String description = AudioConstants.deviceInfo;
        DisplayInfo info = binding.displayInfo;
        // Skipping unchanged values means listeners see one event per real change.
        if (info.enabledFlag == enabled)
            return;
        info.enabledFlag = enabled;
        info.events.dispatch(23, new PlayerFlagChanged(enabled));
    }
}
