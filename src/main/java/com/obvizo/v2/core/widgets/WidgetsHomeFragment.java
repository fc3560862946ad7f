/*
 * Builds a scrolling home from a section's configured widgets. onCreateView makes one WidgetLoader
 * per widget id, in section order, and starts them all; each loader then calls
 * onWidgetLoaderRefreshed, which rebuilds the whole list from every loader's current items. Each
 * item becomes an indicator chosen by view type in createIndicator, and that indicator creates,
 * inits and refreshes its own cell inside WidgetsAdapter. A banner cell nests a second, horizontal
 * WidgetsAdapter, so createIndicator serves both levels and learns which one it is serving from
 * the banner child width. The adapter is nulled in onDestroyView, after which late loader
 * callbacks do nothing.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListUneIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapHighlightGridIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUserBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.users.indicators.GBWidgetUsersListClassicIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderNavigation;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A widgets section (module type WIDGETS): the widgets listed in sections/<sectionId>/widgets,
 * each made by WidgetLoaderFactory, shown one after the other in one two-column GBRecyclerView:
 * the widget's header row when enabled, then its cells. Each cell is drawn by the indicator of
 * its view type (WidgetsHomeFragment.createIndicator); a tap runs the cell's click listener.
 */
public class WidgetsHomeFragment extends SimpleNavbarFragment implements WidgetLoader.WidgetLoaderListener {

	/**
	 * View type of the header rows (built here, not by the loaders).
	 */
	private static final int TYPE_HEADER = 1;
	/**
	 * View type of banner items; createIndicator gives them a BannerIndicator, which nests their
	 * children in a horizontal list.
	 */
	private static final int TYPE_BANNER = 20;

	/**
	 * Set in onCreateView; onWidgetLoaderRefreshed later changes its top padding depending on
	 * whether the first cell starts under the navbar.
	 */
	GBRecyclerView mRecyclerView;
	/**
	 * Null before onCreateView and after onDestroyView; onWidgetLoaderRefreshed checks it so that
	 * loader callbacks arriving without a view are dropped.
	 */
	private WidgetsAdapter mAdapter;
	/**
	 * Loaders in section order, which is also the order of their cells on screen; every refresh
	 * walks all of them, not only the loader that called back.
	 */
	final List<WidgetLoader> mLoaders = new ArrayList<WidgetLoader>();

	public WidgetsHomeFragment() {
		super();
	}

