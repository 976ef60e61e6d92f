// Stand-in for io.flutter.plugin.editing.ListenableEditingState: the text being edited, as an Editable.
package unnamed;

import android.text.SpannableStringBuilder;

public class EditableBuffer extends SpannableStringBuilder {
    public EditableBuffer(CharSequence text) {
        super(text);
    }
}
