/*
 * Keeps a SearchView's controls in step with its query field: on every text change it reads the
 * field's current text, stores it as the user query and refreshes the submit, voice, close and
 * submit-area controls.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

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

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      SearchView view = this.searchView;
      // The text is read back from mSearchSrcTextView rather than taken from the callback
      // argument, and empty covers both null and zero length.
      boolean empty = TextUtils.isEmpty(view.mUserQuery = view.mSearchSrcTextView.getText());
      view.updateSubmitButton(!empty);
      // mVoiceButton becomes VISIBLE and mGoButton GONE only when mVoiceButtonEnabled is set,
      // mIconified is not, and the text is empty. Otherwise mVoiceButton is GONE.
      int visibility = View.GONE;
      if (view.mVoiceButtonEnabled && !view.mIconified && empty) {
         view.mGoButton.setVisibility(View.GONE);
         visibility = View.VISIBLE;
      }

      view.mVoiceButton.setVisibility(visibility);
      view.updateCloseButton();
      view.updateSubmitArea();
      text.toString();
   }
}
