/*
 * Sizes and positions a SearchView's suggestion drop-down whenever a watched view's layout
 * changes. It lines the drop-down up with the anchor view by using three inputs: the edit frame's
 * left padding, the drop-down background's own padding and, when the view is iconified by default,
 * the icon column width. Nothing changes until the anchor is wider than one pixel.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.betheclip.app.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView searchView = this.searchView;
        AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;

        View anchorView = searchView.mDropDownAnchor;

        // Anchors of width 0 or 1 are skipped, so a layout pass before real sizing leaves the
        // drop-down untouched.
        if (anchorView.getWidth() > 1) {
            Context context = searchView.getContext();
            Resources resources = context.getResources();

            int defaultStartPadding = searchView.mSearchEditFrame.getPaddingLeft();

            Rect mTempRect = new Rect();
            int staticValue = xn1.a;
            int otherStaticValue = sn1.a;
            boolean isLayoutRtl = searchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int iconOffset = 0;
            // When mIconifiedByDefault is set, the icon width plus its text padding is added to the
            // width and offset.
            if (searchView.mIconifiedByDefault) {
                int iconWidth = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                int iconPadding = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                iconOffset = iconWidth + iconPadding;
            }
            Drawable dropDownBackground = autoCompleteTextView.getDropDownBackground();
            // A fresh Rect receives the background's padding insets on every call, so values from
            // earlier layouts never carry over.
            dropDownBackground.getPadding(mTempRect);
            int horizontalOffset;
            // In RTL only the background's left padding is cancelled. In LTR the offset is the
            // frame padding minus the background's left padding and the icon column. For example,
            // padding 16, background left 8 and icon 40 give 16 - (8 + 40) = -32.
            if (isLayoutRtl) {
                horizontalOffset = -mTempRect.left;
            } else {
                horizontalOffset = defaultStartPadding - (mTempRect.left + iconOffset);
            }
            autoCompleteTextView.setDropDownHorizontalOffset(horizontalOffset);
            // The width widens the anchor by both background insets and the icon column, less the
            // frame padding, in either direction. For example, 500 + 8 + 8 + 40 - 16 = 540.
            int dropDownWidth = (anchorView.getWidth() + mTempRect.left + mTempRect.right) + iconOffset - defaultStartPadding;
            autoCompleteTextView.setDropDownWidth(dropDownWidth);
        }
    }
}
