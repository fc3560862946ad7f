package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Binds a login element to a SwipeMenuELoginView in swipe mode. Padding, alignment, icon size and
 * which name label is shown depend on the element's location (header, footer or other) and on
 * whether a user is logged in.
 */
public class SwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELoginView, SwipeBrowsingElementLogin, SwipeBaseElementUIParams> {

   public SwipeBrowsingELoginIndicator(SwipeBrowsingElementLogin object) {

      super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);

   }


   @Override
   public SwipeMenuELoginView getViewCell(Context context, ViewGroup parent) {
      return new SwipeMenuELoginView(context);
   }


   @Override
   public void initCell(GBRecyclerViewHolder<SwipeMenuELoginView> cell, SwipeBaseElementUIParams uiParams) {

      cell.getView().initUI(uiParams);

   }


   @Override
   public void refreshCell(GBRecyclerViewHolder<SwipeMenuELoginView> cell, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int relativePosition, int type) {

      super.refreshCell(cell, adapter, uiParams, relativePosition, type);


      // These defaults apply to any location other than HEADER or FOOTER: centered, one padding
      // value on all sides, and the logged-in icon size whatever the login state.
      int gravity = Gravity.CENTER_HORIZONTAL;
      int topBottomPadding = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
      int iconSize = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);

      // Starts equal to the vertical padding so that the default location pads all four sides
      // evenly.
      int horizontalPadding = topBottomPadding;


      switch (getObjectData().getBrowsingElementLocation()) {
         case HEADER:

            horizontalPadding = uiParams.mHeaderMarginLeft;
            cell.getView().setBackgroundColor(uiParams.mHeaderBackgroundcolor);

            gravity = uiParams.mHeaderHorizontalAlignGravity;

            // Only the header replaces the vertical padding; the footer keeps the default value.
            topBottomPadding = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_header_login_top_bottom_padding);

            if (GBApiUserManager.instance().isLoggedIn())
               iconSize = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
            else
               iconSize = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_icon_size);

            break;

         case FOOTER:

            horizontalPadding = uiParams.mFooterMarginLeft;
            cell.getView().setBackgroundColor(uiParams.mFooterBackgroundcolor);

            gravity = uiParams.mFooterHorizontalAlignGravity;

            if (GBApiUserManager.instance().isLoggedIn())
               iconSize = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_logged_icon_size);
            else
               iconSize = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_notlogged_icon_size);

            break;

         default:

            break;

      }

      // Only left-aligned cells use the configured margin as their left padding
      int hPadding;

      if (gravity != Gravity.LEFT)
         hPadding = topBottomPadding;
      else
         hPadding = horizontalPadding;

      // The right padding always reuses the vertical value; only the left side can take the
      // configured margin.
      cell.getView().setPadding(hPadding, topBottomPadding, topBottomPadding, topBottomPadding);


      // The name sits below the icon only in a centered header; every other case puts it to the
      // right. The chosen label is recorded as the displayed one, and the text size, text and
      // color set below all go to that label, so this must run first.
      if (gravity == Gravity.CENTER_HORIZONTAL && getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {

         cell.getView().getViewTextProfileNameBottom().setVisibility(View.VISIBLE);
         cell.getView().getViewTextProfileNameRight().setVisibility(View.GONE);

         cell.getView().setViewTextProfileNameDisplayed(cell.getView().getViewTextProfileNameBottom());

      } else {

         cell.getView().getViewTextProfileNameBottom().setVisibility(View.GONE);
         cell.getView().getViewTextProfileNameRight().setVisibility(View.VISIBLE);

         cell.getView().setViewTextProfileNameDisplayed(cell.getView().getViewTextProfileNameRight());

      }

      // CENTER_VERTICAL is OR'ed in so the row stays vertically centered whatever horizontal
      // gravity was picked.
      cell.getView().getViewRootContainer().setGravity(gravity | Gravity.CENTER_VERTICAL);

      // Reset on every refresh so the corner radius depends only on the current state. Only a
      // logged-in profile picture or a colored icon sets it back to 1.
      cell.getView().getViewImageProfile().setImageRadius(0);

      // The existing params are changed and then passed back through setLayoutParams so the new
      // icon size is applied to the layout.
      ViewGroup.LayoutParams params = cell.getView().getViewImageProfile().getLayoutParams();

      if (GBApiUserManager.instance().isLoggedIn()) {

         params.height = iconSize;
         params.width = iconSize;

         cell.getView().getViewImageProfile().setLayoutParams(params);

         cell.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_text_size));

         cell.getView().getViewTextProfileNameDisplayed().setText(GBAppApiUser.instance().getDisplayName());

         DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), cell.getView().getViewImageProfile(),
                  DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

         cell.getView().getViewImageProfile().setImageRadius(1);

      } else {

         params.height = iconSize;
         params.width = iconSize;
         cell.getView().getViewImageProfile().setLayoutParams(params);


         cell.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_text_size));

         Bitmap b = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());

         // Icons that are not colored are tinted with the element color. Colored icons keep their
         // own colors and are drawn with radius 1.
         if (!getObjectData().getIcon().isColored())
            b = UiUtils.createColoredBitmap(b, getObjectData().getColor());
         else cell.getView().getViewImageProfile().setImageRadius(1);

         cell.getView().getViewImageProfile().setImageBitmap(b);

         cell.getView().getViewTextProfileNameDisplayed().setText(getObjectData().getTitle());

      }

      cell.getView().getViewTextProfileNameDisplayed().setTextColor(getObjectData().getColor());

   }


   @Override
   public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
      return new SwipeBaseElementUIParams().generateParameters(type, getObjectData().getBrowsingElementLocation());
   }

}