	public WidgetsHomeFragment(String sectionId, int subsectionIndex) {
		super(sectionId, subsectionIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the widgets layout into the content area supplied by SimpleNavbarFragment; the
		// recycler is then found from the returned root view.
		inflater.inflate(R.layout.widgets_home_fragment, getContentView(), true);
		mRecyclerView = (GBRecyclerView) view.findViewById(R.id.widgets_recycler);
		// With clipping off, the top padding below leaves room for the navbar, while cells still
		// draw into that area as they scroll up.
		mRecyclerView.setClipToPadding(false);
		// Initial padding only; onWidgetLoaderRefreshed may set it to zero once the first cell is
		// known.
		mRecyclerView.setPadding(0, mUnderNavbarHeight, 0, 0);
		// The home adapter is vertical, so it is a two-column grid and its items get no banner
		// child width (-1).
		mAdapter = new WidgetsAdapter(getActivity(), mSectionId, RecyclerView.VERTICAL);
		mRecyclerView.setGBAdapter(mAdapter);
		attachNavbarToScroll(mRecyclerView);

		// The view, and so this method, can be created again on the same fragment; without the
		// clear, the previous loaders would stay and their cells would show twice.
		mLoaders.clear();
		for (String widgetId : WidgetsSettings.getGbsettingsSectionsWidgets(mSectionId)) {
			// The factory may return null for a widget it cannot build; such widgets are skipped
			// and leave no gap.
			WidgetLoader loader = WidgetLoaderFactory.createWidgetLoader(getActivity(), mSectionId, widgetId, this);
			if (loader != null) {
				mLoaders.add(loader);
			}
		}
		// Loading starts only after every loader is in mLoaders, so a loader that calls back at
		// once still gets the whole section rendered in order, not just the loaders added so far.
		for (WidgetLoader loader : mLoaders) {
			loader.load();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Nulling the adapter before the view is torn down makes later loader callbacks return
		// early instead of filling a list that is no longer shown.
		mAdapter = null;
		super.onDestroyView();
	}

	// ////////////////////////////////////////
	// LOADERS
	// ////////////////////////////////////////

	/**
	 * Shows again the cells of all widgets, in the order of the section.
	 */
	@Override
	public void onWidgetLoaderRefreshed(WidgetLoader loader) {
		if (mAdapter == null) {
			return;
		}
		List<WidgetBaseIndicator> indicators = new ArrayList<WidgetBaseIndicator>();
		for (WidgetLoader widgetLoader : mLoaders) {
			// A widget with no items contributes nothing, not even its header.
			if (widgetLoader.mWidgetItems.isEmpty()) {
				continue;
			}
			// The remote grid draws the widget's header in its own cell
			if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetLoader.mWidgetId)
					&& widgetLoader.mWidgetItems.get(0).getViewType() != WidgetLoaderNavigation.TYPE_REMOTE_GRID) {
				// The header is a full-row item with id widgetId + "_HEADER". Its top border
				// follows the loader's applyTopBorderToHeader, and HeaderIndicator reuses that
				// flag for its side borders.
				GBWidgetItem header = new GBWidgetItem.Builder(widgetLoader.mWidgetId, TYPE_HEADER)
						.setId(widgetLoader.mWidgetId + "_HEADER")
						.setSpanWidth(1f)
						.setShowBorderTop(widgetLoader.applyTopBorderToHeader())
						.setShoulApplyMarginTop(true)
						.build();
				// The loader decides whether the header keeps only vertical margins; refreshCell
				// passes this on to manageMargins.
				indicators.add(new HeaderIndicator(header, widgetLoader.mHeaderOnlyVerticalMargins));
			}
			for (GBWidgetItem item : widgetLoader.mWidgetItems) {
				// -1 marks these as top-level items, so ItemIndicator picks its family from the
				// view type instead of treating them as banner children.
				indicators.add(createIndicator(item, -1));
			}
		}
		// The first cell may start at the top of the screen, under a transparent navbar
		boolean underNavbar = !indicators.isEmpty() && indicators.get(0).widgetItem.shouldBeginUnderNavbar();
		// Example: if the first cell begins under the navbar, the padding becomes 0 and that cell
		// starts at the top of the screen. With no cells, or with a first cell that does not, the
		// padding stays mUnderNavbarHeight.
		mRecyclerView.setPadding(0, underNavbar ? 0 : mUnderNavbarHeight, 0, 0);
		// true replaces the previous list, so every refresh shows the full new set rather than
		// appending to the old one.
		mAdapter.addGBListIndicators(indicators, true);
	}

	// ////////////////////////////////////////
	// INDICATORS
	// ////////////////////////////////////////

