/*
 * Builds a settings screen as a vertical list of titled sections: general info (credits, contact
 * support, recommend app), push, distance units and cache. onCreateView reads the section's
 * styling from Settings by mSectionId, creates each section container and fills it through
 * createAndAddCell, which returns the styled CheckBox for checkbox cells so it can be kept in a
 * field. onResume then syncs those checkboxes with the stats shared preferences: push from a
 * stored device token, and the distance unit from a boolean that the km and miles listeners write.
 * The other click listeners open mail, share, a detail screen, or clear caches.
 */
package com.obvizo.v2.core.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.settings.views.SettingsListClassicCell;
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The Class SettingsListClassic.
 */
public class SettingsListClassic extends SimpleNavbarFragment {

    private static final String TAG = "SettingsListClassic";

    /**
     * Assigned only when the app is not a sandbox app; otherwise it stays null, which is why
     * onResume checks it before use.
     */
    private CheckBox mPushCheckBox = null;
    /**
     * Assigned only when the distance section is built; onResume touches the pair only when both
     * are non-null, and the km and miles listeners are attached only to cells of that section.
     */
    private CheckBox mMilesCheckBox = null;
    private CheckBox mKmCheckBox = null;
    /**
     * Set in onCreateView before any checkbox is styled, because setCheckBox tints the checked
     * image with it.
     */
    private int mTitleColor;
    /**
     * Assigned in onCreateView before any cell is created, since createSeparatorButtons reads it
     * for each separator between cells.
     */
    private int mDividerColor;

    /**
     * Opens a mail to the section's contact address with a prefilled body listing the app link,
     * app version, device model and Android release, then a prompt for the issue details.
     */
    private OnClickListener contactSupportListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Stays "unknown" if the package lookup throws.
            String version = "unknown";
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            String appUrl = "";
            // appUrl stays empty when the section hides the contact URL. Otherwise the mobile URL
            // is used; an empty or null one falls back to the app base URL. The app name replaces
            // it only when the mobile URL is non-empty and the replace flag is set.
            if (!Settings.getGbsettingsSectionsHidecontacturl(mSectionId)){
                appUrl = Settings.getMobileUrl();
                if (appUrl == null || appUrl.length() == 0){
                    appUrl = GBLinksManager.getAppBaseURL();
                }else if(Settings.getGbsettingsSectionsReplacecontacturlbyappname(mSectionId)){
                    appUrl = GBApplication.getAppName();
                }
            }

