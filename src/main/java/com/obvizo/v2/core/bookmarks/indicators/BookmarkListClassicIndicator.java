/*
 * Binds one bookmarked GBItem to a BookmarkListClassicCell in a recycler list and, for video and
 * sound items, keeps a download progress display up to date. refreshCell fills the title,
 * subtitle, thumbnail, borders and divider from the section's UI parameters, records in a static
 * weak map that this indicator now owns the cell, and then hands off to the download logic. That
 * logic stops any earlier polling and, when the item is in the download queue, reads its progress
 * and schedules another reading every 800 ms on a Timer. Polling ends when the progress reads 100,
 * -2 or -1, or when the cell is bound to another indicator.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<BookmarkListClassicCell, GBItem, BookmarkListClassicCell.BookmarkListClassicCellUIParams> {

    /**
     * A Timer, created when polling starts and cancelled when it ends, runs the progress polling
     * for this indicator, so every later progress refresh after the first one runs on its
     * background thread.
     */
    private volatile Timer mTimer;

    /**
     * Maps each cell to the indicator that last bound it, so a pending progress task can tell
     * whether its cell still shows its item. WeakHashMap holds keys weakly, so a cell that is no
     * longer referenced drops out, and the synchronized wrapper lets the timer thread read while
     * the UI thread writes.
     */
    private static final Map<BookmarkListClassicCell, BookmarkListClassicIndicator> sBoundIndicators =
            Collections.synchronizedMap(new WeakHashMap<BookmarkListClassicCell, BookmarkListClassicIndicator>());

    public BookmarkListClassicIndicator(GBItem item) {
        super(item);
    }

    /**
     * Synchronized on this indicator, the same lock each polling task holds, so a task never runs
     * its timer check and refresh in the middle of a cancel. Does nothing when no timer is
     * running.
     */
    private synchronized void stopProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public BookmarkListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new BookmarkListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BookmarkListClassicCell> cell, BookmarkListClassicCell.BookmarkListClassicCellUIParams uiParameters) {
        // Must run before refreshCell, because the cell's getters return fields that only initUI
        // assigns.
        cell.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<BookmarkListClassicCell> cell, GBBaseRecyclerAdapter adapter, BookmarkListClassicCell.BookmarkListClassicCellUIParams uiParameters, int position, int formatItem) {
        BookmarkListClassicCell bookmarkListClassicCell = cell.getView();
        // Registering first makes this indicator the cell's owner, so a polling task started by an
        // earlier indicator for the same cell sees the change and stops itself.
        sBoundIndicators.put(bookmarkListClassicCell, this);
        GBItem item = getObjectData();
        bookmarkListClassicCell.getTitleView().setText(item.getTitle());
        // The subtitle text comes from a section setting fetched with the item's posted-on string
        // and then passed through the item's tag replacement. GONE, not INVISIBLE, is what makes
        // the line limiter below leave the subtitle out.
        if (uiParameters.mShowInfos) {
            bookmarkListClassicCell.getSubtitleView().setText(item.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(uiParameters.mSectionId, item.getPostedOnString())));
            bookmarkListClassicCell.getSubtitleView().setVisibility(View.VISIBLE);
        }
        else {
            bookmarkListClassicCell.getSubtitleView().setVisibility(View.GONE);
        }

        // The limiter observes the whole cell with a total cap of 4 lines. The subtitle rule is
        // added only when the subtitle is visible, so its visibility has to be decided before this
        // point.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(bookmarkListClassicCell)
                .addRule(bookmarkListClassicCell.getTitleView(), 0, 3)
                .setMaxLines(4);

        if(bookmarkListClassicCell.getSubtitleView().getVisibility() != View.GONE) {
            builder.addRule(bookmarkListClassicCell.getSubtitleView(), 1, 2);
        }

        builder.build();

        // Thumb
        if (uiParameters.mShowThumb) {
            bookmarkListClassicCell.getIconView().setVisibility(View.VISIBLE);

            Bitmap placeHolder = null;

            // Each known type supplies its own thumbnail URL and a type badge in the media icon
            // view, and articles clear the badge. For any other item type the url stays null and
            // the badge keeps whatever it showed before.
            String url = null;
            if (item instanceof GBArticle) {
                url = ((GBArticle)item).getThumbnail();
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(null);
            }
            else if (item instanceof GBPhoto) {
                url = ((GBPhoto)item).getPhotoImage().getUrl();

                VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_photo);
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(vectorDrawable);
            }
            else if (item instanceof GBVideo) {
                url = ((GBVideo)item).getThumbnail();

                VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_video);
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(vectorDrawable);
            }
            else if (item instanceof GBSound) {
                url = ((GBSound)item).getThumbnail();

                VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_son);
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(vectorDrawable);
            }
            else if (item instanceof GBEvent) {
                url = ((GBEvent)item).getThumbnail();

                VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_event);
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(vectorDrawable);
            }
            else if (item instanceof GBMaps) {
                url = ((GBMaps)item).getThumbnail();

                VectorDrawableCompat vectorDrawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_map);
                bookmarkListClassicCell.getIconMediaView().setImageDrawable(vectorDrawable);
            }

            // Only the SQUARE thumbnail format gets the default bitmap as a placeholder; every
            // other format passes null.
            if(uiParameters.mThumbFormat == SettingsConstants.ThumbFormat.SQUARE) placeHolder = uiParameters.mDefaultBitmap;
            DataManager.instance().loadItemImage(url, bookmarkListClassicCell.getIconView(), placeHolder);
        }

        // Borders
        cell.getView().showBorders(uiParameters.mMarginLeft > 0, uiParameters.mMarginTop > 0 && position == 0, uiParameters.mMarginRight > 0, uiParameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);

        // Divider
        cell.getView().showDivider(position != adapter.getGBItemsCount() - 1);

        // Thumb
        bookmarkListClassicCell.getIconContainerView().setVisibility((uiParameters.mShowThumb || item instanceof GBPhoto) ? View.VISIBLE : View.GONE);

        // Manage the Download UI
        manageDownloadUIWithItem(bookmarkListClassicCell, item);
    }

    /**
     * Any polling left from an earlier bind is stopped first, so only one chain runs per
     * indicator. Only videos and sounds get the download UI. A reference of -1 hides the progress
     * container and starts no polling; any other reference shows the container and overlay and
     * takes a first reading on the calling thread. The download icon is decided separately, from
     * whether the item is downloaded or downloading.
     */
    private void manageDownloadUIWithItem(BookmarkListClassicCell bookmarkListClassicCell, GBItem item) {
        stopProgressTimer();
        if (item instanceof GBVideo || item instanceof GBSound) {
            long reference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);
            if (reference != -1) {
                bookmarkListClassicCell.getProgressContainerView().setVisibility(View.VISIBLE);
                bookmarkListClassicCell.getOverlayView().setVisibility(View.VISIBLE);
                refreshProgressBarWithDownloadReference(reference, bookmarkListClassicCell);
            } else {
                bookmarkListClassicCell.getProgressContainerView().setVisibility(View.INVISIBLE);
            }
            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
                bookmarkListClassicCell.getDownloadIconView().setVisibility(View.VISIBLE);
            } else {
                bookmarkListClassicCell.getDownloadIconView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A reading of 100 hides the container and overlay, -2 hides only the container, and -1
     * changes no views; each of these stops the timer. Any other value updates the bar and the
     * percent text and schedules one more reading 800 ms later, so a reading of 42 shows "42%" and
     * polls again. View changes sent through runOnUiThread are skipped when the cell's context is
     * not an Activity.
     */
    private void refreshProgressBarWithDownloadReference(final long reference, final BookmarkListClassicCell cellView) {
        final int progress = GBDownloadManager.instance().getDownloadProgress(reference);
        if (progress == 100) {
            if (cellView.getContext() instanceof Activity) {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                        cellView.getOverlayView().setVisibility(View.INVISIBLE);
                    }
                });
            }
            stopProgressTimer();
        } else if (progress == -2) {
            if (cellView.getContext() instanceof Activity) {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
                    }
                });
            }
            stopProgressTimer();
        } else if (progress != -1) {
            cellView.getProgressBarView().setProgress(progress);
            if (cellView.getContext() instanceof Activity) {
                ((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        cellView.getProgressTextView().setText(progress + "%");
                    }
                });
            }
            // The timer is created lazily and then reused, so successive readings run in order on
            // its single thread. The local copy lets a task detect that mTimer was cancelled or
            // replaced after it was scheduled.
            if (mTimer == null) mTimer = new Timer("progress");
            final Timer timer = mTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The chain ends once this indicator polls with another timer or the cell is
                    // bound to another indicator.
                    synchronized (BookmarkListClassicIndicator.this) {
                        // mTimer is null after stopProgressTimer, so a cancelled chain also quits
                        // here without touching the cell.
                        if (timer != mTimer) return;
                        if (sBoundIndicators.get(cellView) != BookmarkListClassicIndicator.this) {
                            stopProgressTimer();
                            return;
                        }
                        refreshProgressBarWithDownloadReference(reference, cellView);
                    }
                }
            }, 800);
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Builds fresh parameters for the section on every call; the margins it loads decide which
     * borders refreshCell shows.
     */
    @Override
    public BookmarkListClassicCell.BookmarkListClassicCellUIParams getUIParameters(String sectionId) {
        return new BookmarkListClassicCell.BookmarkListClassicCellUIParams().generateParameters(sectionId);
    }
}
