/*
 * Shows a section's configured address inside a WebView, with a placeholder image that gives way
 * to the page once it loads, or switches to an error image when loading fails. onCreateView builds
 * and configures the WebView, then installs a chrome client for geolocation and file picking, and
 * a view client whose shouldOverrideUrlLoading sends each tapped URL, by extension or scheme, to
 * media players, the dialer, mail, SMS, maps, other apps, app sections or an in-app browser. The
 * file chooser keeps its callback in mFilePathCallback, and onActivityResult must answer it once
 * with the picked URIs. mHasReceivedError is shared by onReceivedError and onPageFinished to tell
 * the blank error page from a real page.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment to display a url in a webview
 */
@SuppressWarnings("deprecation")
public class CustomUrl extends SimpleNavbarFragment {

   private static final String TAG = CustomUrl.class.getSimpleName();

   /**
    * Shown over the page while it loads and again after an error; its drawable comes from the
    * section's loading or connection-error placeholder setting.
    */
   private ImageView mLoadingOrErrorImage;
   private WebView mWebview;
   /**
    * Set by onReceivedError and cleared by onPageFinished when the about:blank page loaded after
    * the error finishes, so the error image is applied once per failure.
    */
   private boolean mHasReceivedError = false;
   private Uri mCapturedImageURI = null;
   /**
    * Answered in onActivityResult for request code 2888, then set back to null.
    */
   private ValueCallback<Uri> mUploadMessage;
   /**
    * Pending callback from onShowFileChooser; it must receive exactly one value, possibly null,
    * before it is replaced, or the page's file input keeps waiting.
    */
   private ValueCallback<Uri[]> mFilePathCallback;

   public CustomUrl() {
      super();
   }

   public CustomUrl(String titleBar, int sectionId) {
      super(titleBar, sectionId);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The parent builds the navbar and the content container that the layout below is inflated
      // into.
      final View contentView = super.onCreateView( inflater, container, savedInstanceState );

      // Addresses starting with "/docs" are relative to the app, so the base URL is prefixed, e.g.
      // "/docs/a.pdf" becomes base + "/docs/a.pdf"; any other address is used unchanged.
      String sAddress = Settings.getGbsettingsSectionsUrl(mSectionId);
      if(Utils.isStringValid(sAddress) && sAddress.startsWith("/docs")) {
         sAddress = GBLinksManager.getAppBaseURL() + sAddress;
      }

      inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

      mLoadingOrErrorImage = (ImageView) contentView.findViewById(R.id.custom_loading_or_error_image);
      mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

      mWebview = (WebView) contentView.findViewById(R.id.custom_webview);
      // The top margin equals the navbar height so the page starts below the navbar instead of
      // under it.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
      lp.topMargin = mNavbar.getNavBarHeight();
      mWebview.setLayoutParams(lp);

      // Fully transparent, so the placeholder image behind the WebView stays visible until the
      // page is drawn.
      mWebview.setBackgroundColor(0x00000000);
      if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
         mWebview.getSettings().setBuiltInZoomControls(true);
      mWebview.getSettings().setJavaScriptEnabled(true);
      // Registered as "VideoHTML5", the name the script injected by handleHTM5Videos calls.
      mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
      mWebview.getSettings().setGeolocationEnabled(true);
      mWebview.getSettings().setDomStorageEnabled(true);

      if (Utils.hasLollipop_API21()) {
         mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }

      //Set zoom
      if(Settings.getGbsettingsSectionsScalespagetofit(mSectionId)) {
         // Wide viewport plus overview mode lays the page out at its own width and zooms out so it
         // fits the screen.
         mWebview.getSettings().setUseWideViewPort(true);
         mWebview.getSettings().setLoadWithOverviewMode(true);
      }

      mWebview.requestFocus(View.FOCUS_DOWN);
      if(Settings.getGbsettingsSectionsDisablecacheredirects(mSectionId)) {
         // Passing true also removes cached files on disk, not only memory.
         mWebview.clearCache(true);
      }

      mWebview.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // CHECK PERMISSION
            if (!PermissionsUtils.isLocationPermissionGranted()) {
               return ;
            } else {
               callback.invoke(origin, true, false);
            }
         }

