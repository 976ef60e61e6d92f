// Stand-in for androidx.appcompat.widget.SearchView: the obfuscated fields and update steps its text and layout listeners use.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /** The query text field. */
    public AutoCompleteTextView p;
    /** The search edit frame, whose start padding lines up the dropdown. */
    public View r;
    /** The search button. */
    public View u;
    /** The voice button. */
    public View w;
    /** The dropdown anchor. */
    public View x;
    /** Whether the search icon is shown inside the field. */
    public boolean M;
    /** Whether the view is iconified. */
    public boolean N;
    /** Whether voice search is available. */
    public boolean U;
    /** The user's query as typed. */
    public CharSequence V;

    public SearchView(Context context) {
        super(context);
        p = new AutoCompleteTextView(context);
        r = new View(context);
        u = new View(context);
        w = new View(context);
        x = new View(context);
    }

    /** Shows the close button only when there is text to clear. */
    public void l() {
    }

    /** Updates the submit area after a change. */
    public void o() {
    }

    /** Shows the submit button when there is text. */
    public void p(boolean hasText) {
    }
}
