/*
 * Serves in-house banner, home-rectangle and splash ads by fetching ad settings JSON from the
 * app's server, caching the parsed tree in static fields for five seconds across all instances,
 * and letting the InternalAdItem fill its image, link and internal-link lists from its campaign
 * entry. getBanner, getSplash and the widget methods first refresh that data through
 * getBannersAndSplashes, then pick a random entry, download its image with loadBitmap and size an
 * ImageView for the slot. A click handler is attached depending on which URLs the entry has, the
 * refresh time is stamped, and the AdsHandlerListener receives the view or a failure callback.
 * Requests and image downloads run on the calling thread.
 */
package com.obvizo.v2.data.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class InternalHandler extends AbstractAdHandler {
    private static final String TAG = "InternalHandler";
    /**
     * Parsed getAdSettings response shared by every InternalHandler instance; null until the first
     * successful fetch, and kept after it expires until a later fetch replaces it.
     */
    private static JsonNode campaignsNodeCached;
    /**
     * Millisecond time of the last cache fill; -1 means never filled, which isCacheValid treats as
     * expired because it requires a positive value.
     */
    private static long campaignsNodeTimestamp = -1;
    private AdsHandlerListener mListener = null;
    private InternalAdItem mItem = null;
    /**
     * Stays -1 until the first delivered ad or the first refreshAdViewBanner call; afterwards it
     * holds the wall-clock time that the 15-second refresh throttle compares against.
     */
    private long mLastTimeAdHasBeenRefreshed = -1;

    public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {
        super();
        mItem = item;
        mListener = listener;
    }

    @Override
    public void getWidgetAdContent(Activity activity, String adType) {

        // Any adType other than the two home slots, for example "banner", falls back to the home
        // banner lists rather than failing.
        switch (adType) {
            case "homeBanner":
                getWidgetBanner(activity);
                break;
            case "homeRectangle":
                getWidgetRectangle(activity);
                break;
            default:
                getWidgetBanner(activity);
        }

    }


    /**
     * Loads the home rectangle ad from the item's home-rectangle lists and hands the sized
     * ImageView, or a failure, to the listener.
     */
    private void getWidgetRectangle(Context context) {

        // Runs the fetch synchronously and carries on with whatever mItem holds afterwards, even
        // when that call has already reported a failure to the listener.
        getBannersAndSplashes(mItem);
        if (mItem != null) {

            final ArrayList<String> bannerImageUrl = mItem.getHomeRectangleImageUrl();
            final ArrayList<String> bannerLinkUrl = mItem.getHomeRectangleLinkUrl();
            final ArrayList<String> bannerInternalUrl = mItem.getHomeRectangleInternalUrl();

            // Checked before nextInt because nextInt(0) throws IllegalArgumentException.
            if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
                // Warn the listener that the banner will not be provided
                if (mListener != null)
                    mListener.didFailGetBanner();
            } else {

                // choose an item randomly from the list
                Random generator = new Random();
                // nextInt(size) yields 0 to size-1, e.g. 0, 1 or 2 for three images; the same
                // index is then read from the link and internal lists, so all three lists must
                // line up entry by entry.
                final int index = generator.nextInt(bannerImageUrl.size());

                // Blocks on the image download; null comes back when the URL is malformed, the
                // read fails or the bytes don't decode to a bitmap.
                ImageView imgBanner = loadBitmap(bannerImageUrl.get(index), context, "homeRectangle");

                // warn the listener that the ad has been loaded
                if (imgBanner != null) {

                    // An internal URL takes precedence over the external link; if neither is
                    // present the image is still delivered but has no click handler.
                    if (bannerInternalUrl != null
                            && bannerInternalUrl.size() > 0
                            && bannerInternalUrl.get(index) != null
                            && bannerInternalUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // In the home slots the internal link opens only when the link URL
                                // is also valid; with no valid link URL the click does nothing.
                                if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index))) {
                                    // Fires a GET at the link URL on a background task and ignores
                                    // its HttpResult; the internal link is opened without waiting
                                    // for it.
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
                                            return null;
                                        }
                                    }.execute();
                                    // Routes the internal URL through the app's link manager with
                                    // a webview context built from the same URL.
                                    GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index),
                                            GBLinkContextBundle.createWebviewContext(context, bannerInternalUrl.get(index), null));
                                }
                            }
                        });
                    } else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // No internal URL, so the link URL is handed to whichever app
                                // handles ACTION_VIEW for it.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
                                context.startActivity(i);
                            }
                        });
                    }

                    // Stamped before notifying the listener so refreshAdViewBanner measures its 15
                    // seconds from this delivery; on failure the stamp is left unchanged.
                    mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
                    mListener.didGetBanner(imgBanner);

                } else {
                    mListener.didFailGetBanner();
                }
            }
        } else
            GBLog.i(TAG, "item is not defined");
    }

    /**
     * Same flow as getWidgetRectangle but reads the home banner lists and has loadBitmap size the
     * view as a full-width banner strip.
     */
    private void getWidgetBanner(Context context) {

        getBannersAndSplashes(mItem);

        if (mItem != null) {

            final ArrayList<String> bannerImageUrl = mItem.getHomeBannerImageUrl();
            final ArrayList<String> bannerLinkUrl = mItem.getHomeBannerLinkUrl();
            final ArrayList<String> bannerInternalUrl = mItem.getHomeBannerInternalUrl();

            if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
                // Warn the listener that the banner will not be provided
                if (mListener != null)
                    mListener.didFailGetBanner();

            } else {

                // choose an item randomly from the list
                Random generator = new Random();
                // Same random pick as the rectangle slot.
                final int index = generator.nextInt(bannerImageUrl.size());


                ImageView imgBanner = loadBitmap(bannerImageUrl.get(index), context, "homeBanner");

                // warn the listener that the ad has been loaded
                if (imgBanner != null) {

                    if (bannerInternalUrl != null
                            && bannerInternalUrl.size() > 0
                            && bannerInternalUrl.get(index) != null
                            && bannerInternalUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index))) {
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
                                            return null;
                                        }
                                    }.execute();
                                    GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index),
                                            GBLinkContextBundle.createWebviewContext(context, bannerInternalUrl.get(index), null));
                                }
                            }
                        });
                    } else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0)
                        // Set a listener on the bitmap to take actions in case
                        // of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
                                context.startActivity(i);
                            }
                        });

                    mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();

                    mListener.didGetBanner(imgBanner);

                } else {
                    mListener.didFailGetBanner();
                }
            }
        } else
            GBLog.i(TAG, "item is not defined");
    }


    /**
     * Refreshes campaign data, then builds the regular banner; unlike refreshAdViewBanner it does
     * not check the 15-second interval.
     */
    public void getBanner(Activity activity) {
        GBLog.v(TAG, "getting internal banner");
        getBannersAndSplashes(mItem);
        downloadBitmapAndSetBanner(activity);
    }

    /**
     * Method used to extract a bitmap from a URL, set this bitmap as the banner
     * image
     */
    private void downloadBitmapAndSetBanner(final Activity activity) {
        GBLog.v(TAG, "downloadBitmapAndSetBanner");
        if (mItem != null) {
            GBLog.v(TAG, "Setting bitmap in banner");

            // Reads the item's lists as they stand, so a call coming from refreshAdViewBanner
            // reuses the current data without fetching again.
            final ArrayList<String> bannerImageUrl = mItem.getBannerImageUrl();
            final ArrayList<String> bannerLinkUrl = mItem.getBannerLinkUrl();
            final ArrayList<String> bannerInternalUrl = mItem.getBannerInternalUrl();

            if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
                // Warn the listener that the banner will not be provided
                if (mListener != null)
                    mListener.didFailGetBanner();

            } else {

                // choose an item randomly from the list
                Random generator = new Random();
                final int index = generator.nextInt(bannerImageUrl.size());


                ImageView imgBanner = loadBitmap(bannerImageUrl.get(index), activity, "banner");

                // warn the listener that the ad has been loaded
                if (imgBanner != null) {

                    if (bannerInternalUrl != null
                            && bannerInternalUrl.size() > 0
                            && bannerInternalUrl.get(index) != null
                            && bannerInternalUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Here the link check guards only the background GET; the internal
                                // link below opens on every click, unlike in the home slots.
                                if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && Utils.isStringValid(bannerLinkUrl.get(index)))
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
                                            return null;
                                        }
                                    }.execute();
                                GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index),
                                        GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(index), null));
                            }
                        });
                    } else if (bannerLinkUrl != null && bannerLinkUrl.size() != 0 && bannerLinkUrl.get(index) != null && bannerLinkUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgBanner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
                                activity.startActivity(i);
                            }
                        });
                    }

                    mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();

                    mListener.didGetBanner(imgBanner);

                } else {
                    mListener.didFailGetBanner();
                }
            }
        } else
            GBLog.i(TAG, "item is not defined");
    }

    /**
     * Method used to extract a bitmap from a URL, set this bitmap as the splash
     * image
     */
    private void downloadBitmapAndSetSplash(final Activity activity) {
        GBLog.v(TAG, "downloadBitmapAndSetSplash");
        if (mItem != null) {
            GBLog.v(TAG, "Setting bitmap in splash");

            final ArrayList<String> splashImageUrl = mItem.getSplashImageUrl();
            final ArrayList<String> splashLinkUrl = mItem.getSplashLinkUrl();
            final ArrayList<String> splashInternalUrl = mItem.getSplashInternalUrl();

            // An empty splash list reports didFailGetSplash rather than the banner failure used by
            // the other slots.
            if (splashImageUrl == null || splashImageUrl.size() == 0) {
                // Warn the listener that the splash will not be provided
                if (mListener != null)
                    mListener.didFailGetSplash();
            } else {

                // choose an item randomly from the list
                Random generator = new Random();
                // Splash entries are picked independently of banners.
                final int index = generator.nextInt(splashImageUrl.size());

                ImageView imgSplash = loadBitmap(splashImageUrl.get(index), activity, "splash");

                // warn the listener that the ad has been loaded
                if (imgSplash != null) {
                    if (splashInternalUrl != null
                            && splashInternalUrl.size() > 0
                            && splashInternalUrl.get(index) != null
                            && splashInternalUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgSplash.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only the GET depends on this check; processInternalLink below
                                // runs on every click.
                                if (splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(index) != null && splashLinkUrl.get(index).length() > 0)
                                    new AsyncTask<String, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(String... params) {
                                            GBNetworkManager.instance().get(splashLinkUrl.get(index), null);
                                            return null;
                                        }
                                    }.execute();
                                GBLinksManager.instance().processInternalLink(splashInternalUrl.get(index),
                                        GBLinkContextBundle.createWebviewContext(activity, splashInternalUrl.get(index), null));
                            }
                        });
                    } else if (splashLinkUrl != null && splashLinkUrl.size() != 0 && splashLinkUrl.get(index) != null && splashLinkUrl.get(index).length() > 0) {
                        // Set a listener on the bitmap to take actions in
                        // case of a click
                        imgSplash.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(splashLinkUrl.get(index)));
                                activity.startActivity(i);
                            }
                        });
                    }

                    mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();

                    // Unlike the banner callbacks, the splash callback also receives this handler
                    // itself.
                    mListener.didGetSplash(imgSplash, true, true, this);

                } else {
                    mListener.didFailGetSplash();
                }
            }
        } else
            GBLog.i(TAG, "item is not defined");
    }

    /**
     * Refreshes campaign data, then builds the splash view from the item's splash lists.
     */
    public void getSplash(Activity activity) {
        // try to get data about the splash if not available
        getBannersAndSplashes(mItem);

        // try to get a bitmap from a URL, set this bitmap in the splash
        downloadBitmapAndSetSplash(activity);
    }

    /**
     * Method used to get data about splash and banners
     *
     */
    public void getBannersAndSplashes(InternalAdItem item) {
        try {

            // Within 5 seconds of the last successful fetch by any instance, the request is
            // skipped and the shared tree is reused.
            if (!isCacheValid()) {
                // resetCampain is called on mItem, not on the item parameter, and before the
                // request, so it runs even when the fetch then fails.
                mItem.resetCampain();

                // The only query parameter is platform=android; the endpoint path is appended to
                // the host from GBLinksManager.getAppBaseURL().
                HashMap<String, String> getParams = new HashMap<>(1);
                getParams.put("platform", "android");

                // Get URL
                String host = GBLinksManager.getAppBaseURL();
                String url = host + "/apiv3/getAdSettings";

                // Synchronous GET on the calling thread; the method blocks until the response
                // arrives.
                HttpResult result = GBNetworkManager.instance().get(url, getParams);
                if (result.is2XX()) {
                    // Extract string
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
                    String inputLine;
                    // Only the first line of the body is read, so the JSON must arrive on a single
                    // line; anything after it is dropped and can make parsing fail.
                    inputLine = streamReader.readLine();
                    streamReader.close();
                    GBLog.d(TAG, "String received : " + inputLine);

                    ObjectMapper mapper = new ObjectMapper();
                    // readTree throws on malformed JSON, which lands in the catch below and leaves
                    // the previous cache untouched.
                    JsonNode rootNode = mapper.readTree(inputLine);

                    // Stores the tree with the current time, so calls from any instance during the
                    // next 5 seconds skip the fetch.
                    setCampaignsCacheData(rootNode);
                } else {
                    GBLog.w(TAG, "Impossible to get campaigns");
                    // Clears only the local parameter; mItem and the shared cache keep their
                    // previous values.
                    item = null;
                    mListener.didFailGetBanner();
                }
            }

            // Runs whether or not a fetch happened: the entry is looked up by campaign id in the
            // current cache and merged into the item only when found.
            JsonNode adItemObject = getAdItemObject(item.getCampaignId());
            if (adItemObject != null)
                item.completeAdItemWithJson(adItemObject);

        } catch (Exception e) {
            // Any exception from the request, stream, parsing or lookup becomes a warning plus a
            // didFailGetBanner call and never reaches the caller.
            GBLog.w(TAG, "Impossible to read result");
            mListener.didFailGetBanner();
        }
    }

    /**
     * Downloads the image on the calling thread and wraps the decoded bitmap in a new ImageView
     * sized for the given type; returns null on a malformed URL, an IOException or data that
     * doesn't decode.
     */
    public ImageView loadBitmap(String url, Context context, String type) {
        ImageView imgBanner = null;

        try {
            InputStream in = new URL(url).openConnection().getInputStream();
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeStream(in);

            if (bitmap == null) {
                return null;
            }

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Holds widthPixels, a width in physical pixels, which is compared with the bitmap's
            // pixel width below.
            int screenWidthInDP = displayMetrics.widthPixels;
            imgBanner = new ImageView(context);
            // contentEquals compares the exact text; a type matching none of the branches gets no
            // layout params or scale type, only the bitmap.
            if (type.contentEquals("homeBanner") || type.contentEquals("banner")) {
                // if bitmap is shorter than screenWidth we need to resize it
                // (and keep the ratio)
                if (bitmap.getWidth() < screenWidthInDP) {
                    GBLog.i(TAG, "resizing");
                    // Keeps the aspect ratio with integer math: a 320x50 bitmap on a 1080-pixel
                    // screen gets 50*1080/320 = 168 pixels of height (168.75 truncated).
                    int newHeight = bitmap.getHeight() * screenWidthInDP / bitmap.getWidth();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
                    imgBanner.setLayoutParams(lp);
                    imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    GBLog.i(TAG, "no need to resize");
                    // Fixed 50 dp height converted to pixels, e.g. 150 px at a density of 3;
                    // images at least as wide as the screen are fitted into that strip.
                    float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) textSizePx);
                    imgBanner.setLayoutParams(lp);

                    // A setting of 0 stretches the image to fill the strip; any other value
                    // shrinks it to fit without distortion.
                    if (Settings.getGbsettingsAdsBannerStretch() == 0)
                        imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                    else
                        imgBanner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            } else if (type.contentEquals("homeRectangle")) {
                // The dimension resource gives the preferred width, capped at the screen width so
                // the rectangle never runs past it.
                int width = context.getResources().getDimensionPixelSize(R.dimen.widget_ads_rectangle_width);
                if (width > UiUtils.getScreenWidth(context)) {
                    width = UiUtils.getScreenWidth(context);
                }

                // Height is 0.83 of the width, truncated: a 600-pixel width gives 498 pixels.
                int height = (int) ((width * 0.83));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
                imgBanner.setLayoutParams(lp);
                imgBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (type.contentEquals("splash")) {

                // The splash fills its parent in both directions and is stretched with FIT_XY, so
                // its aspect ratio is not kept.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imgBanner.setLayoutParams(lp);
                imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Set the bitmap in the image view
            imgBanner.setImageBitmap(bitmap);
        } catch (MalformedURLException e) {
            GBLog.w(TAG, "problem loading image (malformed url)");
        } catch (IOException e) {
            GBLog.w(TAG, e.getMessage());
        }

        // Still null if the URL or the read failed before the ImageView was created; exceptions
        // other than the two caught ones propagate to the caller.
        return imgBanner;
    }

    @Override
    protected void refreshAdViewBanner(Activity activity) {
        // The first call only starts the clock; later calls reload once more than 15 seconds have
        // passed, e.g. with the last refresh at 0 ms a call at 16000 ms reloads and one at 10000
        // ms does not.
        if (mLastTimeAdHasBeenRefreshed == -1)
            mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
        else {
            long now = System.currentTimeMillis();

            long diff = now - mLastTimeAdHasBeenRefreshed;
            if (diff > 15000L) {
                GBLog.v(TAG, "refreshing ad");
                // Reuses the item's current lists without fetching again; a successful load
                // restamps the time, while a failure leaves it so the next call retries.
                downloadBitmapAndSetBanner(activity);
            } else
                GBLog.v(TAG, "Ad refresh : not yet");
        }

    }

    /**
     * Has no body, so stopping cancels nothing: background GETs already started keep running and
     * the shared cache is kept.
     */
    @Override
    public void stop() {
    }

    /**
     * Valid while the stamp is positive and under 5000 ms old: filled at t, a check at t+4999
     * passes and one at t+5000 fails.
     */
    private static boolean isCacheValid() {
        // the cached campaigns are kept for 5 seconds
        return (campaignsNodeTimestamp > 0 && Calendar.getInstance().getTimeInMillis() - campaignsNodeTimestamp < 5000L);
    }

    private static JsonNode getAdItemObject(String campaignId) {
        // Returns null when nothing has been cached; otherwise looks the id up inside the
        // "campains" object, which yields null for an unknown id.
        return campaignsNodeCached != null ? campaignsNodeCached.get("campains").get(campaignId) : null;
    }

    /**
     * Replaces the shared tree and stamps it with the current time; it is called only after a
     * successful parse.
     */
    private static void setCampaignsCacheData(JsonNode node) {
        campaignsNodeCached = node;
        campaignsNodeTimestamp = Calendar.getInstance().getTimeInMillis();
    }
}