         @Override
         @TargetApi(Build.VERSION_CODES.LOLLIPOP) // Android Callback
         public boolean onShowFileChooser(
                 WebView webView, ValueCallback<Uri[]> filePathCallback,
                 FileChooserParams fileChooserParams) {
            // Only one chooser can be pending, so an earlier callback is cancelled with null
            // before the new one is stored.
            if (mFilePathCallback != null) {
               mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            // When the page lists accepted types, the picker is narrowed to them and multiple
            // selection is allowed; otherwise any type is offered.
            if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
               contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
               contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);
            // Request code 1 is the one onActivityResult matches for this chooser.
            startActivityForResult(chooserIntent, 1);
            return true;
         }

         @Override
         public boolean onConsoleMessage(ConsoleMessage cm) {
            // Returning true marks the message as handled, and the three-argument overload does
            // nothing, so page console output is dropped.
            onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
            return true;
         }

         @Override
         public void onConsoleMessage(String message, int lineNumber, String sourceID) {
         }

      });

      mWebview.setWebViewClient(new CustomWebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            GBLog.v(TAG, "should override url : "+url);

            // Mail, SMS, browser and default handling use the undecoded URL
            final String rawUrl = url;

            // We must decode the URL
            try {
               // Percent escapes are decoded and '+' becomes a space; if decoding throws, url
               // keeps its encoded form and the checks below still run.
               url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
               GBLog.e(TAG, "Impossible to decode URL", e);
            }

            // Analyzes the extension of the file
            GBLog.d(TAG, "shouldOverride: "+url);

            // Audio file
            if(url.endsWith(".mp3")) {
               Intent i = new Intent(Intent.ACTION_VIEW);
               i.setDataAndType(Uri.parse(url), "audio/*");
               view.getContext().startActivity(i);
               return true;
            }

            // Video file
            else if(url.endsWith(".mp4") || url.endsWith(".3gp")) {
               Intent i = new Intent(Intent.ACTION_VIEW);
               i.setDataAndType(Uri.parse(url), "video/*");
               view.getContext().startActivity(i);
               return true;
            }
            else if(url.contains("market://")) {
               IntentUtils.doActionViewAndGetCanResolveIntent(view.getContext(), url);
               return true;
            }
            // Call phone number
            else if(url.startsWith("tel:")) {
               startTel(url);
               return true;
            }

            // Open mail
            else if(url.startsWith("mailto:")) {
               startMail(rawUrl);
               return true;
            }

            // Open SMS
            else if(url.startsWith("sms:")) {
               startSMS(rawUrl);
               return true;
            }

            else if (url.startsWith("obvizo://openExternal")) {
               // External browser
               startExternalBrowser(rawUrl);
               return true;
            }

            // Open doc
            else if(Utils.isDocFile(url) && !Utils.isDocEmbedded(url))  {
               // If the current page is already the embedded viewer, the document is opened
               // outside the app instead of nesting another viewer.
               if(Utils.isDocEmbedded(mWebview.getUrl())) {
                  IntentUtils.doActionView(getActivity(), url);
               } else {
                  mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url="+url);
               }
               return true;
            }
            else if(url.endsWith(".mht"))  {
                  IntentUtils.doActionView(getActivity(), url);
               return true;
            }
            // Open custom browser if needed
            else if(url.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
               // The link's host is compared with the host of the section's own address, prefixed
               // the same way as in onCreateView; e.g. section on a.com and link to b.com opens
               // CustomBrowserActivity, while a link on a.com stays in this WebView by returning
               // false.
               String baseHost = Utils.getHostnameFromUrl(url);
               String cellUrl = Settings.getGbsettingsSectionsUrl(mSectionId);
               if(Utils.isStringValid(cellUrl) && cellUrl.startsWith("/docs")) {
                  cellUrl = GBLinksManager.getAppBaseURL() + cellUrl;
               }
               String cellHost = Utils.getHostnameFromUrl(cellUrl);

               if(!baseHost.equals(cellHost)) {
                  startCustomBrowser(rawUrl);
                  return true;
               }
               else {
                  // Handle the URL itself
                  return false;
               }
            }
            else if (url.contains("market://")) {
               final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               startActivity(intent);
               return true;
            }
            // Open a map with an address
            else if(url.startsWith("obvizo://maps")) {
               startMap(url);
               return true;
            }
            else if(url.startsWith("obvizo://openapp")) {
               startApp(url);
               return true;
            }
            // Goto a section
            else if(url.startsWith("obvizo://gotosection")) {
               startSection(url);
               return true;
            }
            else if(Utils.isDocFile(url) && !Utils.isDocEmbedded(url))  {
               if(Utils.isDocEmbedded(view.getUrl())) {
                  IntentUtils.doActionView(getActivity(), url);
               } else {
                  view.loadUrl("http://docs.google.com/gview?embedded=true&url="+url);
               }
               return true;
            }
            // Check if this url is an intent.
            else if(url.startsWith("intent://")) {
               // Try to handle intent
               IntentUtils.processIntentUri(getActivity(), url);
               return true;
            }

            // Let the links manager handle the url
            try {
               // The links manager gets a webview context with the decoded url and section id; an
               // exception is only logged and handling falls through to the default.
               if(GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                  return true;
            } catch (Exception e) {
               GBLog.w(TAG, e.getMessage());
            }

            // Handle the URL itself
            return super.shouldOverrideUrlLoading(view, rawUrl);
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            GBLog.d(TAG, "onPageFinished: " + url);
            // Three cases: the blank page after an error shows the error image and hides the
            // WebView; any other page while the flag is set stays hidden; a normal page is shown
            // and then the iframe and video scripts run, which need the loaded DOM.
            if (mHasReceivedError && url.contentEquals("about:blank")) {
               mHasReceivedError = false;
               mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
               mLoadingOrErrorImage.setVisibility(View.VISIBLE);
               mWebview.setVisibility(View.INVISIBLE);
            } else if (mHasReceivedError) {
               mWebview.setVisibility(View.INVISIBLE);
            } else {
               mWebview.setVisibility(View.VISIBLE);
               mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
               Utils.handleDetailIframes(view, mSectionId);
               handleHTM5Videos();
            }
         }

         @SuppressLint("NewApi")
         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            GBLog.d(TAG, "onReceivedError: " + failingUrl + "    description" + description);
            if (description != null && getActivity() != null) {
               // The toast needs an attached activity, so it is skipped after the fragment is
               // detached.
               Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
            mHasReceivedError = true;
            // Loading about:blank replaces the failed content; its onPageFinished call is what
            // shows the error image.
            mWebview.loadUrl("about:blank");
         }

         @Override
         public void onLoadResource(WebView view, String url) {
         }
      });

      if(Utils.isStringValid(sAddress)) {
         // Open doc
         if(Utils.isDocFile(sAddress) && !Utils.isDocEmbedded(sAddress)) {
            mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url="+sAddress);
         }

         // Load webview
         else {
            String aStatsDeviceUdid = StatsManager.getDeviceUdid();
            if (aStatsDeviceUdid == null) {
               aStatsDeviceUdid = "";
            }
            sAddress = sAddress.replace("[UDID]", aStatsDeviceUdid);
            mWebview.loadUrl(sAddress);
         }
      }

      return contentView;
   }

   /**
    * Own implementation of html video. When the video is starting, native player is used.
    */
   private void handleHTM5Videos() {
      String aRawJavascript;
      // The script adds a play listener to each video element present at that moment: it cancels
      // playback, rewinds to zero and passes the current source to VideoHTML5.viewVideo; videos
      // added later get no listener.
      aRawJavascript = "javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();";
      mWebview.loadUrl(aRawJavascript);
   }

   private void startExternalBrowser(String url) {
      // The second call uses the first result as its default, so urlAndroid wins over url, e.g.
      // "?url=A&urlAndroid=B" opens B; with neither present nothing happens.
      String newUrl = findParam(url, ".*[?&]url=([^&]+)", null);
      newUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", newUrl);

      if (newUrl != null) {
         try {
            // The caller passes the undecoded URL, so the extracted parameter still holds its
            // escapes and is decoded here.
            newUrl = URLDecoder.decode(newUrl, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
         }

         Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
         // The intent starts only when some activity can handle it; otherwise the tap does
         // nothing.
         if (myIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(myIntent);
         }
      }
   }

   private void startMail(String url) {
      MailTo mailTo = MailTo.parse(url);

      // When the address, subject or body has content, the URL is rebuilt by IntentUtils.mailtoUrl
      // from the parsed fields; otherwise the raw URL is sent as is.
      if (Utils.isStringValid(mailTo.getTo()) || Utils.isStringValid(mailTo.getSubject()) || Utils.isStringValid(mailTo.getBody())) {
         url = IntentUtils.mailtoUrl(mailTo);
      }

      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse(url));
      startActivity(Intent.createChooser(intent, null));
   }

   /**
    * Starts an SMS intent after the user confirms an alert.
    */
   private void startSMS(String url) {
      // The address is the text after "sms:" up to the first '&' or '?', and the body comes from
      // the body parameter, e.g. "sms:123?body=Hi%20there" gives "123" and "Hi there"; missing
      // parts stay empty strings.
      String address = findParam(url, "sms:([^&\\?]+)", "");
      String body = findParam(url, ".*[?&]body=([^&]+)", "");
      try {
         address = URLDecoder.decode(address, "UTF-8");
         body = URLDecoder.decode(body, "UTF-8");
      } catch (UnsupportedEncodingException  e) {
         e.printStackTrace();
      }

      final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
      smsIntent.setType("vnd.android-dir/mms-sms");
      smsIntent.putExtra("address", address);
      smsIntent.putExtra("sms_body", body);

      DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int arg1) {
            startActivity(smsIntent);
         }
      };
      // The dialog shows the address and the SMS app opens only when the user taps OK.
      Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), address, null, positiveClick, "OK", null, null);
   }

   private void startTel(String url) {
      // ACTION_DIAL only fills in the dialer, no call is placed; when nothing resolves the intent,
      // the tap is ignored.
      Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
      if (Utils.canResolveIntent(callIntent)) {
         startActivity(callIntent);
      }
   }

   /**
    * Returns group 1 of the first match found anywhere in url, or def when there is none; each
    * pattern must therefore contain a capturing group, and it is compiled on every call.
    */
   private String findParam(String url, String pattern, String def) {
      String result = def;

      Pattern p = Pattern.compile(pattern);
      Matcher m = p.matcher(url);

      if (m.find()) {
         result = m.group(1);
      }

      return result;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Each branch hands its result to the stored callback and then nulls it, so a callback is
      // answered only once.
      if (requestCode == 2888) {
         if (mUploadMessage == null) {
            return;
         }
         Uri result = null;

         try {
            if (resultCode == Activity.RESULT_OK) {

               // A successful result with no data falls back to mCapturedImageURI.
               result = (data == null) ? mCapturedImageURI : data.getData();
            }
         } catch (Exception e) {
            Toast.makeText(GBApplication.getAppContext(), "activity :" + e,
                  Toast.LENGTH_LONG).show();
         }

         mUploadMessage.onReceiveValue(result);
         mUploadMessage = null;
      } else if (requestCode == 1 && mFilePathCallback != null) {
         Uri[] dataUris = null;

         // Multiple picks arrive as ClipData and a single pick as the data string; on cancel or no
         // data the callback gets null, meaning nothing was chosen.
         if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
               ClipData dataClip = data.getClipData();
               dataUris = new Uri[dataClip.getItemCount()];
               for (int i = 0; i < dataClip.getItemCount(); i++) {
                  dataUris[i] = dataClip.getItemAt(i).getUri();
               }
            }
            else if (data.getDataString() != null) {
               dataUris = new Uri[]{Uri.parse(data.getDataString())};
            }
         }
         mFilePathCallback.onReceiveValue(dataUris);
         mFilePathCallback = null;
      }
   }

   private void startSection(String url) {
      String id = findParam(url, ".*[?&]id=([^&]+)", null);

      // The id parameter is passed to the host activity, which must be a RootActivity for the cast
      // to succeed.
      if (id != null) {
         ((RootActivity) this.getActivity()).switchMenuEntry(id);
      }
   }

   private void startApp(String url) {
      String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
      String line2 = findParam(url, ".*[?&]url=([^&]+)", "");

      line2 = line2.replace("https://", "");
      line2 = line2.replace("http://", "");

      String deepLinkUrl = scheme + line2;

      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
      try {
         startActivity(myIntent);
      } catch (ActivityNotFoundException anfe) {
         // Fall back to the custom browser when deep linking is not possible
         startCustomBrowser(findParam(url, ".*[?&]url=([^&]+)", ""));
      }
   }

   private void startMap(String url) {
      String mapUrl = url.replaceFirst("obvizo://", "http://maps.google.com/");
      Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
      startActivity(myIntent);
   }

   private void startCustomBrowser(String url) {
      if (getActivity() != null) {
         // The section id and URL travel as extras, and the new screen slides in from the bottom.
         Intent i = new Intent(getActivity(), CustomBrowserActivity.class);
         i.putExtra("sectionId", mSectionId);
         i.putExtra("url", url);
         startActivity(i);
         getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
      }
   }

   @Override
   protected boolean isNavbarCollapsed() {
      // This fragment always shows its navbar collapsed.
      return true;
   }
}
