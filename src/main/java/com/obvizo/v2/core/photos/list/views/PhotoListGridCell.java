/*
 * A square frame holding one center-cropped image that fills it. initUI pads the frame by half the
 * configured spacing on every side, so two neighbouring cells leave a full space between their
 * images.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * A square photo of a photo grid.
 */
public class PhotoListGridCell extends FrameLayout {

	private final ImageView mImage;

	public PhotoListGridCell(Context context) {
		super(context);
		mImage = new ImageView(context);
		// CENTER_CROP fills the square and cuts the overflow, so photos of any ratio leave no
		// empty bands.
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void initUI(PhotoListGridUIParameters parameters) {
		// Integer half: with mSpace 4 px each side gets 2 px and neighbours total 4 px; an odd 5
		// px gives 2 px per side, 4 px in all.
		int padding = parameters.mSpace / 2;
		setPadding(padding, padding, padding, padding);
	}

	/**
	 * As high as wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec too, so the measured height follows the
		// width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	public ImageView getImage() {
		return mImage;
	}

	public static class PhotoListGridUIParameters extends CommonListCellBaseUIParameters {

		/** Space between the photos, in px. */
		public int mSpace;

		@Override
		public PhotoListGridUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			// 2 dp converted to pixels for the current screen density.
			mSpace = UiUtils.convertDpToPixel(2);
			return this;
		}
	}
}
