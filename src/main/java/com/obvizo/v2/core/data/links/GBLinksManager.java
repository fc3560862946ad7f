package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GBLinksManager implements IDataManager.OneItemListener {

    /**
     * Shared instance, created on the first call to instance(); the constructor also fills the two
     * static maps below.
     */
    private static GBLinksManager instance;

    private static final String TAG = "GBLinksManager";
    /**
     * Section id to base URL, holding only sections whose base URL is non-empty; read by
     * shouldProcessInternalLink and getSectionIdCorresponding.
     */
    private static Map<String, String> sectionIdToBaseurl = new HashMap<>();
    /**
     * Rewritten URL to section id, with one entry written per section; when two sections share a
     * rewritten URL, the section iterated last wins.
     */
    private static Map<String, String> rewritedUrlToSectionId = new HashMap<>();

    private GBLinksManager() {
        initBaseUrlData();
    }

    public static GBLinksManager instance() {
        if (instance == null) {
            instance = new GBLinksManager();
        }

        return instance;
    }

    /**
     * Replaces both maps with fresh ones before filling them, so each construction reflects the
     * settings at that moment; the maps stay empty when there are no section settings.
     */
    private void initBaseUrlData() {
        sectionIdToBaseurl = new HashMap<>();
        rewritedUrlToSectionId = new HashMap<>();

        JsonNode sectionsSettings = Settings.getGbsettingsSections();
        if (sectionsSettings != null) {
            Iterator<String> sectionIdList = sectionsSettings.fieldNames();
            while (sectionIdList.hasNext()) {
                String sectionId = sectionIdList.next();

                String baseURL = Settings.getGbsettingsSectionBaseUrl(sectionId);
                if (Utils.isStringValid(baseURL)) {
                    sectionIdToBaseurl.put(sectionId, baseURL);
                }

                String rewritedUrl = Settings.getGbsettingsSectionRewritedurl(sectionId);
                // Unlike the base URL above, the rewritten URL is stored without a validity check.
                rewritedUrlToSectionId.put(rewritedUrl, sectionId);
            }
        }
    }

    private static String getComplementaryBaseUrl(String baseurl) {
        if (Utils.isStringValid(baseurl)) {
            if (baseurl.startsWith("http://")) {
                return baseurl.replace("http://", "https://");

            } else if (baseurl.startsWith("https://")) {
                return baseurl.replace("https://", "http://");
            }
        }
        return null;
    }


    // ---------------------------
    // --- LINK PROCESS
    // ---------------------------

    /**
     * Generic method to process a url (no matter internal or external) to know if it belongs to the app and handle it.
     * If the url is not matching an internal link pattern to be handled,
     * it will be considered as an external link and opened in the external browser.
     * The sectionId argument is used to determine the sectionId context.
     */
    public boolean processLink(Context context, String url, String sectionId) {
        // Returns true whenever a non-empty url is handled without an exception, whether it was
        // handled internally or handed to the external browser; an exception is logged and gives
        // false.
        if(Utils.isStringValid(url)) {
            try {
                final GBLinksManager linksManager = GBLinksManager.instance();
                // The section id passed in becomes the context that the translators and the later
                // navigation read from the bundle.
                final GBLinkContextBundle contextBundle = GBLinkContextBundle.createSectionContext(context, url, sectionId);
                final boolean hasBeenProcessed = linksManager.processInternalLink(url, contextBundle);
                if(!hasBeenProcessed) { //url has not been handled
                    linksManager.startExternalBrowser(context,  url);
                }
            } catch (Exception e) {
                GBLog.w(TAG, e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the link was consumed here, and false when the caller must handle it. The
     * gbOpenExternal check runs first, so a flagged link opens outside the app even if it would
     * otherwise match an internal pattern.
     */
    public boolean processInternalLink(String link, GBLinkContextBundle contextBundle) {
        GBLog.d(TAG, "Clicked url: " + link);

        if(isGBOpenExternal(link)){
            String updateUrl = removeOpenExternalParamFromUrl(link);
            IntentUtils.doActionView(contextBundle.getContext(), updateUrl);
            return true;
        }


        // Links that fail the cheap prefix test are rejected before any translator is built.
        if (!shouldProcessInternalLink(link))
            return false;

        GBLinkScheme linkScheme = null;

        // The translator is chosen by prefix; a link that passed the test above but has neither
        // prefix family leaves the scheme null and returns false.
        if (link.startsWith("/") || link.startsWith("http://") || link.startsWith("https://"))
            linkScheme = new GBSchemeFromUrlTranslator().translateIntoScheme(link, contextBundle);

        else if (link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || link.startsWith("obvizo://"))
            linkScheme = new GBSchemeFromCustomTranslator().translateIntoScheme(link, contextBundle);

        // The scheme is stored on the bundle before dispatch because interpretInternalLink and the
        // asynchronous item callbacks read it from there.
        if (isGBSchemeValid(linkScheme)) {
            contextBundle.setGbLinkScheme(linkScheme);
            interpretInternalLink(contextBundle);
            return true;
        }


        return false;
    }

    /**
     * A relative path is accepted when the URL translator finds a V4 section id or a main slug in
     * it, or sees a protected action. An absolute URL is accepted when it has a custom-scheme
     * prefix, an app-wide base URL, or a section base URL in either http or https form.
     */
    private static boolean shouldProcessInternalLink(String url) {
        if (!Utils.isStringValid(url))
            return false;

        if (url.startsWith("/")) {
            boolean isValid = Utils.isStringValid(GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl(url)) ||
                    Utils.isStringValid(GBSchemeFromUrlTranslator.getMainSlugUrl(url)) ||
                    GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath(url);
            return isValid;
        }

        boolean matchingSectionId = false;
        //custom scheme
        matchingSectionId |= url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase()) || url.startsWith("obvizo://");

        //base/cdn url scheme
        matchingSectionId |= Utils.isStringValid(GBLinksManager.getBaseUrlCorrespondingToUrl(url));

        //sectionids baseurls scheme
        if (!matchingSectionId) {
            // The section maps are scanned only when neither the scheme test nor the app base URL
            // test matched.
            for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
                matchingSectionId = startsWithBaseUrl(url, entry.getValue());

                if (matchingSectionId)
                    break;
            }
        }
        return matchingSectionId;
    }

    public static String getBaseUrlCorrespondingToUrl(String url) {
        String cdn = Settings.getWhiteLabelCDN();
        String cdnIndicator = null;

        if (Utils.isStringValid(cdn)) {
            cdnIndicator = cdn;
            if (url.startsWith(cdnIndicator))
                return cdnIndicator;

            cdnIndicator = getComplementaryBaseUrl(cdn);
            if (url.startsWith(cdnIndicator))
                return cdnIndicator;
        }

        String base = Settings.getMobileUrl();
        String baseIndicator = null;

        if (Utils.isStringValid(base)) {
            baseIndicator = base;
            if (url.startsWith(baseIndicator))
                return baseIndicator;

            baseIndicator = getComplementaryBaseUrl(base);
            if (url.startsWith(baseIndicator))
                return baseIndicator;
        }

        String appRoot = Settings.getBaseUrl();
        if (Utils.isStringValid(appRoot)) {
            baseIndicator = appRoot;
            if (url.startsWith(baseIndicator))
                return baseIndicator;

            baseIndicator = getComplementaryBaseUrl(appRoot);
            if (url.startsWith(baseIndicator))
                return baseIndicator;
        }

        return "";
    }

    /**
     * Accepts url under either scheme of baseUrl; an empty base URL never matches.
     */
    private static boolean startsWithBaseUrl(String url, String baseUrl) {
        if (!Utils.isStringValid(baseUrl))
            return false;
        String complementary = getComplementaryBaseUrl(baseUrl);
        return url.startsWith(baseUrl) || (complementary != null && url.startsWith(complementary));
    }


    /**
     * Extracts the value of a "#!section_type=" marker that is followed by "&". For
     * "...#!section_type=article&x=1", tempUrl starts at the marker, urlTemp becomes
     * "#!section_type=article", and the split gives "article". Without a later "&" the result is
     * null. An empty value such as "#!section_type=&x" splits into one element, so the marker text
     * "#!section_type=" itself is returned.
     */
    public String getSectionTypeUrl(String url) {
        if (url != null && url.contains("#!section_type=")) {
            int indexSectionType = url.indexOf("#!section_type=");
            String tempUrl = url.substring(indexSectionType);
            if (tempUrl != null && tempUrl.contains("&")) {
                int indexSharp = tempUrl.indexOf("&");
                String urlTemp = tempUrl.substring(0, indexSharp);
                if (urlTemp != null && urlTemp.contains("=")) {
                    String[] finalUrl = urlTemp.split("=");
                    if (finalUrl != null) {
                        if (finalUrl.length > 1) {
                            return finalUrl[1];
                        }
                    }
                }
                return urlTemp;
            }
        }
        return null;
    }


    @Override
    public void itemRetrieved(GBLinkContextBundle contextBundle, GBItem item) {
        // The item is shown only when its model class fits the module type of the scheme's
        // section; a mismatch is treated like a failed fetch.
        if (contextBundle != null && isSectionTypeValid(item, contextBundle.getGbLinkScheme().getSectionId()))
            navigateToItem(contextBundle, contextBundle.getGbLinkScheme().getSectionId(), item);
        else {
            processItemNotFound(contextBundle);
        }
    }

    @Override
    public void itemNotRetrieved(GBLinkContextBundle contextBundle) {
        // Fetch failures share the same fallback chain as type mismatches.
        processItemNotFound(contextBundle);
    }

    /**
     * Maps each module type to its expected model class, for example EVENT to GBEvent. Every
     * module type not listed, COUPONING among them, yields false, so such items always take the
     * not-found path.
     */
    public boolean isSectionTypeValid(GBItem item, String viewControllerId) {
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(viewControllerId);
        switch (sectionType) {
            case EVENT:
                return item instanceof GBEvent;
            case SOUND:
                return item instanceof GBSound;
            case VIDEO:
                return item instanceof GBVideo;
            case ARTICLE:
                return item instanceof GBArticle;
            case PHOTO:
                return item instanceof GBPhoto;
            case MAPS_DISTANT:
                return item instanceof GBMaps;
            case TWITTER:
                return item instanceof GBTwitter;
            case USERLIST:
                return item instanceof GBUser;
            default:
                return false;
        }
    }


    // --------------------------------------------
    // --- NAVIGATION
    // --------------------------------------------
    public void navigateToSection(GBLinkContextBundle contextBundle, String targetSectionId, String targetCategoryIndex) {

        // Requires an Activity context and otherwise does nothing. Click-to sections are not
        // screens: their configured navigation link is opened instead. All other sections open
        // HomeRootActivity with the section id and, when given, the category index extra.
        if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
            Activity context = (Activity) contextBundle.getContext();
            String sectionId = targetSectionId;
            if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                GBLinksManager.instance().manageClickToCallLink(context, sectionId);

            } else {
                Intent sectionIntent = new Intent(context, HomeRootActivity.class);
                sectionIntent.putExtra("sectionId", sectionId);

                if (Utils.isStringValid(targetCategoryIndex)) {
                    sectionIntent.putExtra("EXTRA_CATEGORY_SUBSECTION", targetCategoryIndex);
                }

                startActivityWithAnimation(sectionIntent, contextBundle);
            }
        }
    }

    /**
     * Opens the link in CustomBrowserActivity within the app, tagged with the section id; it needs
     * an Activity context.
     */
    private void openInternalBrowser(GBLinkContextBundle contextBundle, String sectionId, String url) {
        if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
            Activity context = (Activity) contextBundle.getContext();
            Intent sectionIntent = new Intent(context, CustomBrowserActivity.class);
            sectionIntent.putExtra("sectionId", sectionId);
            sectionIntent.putExtra("url", url);

            startActivityWithAnimation(sectionIntent, contextBundle);
        }
    }

    private void navigateToItem(GBLinkContextBundle contextBundle, String sectionId, GBItem item) {

        if (contextBundle.getContext() != null && contextBundle.getContext() instanceof Activity) {
            // The detail factory receives a one-element list with position 0, so the detail screen
            // shows only this item.
            Intent itemIntent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(contextBundle.getContext(), sectionId, new ArrayList<GBItem>(Arrays.asList(item)), 0, -1);
            if (itemIntent != null) {

                // Tells the detail screen whether the link came from another app.
                itemIntent.putExtra("isExternalDeepLink", contextBundle.isFromOtherApp());
                startActivityWithAnimation(itemIntent, contextBundle);
            }
        }
    }

    /**
     * Brings the existing navigation activity to the front with CLEAR_TOP and SINGLE_TOP, closing
     * the activities above it, and marks the intent with "navigateToRoot".
     * overridePendingTransition must follow startActivity for the back animation to apply.
     */
    public void navigateToRoot(Context context) {
        if (context != null && context instanceof Activity) {
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("navigateToRoot", true);
                NavigationAnimation backAnimation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationType.LATERAL);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(backAnimation.getEnterAnimation(), backAnimation.getExitAnimation());
            }
        }
    }

    /**
     * Same as navigateToRoot except for the "navigateToHome" extra, which the receiving activity
     * uses to tell the two requests apart.
     */
    public void navigateToHome(Context context) {
        if (context != null && context instanceof Activity) {
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("navigateToHome", true);
                NavigationAnimation backAnimation = NavigationAnimationUtils.getBackAnimation(NavigationAnimationType.LATERAL);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(backAnimation.getEnterAnimation(), backAnimation.getExitAnimation());
            }
        }
    }


    // ---------------------------
    // --- EXTERNAL TYPES
    // ---------------------------
    private boolean isTelLink(String link) {
        return link.startsWith("tel:");
    }

    private void startTel(Context context, String link) {
        IntentUtils.dialNumber(context, link);
    }

    private boolean isMailLink(String link) {
        return link.startsWith("mailto:");
    }

    private void startMail(Context context, String link) {
        IntentUtils.sendMail(context, "", "", link);
    }

    private boolean isSMSLink(String link) {
        return link.startsWith("sms:");
    }

    private void startSMS(final Context context, String link, String body) {
        IntentUtils.sendSMS(context, link, body);
    }

    private void startExternalBrowser(Context context, String link) {
        IntentUtils.doActionView(context, link);
    }


    // ---------------------------
    // --- CONTACT
    // ---------------------------
    public void manageContactLink(Activity currentActivity, String url) {
        // The tel:, mailto: and sms: prefixes go to their dedicated intents. Any other link is
        // first tried as an internal link, with a bundle flagged as coming from a section. Next it
        // tries a view intent that reports whether any app can resolve it. When none can, a toast
        // tells the user.
        if (isTelLink(url)) {
            startTel(currentActivity, url);

        } else if (isMailLink(url)) {
            startMail(currentActivity, url);

        } else if (isSMSLink(url)) {
            startSMS(currentActivity, url, "");

        } else {
            boolean successHandled = processInternalLink(url, new GBLinkContextBundle.Builder(currentActivity, url).setFromSection(true).build());
            if (!successHandled) {
                successHandled = IntentUtils.doActionViewAndGetCanResolveIntent(currentActivity, url);
                if(!successHandled)
                    Toast.makeText(currentActivity, Languages.getApplicationNotInstalledPopup(), Toast.LENGTH_LONG).show();
            }
        }
    }


    // ---------------------------
    // --- CLICK TO CALL
    // ---------------------------
    public void manageClickToCallLink(Context context, String sectionId) {
        // Reads the section's configured navigation link and opens it through
        // GBLinkNavigationController with false.
        String clicktoLink = Settings.getGbsettingsSectionNavigationLink(sectionId);
        GBLinkNavigationController.openLinkNavigation(context, clicktoLink, false);
    }


    // ---------------------------
    // --- CUSTOM AND EXTERNAL BROWSER
    // ---------------------------
    public void goToCustomOrExternalWeb(Activity currentactivity, String link, String sectionId) {
        // Uses the vertical animation by default.
        goToCustomOrExternalWeb(currentactivity, link, sectionId, NavigationAnimationType.VERTICAL);
    }

    public void goToCustomOrExternalWeb(Activity currentactivity, String link, String sectionId, NavigationAnimationType animationType) {

        // The link goes to the external browser when the section is configured to open externally
        // or the link carries gbOpenExternal=1. The flag is stripped first so the target page
        // never receives it.
        if (Settings.getGbsettingsSectionsOpenexternal(sectionId) || isGBOpenExternal(link)) {
            String updateUrl = removeOpenExternalParamFromUrl(link);
            startExternalBrowser(currentactivity, updateUrl);

        } else {
            IntentUtils.startCustomBrowser(currentactivity, link, sectionId, animationType);
        }
    }

    private boolean isGBOpenExternal(String url){

        if(Utils.isStringValid(url)){
            // The greedy ".*" makes find() capture the last "?gbOpenExternal=1" or
            // "&gbOpenExternal=1" in the url.
            Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
            return pattern.matcher(url).find();
        }

        return false;
    }

    private  String removeOpenExternalParamFromUrl(String url){
        Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
        Matcher matcher = pattern.matcher(url);

        // For "page?gbOpenExternal=1&a=2", the captured "?gbOpenExternal=1" is followed by "&", so
        // "?gbOpenExternal=1&" becomes "?" and the result is "page?a=2". For
        // "page?a=2&gbOpenExternal=1", the "&" form is simply removed, giving "page?a=2". For
        // "page?gbOpenExternal=1", the result is "page".
        if (matcher.find()){
            String param = matcher.group(1);
            if (param.startsWith("?") && url.contains(param + "&"))
                return url.replace(param + "&", "?");
            return url.replace(param, "");

        }else {
            return url;
        }
    }

    // ---------------------------
    // --- GETTERS
    // ---------------------------
    public static String buildAbsoluteUrl(String value, String baseUrl) {
        if (Utils.isStringValid(value) && value.startsWith("/"))
            value = baseUrl + value;

        if (isResourceUrlValid(value))
            return value;

        return null;
    }

    private static boolean isResourceUrlValid(String url) {
        return Utils.isStringValid(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Picks the first non-empty value among the whiteLabelCDN, mobileUrl and baseUrl keys of the
     * given settings, then falls back to the base_url string resource.
     */
    public static String getResourceBaseURLFromSettings(JsonNode settings) {
        String domain = Settings.getString(settings, "whiteLabelCDN", null);

        if (!Utils.isStringValid(domain)) {
            domain = Settings.getString(settings, "mobileUrl", null);
        }

        if (!Utils.isStringValid(domain)) {
            domain = Settings.getString(settings, "baseUrl", null);
        }

        if (!Utils.isStringValid(domain)) {
            domain = GBApplication.getAppResources().getString(R.string.base_url);
        }

        return domain;
    }

    /**
     * Applies the same fallback order as getResourceBaseURLFromSettings, but reads the current
     * Settings instead of a passed node.
     */
    public static String getAppBaseURL() {

        String domain = Settings.getWhiteLabelCDN();

        if (!Utils.isStringValid(domain)) {
            domain = Settings.getMobileUrl();
        }

        if (!Utils.isStringValid(domain)) {
            domain = Settings.getBaseUrl();
        }

        if (!Utils.isStringValid(domain)) {
            domain = GBApplication.getAppResources().getString(R.string.base_url);
        }

        return domain;
    }

    public String getSectionIdCorresponding(String url, String cachedSectionId) {

        String baseUrl = null;

        if (Utils.isStringValid(cachedSectionId)) {
            // The cached section id wins when its own base URL prefixes the url, which avoids a
            // scan and any ambiguity between overlapping base URLs.
            if ((baseUrl = sectionIdToBaseurl.get(cachedSectionId)) != null && startsWithBaseUrl(url, baseUrl))
                return cachedSectionId;
        }

        // HashMap iteration order is unspecified, so when several section base URLs prefix the
        // url, any one of their section ids may be returned.
        for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
            if (startsWithBaseUrl(url, entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    public String getSectionIdCorrespondingToRewritedUrl(String url) {
        // Exact-string lookup: a url with an extra query string or trailing slash does not match
        // and yields null.
        return rewritedUrlToSectionId.get(url);
    }

    // ---------------------------
    // --- INTERNAL STUFF
    // ---------------------------
    private boolean isGBSchemeValid(GBLinkScheme scheme) {
        if (scheme == null)
            return false;

        String gbDeepLinkScheme = scheme.getScheme();
        return Utils.isStringValid(gbDeepLinkScheme) &&
                (gbDeepLinkScheme.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || gbDeepLinkScheme.startsWith("obvizo://")) &&
                scheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN;
    }

    private void interpretInternalLink(GBLinkContextBundle contextBundle) {
        if (contextBundle.getGbLinkScheme() == null) {
            GBLog.e(TAG, "LINK is NOT VALID");
            return;
        }

        switch (contextBundle.getGbLinkScheme().getType()) {

            case SECTION:
                navigateToSection(contextBundle, contextBundle.getGbLinkScheme().getSectionId(), contextBundle.getGbLinkScheme().getCategoryIndexString());
                break;

            case INTERN_BROWSER:
                // The section context comes from the bundle here, not from the translated scheme.
                openInternalBrowser(contextBundle, contextBundle.getSectionId(), contextBundle.getGbLinkScheme().getUrl());
                break;

            case EXTERN_BROWSER:
                startExternalBrowser(contextBundle.getContext(), contextBundle.getGbLinkScheme().getUrl());
                break;

            case ITEM_BY_ID:
                processItemByIdLink(contextBundle);
                break;

            case ITEM_BY_URL:
                processItemByUrlLink(contextBundle);
                break;

            case HOME:
                navigateToHome(contextBundle.getContext());
                break;

            case ACTION_LOGIN:
                // Login links do nothing when no profile section is configured. A logged-in user
                // is taken to the profile section; otherwise the login screen is started with
                // 1000.
                if (Utils.isStringValid(Settings.getProfileSectionId())) {
                    if (GBAppApiUser.instance().isValid()) {
                        navigateToSection(contextBundle, Settings.getProfileSectionId(), null);
                    } else
                        GBLoginActivity.startActivity(contextBundle.getContext(), 1000);
                }
                break;

            case SCREEN_PUSH_HISTORY:
                ProfilePushsListActivity.startActivity(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId(), false);
                break;

            case SCREEN_PUSH_SETTINGS:
                ProfilePushsListActivity.startActivity(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId(), true);
                break;

            case SCREEN_SAVED_COUPONS:
                CouponingFavoritesSavedActivity.startActivity(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId());
                break;

            case SCREEN_COUPON_HISTORY:
                CouponingHistoricalActivity.startActivity(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId());
                break;

            case SCREEN_MYGIFTS:
                LoyaltyGiftListActivity.startActivity(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId());
                break;

            // Opens the scheme's section with the club-card tab preselected; the context is cast
            // to Activity for the animation without a check.
            case SCREEN_CLUBCARD:
                final Intent intent = NavigationAndDetailsFactory.createSectionIntent(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId());
                if (intent != null) {
                    intent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
                    contextBundle.getContext().startActivity(intent);
                    NavigationAnimationUtils.overrideForwardAnimation((Activity) contextBundle.getContext(), NavigationAnimationType.LATERAL);
                }
                break;

            // These types start nothing here, yet processInternalLink still reports them as
            // handled; UNKNOWN cannot arrive because isGBSchemeValid rejects it.
            case ACTION_LOGOUT:
            case ACTION_SMS:
            case ACTION_SMSTO:
            case ACTION_MAILTO:
            case ACTION_CALL:
            case ACTION_SHARE:
            case STORE:
            case SCREEN_CHAT_MESSAGE:
            case SCREEN_CHAT_NEW_MESSAGE:
            case UNKNOWN:
                break;

            // Any type not listed above shows the not-found page.
            default:
                startNotFoundPage(contextBundle);
                break;
        }
    }

    /**
     * User-list sections fetch through getUser and other sections through getItemById. Both report
     * back to itemRetrieved or itemNotRetrieved with this bundle. Coupon sections use the
     * couponing API instead and bypass those callbacks. A coupon failure is only logged, so no
     * fallback page appears.
     */
    private void processItemByIdLink(GBLinkContextBundle contextBundle) {
        switch (Settings.getGbsettingsSectionsType(contextBundle.getGbLinkScheme().getSectionId())) {
            case USERLIST:
                DataManager.instance().getUser(contextBundle.getGbLinkScheme().getItemId(), this, contextBundle);
                break;
            case COUPONING:

                GBCouponingApiManager apiManager = GBCouponingApiManager.getInstance(contextBundle.getContext());
                apiManager.getCouponDetails(contextBundle.getSectionId(), contextBundle.getGbLinkScheme().getItemId(), false, new GBCouponingApiManager.OnCouponingApiResponseListener() {
                    @Override
                    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse, boolean isFromCache) {
                        CouponingDetailsActivity.startActivityFromLink(contextBundle.getContext(), contextBundle.getGbLinkScheme().getSectionId(), (GBCoupon) gbCouponingResponse.getResponseObject());
                    }

                    @Override
                    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse) {
                        Log.d(TAG, "The coupon was not found");
                    }
                });
                break;

            default:
                DataManager.instance().getItemById(this, contextBundle.getGbLinkScheme().getSectionId(), contextBundle.getGbLinkScheme().getItemId(), contextBundle);
                break;
        }
    }

    private void processItemByUrlLink(GBLinkContextBundle contextBundle) {
        // For example, app base "B", section "s1" and scheme url "a/b" give
        // "B/apiv3/getItemByUrl/s1/a/b"; the scheme url is appended without encoding.
        String url = getAppBaseURL() + "/apiv3/getItemByUrl/" + contextBundle.getGbLinkScheme().getSectionId() + "/" + contextBundle.getGbLinkScheme().getUrl();
        DataManager.instance().getItemByUrl(this, url, contextBundle);
    }

    /**
     * Fallback order when an item cannot be shown. First, a by-URL link whose original link is
     * http(s) opens in the custom browser. Next, a by-id link uses a cached copy of the item when
     * one exists. Otherwise, links from other apps go to the root screen, and all remaining links
     * show the not-found page. Nothing happens without an Activity context.
     */
    private void processItemNotFound(GBLinkContextBundle contextBundle) {

        if (contextBundle == null || contextBundle.getContext() == null || !(contextBundle.getContext() instanceof Activity))
            return;

        if (Utils.isStringValid(contextBundle.getOriginalLink()) && isResourceUrlValid(contextBundle.getOriginalLink()) &&
                contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_URL) {
            IntentUtils.startCustomBrowser((Activity) contextBundle.getContext(), contextBundle.getOriginalLink(), contextBundle.getGbLinkScheme().getSectionId(), NavigationAnimationUtils.getAnimationType(contextBundle));
            return;
        }

        //For an item link, fall back to the cached item when there is one.
        if (contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_ID &&
                Utils.areStringValid(contextBundle.getGbLinkScheme().getItemId(), contextBundle.getGbLinkScheme().getSectionId())) {

            // The cache key is the section's type string followed directly by the item id, with no
            // separator.
            String key = DataManager.getTypeStringOfItemFromCache(contextBundle.getGbLinkScheme().getSectionId()) + contextBundle.getGbLinkScheme().getItemId();
            final GBItem item = DataManager.instance().getItemByIdInCache(key);

            if (item != null) {
                navigateToItem(contextBundle, contextBundle.getGbLinkScheme().getSectionId(), item);

            } else if (contextBundle.isFromOtherApp()) {
                navigateToRoot(contextBundle.getContext());

            } else
                startNotFoundPage(contextBundle);


        } else if (contextBundle.isFromOtherApp()) {
            navigateToRoot(contextBundle.getContext());

        } else
            startNotFoundPage(contextBundle);
    }

    /**
     * Stores the animation type as an extra so the started activity can reuse it. The forward
     * transition is applied after startActivity, as overridePendingTransition requires.
     */
    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle contextBundle) {
        if (contextBundle.getContext() == null || !(contextBundle.getContext() instanceof Activity))
            return;

        Activity context = (Activity) contextBundle.getContext();

        NavigationAnimation startAnimation = NavigationAnimationUtils.getForwardAnimationFromContext(contextBundle);

        intent.putExtra("navigationAnimation", NavigationAnimationUtils.getAnimationType(contextBundle));
        context.startActivity(intent);
        context.overridePendingTransition(startAnimation.getEnterAnimation(), startAnimation.getExitAnimation());
    }

    /**
     * The not-found page receives the bundle's section id and opens with the same animation
     * handling as other screens; it needs an Activity context.
     */
    private void startNotFoundPage(GBLinkContextBundle contextBundle) {
        if (contextBundle.getContext() == null)
            return;

        Intent notFoundIntent = new Intent(contextBundle.getContext(), NotFoundActivity.class);
        notFoundIntent.putExtra("sectionId", contextBundle.getSectionId());

        startActivityWithAnimation(notFoundIntent, contextBundle);
    }
}
