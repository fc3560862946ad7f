/*
 * Holds a toolbar's buttons in itemsList and the listener given to initUI. Subclasses fill the
 * list, and each setter then walks the whole list and changes every item whose type matches. The
 * list is neither sorted nor deduplicated, so two items of the same type are both changed. Before
 * any item is added, each setter does nothing.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail screens' toolbars. Subclasses build their CommonToolbarItems in initUI and
 * add them to itemsList; the setters here then update the items by type.
 */
public class AbstractToolbar extends LinearLayout {

	/**
	 * Every setter scans this list in full, and an item that is not in it is never updated by
	 * them.
	 */
	protected List<CommonToolbarItem> itemsList = new ArrayList<>();
	/**
	 * Null until initUI runs.
	 */
	protected CommonToolbarListener mListener;

	public AbstractToolbar(Context context) {
		super(context);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Subclasses build their items here; this base only keeps the listener.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		// An override that does not call this method leaves mListener null.
		mListener = listener;
	}

	public void setFavoriteSelected(boolean selected) {
		for (CommonToolbarItem item : itemsList) {
			if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
				// CommonToolbarItem.setSelected passes the state on to the icon, which then shows
				// its darker bitmap.
				item.setSelected(selected);
			}
		}
	}

	public void setShareEnabled(boolean enabled) {
		for (CommonToolbarItem item : itemsList) {
			if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
				// A disabled item's icon shows the faded bitmap and ignores taps.
				item.setEnabled(enabled);
			}
		}
	}

	/**
	 * A hidden comment button keeps its place (INVISIBLE).
	 *
	 * @param showNbComments true shows nbComments in a badge on the button
	 */
	public void showCommentButton(boolean show, boolean showNbComments, int nbComments) {
		for (CommonToolbarItem item : itemsList) {
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
				item.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				// The badge is cleared whenever it should not show. For example, show true,
				// showNbComments false and nbComments 5 set 0, which hides the badge.
				item.setBadgeNumber(show && showNbComments ? nbComments : 0);
			}
		}
	}

	/**
	 * A hidden comment button takes no space (GONE); a shown one carries the number of comments.
	 */
	public void showCommentButtonUsingVisibilityGone(boolean show, int nbComments) {
		for (CommonToolbarItem item : itemsList) {
			if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
				item.setVisibility(show ? View.VISIBLE : View.GONE);
				// Unlike showCommentButton, this shows the count whenever the button is shown.
				item.setBadgeNumber(show ? nbComments : 0);
			}
		}
	}

	public interface CommonToolbarListener {
		void notifyToolbarButtonClicked(CommonToolbarItem item);
	}
}
