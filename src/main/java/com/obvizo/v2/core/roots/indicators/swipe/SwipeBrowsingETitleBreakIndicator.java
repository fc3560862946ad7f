package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuETitleBreakView;

/**
 * Binds a title-break element, a non-clickable section heading, to a SwipeMenuETitleBreakView in
 * swipe mode.
 */
public class SwipeBrowsingETitleBreakIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuETitleBreakView, SwipeBrowsingElementTitleBreak, SwipeBaseElementUIParams> {

   public SwipeBrowsingETitleBreakIndicator(SwipeBrowsingElementTitleBreak object) {
      super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
   }


   @Override
   public SwipeMenuETitleBreakView getViewCell(Context context, ViewGroup parent) {
      return new SwipeMenuETitleBreakView(context);
   }


   @Override
   public void initCell(GBRecyclerViewHolder<SwipeMenuETitleBreakView> cell, SwipeBaseElementUIParams uiParams) {

      cell.getView().initUI();

      // The indicator itself is marked non-clickable, so a title break does not act as a menu
      // entry.
      setClickable(false);
   }


   @Override
   public void refreshCell(GBRecyclerViewHolder<SwipeMenuETitleBreakView> cell, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int relativePosition, int type) {

      super.refreshCell(cell, adapter, uiParams, relativePosition, type);


      // Each location uses its own alignment, and body alignment covers every location other than
      // HEADER or FOOTER.
      switch (getObjectData().getBrowsingElementLocation()) {

         case HEADER:

            cell.getView().getViewTextTitle().setGravity(uiParams.mHeaderHorizontalAlignGravity);

            break;

         case FOOTER:

            cell.getView().getViewTextTitle().setGravity(uiParams.mFooterHorizontalAlignGravity);

            break;

         default:
            cell.getView().getViewTextTitle().setGravity(uiParams.mBodyHorizontalAlignGravity);
            break;

      }


      cell.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());

      cell.getView().getViewTextTitle().setText(getObjectData().getTitle());


      cell.getView().setBackgroundColor(getObjectData().getBackgroundColor());

      int padding = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);

      // The container has no horizontal padding so the background color spans the full width. The
      // horizontal inset is applied to the text view instead.
      cell.getView().setPadding(0, padding, 0, padding);

      // The left inset always uses the body margin, even in a header or footer; the right inset
      // uses the default padding.
      cell.getView().getViewTextTitle().setPadding(uiParams.mBodyMarginLeft, 0, padding, 0);

      // This is only a minimum height, so a taller title can still make the cell grow.
      cell.getView().setMinimumHeight(getObjectData().getCellHeight());

   }


   @Override
   public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
      return new SwipeBaseElementUIParams().generateParameters(type, getObjectData().getBrowsingElementLocation());
   }
}
