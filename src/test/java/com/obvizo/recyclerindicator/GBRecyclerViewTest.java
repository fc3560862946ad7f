package com.obvizo.recyclerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.views.GBRecyclerLayoutManagerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A GBRecyclerView with its GBBaseRecyclerAdapter: indicators bound to cells in a list and in a
 * grid (column of each cell), clicks reported with their position, rows appended or replaced.
 */
@RunWith(RobolectricTestRunner.class)
// The views alone: a plain Application is enough
@Config(application = android.app.Application.class)
public class GBRecyclerViewTest
{
	// ////////////////////////////////////////
	// TESTS
	// ////////////////////////////////////////

	@Test
	public void recyclerViewBindsIndicatorsAndReportsClicks()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GBRecyclerView recyclerView = new GBRecyclerView(activity);
		TextAdapter adapter = new TextAdapter(activity, GBRecyclerLayoutManagerType.LINEAR_LAYOUT, 1);
		final List<Integer> clicks = new ArrayList<>();
		adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener()
		{
			@Override
			public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position)
			{
				clicks.add(position);
			}
		});
		recyclerView.setGBAdapter(adapter);
		adapter.addListData(texts("a", "b", "c"), true);
		layout(activity, recyclerView);

		assertEquals(3, adapter.getGBItemsCount());
		assertEquals(3, recyclerView.getChildCount());
		assertEquals("b", ((TextView) recyclerView.getChildAt(1)).getText().toString());

		recyclerView.getChildAt(2).performClick();
		assertEquals(1, clicks.size());
		assertEquals(2, (int) clicks.get(0));

		// Load more appends, refresh replaces
		adapter.addListData(texts("d"), false);
		assertEquals(4, adapter.getGBItemsCount());
		adapter.addListData(texts("x"), true);
		layout(activity, recyclerView);
		assertEquals(1, recyclerView.getChildCount());
		assertEquals("x", ((TextView) recyclerView.getChildAt(0)).getText().toString());
	}

	@Test
	public void gridGivesEachCellItsColumn()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GBRecyclerView recyclerView = new GBRecyclerView(activity);
		TextAdapter adapter = new TextAdapter(activity, GBRecyclerLayoutManagerType.GRID_LAYOUT, 2);
		recyclerView.setGBAdapter(adapter);
		adapter.addListData(texts("a", "b", "c", "d"), true);
		layout(activity, recyclerView);

		assertEquals(4, recyclerView.getChildCount());
		assertEquals("0", ((TextView) recyclerView.getChildAt(0)).getTag());
		assertEquals("1", ((TextView) recyclerView.getChildAt(1)).getTag());
		assertEquals("0", ((TextView) recyclerView.getChildAt(2)).getTag());
		// Two columns side by side
		assertEquals(recyclerView.getChildAt(0).getTop(), recyclerView.getChildAt(1).getTop());
		assertTrue(recyclerView.getChildAt(1).getLeft() > recyclerView.getChildAt(0).getLeft());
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
}
