package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

public final class SearchTextWatcher implements TextWatcher {
   public final SearchView searchView;

   public SearchTextWatcher(SearchView searchView) {
      this.searchView = searchView;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   /**
    * Only this callback reacts to edits; the other two are no-ops.
    */
   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      SearchView view = this.searchView;
      boolean empty = TextUtils.isEmpty(view.V = view.p.getText());
      view.p(!empty);
      // w becomes VISIBLE (0) and u GONE only when U is set, N is not, and the text is empty.
      // Otherwise w is GONE (8).
      int visibility = 8;
      if (view.U && !view.N && empty) {
         view.u.setVisibility(8);
         visibility = 0;
      }

      view.w.setVisibility(visibility);
      view.l();
      view.o();
      text.toString();
   }
}
