/*
 * Holds the operation whose method value is passed to the module's cancel attribute. The module is
 * looked up by name each time the task runs.
 */
package unnamed;

import com.chaquo.python.Python;

/**
 * Kind 20: tells the Python module that a module request was cancelled (the host is closing and
 * the request's cancel flag is already set). Run on the file executor, since the module thread is
 * busy with the request; a failure is ignored, as the flag alone still ends the request.
 */
public final class DelayedTask implements Runnable {
    public static final String PYTHON_MODULE = "betheclip_module";

    public final int kind;
    public final FrameSizeController operation;

    public DelayedTask(int kind, FrameSizeController operation) {
        this.kind = kind;
        this.operation = operation;
    }

    @Override
    public final void run() {
        try {
            // When the interpreter is not running, no module call is made at all.
            if (Python.isStarted()) {
                Python.getInstance().getModule(PYTHON_MODULE).callAttr("cancel", operation.method);
            }
        } catch (Exception ignored) {
            // The cancel flag alone still ends the request as cancelled.
        }
    }
}