	/**
	 * The indicator of a cell, by its view type.
	 *
	 * @param bannerChildWidth share of the banner width of a banner child, -1 outside banners
	 */
	static WidgetBaseIndicator createIndicator(GBWidgetItem item, float bannerChildWidth) {
		// Only the default case uses bannerChildWidth; view types with their own indicator ignore
		// it, whether or not they sit in a banner.
		switch (item.getViewType()) {
			case TYPE_BANNER:
				return new BannerIndicator(item);
			case 27:
				return new GBWidgetEventListClassicIndicator(item);
			case 29:
				return new GBWidgetUsersListClassicIndicator(item);
			case 30:
				return new GBWidgetPhotoBannerMinimalIndicator(item);
			case 31:
				return new GBWidgetPhotoBannerPolaroidIndicator(item);
			case 32:
				return new GBWidgetPhotoBannerClassicIndicator(item);
			case 46:
				return new GBWidgetUserBannerClassicIndicator(item, 0);
			case 48:
				return new GBWidgetMapBannerVisualIndicator(item);
			case 58:
				return new GBWidgetEventListUneIndicator(item);
			case 63:
				return new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.GRID_CELL);
			case 64:
				return new GBWidgetMapHighlightGridIndicator(item, GBWidgetMapHighlightGridIndicator.MapHighlightGridType.UNEGRID_CELL);
			case WidgetLoaderNavigation.TYPE_GRID:
				return new GBWidgetListNavigationGridIndicator(item);
			case WidgetLoaderNavigation.TYPE_GRID_ICON:
				return new GBWidgetListNavigationGridIconIndicator(item);
			case WidgetLoaderNavigation.TYPE_REMOTE_GRID:
				return new GBWidgetRemoteNavigationGridIndicator(item);
			case WidgetLoaderNavigation.TYPE_VISUAL:
				return new GBWidgetListNavigationVisualIndicator(item);
			case WidgetLoaderNavigation.TYPE_VISUAL_ICON:
				return new GBWidgetListNavigationVisualIconIndicator(item);
			case WidgetLoaderNavigation.TYPE_CAROUSEL_BIG:
				return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);
			case WidgetLoaderNavigation.TYPE_CAROUSEL_SMALL:
				return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);
			default:
				// Every other view type, including plain items inside banners, falls back to the
				// generic ItemIndicator.
				return new ItemIndicator(item, bannerChildWidth);
		}
	}

	/**
	 * A cell holding the layout given, in its content.
	 */
	private static WidgetCommonCell createLayoutCell(Context context, int layoutId) {
		// The anonymous subclass has an empty findViews; the indicators look their views up by id
		// each time they init or refresh the cell.
		WidgetCommonCell cell = new WidgetCommonCell(context) {
			@Override
			protected void findViews() {
			}
		};
		// Inflated with attach set to true, so the layout's root sits inside the cell's content
		// view.
		LayoutInflater.from(context).inflate(layoutId, cell.getContent(), true);
		return cell;
	}

	/**
	 * The cells of the home, or (horizontal) of a banner.
	 */
	static class WidgetsAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

		/**
		 * True only for the nested adapter a banner creates; it switches the layout manager, the
		 * column count and the holder size.
		 */
		private final boolean mHorizontal;
		/**
		 * Passed to createIndicator for every item: -1 for the home, and 1f or 0f for a banner
		 * depending on its pager effect.
		 */
		private final float mChildWidth;

		WidgetsAdapter(Context context, String sectionId, int orientation) {
			// -1 means "not a banner child" to ItemIndicator.
			this(context, sectionId, orientation, -1);
		}

		WidgetsAdapter(Context context, String sectionId, int orientation, float childWidth) {
			super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(orientation).build(), sectionId);
			mHorizontal = orientation == RecyclerView.HORIZONTAL;
			mChildWidth = childWidth;
		}

		@Override
		public void addListData(List<GBWidgetItem> list, boolean invalidateList) {
			// Banner children arrive as plain GBWidgetItems; each one gets its indicator from
			// createIndicator with this adapter's child width.
			List<WidgetBaseIndicator> indicators = new ArrayList<WidgetBaseIndicator>();
			for (GBWidgetItem item : list) {
				indicators.add(createIndicator(item, mChildWidth));
			}
			addGBListIndicators(indicators, invalidateList);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			// The vertical home uses a grid and horizontal banners use a linear list.
			return mHorizontal ? GBRecyclerLayoutManagerType.LINEAR_LAYOUT : GBRecyclerLayoutManagerType.GRID_LAYOUT;
		}

		@Override
		public int getGBColumnsCount() {
			// ItemIndicator's gutter and margin logic assumes these two columns, padding
			// half-width cells on their inner side.
			return mHorizontal ? 1 : 2;
		}

		/**
		 * In a banner the cells take the banner's height and their own width.
		 */
		@Override
		public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			GBRecyclerViewHolder holder = super.onCreateViewHolder(parent, viewType);
			if (mHorizontal) {
				// Children keep their own width and fill the banner's height, which
				// BannerIndicator fixes in initCell.
				holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return holder;
		}
	}

	/**
	 * The title row of a widget (WidgetsSettings Header*).
	 */
	static class HeaderIndicator extends WidgetBaseIndicator {

		/**
		 * Comes from the loader's mHeaderOnlyVerticalMargins and is forwarded to manageMargins.
		 */
		private final boolean mOnlyVerticalMargins;

		HeaderIndicator(GBWidgetItem item, boolean onlyVerticalMargins) {
			super(item);
			mOnlyVerticalMargins = onlyVerticalMargins;
		}

		@Override
		public View getViewCell(Context context, ViewGroup parent) {
			return createLayoutCell(context, R.layout.widget_header_cell);
		}

		@Override
		public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
			((WidgetCommonCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
			super.refreshCell(holder, adapter, uiParameters, position, column);
			WidgetCommonCell cell = (WidgetCommonCell) holder.itemView;
			String widgetId = widgetItem.getWidgetId();
			GBTextView title = (GBTextView) cell.findViewById(R.id.widget_header_title);
			// The font comes from getUIParameters, which replaces the widget's title font with the
			// header font.
			title.setGBSettingsFont(uiParameters.mTitleFont);
			title.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId));
			// LEFT, and any other value, gives left gravity; CENTER centres horizontally only.
			switch (WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId)) {
				case CENTER:
					title.setGravity(Gravity.CENTER_HORIZONTAL);
					break;
				case RIGHT:
					title.setGravity(Gravity.RIGHT);
					break;
				default:
					title.setGravity(Gravity.LEFT);
					break;
			}
			// Laid out as column 0 of 1, so the header is margined as a single full-width column.
			manageMargins(cell, uiParameters, 0, 1, mOnlyVerticalMargins);
			manageBorders(cell, uiParameters);
			// The header always shows its bottom divider, in the separator colour that
			// getUIParameters sets as mDividerColor.
			cell.showBottomDivider(true);
		}

		@Override
		public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
			String widgetId = widgetItem.getWidgetId();
			// Starts from the widget's own parameters and overrides only the font, background and
			// divider colour, so every other value matches the widget's cells.
			WidgetCommonBaseUIParameters params = new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetId);
			params.mTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
			params.mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
			params.mDividerColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
			return params;
		}

		/**
		 * The header closes the frame of the widget when it draws its top border.
		 */
		@Override
		protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
			return widgetItem.showBorderTop();
		}

		@Override
		protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
			return widgetItem.showBorderTop();
		}
	}

	/**
	 * A banner (GBWidgetBannerItem): its children in a horizontal list of the banner's height,
	 * with pager dots when asked.
	 */
	static class BannerIndicator extends WidgetBaseIndicator {

		BannerIndicator(GBWidgetItem item) {
			super(item);
		}

		@Override
		public View getViewCell(Context context, ViewGroup parent) {
			return createLayoutCell(context, R.layout.widget_banner_cell);
		}

		@Override
		public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
			WidgetCommonCell cell = (WidgetCommonCell) holder.itemView;
			cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
			// The content height is set here from the banner item's widget height; the horizontal
			// children then fill that height.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
			params.height = ((GBWidgetBannerItem) widgetItem).getWidgetHeight();
			cell.getContent().setLayoutParams(params);
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
			super.refreshCell(holder, adapter, uiParameters, position, column);
			WidgetCommonCell cell = (WidgetCommonCell) holder.itemView;
			GBWidgetBannerItem banner = (GBWidgetBannerItem) widgetItem;
			// The pager effect also decides the children's width below.
			boolean pager = banner.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT;

			GBRecyclerView recycler = (GBRecyclerView) cell.findViewById(R.id.widget_banner_recycler);
			// A new nested adapter is made on every refresh, so a reused banner cell never keeps
			// another banner's children. With the pager effect the width is 1f and each child
			// fills the banner; otherwise it is 0f, which ItemIndicator.getViewWidth turns into
			// 0.45.
			WidgetsAdapter children = new WidgetsAdapter(cell.getContext(), uiParameters.mSectionId, RecyclerView.HORIZONTAL, pager ? 1f : 0f);
			recycler.setGBAdapter(children);
			recycler.setSwipeHorizontalEffect(banner.getSwipeHorizontalEffect());
			// true replaces any children shown in this cell before.
			children.addListData(banner.getWidgetItemsList(), true);

			RecyclerPagerIndicatorDots dots = (RecyclerPagerIndicatorDots) cell.findViewById(R.id.widget_banner_dots);
			if (banner.isDisplayPagerIndicator()) {
				dots.setVisibility(View.VISIBLE);
				// The dots are white, and the inactive ones are drawn at half opacity through
				// UiUtils.addOpacity.
				dots.setRecyclerView(recycler, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, Color.WHITE, UiUtils.addOpacity(Color.WHITE, 0.5f));
			} else {
				// Cells are reused, so a banner without dots must stop the dots following the
				// recycler of whichever banner this cell showed before.
				dots.removeRecyclerView();
				dots.setVisibility(View.GONE);
			}
			// Banners take vertical margins only, as a single column.
			manageMargins(cell, uiParameters, 0, 1, true);
		}

		@Override
		public float getViewWidth() {
			// A banner always fills the whole row.
			return 1f;
		}

		@Override
		public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
			WidgetCommonBaseUIParameters params = new WidgetCommonBaseUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
			// Transparent, so the cell draws no colour behind the children.
			params.mCellBackgroundColor = Color.TRANSPARENT;
			return params;
		}
	}

	/**
	 * Any content cell without an indicator of its own: the item's image, title and infos
	 * (WidgetsSettings InfoContentType filled by the item, else its subtitle), as a row for the
	 * classic lists, as a tile otherwise; the section cells (51, 52) show the section's title.
	 */
	static class ItemIndicator extends WidgetBaseIndicator {

		/**
		 * ROW puts a thumb beside the texts; TILE and BANNER_CHILD put the image above them;
		 * SECTION always hides the image.
		 */
		private static final int FAMILY_ROW = 0;
		private static final int FAMILY_TILE = 1;
		private static final int FAMILY_BANNER_CHILD = 2;
		private static final int FAMILY_SECTION = 3;

		/**
		 * Read only for the banner-child family.
		 */
		private final float mBannerChildWidth;
		private final int mFamily;

		ItemIndicator(GBWidgetItem item, float bannerChildWidth) {
			super(item);
			mBannerChildWidth = bannerChildWidth;
			int type = item.getViewType();
			// Any width of 0 or more wins over the view type, so a row-type item inside a banner
			// is still laid out as a banner child. The -1 passed from the home sends the item on
			// to the type checks.
			if (bannerChildWidth >= 0) {
				mFamily = FAMILY_BANNER_CHILD;
			} else if (type == 51 || type == 52) {
				mFamily = FAMILY_SECTION;
			} else if (type == 2 || type == 9 || type == 12 || type == 16) {
				mFamily = FAMILY_ROW;
			} else {
				mFamily = FAMILY_TILE;
			}
		}

		@Override
		public View getViewCell(Context context, ViewGroup parent) {
			return createLayoutCell(context, R.layout.widget_item_cell);
		}

		@Override
		public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
			WidgetCommonCell cell = (WidgetCommonCell) holder.itemView;
			cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
			LinearLayout layout = (LinearLayout) cell.findViewById(R.id.widget_item_layout);
			ImageView image = (ImageView) cell.findViewById(R.id.widget_item_image);
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
			View texts = cell.findViewById(R.id.widget_item_texts);
			// In a row the texts get width 0 and weight 1, filling the space the thumb leaves;
			// otherwise they span the full width under the image.
			texts.setLayoutParams(mFamily == FAMILY_ROW ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int padding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
			// The weight is reset so that only the banner-child branch gives the image any weight.
			imageParams.weight = 0;
			if (mFamily == FAMILY_ROW) {
				layout.setOrientation(LinearLayout.HORIZONTAL);
				imageParams.width = imageParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_item_row_thumb_size);
			} else if (mFamily == FAMILY_BANNER_CHILD) {
				layout.setOrientation(LinearLayout.VERTICAL);
				imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				// Height 0 with weight 1 lets the image take whatever height the texts leave, in a
				// layout stretched to the banner's height.
				imageParams.height = 0;
				imageParams.weight = 1;
				layout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				// Example: if widget_common_padding is 16 px, a banner child gets 8 px on each
				// side and 16 px at top and bottom, so neighbouring children sit 16 px apart.
				cell.setWidgetPadding(padding / 2, padding, padding / 2, padding);
			} else {
				layout.setOrientation(LinearLayout.VERTICAL);
				imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				imageParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_item_tile_image_height);
			}
			image.setLayoutParams(imageParams);
			// Visibility is fixed once here; refreshCell reads it back to decide whether to load
			// an image.
			image.setVisibility(mFamily == FAMILY_SECTION || !uiParameters.mShowThumb ? View.GONE : View.VISIBLE);
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
			super.refreshCell(holder, adapter, uiParameters, position, column);
			WidgetCommonCell cell = (WidgetCommonCell) holder.itemView;
			GBTextView title = (GBTextView) cell.findViewById(R.id.widget_item_title);
			GBTextView subtitle = (GBTextView) cell.findViewById(R.id.widget_item_subtitle);
			ImageView image = (ImageView) cell.findViewById(R.id.widget_item_image);
			title.setGBSettingsFont(uiParameters.mTitleFont);
			subtitle.setGBSettingsFont(uiParameters.mSubtitleFont);

			GBItem item = widgetItem.getItem();
			if (item == null) {
				// Without a GBItem, the cell shows the title of the widget's parent section and no
				// infos.
				title.setText(Settings.getGbsettingsSectionsTitle(widgetItem.getParentWidgetSectionId()));
				subtitle.setVisibility(View.GONE);
			} else {
				// Users show their display name; other items show their title.
				title.setText(item instanceof GBUser ? ((GBUser) item).getDisplayName() : item.getTitle());
				String template = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId());
				// A valid InfoContentType template is filled from the item's tags; otherwise the
				// item's own subtitle is shown.
				String infos = Utils.isStringValid(template) ? item.replaceTagsInString(template) : item.getSubtitle();
				subtitle.setText(infos);
				subtitle.setVisibility(uiParameters.mShowInfos && Utils.isStringValid(infos) ? View.VISIBLE : View.GONE);
				if (image.getVisibility() == View.VISIBLE) {
					// Cleared first, so a reused cell does not show the previous item's image
					// while the new one loads.
					image.setImageDrawable(null);
					// Users use their photo; rows take the medium thumbnail, and tiles and banner
					// children take the large one.
					String url = item instanceof GBUser ? ((GBUser) item).getUrlPhoto()
							: mFamily == FAMILY_ROW ? item.getMediumThumbnailByDensity() : item.getLargeThumbnailByDensity();
					DataManager.instance().loadItemImage(url, image, uiParameters.mDefaultBitmap);
				}
			}

			if (mFamily != FAMILY_BANNER_CHILD) {
				int gutter = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
				// True only for spans strictly between 0 and 1.
				boolean half = widgetItem.getSpanWidth() > 0 && widgetItem.getSpanWidth() < 1;
				// Example: a 0.5-span cell in column 0 gets the gutter on its right and one in
				// column 1 gets it on its left, so two half cells end up two gutters apart; a
				// full-span cell gets no side padding.
				cell.setWidgetPadding(half && column > 0 ? gutter : 0, 0, half && column == 0 ? gutter : 0, 0);
				// Margined as a column of the two-column grid, with side margins included.
				manageMargins(cell, uiParameters, column, 2, false);
				manageBorders(cell, uiParameters);
				// Only rows draw a divider, and not when the item already draws a bottom border.
				cell.showBottomDivider(mFamily == FAMILY_ROW && !widgetItem.showBorderBottom());
			}
		}

		@Override
		public float getViewWidth() {
			if (mFamily == FAMILY_BANNER_CHILD) {
				// Example: pager banners pass 1f, giving one child per banner width; others pass
				// 0f, which is not greater than 0, so each child takes 0.45 of the width.
				return mBannerChildWidth > 0 ? mBannerChildWidth : 0.45f;
			}
			// A span of 0 or less counts as a full row.
			return widgetItem.getSpanWidth() > 0 ? widgetItem.getSpanWidth() : 1f;
		}

		@Override
		public String getUIParamsId() {
			// Appending the family gives different ids to items of the same widget in different
			// families, such as a row and a banner child.
			return super.getUIParamsId() + "|" + mFamily;
		}

		/**
		 * Side by side cells frame the widget on its outer sides only.
		 */
		@Override
		protected boolean showLeftBorder(WidgetCommonBaseUIParameters param, int position, int count) {
			// Example with count 3: position 0 draws the left border, position 2 draws the right
			// border, and position 1 draws neither.
			return position == 0;
		}

		@Override
		protected boolean showRightBorder(WidgetCommonBaseUIParameters param, int position, int count) {
			return position == count - 1;
		}

		@Override
		public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
			return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		}
	}
}
