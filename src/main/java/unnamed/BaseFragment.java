package unnamed;

public abstract class BaseFragment extends VideoRendererBase {
    protected BaseFragment() {
        // Subclasses start from a VideoRendererBase constructed with null.
        super(null);
    }
}
