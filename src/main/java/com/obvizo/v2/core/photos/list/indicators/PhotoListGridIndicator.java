/*
 * Binds one photo to a square grid cell. The cell view is created per holder, and initCell applies
 * the spacing from UI parameters generated for the section. refreshCell then loads the photo's
 * picture into the cell's image view through DataManager, using the default bitmap carried by the
 * same parameters.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListGridCell;

/**
 * One photo of a grid of three columns, shown by its list-size picture.
 */
public class PhotoListGridIndicator extends GBRecyclerViewIndicator<PhotoListGridCell, GBPhoto, PhotoListGridCell.PhotoListGridUIParameters> {

	/**
	 * Number of grid columns; getViewWidth gives each cell this fraction of the row.
	 */
	public static final int COLUMNS = 3;

	public PhotoListGridIndicator(GBPhoto photo) {
		super(photo);
	}

	@Override
	public float getViewWidth() {
		// With 3 columns each cell takes 1/3, about 0.333 of the row width.
		return 1f / COLUMNS;
	}

	@Override
	public PhotoListGridCell getViewCell(Context context, ViewGroup parent) {
		return new PhotoListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListGridCell> holder, PhotoListGridCell.PhotoListGridUIParameters uiParameters) {
		holder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListGridCell> holder, GBBaseRecyclerAdapter adapter, PhotoListGridCell.PhotoListGridUIParameters uiParameters, int position, int column) {
		// Prefers the URL of the photo image object and falls back to getUrlPhoto only when that
		// object is null; whatever results, null included, is passed on to loadItemImage.
		String url = getObjectData().getPhotoImage() != null ? getObjectData().getPhotoImage().getUrl() : getObjectData().getUrlPhoto();
		DataManager.instance().loadItemImage(url, holder.getView().getImage(), uiParameters.mDefaultBitmap);
	}

	@Override
	public PhotoListGridCell.PhotoListGridUIParameters getUIParameters(String sectionId) {
		// A new parameters object is built on each call and generated for the given section.
		return new PhotoListGridCell.PhotoListGridUIParameters().generateParameters(sectionId);
	}
}
