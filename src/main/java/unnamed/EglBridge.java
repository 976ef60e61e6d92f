/*
 * An abstraction over the steps of EGL setup: choosing a config, creating a context, creating
 * pbuffer and window surfaces, and terminating a display. The methods that create a context or
 * surface declare EglException for failures.
 */
package unnamed;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public interface EglBridge {

    Texture chooseConfig(int caps, int version, int platformFlags);

    EGLContext createContext(EGLDisplay display, int config, int[] contextFlags) throws EglException;

    EGLSurface createPbufferSurface(EGLContext context, EGLDisplay display) throws EglException;

    EGLSurface createWindowSurface(EGLDisplay display, Object surface, int config, boolean useLegacy)
            throws EglException;

    void terminateDisplay(EGLDisplay display);
}
