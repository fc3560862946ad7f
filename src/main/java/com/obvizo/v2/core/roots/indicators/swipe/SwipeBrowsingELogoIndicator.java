package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELogoView;

/**
 * Binds a logo element to a SwipeMenuELogoView in swipe mode, showing either the title text or the
 * logo image.
 */
public class SwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELogoView, SwipeBrowsingElementLogo, SwipeBaseElementUIParams> {

   public SwipeBrowsingELogoIndicator(SwipeBrowsingElementLogo object) {

      super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);

   }


   @Override
   public SwipeMenuELogoView getViewCell(Context context, ViewGroup parent) {
      return new SwipeMenuELogoView(context);
   }


   @Override
   public void initCell(GBRecyclerViewHolder<SwipeMenuELogoView> cell, SwipeBaseElementUIParams uiParams) {

      cell.getView().initUI(uiParams);

   }


   @Override
   public void refreshCell(GBRecyclerViewHolder<SwipeMenuELogoView> cell, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams uiParams, int relativePosition, int type) {

      super.refreshCell(cell, adapter, uiParams, relativePosition, type);


      // Exactly one of the two views is visible. The other is set to GONE so a reused cell does
      // not show both.
      if (getObjectData().isShowTitle()) {

         cell.getView().getViewTextLogo().setVisibility(View.VISIBLE);
         cell.getView().getViewImageLogo().setVisibility(View.GONE);

         cell.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
         cell.getView().getViewTextLogo().setText(getObjectData().getTitleText());

         // The gradient is applied only when it is enabled; otherwise only the font set above
         // styles the text.
         if (getObjectData().getColorGradient().isEnabled())
            cell.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());

      } else {

         cell.getView().getViewTextLogo().setVisibility(View.GONE);
         cell.getView().getViewImageLogo().setVisibility(View.VISIBLE);

         Bitmap bitmap = DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl());
         cell.getView().getViewImageLogo().setImageBitmap(bitmap);

      }


      // Uses the header alignment and margin whatever the element's location. When left-aligned,
      // the header left margin pads both sides; any other alignment uses the default padding on
      // all four sides.
      if (uiParams.mHeaderHorizontalAlignGravity == Gravity.LEFT) {

         int padding = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
         cell.getView().setPadding(uiParams.mHeaderMarginLeft, padding, uiParams.mHeaderMarginLeft, padding);

      } else {

         int padding = cell.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
         cell.getView().setPadding(padding, padding, padding, padding);

      }


   }


   @Override
   public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
      return new SwipeBaseElementUIParams().generateParameters(type, getObjectData().getBrowsingElementLocation());
   }
}
