// Stand-in for androidx.appcompat.widget.SearchView: the fields and update steps its text and layout listeners use.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /** The query text field. */
    public AutoCompleteTextView mSearchSrcTextView;
    /** The search edit frame, whose start padding lines up the dropdown. */
    public View mSearchEditFrame;
    /** The submit (go) button. */
    public View mGoButton;
    /** The voice button. */
    public View mVoiceButton;
    /** The dropdown anchor. */
    public View mDropDownAnchor;
    /** Whether the search icon is shown inside the field. */
    public boolean mIconifiedByDefault;
    /** Whether the view is iconified. */
    public boolean mIconified;
    /** Whether voice search is available. */
    public boolean mVoiceButtonEnabled;
    /** The user's query as typed. */
    public CharSequence mUserQuery;

    public SearchView(Context context) {
        super(context);
        // These views are bare and never added as children, and the update methods below do
        // nothing; the library inflates its views from a layout and updates their visibility.
        mSearchSrcTextView = new AutoCompleteTextView(context);
        mSearchEditFrame = new View(context);
        mGoButton = new View(context);
        mVoiceButton = new View(context);
        mDropDownAnchor = new View(context);
    }

    /** Shows the close button only when there is text to clear. */
    public void updateCloseButton() {
    }

    /** Updates the submit area after a change. */
    public void updateSubmitArea() {
    }

    /** Shows the submit button when there is text. */
    public void updateSubmitButton(boolean hasText) {
    }
}
