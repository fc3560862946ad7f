/*
 * Shows a section's HTML page in a WebView and turns the links and script calls made by that page
 * into native actions. onCreateView fetches the HTML, injects a gbGoToSection script before every
 * closing body tag, adds a CSS font size before KitKat, and loads it with a JavaScript bridge
 * registered as AndroidFunction. Every link the page follows is caught by
 * shouldOverrideUrlLoading: exact section links go straight to the bridge, and all others are
 * decoded and routed by prefix in interpretUrl to the browser, mail, phone, SMS, maps, app, share
 * or section helpers. Parameters are pulled out of the URLs with findParam.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratch extends SimpleNavbarFragment {
	
	private static final String TAG = NodeListScratch.class.getSimpleName();
	
    /**
     * Bridge object, rebuilt on each onCreateView for the current activity and shared by the page
     * script, the URL override and startSection.
     */
    private NodeScratchJavaScriptInterface mJavaScriptInterface;
    /**
     * Page HTML after script injection, or null when DataManager has no HTML for the section's
     * controller URL.
     */
    private String data;

    /**
     * The id is passed on as the section id; the fragment is then read as mSectionId by the other
     * methods.
     */
    public NodeListScratch(String fragmentId){
        super(fragmentId, -1);
    }

    public NodeListScratch(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(), true);
        mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());
        // The HTML is looked up by the controller URL configured for this section, not by the
        // section id itself.
        data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));
        if (data != null) {
            // replaceAll inserts the script before every closing body tag, so page code can call
            // gbGoToSection(id) as a plain function that forwards to the Java bridge.
            data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
            // Only devices for which hasKitkat_API19 is false get the pixel font size from
            // replaceVW.
            if (!Utils.hasKitkat_API19()) {
                data = replaceVW(data);
            }

            GBLog.d(TAG, data);
        }
        WebView mySimpleWebview = (WebView) v.findViewById(R.id.from_scratch_webview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mySimpleWebview.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mySimpleWebview.setLayoutParams(params);
        mySimpleWebview.setBackgroundColor(0);
        // The bridge must be registered under the name AndroidFunction because the injected script
        // calls AndroidFunction.gbGoToSection.
        mySimpleWebview.addJavascriptInterface(mJavaScriptInterface, "AndroidFunction");
        mySimpleWebview.getSettings().setJavaScriptEnabled(true);
        mySimpleWebview.getSettings().setDomStorageEnabled(true);
        // Relative links and assets in the HTML resolve against the section's plugins base URL
        // with a trailing slash.
        mySimpleWebview.loadDataWithBaseURL(DataManager.instance().getPluginsBaseUrl(mSectionId) + "/", data, "text/html", "UTF-8", null);
        mySimpleWebview.setWebChromeClient(new WebChromeClient());
        mySimpleWebview.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String idSection = m.group(1);
                    if(isRequestFormatCorrect(idSection, url)) {
                        mJavaScriptInterface.gbGoToSection(idSection);
                    } else {
                        interpretUrl(url);
                    }
                } else {
                    interpretUrl(url);
                }
                // Returning true means the WebView never loads any link itself, whether or not
                // interpretUrl handled it.
                return true;
            }
        });

        if(mNavbar.isNavbarTranslucent()){
            // This is the same params object set above, so zeroing its margin lets the page sit
            // under the translucent navbar.
            final RelativeLayout.LayoutParams paramShadow = (RelativeLayout.LayoutParams) mySimpleWebview.getLayoutParams();
            paramShadow.topMargin = 0;
        }
        mySimpleWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mySimpleWebview.setVerticalScrollBarEnabled(false);
        if (Utils.hasLollipop_API21()) {
            mySimpleWebview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return v;
    }

    /**
     * Adds a pixel font size for the scratch menu, approximating a size of 3.5% of the screen width.
     */
    private String replaceVW(String html) {
        // Example: a screen 360 dp wide gives 360 × 3.5 / 100 = 12.6, written as font-size: 12.6px
        // for the menu span rule.
        StringBuilder css = new StringBuilder();

        int width = UiUtils.getScreenDimensions(getActivity()).x;
        float dpWidth = UiUtils.convertPixelsToDp(width,getActivity());
        float pluginPxSize = 3.5f;
        float fontSize = dpWidth * (pluginPxSize/100);

        css.append("<style type=\"text/css\">");
        css.append(".menu li a span {font-size: ").append(fontSize).append("px;}");
        css.append("</style>");

        // The rule is added after every closing style tag; HTML without one is returned unchanged.
        html = html.replace("</style>", "</style>" + css.toString());

        return html;
    }

    /**
     * Check if the url correspond to the obvizo deeplinking scheme for the javascript function
      * @param idSection id section
     * @param url url
     * @return correct format boolean
      */
    private boolean isRequestFormatCorrect(String idSection, String url) {
        // Accepts exactly the script-call form, e.g. gbGoToSection('12'), with no extra
        // characters.
        if(url.contentEquals("gbGoToSection('" + idSection + "')")) {
            return true;
        }
        // Accepts exactly the deeplink form; any added parameter makes the match fail.
        if(url.contentEquals("obvizo://gotosection?id=" + idSection)) {
            return true;
        }
        return false;
    }

	/**
     * Parsing the URL loaded in the webview
     * @param url
     */
    private boolean interpretUrl(String url) {

		// The URL is decoded once with UTF-8; if decoding fails, the raw URL is used as it is.
		String urlDecoded;
		try {
			urlDecoded = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "Impossible to decode URL", e);
			urlDecoded = url;
		}

        if (urlDecoded.startsWith("http")) {
        	startCustomBrowser(urlDecoded);
        } else if (urlDecoded.contains("market://")) {// android market case
        	Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDecoded));
			startActivity(sendIntent);
        } else if (urlDecoded.startsWith("mailto:")) {
        	// mailto, sms and openExternal get the raw URL, so their parameters are decoded only
        	// once, after splitting.
        	startMail(url);
        } else if (urlDecoded.startsWith("tel:")) {
        	startTel(urlDecoded);
        } else if (urlDecoded.startsWith("sms:")) {
        	// Gets the undecoded url so that the number and body are decoded once, after splitting.
        	startSMS(url);
        } else if (urlDecoded.startsWith("obvizo://maps")) {
        	startMap(urlDecoded);
        } else if (urlDecoded.startsWith("obvizo://openapp")) {
        	startApp(urlDecoded);
        } else if (urlDecoded.startsWith("obvizo://gotosection")) {
        	startSection(urlDecoded);
        } else if (urlDecoded.startsWith("obvizo://share")) {
        	share(urlDecoded);
        } else if (urlDecoded.startsWith("obvizo://openExternal")) {
        	startExternalBrowser(url);
        } else {
        	try {
				// Any other scheme is handed to the links manager with a WebView context; it
				// returns true only if the manager reports it handled the link, and exceptions are
				// logged and treated as not handled.
				if (GBLinksManager.instance().processInternalLink(urlDecoded, GBLinkContextBundle.createWebviewContext(getActivity(), urlDecoded, mSectionId))) {
					return true;
				}
			} catch (Exception e) {
				GBLog.w(TAG, e.getMessage());
			}
			return false;
        }

        return true;
    }

    /**
     * Start an external browser
     * @param url
     */
    private void startExternalBrowser(String url) {
        // The urlAndroid parameter wins over url, e.g. ?url=a&urlAndroid=b opens b, and ?url=a
        // alone opens a.
        String defaultUrl = findParam(url, ".*[?&]url=([^&]+)", null);
        String urlAndroid = findParam(url, ".*[?&]urlAndroid=([^&]+)", defaultUrl);

        if (urlAndroid != null) {
            try { urlAndroid = URLDecoder.decode(urlAndroid, "UTF-8"); } catch (UnsupportedEncodingException e) { GBLog.e(TAG, "Impossible to decode URL", e); }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
            // The intent starts only if some activity can handle it; otherwise nothing happens and
            // no error is shown.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Share on Social networks
     * @param url
     */
    private void share(String url) {
        // Values come from the already decoded URL and are not decoded again; a missing parameter
        // gives an empty string.
        String message = findParam(url, ".*[?&]text=([^&]+)", "");
        String link = findParam(url, ".*[?&]link=([^&]+)", "");

        IntentUtils.share(getActivity(), message, link, "", null);
    }

    /**
     * Find a parameter from an url
     * @param url
     * @param regex
     * @param defaultValue
     * @return
     */
    private String findParam(String url, String regex, String defaultValue) {
        // Returns capture group 1 of the first match, or defaultValue when nothing matches. With
        // the leading greedy .* pattern used by callers, the last occurrence of a parameter wins,
        // and [^&]+ stops the value at the next ampersand.
        Pattern paternUrl = Pattern.compile(regex);
        Matcher matcherUrl = paternUrl.matcher(url);
        if(matcherUrl.find()) {
            return matcherUrl.group(1);
        }
        return defaultValue;
    }

    /**
     * Goto to an another section
     * @param url
     */
    private void startSection(String url) {
        String id = findParam(url, ".*[?&]id=([^&]+)", null);
        if(id != null) {
            mJavaScriptInterface.gbGoToSection(id);
        }
    }

    /**
     * Open an Application from its name scheme
     */
    private void startApp(String url) {
        String appScheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
        String webUrl = findParam(url, ".*[?&]url=([^&]+)", "");

        // If no app handles the scheme, ActivityNotFoundException sends the user to the url
        // parameter in the built-in browser instead.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(appScheme));
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // Go to Url
            startCustomBrowser(webUrl);
        }
    }

    /**
     * Open a navigation Map from a given address
     */
    private void startMap(String url) {
        String geoUrl = url.replaceFirst("obvizo://", "http://maps.google.com/");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(geoUrl));
        startActivity(sendIntent);
    }

    /**
     * Dial a phone number
     */
    private void startTel(String url) {
        IntentUtils.dialNumber(getActivity(), url);
    }

    /**
     * Send a SMS from a given url scheme
     * @param url
     */
    private void startSMS(String url) {
        // The number runs from sms: up to the first & or ?, e.g. sms:0601%20?body=Hi%21 gives
        // 0601%20 and the body Hi%21, which decode to 0601 and Hi!.
        String phoneNumber = findParam(url, "sms:([^&\\?]+)", "");
        String smsBody = findParam(url, ".*[?&]body=([^&]+)", "");
        try {
			phoneNumber = URLDecoder.decode(phoneNumber, "UTF-8");
			smsBody = URLDecoder.decode(smsBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phoneNumber);
        smsIntent.putExtra("sms_body", smsBody);

        // The SMS app opens only when the user taps OK on the alert that shows the number.
        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };

        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phoneNumber, null, alertListener, "OK", null, null);
    }

    /**
     * Send an mail to an another user.
     * @param url
     */
    private void startMail(String url) {

    	MailTo mailData = MailTo.parse(url);
    	String mailUrl = url;
        // The mailto URL is rebuilt from its parsed parts when any of recipient, subject or body
        // is valid; otherwise the raw URL is used.
        if(Utils.isStringValid(mailData.getTo()) || Utils.isStringValid(mailData.getSubject()) || Utils.isStringValid(mailData.getBody()))
            mailUrl = IntentUtils.mailtoUrl(mailData);

        Uri mailUri = Uri.parse(mailUrl);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(mailUri);
        // A chooser is shown, so the user picks the mail app each time.
        startActivity(Intent.createChooser(emailIntent, null));
    }

    /**
     * Open the built-in browser
     * @param url
     */
    private void startCustomBrowser(String url) {
    	Intent i = new Intent(getActivity(), CustomBrowserActivity.class);
		// The built-in browser is opened with section id 0 and slides in from the bottom.
		i.putExtra("section_id", 0);
		i.putExtra("url", url);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }
    
    /**
     * The script defines gbGoToSection, which forwards its argument to the bridge registered under
     * the name AndroidFunction.
     */
    private String getJavascriptForScratchHome() {
        return "<script language=\"javascript\">" +
                "function gbGoToSection(id_section) {" +
                "AndroidFunction.gbGoToSection(id_section);" +
                "}" +
                "</script>";
    }

    /**
     *  A class used to bridge JS and java functions
     */
    public static class NodeScratchJavaScriptInterface {
        /**
         * Activity used to start screens; it is the activity the fragment had when onCreateView
         * ran.
         */
        public Activity mActivity;

        NodeScratchJavaScriptInterface(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void gbGoToSection(String targetSectionId) {
            GBLog.d(TAG, "Going to section " + targetSectionId);
            if(Settings.getGbsettingsSectionsType(targetSectionId) == SettingsConstants.ModuleType.CLICKTO){
        		GBLinksManager.instance().manageClickToCallLink(mActivity, targetSectionId);

            } else{
                Intent HomeActivityIntent = new Intent(mActivity, HomeRootActivity.class);
                HomeActivityIntent.putExtra("sectionId", targetSectionId);
                mActivity.startActivity(HomeActivityIntent);
                mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }
}
