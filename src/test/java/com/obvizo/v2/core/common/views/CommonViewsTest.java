package com.obvizo.v2.core.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The page dots following a ViewPager, and the vertical pull to refresh / load more.
 */
@RunWith(RobolectricTestRunner.class)
// The views alone: a plain Application is enough
@Config(application = android.app.Application.class)
public class CommonViewsTest
{
	// ////////////////////////////////////////
	// TESTS
	// ////////////////////////////////////////

	@Test
	public void dotsFollowTheViewPager()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagesAdapter(3));
		ViewPagerIndicatorDots dots = new ViewPagerIndicatorDots(activity);
		dots.setViewPager(pager, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, 0xFFFF0000, 0xFF00FF00);
		LinearLayout dotsContainer = (LinearLayout) dots.findViewById(com.obvizo.cantoslldm2020.R.id.linearPagerIndicatorDotsContainer);
		assertEquals(3, dotsContainer.getChildCount());

		pager.setAdapter(new PagesAdapter(5));
		assertEquals(5, dotsContainer.getChildCount());
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeRefreshLayout swipeLayout = new SwipeRefreshLayout(activity);
		GBRecyclerView recyclerView = new GBRecyclerView(activity);
		TextAdapter adapter = new TextAdapter(activity, GBRecyclerLayoutManagerType.LINEAR_LAYOUT, 1);
		recyclerView.setGBAdapter(adapter);
		adapter.addListData(texts("a", "b"), true);
		swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final int[] calls = new int[2];
		swipeLayout.setCallbacks(new SwipeRefreshLayout.Callbacks()
		{
			@Override
			public void onRefresh()
			{
				calls[0]++;
			}

			@Override
			public void onLoadMore()
			{
				calls[1]++;
			}
		});
		layout(activity, swipeLayout);

		drag(swipeLayout, 200, 900);
		assertTrue(swipeLayout.isRefreshing());
		assertEquals(1, calls[0]);
		swipeLayout.setRefreshing(false);
		idle(1000);
		assertFalse(swipeLayout.isRefreshing());

		// Disabled load more: nothing happens
		swipeLayout.setLoadMoreEnabled(false);
		drag(swipeLayout, 900, 200);
		assertFalse(swipeLayout.isLoadingMore());
		swipeLayout.setLoadMoreEnabled(true);
		drag(swipeLayout, 900, 200);
		assertTrue(swipeLayout.isLoadingMore());
		assertEquals(1, calls[1]);
		assertEquals(1, calls[0]);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static List<String> texts(String... values)
	{
		List<String> list = new ArrayList<>();
		for (String value : values)
		{
			list.add(value);
		}
		return list;
	}

	private static void layout(Activity activity, View view)
	{
		FrameLayout root = (FrameLayout) view.getParent();
		if (root == null)
		{
			root = new FrameLayout(activity);
			activity.setContentView(root);
			root.addView(view, new FrameLayout.LayoutParams(1080, 1920));
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		idle(100);
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	private static void drag(View view, float fromY, float toY)
	{
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, fromY, 0));
		for (int step = 1; step <= 10; step++)
		{
			float y = fromY + (toY - fromY) * step / 10f;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, 540, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 540, toY, 0));
		idle(1000);
	}

	private static void idle(long millis)
	{
		for (int i = 0; i < millis / 16; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * Text cells; the tag of each cell is its column.
	 */
	private static class TextAdapter extends GBBaseRecyclerAdapter<String>
	{
		private final GBRecyclerLayoutManagerType mType;
		private final int mColumns;

		TextAdapter(Context context, GBRecyclerLayoutManagerType type, int columns)
		{
			super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), "home");
			mType = type;
			mColumns = columns;
		}

		@Override
		public void addListData(List<String> list, boolean invalidateList)
		{
			List<TextIndicator> indicators = new ArrayList<>();
			for (String text : list)
			{
				indicators.add(new TextIndicator(text, mColumns > 1 ? 1f / mColumns : 0));
			}
			addGBListIndicators(indicators, invalidateList);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType()
		{
			return mType;
		}

		@Override
		public int getGBColumnsCount()
		{
			return mColumns;
		}
	}

	private static class TextIndicator extends GBRecyclerViewIndicator<TextView, String, Integer>
	{
		private final float mWidth;

		TextIndicator(String text, float width)
		{
			super(text);
			mWidth = width;
		}

		@Override
		public TextView getViewCell(Context context, ViewGroup parent)
		{
			TextView textView = new TextView(context);
			textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			return textView;
		}

		@Override
		public void initCell(GBRecyclerViewHolder<TextView> holder, Integer uiParameters)
		{
			holder.getView().setTextColor(uiParameters);
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder<TextView> holder, GBBaseRecyclerAdapter adapter, Integer uiParameters, int position, int positionInRow)
		{
			holder.getView().setText(getObjectData());
			holder.getView().setTag(String.valueOf(positionInRow));
		}

		@Override
		public Integer getUIParameters(String sectionId)
		{
			return 0xFF000000;
		}

		@Override
		public float getViewWidth()
		{
			return mWidth;
		}
	}

	private static class PagesAdapter extends PagerAdapter
	{
		private final int mCount;

		PagesAdapter(int count)
		{
			mCount = count;
		}

		@Override
		public int getCount()
		{
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = new View(container.getContext());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
