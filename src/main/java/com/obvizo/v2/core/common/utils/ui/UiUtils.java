/*
 * Static Android UI helpers convert between dp and pixels, read and cache screen and status-bar
 * sizes, recolor, texture, crop and rotate bitmaps, and build the GradientDrawable and
 * StateListDrawable backgrounds used for buttons, icons, badges and list separators. Screen and
 * status-bar sizes live in static fields that are filled on the first successful read and then
 * shared by every caller, and getScreenHeight reads the flags last passed to
 * setSystemUIVisibility. Sizes go through convertDpToPixel, and pressed colors come from
 * getDarkenColor. Several bitmap helpers catch exceptions, log them and return null instead of
 * throwing.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class UiUtils {
    /**
     * Log tag shared by the warnings and errors this class writes through GBLog.
     */
    private static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Builds a LINE-shaped separator whose stroke is 0 px wide before API 21 and 1 px from API 21
     * on. PLAIN draws a solid stroke, DASHED uses 2dp dashes with 2dp gaps, and POINT uses 1dp
     * dashes with 1dp gaps. At 480 dpi a DASHED separator gets 6 px dashes and 6 px gaps. Any
     * other type falls through the switch and gets a line with no stroke set.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getListSeparator(Context ctx, SettingsConstants.SeparatorType type, int color) {

        GradientDrawable separatorGradientDrawable = new GradientDrawable();
        separatorGradientDrawable.setShape(GradientDrawable.LINE);
        int separatorBorderSize = 0;
        if (Utils.hasLollipop_API21()) {
            separatorBorderSize = 1;
        }

        switch (type) {
            case PLAIN:
                separatorGradientDrawable.setStroke(separatorBorderSize, color);
                break;

            case DASHED:
                separatorGradientDrawable.setStroke(separatorBorderSize, color, UiUtils.convertDpToPixel(2, ctx), UiUtils.convertDpToPixel(2, ctx));
                break;

            case POINT:
                separatorGradientDrawable.setStroke(separatorBorderSize, color, UiUtils.convertDpToPixel(1, ctx), UiUtils.convertDpToPixel(1, ctx));
                break;
        }

        return separatorGradientDrawable;
    }

    /**
     * Shortcut that measures against the application context's display metrics.
     */
    public static int convertDpToPixel(float dp) {
        return convertDpToPixel(dp, GBApplication.getAppContext());
    }

    /**
     * Scales by densityDpi/160 in float arithmetic, because reference is a float, and then rounds
     * up so that a small nonzero dp value never maps to 0 px. At 480 dpi, 2dp gives 2 * 3.0 = 6
     * px. At 420 dpi, 1dp gives 2.625, which rounds up to 3 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int average = metrics.densityDpi;
        float reference = 160.0f;

        float pixels = dp * (average / reference);

        return (int)Math.ceil(pixels);
    }

    /**
     * Shortcut that measures against the application context's display metrics.
     */
    public static float convertPixelsToDp(float px) {
        return convertPixelsToDp(px, GBApplication.getAppContext());
    }

    /**
     * Inverse of convertDpToPixel, with no rounding: 6 px at 480 dpi gives 2.0dp. Because
     * convertDpToPixel rounds up, converting there and back can return a slightly larger value
     * than the one passed in.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int average = metrics.densityDpi;
        float reference = 160.0f;

        return px / (average / reference);
    }

    /**
     * Formats an ARGB int as a CSS rgba() string with alpha scaled to 0..1. Opaque red
     * (0xFFFF0000) gives "rgba(255,0,0,1.0)".
     */
    public static String colorForCss(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float a = Color.alpha(color) / 255.0f;
        return "rgba(" + r + "," + g + "," + b + "," + a + ")";
    }

    /**
     * Replaces the alpha channel with opacity*255, truncated, and keeps the RGB. Opacity 0.4 gives
     * alpha 102. A color equal to 0 is returned unchanged, so it stays fully transparent.
     */
    public static int addOpacity(int color, float opacity) {
        if (color != 0) {
            return Color.argb((int) (255.0f * opacity), Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    /**
     * Returns a new drawable that paints the source bitmap once with alpha opacity*255. A null
     * drawable, or one with a non-positive intrinsic size, yields null.
     */
    public static BitmapDrawable addOpacity(BitmapDrawable drawable, float opacity) {
        if (drawable != null) {
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }

            Bitmap drawableBitmap = drawable.getBitmap();

            // The target bitmap is sized from the drawable's intrinsic size rather than from the
            // bitmap's own dimensions.
            Bitmap resultBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
            Canvas resultBitmapCanvas = new Canvas(resultBitmap);

            Paint paint = new Paint();
            paint.setAlpha((int) (255.0f * opacity));

            resultBitmapCanvas.drawBitmap(drawableBitmap, 0, 0, paint);

            return new BitmapDrawable(GBApplication.getAppResources(), resultBitmap);
        } else {
            return null;
        }
    }

    /**
     * Turns a drawable into a Bitmap. A TransitionDrawable whose second layer is a BitmapDrawable
     * yields that layer's bitmap. A BitmapDrawable yields its own backing bitmap rather than a new
     * one, so callers must not recycle or mutate it casually. Any other non-null drawable is
     * rendered into a new ARGB_8888 bitmap at its intrinsic size. Null, or a non-positive
     * intrinsic size, yields null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Only the layer at index 1 is checked. A TransitionDrawable that fails this check is not
        // a BitmapDrawable, so it drops into the rendering branch below.
        if(drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable)drawable;
            if(transitionDrawable.getDrawable(1) instanceof BitmapDrawable) {
                return ((BitmapDrawable) transitionDrawable.getDrawable(1)).getBitmap();
            }
        }

        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if(drawable != null) {
            if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }

            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This changes the caller's drawable bounds as a side effect, so they must be reset if
            // the drawable is also shown in a view.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Every separator type, including the default branch, maps to the CSS value "solid".
     */
    public static String borderTypeForCss(SeparatorType separatorType) {
        switch(separatorType) {
            case DASHED :
                return "solid";
            case PLAIN :
                return "solid";
            case POINT :
                return "solid";
            default :
                return "solid";
        }
    }

    /**
     * Display.getSize reports the area available to the app, which leaves out system decorations
     * such as the navigation bar.
     */
    public static Point getScreenDimensions(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        final Point outPoint = new Point();

        defaultDisplay.getSize(outPoint);

        return outPoint;
    }

    /**
     * Display.getRealSize needs API 17. getScreenHeight only calls this method when that level is
     * available.
     */
    public static Point getRealScreenDimensions(Context context) {
        //Get real height - Include navigationBar height
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        final Point outPoint = new Point();

        defaultDisplay.getRealSize(outPoint);

        return outPoint;
    }

    /**
     * Cached on the first nonzero read by getScreenWidth and getScreenHeight. Nothing in this
     * class resets these fields, so later orientation changes keep the first values.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int screenRealHeight = 0;
    /**
     * Last system UI visibility flags passed in by the app. They are read only when choosing which
     * cached height getScreenHeight returns.
     */
    private static int system_ui_visibility = 0;

    /**
     * Must be called whenever the window's system UI flags change, or getScreenHeight keeps
     * choosing based on stale flags.
     */
    public static void setSystemUIVisibility(int system_ui_visibility) {
        UiUtils.system_ui_visibility = system_ui_visibility;
    }

    /**
     * Returns true exactly when the stored flags contain SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    private static boolean isSytemNavigationBarVisible() {
        return (system_ui_visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    /**
     * Measures the width once and caches it. If the lookup throws, the error is logged and the
     * cached value is returned, which is 0 if no read has succeeded yet.
     */
    public static int getScreenWidth(Context context) {
        try {
            if (screenWidth == 0) {
                screenWidth = getScreenDimensions(context).x;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return screenWidth;
    }

    /**
     * Caches both the usable height and, on API 17+, the real height. When the stored flags
     * include HIDE_NAVIGATION and a real height is known, the real height is returned; otherwise
     * the usable height is. Below API 17 the real height stays 0, so the usable height is always
     * returned. For example, with a real height of 1920 and a usable height of 1776, the flag set
     * returns 1920.
     */
    public static int getScreenHeight(Context context) {
        try {
            if (screenHeight == 0) {
                screenHeight = getScreenDimensions(context).y;
            }

            if (Utils.hasJellyBean_API17() && screenRealHeight == 0) {
                screenRealHeight = getRealScreenDimensions(context).y;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        if(isSytemNavigationBarVisible() && screenRealHeight != 0) {
            return screenRealHeight;
        }

        return screenHeight;
    }

    /**
     * Screen height minus the status bar, and minus a navbar height when one applies. The set flag
     * wins over gone: set subtracts the full navbar height, gone subtracts the collapsed height,
     * and neither subtracts nothing. For example, 1920 - 72 - 168 = 1680.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean set, boolean gone, String sectionUid) {
        if (set) {
            return UiUtils.getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getNavbarHeight(sectionUid);
        } else if (gone) {
            return UiUtils.getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getCollapsedNavbarHeight(sectionUid);
        }

        return UiUtils.getScreenHeight(context) - getStatusBarHeight(context);
    }

    /**
     * Like the method above, but the bottom tab bar dimension is always subtracted first. The same
     * set-over-gone priority then picks which navbar height is removed.
     */
    public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean set, boolean gone, String sectionUid) {
        int originalScreenHeight =      UiUtils.getScreenHeight(context)
                                    -   getStatusBarHeight(context)
                                    -   context.getResources().getDimensionPixelOffset(R.dimen.browsing_tabbar_bottom_height);        

        if(set) {
            return originalScreenHeight - NavbarUtils.getNavbarHeight(sectionUid);
        } else if (gone) {
            return originalScreenHeight - NavbarUtils.getCollapsedNavbarHeight(sectionUid);
        }

        return originalScreenHeight;
    }

    /**
     * Cached status bar height in pixels. A value of 0 means not yet resolved, so a real height of
     * 0 would be looked up again on each call.
     */
    private static int statusBarHeight = 0;
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            // Looks up the platform's own status_bar_height dimension by name. If the identifier
            // is not found (0), the app's statusbar_height dimension is used instead.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
            }
        }

        return statusBarHeight;
    }

    //NinePatch
    //NinePatch Deserialization
    public static class NinePatchChunk {
        /**
         * Stretch-region boundaries and region colors read from a serialized nine-patch chunk.
         * Each array's length comes from the count bytes in the chunk header.
         */
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;
        /**
         * Content padding read from the chunk. It is filled in place, so it is never null once a
         * chunk exists.
         */
        public Rect mPaddings = new Rect();

        /**
         * Fills the whole array with consecutive ints and advances the buffer position by 4 bytes
         * per element. Callers must read the arrays in the same order the chunk stores them.
         */
        static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; i++) {
                data[i] = buffer.getInt();
            }
        }

        /**
         * Rejects a division count that is zero or odd by throwing a RuntimeException that names
         * the count.
         */
        static void checkDivCount(int length) {
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
    }

    /**
     * Parses a nine-patch chunk in native byte order. The layout is a flag byte, where 0 returns
     * null; three count bytes for the X divisions, Y divisions and colors; two ints skipped; four
     * padding ints in left, right, top, bottom order; one more int skipped; and then the three int
     * arrays. Each read advances the buffer position, so the statements must keep this order.
     */
    public static NinePatchChunk deserialize(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0)
            return null; // is not serialized

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];
        // Both division counts are validated before any array data is read, so a malformed chunk
        // fails before the padding or array reads.
        NinePatchChunk.checkDivCount(chunk.mDivX.length);
        NinePatchChunk.checkDivCount(chunk.mDivY.length);
        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();
        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();
        // skip 4 bytes
        buffer.getInt();

        NinePatchChunk.readIntArray(chunk.mDivX, buffer);
        NinePatchChunk.readIntArray(chunk.mDivY, buffer);
        NinePatchChunk.readIntArray(chunk.mColor, buffer);

        return chunk;
    }

    /**
     * If the bitmap carries a valid nine-patch chunk, returns a NinePatchDrawable that uses the
     * chunk's padding and is tinted with SRC_IN. SRC_IN keeps the image's alpha shape and replaces
     * its colors with the given color. A bitmap without a chunk yields a plain ColorDrawable of
     * the color.
     */
    public static Drawable getNinePatchColored(Bitmap sourceBitmap, int color) {
        byte[] arrayChunk = sourceBitmap.getNinePatchChunk();
		/* Check if it's a 9 patch image or not */
        if (NinePatch.isNinePatchChunk(arrayChunk)) {
            NinePatchChunk chunk = deserialize(arrayChunk);

            NinePatchDrawable ninePatch = new NinePatchDrawable(GBApplication.getAppResources(), sourceBitmap, sourceBitmap.getNinePatchChunk(), chunk.mPaddings, null);
            ninePatch.setColorFilter(new PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));

            return ninePatch;
        } else {
            return new ColorDrawable(color);
        }
    }
    //End NinePatch

    //BitmapManipulation
    public static Bitmap createTexturedBitmap(Bitmap originalBitmap, Bitmap texture, Rect textureRect) {
        // Copies the original into a new ARGB_8888 bitmap and then draws the texture with SRC_IN,
        // so the texture appears only where the original has alpha, scaled to textureRect. Any
        // exception, including a zero-sized rect or a null bitmap, is logged and null is returned.
        try {
            Bitmap coloredBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(coloredBitmap);
            Paint paint = new Paint();

            canvas.drawBitmap(originalBitmap, 0, 0, paint);

            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

            // The texture is first rescaled to exactly the rect size without filtering, so drawing
            // it into textureRect below needs no further scaling.
            Bitmap textureCopy = Bitmap.createScaledBitmap(texture, textureRect.width(), textureRect.height(), false);

            canvas.drawBitmap(textureCopy, null, textureRect, paint);

            return coloredBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage());
            return null;
        }
    }

    /**
     * Applies the texture over the whole bitmap area. A null bitmap yields null without touching
     * the texture.
     */
    private static Bitmap createTexturedBitmap(Bitmap bitmap, Bitmap texture) {
        if(bitmap != null) {
            Rect textureRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            return createTexturedBitmap(bitmap, texture, textureRect);
        } else {
            return null;
        }
    }
    /**
     * Draws the bitmap through a PorterDuffColorFilter of the given color and mode into a new
     * bitmap. A null bitmap throws inside the try block and is turned into a logged warning and a
     * null result.
     */
    private static Bitmap createColoredBitmap(Bitmap bitmap, int color, Mode colorMode) {
        try {
            Bitmap coloredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(coloredBitmap);
            Paint paint = new Paint();

            paint.setColorFilter(new PorterDuffColorFilter(color, colorMode));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return coloredBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }
    }

    /**
     * Places the bitmap centered in a larger transparent canvas, with a margin on each side equal
     * to ratio times that side's length, truncated. A 200x100 bitmap with ratio 0.1 gets margins
     * of 20 and 10, giving a 240x120 result with the original drawn at (20,10). Failures return
     * null.
     */
    public static Bitmap createBitmapWithMargins(Bitmap originalBitmap, float ratio) {
        try {
            int widthMargin = (int) (originalBitmap.getWidth() * ratio);
            int heightMargin = (int) (originalBitmap.getHeight() * ratio);

            int finalWidth = originalBitmap.getWidth() + widthMargin * 2;
            int finalHeight = originalBitmap.getHeight() + heightMargin * 2;
            Config config = Config.ARGB_8888;

            Bitmap finalBitmap = Bitmap.createBitmap(finalWidth, finalHeight, config);
            Canvas canvas = new Canvas(finalBitmap);

            canvas.drawBitmap(originalBitmap, widthMargin, heightMargin , new Paint() );

            return finalBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }

    }

    /**
     * SRC_IN recolors every visible pixel to the given color and keeps only the bitmap's alpha
     * mask.
     */
    public static Bitmap createColoredBitmap(Bitmap bitmap, int color) {
        return createColoredBitmap(bitmap, color, Mode.SRC_IN);
    }

    /**
     * Renders the drawable first. If that yields null, for example because the drawable has no
     * intrinsic size, the coloring step catches the failure and also returns null.
     */
    public static Bitmap createColoredBitmap(Drawable drawable, int color) {
        Bitmap drawableBitmap = UiUtils.drawableToBitmap(drawable);
        return createColoredBitmap(drawableBitmap, color, Mode.SRC_IN);
    }

    /**
     * SRC_ATOP with black at alpha 100 darkens opaque pixels by roughly 40% and leaves transparent
     * pixels transparent.
     */
    public static Bitmap createPressedBitmap(Bitmap bitmap) {
        return createColoredBitmap(bitmap, Color.argb(100, 0, 0, 0), Mode.SRC_ATOP);
    }

    /**
     * MULTIPLY with white at alpha 50 scales every premultiplied channel, alpha included, by
     * 50/255. A fully opaque pixel therefore ends at about 20% opacity with its hue kept.
     */
    public static Bitmap createDisabledBitmap(Bitmap bitmap) {
        // use SRC_IN for alpha ? for the moment MULTIPLY is used
        return createColoredBitmap(bitmap, Color.argb(50, 255, 255, 255), Mode.MULTIPLY);
    }

    /**
     * A non-null texture takes priority, and the color is then ignored. Otherwise the bitmap is
     * tinted with SRC_IN.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap bitmap, Bitmap texture, int color) {
        if(texture != null) {
            return createTexturedBitmap(bitmap, texture);
        } else {
            return createColoredBitmap(bitmap, color);
        }
    }

    /**
     * Works on a mutable ARGB_8888 copy and leaves the input untouched. DST_IN with a black color
     * whose alpha is opacity keeps each pixel scaled by opacity/255, so 128 roughly halves every
     * pixel's alpha. Only the low 8 bits are used, so 300 acts as 44.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        if(bitmap != null) {
            Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            int colour = (opacity & 0xFF) << 24;
            canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
            return mutableBitmap;
        }
        return null;
    }
    //End BitmapManipulation

    //UtilsListView
    public static void reinitListView(ListView listView) {
        // Clears the list's visual extras: a transparent cache hint, no divider, no fading edges,
        // and an empty StateListDrawable selector, which draws no highlight on touch or selection.
        // Padding no longer clips items, so content can scroll under padded edges.
        listView.setCacheColorHint(0); //Robustness
        listView.setClipToPadding(false);
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setSelector(new StateListDrawable());
    }

    /**
     * Applies to a RecyclerView the same no-clip and no-fading-edge settings that reinitListView
     * applies to a ListView.
     */
    @SuppressWarnings("deprecation")
    public static void reinitRecyclerView(RecyclerView recyclerView) {
        recyclerView.setClipToPadding(false);
        recyclerView.setFadingEdgeLength(0);
    }
    //End UtilsListView

    public static int getDarkenColor(int colorToDarken) {
        // A color of 0 stays 0. For any other color the HSV value is scaled by 0.7, so opaque red
        // 0xFFFF0000 becomes about 0xFFB20000. HSVToColor returns a fully opaque color, so any
        // alpha in the input is lost.
        int modifiedColor = 0;

        if(colorToDarken != 0) {
            //Calculate the HSV from the base color
            float[] currentHSVColor = new float[3];
            Color.colorToHSV(colorToDarken, currentHSVColor);
            //Reduce the Brightness to 70% for the pressed state
            currentHSVColor[2] *= 0.7f;
            //Modify the pressed color with the new HSV
            modifiedColor = Color.HSVToColor(currentHSVColor);
        }

        return modifiedColor;
    }

    /**
     * Filled oval with no stroke.
     */
    public static GradientDrawable createOvalBackground( int backgroundRectColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(backgroundRectColor);
        return shape;
    }

    /**
     * The 1dp border is added only when the border color is nonzero. Passing 0 gives a borderless
     * oval.
     */
    public static GradientDrawable createOvalBackground(Context context, int backgroundRectColor, int backgroundRectBorderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(backgroundRectColor);
        if(backgroundRectBorderColor != 0) {
            shape.setStroke(UiUtils.convertDpToPixel(1, context), backgroundRectBorderColor);
        }
        return shape;
    }

    /**
     * Always draws a 1dp stroke in strokeColor, even when strokeColor is 0. Only badges get the
     * 3dp corner radius; other callers get square corners.
     */
    public static GradientDrawable createRoundedBackground(int fillColor, int strokeColor, boolean isATextBadge) {
        //Apply the backgroundColor and the backgroundBorder color
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if(isATextBadge) {
            //For rounded design, use 3dp
            shape.setCornerRadius(UiUtils.convertDpToPixel(3));
        }

        //Generate the rectangle
        shape.setStroke(UiUtils.convertDpToPixel(1), strokeColor);
        shape.setColor(fillColor);

        return shape;
    }


    /**
     * cornerRadius is used directly in pixels, so callers must convert any dp value themselves.
     */
    public static GradientDrawable createRectangleBackground( int backgroundRectColor, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(backgroundRectColor);
        shape.setCornerRadius(cornerRadius);
        return shape;
    }

    //CropBitmapInCircle
    public static Bitmap getCircleBitmap(Bitmap originalBitmap) {
        // Masks the bitmap with a centered circle and then crops the centered square around it.
        // For example, 300x200 gives radius 200 and intialX 50, a circle of radius 100 centered at
        // (150,100), and a final 200x200 crop taken from (50,0).
        Bitmap result = null;

        // Despite its name, this holds the smaller side length. It is used as the circle's
        // diameter and as the crop size.
        int radius = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight());

        int intialX = 0;
        int intialY = 0;

        //Crop to square the bitmap
        if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
            intialX = (originalBitmap.getWidth() - originalBitmap.getHeight()) / 2;
        } else {
            intialY = (originalBitmap.getHeight() - originalBitmap.getWidth()) / 2;
        }

        result = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so that everything outside the circle stays
        // transparent after the SRC_IN draw below.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, radius / 2, paint);
        // SRC_IN draws the source pixels only where the white circle already has alpha, which
        // gives the circular mask.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, rect, rect, paint);

        // Returning the bitmap to rounded bitmap.

        Bitmap bitmap = Bitmap.createBitmap(result, intialX, intialY, radius, radius);
        return bitmap;
    }

    //Keyboard
    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so the method does nothing.
        View currentlyFocusedView = activity.getCurrentFocus();
        if(currentlyFocusedView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentlyFocusedView.getWindowToken(), 0);
        }
    }

    //Tint
    public static Drawable setTintDrawable(Drawable drawable, int color) {
        // DrawableCompat.wrap may return a different object, so callers must use the returned
        // drawable for the tint to show.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }


    //Return true if the screen density calls for 3x images
    public static boolean useImages3x() {
        // Uses a 2.6 threshold: a 420 dpi screen (2.625) and xxhdpi (3.0) qualify, while xhdpi
        // (2.0) does not.
        Resources resources = GBApplication.getAppContext().getResources();
        return resources.getDisplayMetrics().density >= 2.6f;
    }

    // Generate background with pressed state
    public static StateListDrawable createButtonBackgroundWithPressedState(int normalStateColor, boolean isATextBadge) {

        //Pressed State
        GradientDrawable pressedStateBackground = new GradientDrawable();
        // The pressed layer uses getDarkenColor, so a normal color of 0 also gives a transparent
        // pressed state.
        pressedStateBackground.setShape(GradientDrawable.RECTANGLE);
        if(isATextBadge) {
            //For rounded design, use 3dp
            pressedStateBackground.setCornerRadius(UiUtils.convertDpToPixel(3));
        }
        pressedStateBackground.setColor(getDarkenColor(normalStateColor));

        //Normal State
        GradientDrawable normalStateBackground = new GradientDrawable();
        normalStateBackground.setShape(GradientDrawable.RECTANGLE);
        if(isATextBadge) {
            //For rounded design, use 3dp
            normalStateBackground.setCornerRadius(UiUtils.convertDpToPixel(3));
        }
        normalStateBackground.setColor(normalStateColor);

        // create a new state list drawable for the background
        StateListDrawable drawable = new StateListDrawable();
        // Fades out the previous state over 100 ms when the button leaves the pressed state.
        drawable.setExitFadeDuration(100);

        //Add pressed and normal state to the backgroundDrawable
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressedStateBackground);
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // everything. Because of this the pressed entry has to be added before this default entry.
        drawable.addState(new int[] {}, normalStateBackground);

        return drawable;
    }

    //Generate a button only framed (transparent color + border)
    public static Drawable generateBackgroundBorder(Context context, int color) {
        //Apply the backgroundColor and the backgroundBorder color
        GradientDrawable shape = new GradientDrawable();
        // Uses GradientDrawable's default rectangle shape with square corners and a 1dp stroke
        // around a transparent fill.
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(UiUtils.convertDpToPixel(1,context), color);
        return shape;
    }

    /**
     * Generate an overlay on an image
     * @param style
     * @param imageView
     */
    public static void generateEffectImageOverlay(int style, View imageView) {
        // Same as the full overload, with isReversed false and the default opacity.
        generateEffectImageOverlay(style, imageView, false);
    }

    /**
     * Generate an overlay on an image
     * @param style
     * @param imageView
     * @param isReversed
     */
    public static void generateEffectImageOverlay(int style, View imageView, boolean isReversed) {
        // Passes -1 as the opacity, which falls outside 0..1, so style 2 uses its 0.4 default.
        generateEffectImageOverlay(style, imageView, isReversed, -1f);
    }


    /**
     * Style 1 sets a gradient drawable as the background, reversed when isReversed is true. Style
     * 2 sets a black tint at the given opacity, or at 0.4 when the opacity is outside 0..1; 0.4
     * gives alpha 102. Any other style clears the background. A null view does nothing.
     */
    public static void generateEffectImageOverlay(int style, View imageView, boolean isReversed, float opacity) {
        if (imageView != null) {
            switch (style) {
                case 1: //NODE_LIST_EFFECT_GRADIENT
                    imageView.setBackground(imageView.getResources().getDrawable(isReversed ?
                            R.drawable.node_list_visuel_gradient_reversed : R.drawable.node_list_visuel_gradient));
                    break;

                case 2: //NODE_LIST_EFFECT_OPACITY
                    imageView.setBackgroundColor(addOpacity(Color.BLACK, 0 <= opacity && opacity <= 1 ? opacity : 0.4f));
                    break;
                default: //NODE_LIST_EFFECT_NONE
                    imageView.setBackground(null);
                    break;
            }
        }
    }

    //Return randomColor
    public static int generateRandomColor() {
        // Each call makes a fresh Random and returns an opaque color, with each RGB channel drawn
        // uniformly from 0 to 255 inclusive.
        Random random = new Random();
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    //Return the degre to do the rotation
    public static int exifToDegrees(int exifOrientation) {
        // Maps only the three plain rotation orientations to degrees. Normal, undefined and
        // mirrored values all give 0.
        int rotation = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation =  180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270; }
        return rotation;
    }

    /**
     * Use for the preview a picture of the gallery, a picture is an
     * exemple producing the bug, the rotation is added
     * @param filePath
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap imageFileRotationFix(String filePath, Bitmap bitmap) {
        // Reads the EXIF orientation from the file path, using 1 when the tag is missing. If a
        // rotation is needed it returns a new bitmap rotated with filtering, and 90 or 270 degrees
        // swaps width and height. An empty path, a null bitmap or any read error returns the input
        // bitmap unchanged, and errors are logged.
        int rotationAngle = 0;
        if (Utils.isStringNonNull(filePath) && bitmap != null) {
            android.media.ExifInterface exif = null;
            try {
                exif = new android.media.ExifInterface(filePath);
                rotationAngle = exifToDegrees(exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1));
                if (rotationAngle != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(rotationAngle);
                    // The reassignment happens only after createBitmap succeeds, so a failure
                    // inside the try block still returns the original bitmap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (Exception e) {
                GBLog.e(UiUtils.class.getSimpleName(), e.getMessage(), e);
            }
        }

            return bitmap;
    }

    /**
     * Use for the preview a picture of the gallery, a picture is an
     * exemple producing the bug, the rotation is added
     * @param currentUri current uri for the bitmap
     * @param bitmap the current crop bitmap
     * @return Bitmap
     */
    public static Bitmap imageFileRotationFix(Uri currentUri, Bitmap bitmap) {
        // Same rotation logic as the path overload, but the EXIF data is read through the content
        // resolver from a stream opened on the Uri. A null Uri, a null bitmap or any failure
        // returns the input bitmap unchanged.
        int rotationAngle = 0;
        if (currentUri != null && bitmap != null) {
            try {
                InputStream inputStream = GBApplication.getAppContext().getContentResolver().openInputStream(currentUri);
                android.support.media.ExifInterface exif = new android.support.media.ExifInterface(inputStream);
                rotationAngle = exifToDegrees(exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1));
                if (rotationAngle != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(rotationAngle);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (Exception e) {
                GBLog.e(UiUtils.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return bitmap;
    }

    /**
     * Loads the cached settings bitmap for the image URL. When the image reports isColored() as
     * false, the bitmap is tinted with colorToColor through SRC_IN. A missing bitmap makes the
     * tinting step return null. An invalid or null image returns null.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int colorToColor) {
        if (image != null && image.isValid()) {
            //Generate the bitmap drawable
            Bitmap bitmap = DataManager.instance().getSettingsBitmap(image.getImageUrl());
            //If colored is equal to 0, no coloration is applied
            if(!image.isColored()) {
                bitmap = UiUtils.createColoredBitmap(bitmap, colorToColor);
            }
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * mutate() gives the wrapper its own state, so the tint list does not spread to other
     * drawables loaded from the same resource. The tint list maps pressed to the darkened color
     * and everything else to the base color.
     */
    public static Drawable createIconDrawableColorWithPressedStateForPreLollipop(Drawable drawableSrc, int normalStateColor) {
        Drawable currentDrawable = DrawableCompat.wrap(drawableSrc).mutate();
        DrawableCompat.setTintList(currentDrawable, generateColorStateList(normalStateColor));
        return currentDrawable;
    }

    /**
     * Create a tinted Drawable with a darker pressed state
     * @param drawableSrc
     * @param normalStateColor
     * @return Drawable with the coloration applied, or null if drawableSrc is null
     */
    public static Drawable createIconDrawableColorWithPressedState(Drawable drawableSrc, int normalStateColor) {
        // On API 21 and later, two separately mutated drawables are built: the second is created
        // from the first one's constant state, so each can carry its own tint. They are combined
        // into a pressed/default StateListDrawable. Earlier API levels use a single drawable with
        // a tint list instead.
        if (drawableSrc == null) {
            return null;
        }

        if(Utils.hasLollipop_API21()) {
            Drawable wrappedNormalStateDrawable = DrawableCompat.wrap(drawableSrc).mutate();
            Drawable wrappedPressedStateDrawable = wrappedNormalStateDrawable.getConstantState().newDrawable().mutate();

            DrawableCompat.setTint(wrappedNormalStateDrawable, normalStateColor);
            DrawableCompat.setTint(wrappedPressedStateDrawable, UiUtils.getDarkenColor(normalStateColor));

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, wrappedPressedStateDrawable);
            stateListDrawable.addState(new int[] {}, wrappedNormalStateDrawable);
            stateListDrawable.setExitFadeDuration(100);

            return stateListDrawable;
        }

        return UiUtils.createIconDrawableColorWithPressedStateForPreLollipop(drawableSrc, normalStateColor);
    }

    /**
     * Returns a new 2x2 bitmap filled with the color, a tiny bitmap that scales up to a flat fill.
     */
    public static Bitmap generateColorBitmap(int colorToDraw) {
        Bitmap generatedBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(generatedBitmap);

        Drawable backgroundColorDrawable = new ColorDrawable(colorToDraw);
        backgroundColorDrawable.setBounds(0, 0, generatedBitmap.getWidth(), generatedBitmap.getHeight());
        backgroundColorDrawable.draw(canvas);

        return generatedBitmap;
    }

    /**
     * Pressed maps to the darkened color and every other state to the base color. The pressed row
     * comes first because ColorStateList takes the first matching entry.
     */
    public static ColorStateList generateColorStateList(int baseColor) {
        //Pressed, other cases
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] {}
        };
        //Darken color, base color
        int[] colors = new int[] {
                UiUtils.getDarkenColor(baseColor),
                baseColor
        };
        // Because getDarkenColor leaves 0 unchanged, a base color of 0 gives 0 for both states.
        return new ColorStateList(states, colors);
    }

    /**
     * Scales the input to cover the whole output rectangle, keeping its aspect ratio, and then
     * shifts it by the anchor fractions, with 0 keeping the left or top edge and 1 the right or
     * bottom edge. For example, 400x200 into 100x100 gives scale 0.5 and a 200x100 image. With
     * horizontalCropLimit 0.5, dx = -50, which centers the crop.
     */
    public static Bitmap cropAnchorBitmap(Bitmap inputBitmap, float horizontalCropLimit, float verticalCropLimit, int outputWidth, int outputHeight) {

        int inputWidth = inputBitmap.getWidth();
        int inputHeight = inputBitmap.getHeight();

        // Scale the bitmap so it can fit outputWidth / outputHeight rectangle and crop it
        float originalWidth = (float) outputWidth;
        float originalHeight = (float) outputHeight;

        // Taking the larger factor makes both scaled sides at least as big as the output, so the
        // overflow on one axis is 0 or negative. Multiplying it by the anchor fraction therefore
        // moves the image left or up.
        float scale = Math.max(originalWidth / inputWidth, originalHeight / inputHeight);
        float scaledWidth = scale * inputWidth;
        float scaledHeight = scale * inputHeight;

        float dx = (outputWidth - scaledWidth) * horizontalCropLimit;
        float dy = (outputHeight - scaledHeight) * verticalCropLimit;

        RectF targetRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);
        Bitmap dstBitmap = Bitmap.createBitmap(outputWidth, outputHeight, inputBitmap.getConfig());

        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(inputBitmap, null, targetRect, null);

        return dstBitmap;
    }

    /**
     * Content starts under the navbar only when the navbar is transparent, the section shows a
     * thumbnail and the section has no categories. Node detail screens also require a top margin
     * of exactly 0.
     */
    public static boolean shouldContentStartUnderNavbar(String sectionUid, boolean isNodeDetail) {
        if(isNodeDetail) {
            return NavbarUtils.isNavbarTransparent(sectionUid) && Settings.getGbsettingsSectionsShowthumb(sectionUid) &&
                    !Settings.getGbsettingsSectionsHasCategories(sectionUid) && (Settings.getGbsettingsSectionsMarginTop(sectionUid, true) == 0);
        } else {
            return NavbarUtils.isNavbarTransparent(sectionUid) && Settings.getGbsettingsSectionsShowthumb(sectionUid)
                    && !Settings.getGbsettingsSectionsHasCategories(sectionUid);
        }
    }


    /**
     * Generate a Gradient background drawable
     */
    public static Drawable generateGradientBackground(GBSettingsGradient gbSettingsGradient) {
        // Builds a rectangle PaintDrawable whose shader comes from the gradient settings' factory,
        // so the gradient is recreated whenever the drawable's size changes.
        @SuppressWarnings("deprecation")
        ShaderFactory shaderFactory = gbSettingsGradient.getShaderFactory();
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());
        paintDrawable.setShaderFactory(shaderFactory);
        return paintDrawable;
    }

    /**
     * Same as generateGradientBackground, but clips the gradient to an oval.
     */
    public static Drawable generateOvalGradientBackground(GBSettingsGradient gbSettingsGradient) {
        @SuppressWarnings("deprecation")
        ShaderFactory shaderFactory = gbSettingsGradient.getShaderFactory();
        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new OvalShape());
        paintDrawable.setShaderFactory(shaderFactory);
        return paintDrawable;
    }

    /**
     * Uses the app-wide button style from Settings.
     */
    public static StateListDrawable createStyledBackground(Context context, int normalStateColor, GBSettingsGradient gbSettingsGradient, boolean shouldAddPressedState) {
        return createStyledBackground(context, normalStateColor, gbSettingsGradient, shouldAddPressedState, Settings.getGbsettingsButtonstyle());
    }

    /**
     * Light styles (SQUARE_LIGHT, ROUNDED_LIGHT, SQUARE_ROUNDED_LIGHT) give a 1dp outline in the
     * color over a transparent fill, and their optional pressed state fills at 20% opacity (alpha
     * 51). Other styles with an enabled gradient use gradient drawables, darkened when pressed.
     * Other styles without one use a solid color, darkened when pressed. Entries are added as
     * activated, pressed, focused and then the default, so an activated view keeps its normal look
     * even while pressed.
     */
    public static StateListDrawable createStyledBackground(Context context, int normalStateColor, GBSettingsGradient gbSettingsGradient, boolean shouldAddPressedState, ButtonStyle buttonStyle) {
        // normal state drawable
        Drawable normalStateDrawable = null;
        // pressed state drawable
        Drawable pressedStateDrawable = null;

        // light style case
        boolean isLightStyle = buttonStyle == ButtonStyle.SQUARE_LIGHT || buttonStyle == ButtonStyle.ROUNDED_LIGHT || buttonStyle == ButtonStyle.SQUARE_ROUNDED_LIGHT;

        // non light style cases
        if(!isLightStyle) {
            // check if gradient is enabled and not null
            if (gbSettingsGradient != null && gbSettingsGradient.isEnabled()) {
                // normal state
                normalStateDrawable = generateStyledGradientDrawable(context, buttonStyle, gbSettingsGradient, false);

                // pressed state
                pressedStateDrawable = generateStyledGradientDrawable(context, buttonStyle, gbSettingsGradient, true);

                // create state drawable
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The gradient branch adds the pressed and focused entries whenever the generated
                // pressed drawable is non-null. shouldAddPressedState is not consulted here.
                stateListDrawable.setExitFadeDuration(100);

                // add activated state
                stateListDrawable.addState(new int[]{android.R.attr.state_activated}, normalStateDrawable);

                if(pressedStateDrawable != null) {
                    // add pressed state
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
                    // add focused state (same as pressed)
                    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedStateDrawable);
                }

                // add default state drawable
                stateListDrawable.addState(new int[]{}, normalStateDrawable);

                return stateListDrawable;
            } else {
                // normal state
                GradientDrawable normalGradientDrawable = generateShape(context, buttonStyle);
                // The solid normal drawable takes its corner radius from generateShape and is
                // filled with the color as given.
                normalGradientDrawable.setColor(normalStateColor);
                normalStateDrawable = normalGradientDrawable;

                // pressed state
                if(shouldAddPressedState) {
                    GradientDrawable pressedGradientDrawable = generateShape(context, buttonStyle);
                    pressedGradientDrawable.setColor(UiUtils.getDarkenColor(normalStateColor));
                    pressedStateDrawable = pressedGradientDrawable;
                }
            }
        } else {
            // normal state
            GradientDrawable normalGradientDrawable = generateShape(context, buttonStyle);
            // The stroke is sized with the passed context, so the border is 1dp on that context's
            // display.
            normalGradientDrawable.setStroke(UiUtils.convertDpToPixel(1, context), normalStateColor);
            normalGradientDrawable.setColor(Color.TRANSPARENT);
            normalStateDrawable = normalGradientDrawable;

            // pressed state
            if(shouldAddPressedState) {
                GradientDrawable pressedGradientDrawable = generateShape(context, buttonStyle);
                pressedGradientDrawable.setStroke(UiUtils.convertDpToPixel(1, context), normalStateColor);
                // Alpha 51 (0.2*255) tints the pressed fill with the outline color while the
                // outline stays fully opaque.
                pressedGradientDrawable.setColor(UiUtils.addOpacity(normalStateColor, 0.2f));
                pressedStateDrawable = pressedGradientDrawable;
            }
        }

        // create state drawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Without a pressed drawable only the activated and default entries are added, so touching
        // the view does not change its look.
        stateListDrawable.setExitFadeDuration(100);

        // add activated state
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, normalStateDrawable);

        if(pressedStateDrawable != null) {
            // add pressed state
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
            // add focused state (same as pressed)
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedStateDrawable);
        }

        // add default state drawable
        stateListDrawable.addState(new int[]{}, normalStateDrawable);

        return stateListDrawable;
    }

    /**
     * Returns a rectangle whose corners depend on the style: 20dp for the ROUNDED styles, 4dp for
     * the SQUARE_ROUNDED styles, and square for every other style. Each call returns a new
     * drawable, so the normal and pressed states never share one.
     */
    private static GradientDrawable generateShape(Context context, ButtonStyle buttonStyle) {
        // create shape
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // corner radius case
        switch (buttonStyle) {
            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                gradientDrawable.setCornerRadius(UiUtils.convertDpToPixel(20, context));
                break;
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                gradientDrawable.setCornerRadius(UiUtils.convertDpToPixel(4, context));
                break;
            default:
                break;
        }

        return gradientDrawable;
    }

    /**
     * Builds a new GBSettingsGradient from the source's JSON node and changes colors only on that
     * new object, so the caller's gradient object is not modified. For a pressed state every color
     * stop goes through getDarkenColor. The corner radius follows the same style mapping as
     * generateShape.
     */
    private static Drawable generateStyledGradientDrawable(Context context, ButtonStyle buttonStyle, GBSettingsGradient gbSettingsGradient, boolean shouldDarkenColor) {
        // store original gradient
        GBSettingsGradient originalGradient = new GBSettingsGradient(gbSettingsGradient.getJsonNode());

        // check if we need to darken the colors
        if (shouldDarkenColor) {
            // store original colors
            int[] originalColors = originalGradient.getColors();
            // darken colors
            int[] darkenedColors = new int[originalColors.length];
            // Any stop equal to 0 stays 0 after getDarkenColor, so transparent stops remain
            // transparent in the pressed state.
            for (int i = 0; i < originalColors.length; i++) {
                darkenedColors[i] = UiUtils.getDarkenColor(originalColors[i]);
            }
            // generate new drawable
            originalGradient.setColors(darkenedColors);
        }

        // create and return drawable
        switch (buttonStyle) {
            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                return originalGradient.generateDrawable(UiUtils.convertDpToPixel(20, context));
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                return originalGradient.generateDrawable(UiUtils.convertDpToPixel(4, context));
            default:
                return originalGradient.generateDrawable();
        }
    }

    /**
     * Always outlined, whatever the style: a 1dp border in the color, a transparent fill, and a
     * 20%-opacity fill when pressed or focused. Only the corner radius follows the app-wide button
     * style.
     */
    public static StateListDrawable createFollowButtonBackground(Context context, int normalStateColor) {
        // current button style
        ButtonStyle buttonStyle = Settings.getGbsettingsButtonstyle();

        // normal state drawable
        GradientDrawable normalStateDrawable = generateShape(context, buttonStyle);
        normalStateDrawable.setStroke(UiUtils.convertDpToPixel(1, context), normalStateColor);
        normalStateDrawable.setColor(Color.TRANSPARENT);

        // pressed state drawable
        GradientDrawable pressedStateDrawable = generateShape(context, buttonStyle);
        pressedStateDrawable.setStroke(UiUtils.convertDpToPixel(1, context), normalStateColor);
        pressedStateDrawable.setColor(UiUtils.addOpacity(normalStateColor, 0.2f));

        // create state list drawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(100);

        // add states
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, normalStateDrawable);
        // The pressed and focused entries share a single drawable instance, so both states look
        // identical.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedStateDrawable);
        stateListDrawable.addState(new int[]{}, normalStateDrawable);

        return stateListDrawable;
    }

    /**
     * An enabled gradient takes priority. A null or disabled gradient falls back to a flat
     * ColorDrawable of the given color.
     */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient backgroundGradient, int backgroundColor) {
        // check gradient
        if (backgroundGradient != null && backgroundGradient.isEnabled()) {
            return backgroundGradient.generateDrawable();
        }  else {
            return new ColorDrawable(backgroundColor);
        }
    }
}
