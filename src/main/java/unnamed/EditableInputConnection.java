/*
 * An input connection that gives the input method the supplied EditableBuffer as its editable
 * text; the true passed to the base constructor marks it as a full editor.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class EditableInputConnection extends BaseInputConnection {
    public final EditableBuffer editable;

    public EditableInputConnection(View view, EditableBuffer editableBuffer) {
        super(view, true);
        this.editable = editableBuffer;
    }

    @Override // android.view.inputmethod.BaseInputConnection
    public final Editable getEditable() {
        return this.editable;
    }
}