            // The seven placeholders are filled in order: the link on the first line, then three
            // "label : value" lines (version, device, Android release), a blank line, and the
            // issue prompt followed by an empty line for the user to type into.
            String messageText = String.format("%s\n%s : %s\n%s : %s\n%s : %s\n\n%s : \n", appUrl,
                    Languages.getAppVersion(),
                    version,
                    Languages.getModel(),
                    getDeviceName(),
                    Languages.getAndroidVersion(),
                    Build.VERSION.RELEASE,
                    Languages.getWriteDetailsOfIssue());
            // onCreateView shows this cell only when the contact email passes Utils.isStringValid,
            // so the recipient is set whenever this listener can fire.
            IntentUtils.sendMail(getActivity(),
                    "Support " + GBApplication.getAppName(),
                    messageText,
                    Settings.getGbsettingsSectionsContactEmail(mSectionId));

        }
    };

    private OnClickListener recommendAppListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isAndroidOnly = Settings.getGbsettingsSharedownloadandroidonly();
            // Picks the Android-only download path when the setting asks for it, otherwise the
            // generic one; both are appended to the app base URL.
            String url = isAndroidOnly ? "/apiv3/download/android" : "/apiv3/download";

            url = GBLinksManager.getAppBaseURL() + url;
            // The localized text carries an [APPNAME] placeholder that is swapped for the app name
            // before sharing.
            String text = Languages.getRecommendAppText().replace("[APPNAME]", GBApplication.getAppName());
            IntentUtils.share(getActivity(), text, url, "", mSectionId);
        }
    };

    private OnClickListener openCreditsActivity = new OnClickListener(){

        @Override
        public void onClick(View v) {

            SettingsDetailClassicActivity.startActivity(getActivity(), mSectionId);
        }
        
    };

    private OnClickListener clearCacheListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            // Clears three caches in turn: recent searches, items and plugins. The toast is shown
            // only after all three calls return.
            RecentSearchManager.getInstance().cleanCache();
            DataManager.instance().clearItemsCache();
            DataManager.instance().clearPluginCache();
            Toast.makeText(getActivity(), Languages.getCacheFilesHaveBeenRemoved(), Toast.LENGTH_SHORT).show();

        }

    };

    private OnClickListener forceAppsUpdateListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            // Resets the stored settings timestamp to 0; the toast tells the user the app will
            // update.
            DataManager.instance().setSettingsTimestamp(0);
            Toast.makeText(getActivity(), Languages.getYourAppWillUpdate(), Toast.LENGTH_SHORT).show();
        }

    };


    private OnClickListener milesCellOnClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            // The file name is the sandbox prefix plus the stats preferences name, the same file
            // onResume reads the unit from.
            SharedPreferences statsPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor statsEditor = statsPreferences.edit();
            // Same key that onResume reads; true means miles.
            statsEditor.putBoolean("favorite_distance_unit_is_miles", true);
            // commit writes synchronously, so a following onResume already sees the new value.
            statsEditor.commit();
            // Both boxes are set by hand so that exactly one unit is shown as selected.
            mMilesCheckBox.setChecked(true);
            mKmCheckBox.setChecked(false);
        }

    };

    private OnClickListener kmCellOnClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            SharedPreferences statsPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            Editor statsEditor = statsPreferences.edit();
            // Writes false for the shared unit key, so kilometres become the preferred unit.
            statsEditor.putBoolean("favorite_distance_unit_is_miles", false);
            statsEditor.commit();
            // Mirror of the miles listener: km is checked and miles unchecked so the two stay
            // exclusive.
            mKmCheckBox.setChecked(true);
            mMilesCheckBox.setChecked(false);
        }

    };

    /**
     * Instantiates a new settings list classic.
     */
    public SettingsListClassic() {
        super();
    }

    public SettingsListClassic(String sectionId) {
        // Hands the section id to the base fragment; the mSectionId read throughout this class is
        // inherited from it.
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base view is created first; this screen's layout is then inflated into its content
        // view.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.settings_list_classic_fragment, getContentView(), true);
        // The top padding adds the nav bar height to the configured top margin so the first
        // section starts below the nav bar.
        LinearLayout mainContainer = (LinearLayout) contentView.findViewById(R.id.settings_list_classic_linearlayout_main_container);

        //APPLY THE CUSTOMIZER
        mainContainer.setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight(),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // Each flag is on only when its setting equals 1; contact also needs a valid contact
        // email.
        boolean showCredits = Settings.getGbsettingsSectionsShowcredits(mSectionId) == 1 ? true : false;
        boolean showContact = Settings.getGbsettingsSectionsShowcontact(mSectionId) == 1 && Utils.isStringValid(Settings.getGbsettingsSectionsContactEmail(mSectionId)) ? true : false;
        boolean showRecommend = Settings.getGbsettingsSectionsShowrecommend(mSectionId) == 1 ? true : false;
        int mainBgColorWithDefaultColor        = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE);
        // The list background is the configured color (white by default) with the section's
        // opacity applied, and it is shared by every container and cell.
        int backgroundColor                    = UiUtils.addOpacity(mainBgColorWithDefaultColor, Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        boolean isRTL                          = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Typeface titleFont                     = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleFontSize                      = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor                         = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mTitleColor                            = titleColor;
        Typeface subtitleFont                  = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int subtitleFontSize                   = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleColor                      = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        mDividerColor                          = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);


        // The info section is built only if at least one of its cells shows. Each cell gets a
        // separator only when a later cell follows it in the section. For example, with credits
        // and recommend on and contact off, credits gets a separator (showContact || showRecommend
        // is true) and recommend gets none.
        if (showCredits || showContact || showRecommend) {
            SettingsListClassicCellContainer infoSection = new SettingsListClassicCellContainer(getActivity());
            infoSection.initContainer(backgroundColor, Languages.getGeneralInfo(), titleColor, titleFontSize, titleFont, isRTL);
            mainContainer.addView(infoSection);

            if (showCredits) {
                createAndAddCell(infoSection, 0, Languages.getCredits(), openCreditsActivity, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, showContact || showRecommend, null);
            }
            if (showContact){
                createAndAddCell(infoSection, 0, Languages.getContactSupport(), contactSupportListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, showRecommend, null);
            }
            if (showRecommend){
                createAndAddCell(infoSection, 0, Languages.getRecommendApp(), recommendAppListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, false, null);
            }
            // An invisible spacer that leaves a gap before the next section.
            mainContainer.addView(createSeparatorSubPart());
        }

        //PUSH
        if (!GBApplication.isSandboxApp()) {
            SettingsListClassicCellContainer pushSection = new SettingsListClassicCellContainer(getActivity());
            pushSection.initContainer(backgroundColor, Languages.getPush(), titleColor, titleFontSize, titleFont, isRTL);
            mainContainer.addView(pushSection);
            // A null listener makes createAndAddCell install the cell's own push press handler
            // instead of a click listener.
            mPushCheckBox = createAndAddCell(pushSection, 1, Languages.getAllowPush(), null, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, false, mPushCheckBox);
            mainContainer.addView(createSeparatorSubPart());
        }

        //Distances
        if (Settings.isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT) || Settings.isModulePresent(SettingsConstants.ModuleType.USERLIST)) {
            SettingsListClassicCellContainer distancesSection = new SettingsListClassicCellContainer(getActivity());
            distancesSection.initContainer(backgroundColor, Languages.getDistances(), titleColor, titleFontSize, titleFont, isRTL);
            mainContainer.addView(distancesSection);

            // Km comes first with a separator below it; miles is last in the section and has none.
            mKmCheckBox = createAndAddCell(distancesSection, 1, Languages.getInKilometers(), kmCellOnClickListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, true, mKmCheckBox);
            mMilesCheckBox = createAndAddCell(distancesSection, 1, Languages.getInMiles(), milesCellOnClickListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, false, mMilesCheckBox);
            mainContainer.addView(createSeparatorSubPart());
        }

        //CACHE
        SettingsListClassicCellContainer cacheSection = new SettingsListClassicCellContainer(getActivity());
        cacheSection.initContainer(backgroundColor, Languages.getCache(), titleColor, titleFontSize, titleFont, isRTL);
        mainContainer.addView(cacheSection);
        createAndAddCell(cacheSection, 0, Languages.getCleanCache(), clearCacheListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, true, null);
        createAndAddCell(cacheSection, 0, Languages.getForceUpdate(), forceAppsUpdateListener, subtitleColor, subtitleFont, subtitleFontSize, backgroundColor, isRTL, false, null);

        return contentView;
    }

    //cellType; 0 cell without checkbox, 1 cell with checkbox + text check box
    private CheckBox createAndAddCell(LinearLayout parent, int cellType, String str, OnClickListener onClickListener, int buttonsColor, Typeface fontTextbuttons, int size_textButtons, int backgroundcolor, Boolean isRTL, Boolean hasSeparator, CheckBox checkbox) {
        // Type 0 adds a plain cell and returns null. Type 1 adds a checkbox cell and returns its
        // styled CheckBox. Any other value adds nothing and returns null.
        if (cellType == 0) {
            SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIWithoutCheckBox(str, buttonsColor, fontTextbuttons, size_textButtons, backgroundcolor, isRTL);
            cell.setOnClickListener(onClickListener);
            parent.addView(cell);
            if (hasSeparator)
                parent.addView(createSeparatorButtons());
        }else if (cellType == 1) {
            SettingsListClassicCell cell = new SettingsListClassicCell(getActivity(), getActivity());
            cell.initUIForSimpleCheckBoxes(str, buttonsColor, fontTextbuttons, size_textButtons, backgroundcolor, isRTL);
            final CheckBox serviceCheckBox = cell.getServiceCheckBox();
            // Without a listener, the cell handles presses itself. With one, the same listener
            // goes on both the cell and its checkbox, so tapping either runs it.
            if (onClickListener == null) {
                cell.setOnPressPushButtonListener();
            }else {
                cell.setOnClickListener(onClickListener);
                serviceCheckBox.setOnClickListener(onClickListener);
            }
            parent.addView(cell);
            if (hasSeparator)
                parent.addView(createSeparatorButtons());
            return setCheckBox(serviceCheckBox, buttonsColor);
        }
        return null;
    }

    /**
     * Replaces the checkbox's button with two bitmaps tinted from vector resources: unchecked in
     * the cell text color, checked in the section title color.
     */
    private CheckBox setCheckBox(CheckBox cb, int buttonsColor) {

        StateListDrawable states = new StateListDrawable();
        // The icon side is 75% of the button height dimension, rounded. For example, 48px gives
        // 36px, and both bitmaps are scaled to that square.
        int size = (int) Math.round(getResources().getDimension(R.dimen.settings_list_classic_buttons_height) * 0.75f);

        Drawable buttonOffDrawable = DataManager.getVectorDrawableFromResource(R.drawable.checkbox_off);
        Bitmap buttonOffBitmap = UiUtils.drawableToBitmap(buttonOffDrawable);
        buttonOffBitmap = Bitmap.createScaledBitmap(buttonOffBitmap, size, size, false);

        Drawable buttonOnDrawable  = DataManager.getVectorDrawableFromResource(R.drawable.checkbox_on);
        Bitmap buttonOnBitmap = UiUtils.drawableToBitmap(buttonOnDrawable);
        buttonOnBitmap = Bitmap.createScaledBitmap(buttonOnBitmap, size, size, false);

        // The unchecked state is added first because a StateListDrawable uses the first matching
        // entry. The empty state set that follows matches anything, so it serves as the checked
        // image; in the opposite order it would also match unchecked.
        states.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(buttonOffBitmap, buttonsColor)));
        states.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(buttonOnBitmap, mTitleColor)));
        cb.setButtonDrawable(states);
        // Outline providers exist only from API 21, hence the version check.
        if (Utils.hasLollipop_API21())
            cb.setOutlineProvider(null);
        // Removing the background leaves only the tinted button image visible.
        cb.setBackground(null);
        return cb;
    }

    /**
     * create the separator to place it between 2 buttons.
     */
    private View createSeparatorButtons() {

        // A one-pixel full-width line in the divider color, placed between consecutive cells of a
        // section.
        View horizontalLine = new View (getActivity());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,     // width
                1 );                          // height
        horizontalLine.setLayoutParams(params);
        horizontalLine.setBackgroundColor(mDividerColor);

        return horizontalLine;
    }

    private View createSeparatorSubPart() {

        View horizontalLine = new View (getActivity());
        // The height comes from a dimension resource; INVISIBLE keeps that space in the layout
        // without drawing anything.
        int height = getResources().getDimensionPixelSize(R.dimen.settings_list_classic_subpart_padding);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,     // width
                height );                          // height
        horizontalLine.setLayoutParams(params);
        horizontalLine.setVisibility(View.INVISIBLE);

        return horizontalLine;
    }

    /**
     * Get user device name
     */
    private String getDeviceName() {
        // Avoids repeating the manufacturer name. For example, manufacturer "acme" with model
        // "acme X1" gives "Acme x1" capitalized from the model, that is "Acme X1", while model
        // "X1" gives "Acme X1" built from both. startsWith is case-sensitive, so "Acme" with model
        // "acme X1" gives "Acme acme X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalize a device model, to be as user-friendly as possible (based on the device manufacturer)
     */
    private String capitalize(String s) {
        // Null or empty input yields an empty string instead of throwing on charAt.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is changed; the rest is kept as is, so "acme" becomes "Acme".
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Delegates unchanged to the base fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The push box is checked exactly when a non-empty deviceToken is stored; in sandbox apps
        // this block is skipped, matching the missing push section.
        if (!GBApplication.isSandboxApp()) {
            SharedPreferences statsPreferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            String token = statsPreferences.getString("deviceToken", "");

            if (mPushCheckBox != null) {
                if (token.contentEquals(""))
                    mPushCheckBox.setChecked(false);
                else
                    mPushCheckBox.setChecked(true);
            }
        }

        //Distances
        if (mMilesCheckBox != null && mKmCheckBox != null) {
            // Reads the same file and key that the km and miles listeners write. When the key was
            // never set, Utils.useMilesByDefault decides.
            SharedPreferences statsPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            boolean milesPreferenceValue = statsPreferences.getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault());

            // Resets both boxes from the stored value on each resume, so they stay exclusive even
            // after changes made elsewhere.
            if (milesPreferenceValue){
                mMilesCheckBox.setChecked(true);
                mKmCheckBox.setChecked(false);
            }else {
                mKmCheckBox.setChecked(true);
                mMilesCheckBox.setChecked(false);
            }
        }
    }
}
