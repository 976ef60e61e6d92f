/*
 * Combines static text helpers that forward to Kotlin's StringsKt with an instance wrapper over
 * one GL program. Every uniform setter looks up its location by name through location, which first
 * binds programId, and then calls the matching glUniform function. Calls must come from a thread
 * on which the program's GL context is current.
 */
package unnamed;

import android.opengl.GLES20;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * String helpers (static; the work is kotlin's StringsKt) and, as an instance, a linked GL
 * program whose uniforms are set by name.
 */
public final class StringUtils {
    /** The GL program the uniform setters write to. */
    public final int programId;
    /** Whether the external texture transform is adjusted before sampling. */
    public boolean adjustExternalTransform;

    public StringUtils(int programId) {
        this.programId = programId;
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    /** The first maxLength characters of text (all of it when shorter). */
    public static String truncate(String text, int maxLength) {
        // StringsKt.take throws IllegalArgumentException for a negative maxLength.
        return StringsKt.take(text, maxLength);
    }

    /** Index of the dot that starts the extension of a file name, or -1 when it has none. */
    public static int indexOfExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Only a dot after the last slash or backslash counts, so "a.b/c" gives -1, "a/c.txt"
        // gives 3, and ".cfg" gives 0.
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > separator ? dot : -1;
    }

    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static String stripSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** Splits at every one of the delimiters, keeping empty parts. */
    public static List split(String text, char[] delimiters) {
        // Limit 0 means no limit on the number of parts, and matching is case-sensitive.
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** The part after the first delimiter, or the whole text when it has none. */
    public static String substringAfter(String text, String delimiter) {
        // The third argument is what is returned when the delimiter is missing.
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimText(CharSequence text) {
        return StringsKt.trim(text);
    }

    private int location(String name) {
        // glUniform calls write to the program in use, so binding here makes each setter target
        // programId whatever was bound before, and programId stays bound afterwards.
        GLES20.glUseProgram(programId);
        // An unknown or optimised-away name gives -1, and GL ignores uniform writes at -1 without
        // raising an error.
        return GLES20.glGetUniformLocation(programId, name);
    }

    public void setInt(String name, int value) {
        GLES20.glUniform1i(location(name), value);
    }

    public void setIntUniform(String name, int value) {
        setInt(name, value);
    }

    public void setFloat(String name, float value) {
        GLES20.glUniform1f(location(name), value);
    }

    /** Sets a float, vector (2 to 4 values) or matrix (9 or 16 values) uniform. */
    public void setFloats(String name, float[] values) {
        int location = location(name);
        // The length picks the uniform type, so 16 values set one 4x4 matrix and 9 values set a
        // 3x3 one. Transpose must be false in GLES 2.0, and any other length, such as 5, throws.
        switch (values.length) {
            case 1:
                GLES20.glUniform1fv(location, 1, values, 0);
                break;
            case 2:
                GLES20.glUniform2fv(location, 1, values, 0);
                break;
            case 3:
                GLES20.glUniform3fv(location, 1, values, 0);
                break;
            case 4:
                GLES20.glUniform4fv(location, 1, values, 0);
                break;
            case 9:
                GLES20.glUniformMatrix3fv(location, 1, false, values, 0);
                break;
            case 16:
                GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
                break;
            default:
                throw new IllegalArgumentException("Unsupported uniform length " + values.length + " for " + name);
        }
    }

    public void setFloatsUniform(String name, float[] values) {
        setFloats(name, values);
    }
}
