/*
 * Static helpers that turn URIs, mail fields, phone numbers, SMS targets and share text into
 * Android intents and launch them, mostly only after a PackageManager query shows some activity
 * can handle them. The view, mail, SMS and dial helpers check resolvability first and do nothing
 * (or show a toast, for dialing) when no handler exists. The photo helpers check storage and
 * camera permissions, may create a temporary image target and return its Uri, which the caller
 * keeps to find the captured picture when its request code comes back. startCustomBrowser also
 * passes an animation type in the navigationAnimation extra, which NavigationAnimationUtils reads
 * back when the browser screen closes.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntentUtils {
	
	private static final String TAG = IntentUtils.class.getSimpleName();

	/**
	 * Opens the URI with ACTION_VIEW in whatever activity matches it; a null URI, or one starting
	 * with the custom deep-link scheme or the second hard-coded scheme prefix, is dropped before
	 * any intent is built.
	 */
	public static void doActionView(Context context, String uri)
	{
		if (uri == null || uri.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || uri.startsWith("obvizo://"))
			return;
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setData(Uri.parse(uri));
		// Starting an implicit intent that nothing handles throws ActivityNotFoundException, so
		// the launch is guarded by this query.
		boolean canResolveIntent = Utils.canResolveIntent(context, view);
		if(canResolveIntent)
		{
			context.startActivity(view);
		}
	}
	
	/**
	 * Same filtering and launch as doActionView, but returns true only when an activity was
	 * started, and false for a null or in-app scheme URI or when nothing resolves, so a caller can
	 * branch on whether anything opened.
	 */
	public static boolean doActionViewAndGetCanResolveIntent(Context context, String uri)
	{
		if ((uri == null) || (uri.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || uri.startsWith("obvizo://")))
		{
			return false;
		}
		
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setData(Uri.parse(uri));
		boolean canResolveIntent = Utils.canResolveIntent(context, view);
		if(canResolveIntent)
		{
			context.startActivity(view);
			return true;
		}
		return false;
	}
	
	public static void processIntentUri(Context context, String intentUri)
	{
			try
			{
				// A malformed string throws URISyntaxException, which is caught below, so nothing
				// launches.
				Intent intent = Intent.parseUri(intentUri, 0);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing any explicit component and selector carried in the URI makes resolution
				// depend on action, data and the browsable category, rather than on one named
				// target.
				intent.setComponent(null);
				intent.setSelector(null);
				boolean canResolveIntent = Utils.canResolveIntent(context, intent);
				if(canResolveIntent)
				{
					context.startActivity(intent);
				}
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
	}
	
	/**
	 * The mailto URI of a parsed mail link, each field encoded; a missing field is left empty.
	 */
	public static String mailtoUrl(MailTo mail)
	{
		// Example: a subject of "Hi there" becomes subject=Hi%20there, while the recipient keeps
		// '@' and ',' literal so a comma-separated list stays comma-separated.
		return String.format("mailto:%s?subject=%s&body=%s", encodeMailField(mail.getTo(), "@,"), encodeMailField(mail.getSubject(), null), encodeMailField(mail.getBody(), null));
	}

	private static String encodeMailField(String value, String allow)
	{
		// Uri.encode percent-escapes every character outside the unreserved set and the allow set;
		// a null allow set means '@' and ',' are escaped too.
		return value == null ? "" : Uri.encode(value, allow);
	}

	/**
	 * Prefers ACTION_SENDTO with a mailto URI built from a template; if no app handles that, it
	 * retries with ACTION_SEND carrying the same subject, body and recipient as extras, and starts
	 * nothing when neither resolves. Both paths open a chooser titled with the localized contact
	 * text.
	 */
	public static void sendMail(Context context, String subject, String body, String to)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		if(!Utils.isStringValid(to))
		{
			return;
		}
		// The recipient may arrive with or without the scheme; stripping it avoids a doubled
		// mailto: prefix. Only the subject and body are URI-encoded below, while the recipient
		// goes in verbatim.
		to = to.replace("mailto:", "");
		
		emailIntent.setData(Uri.parse("mailto:[MAIL_ADDRESS]?subject=[SUBJECT]&body=[BODY]".replace("[MAIL_ADDRESS]", to)
				.replace("[SUBJECT]", Uri.encode(subject)).replace("[BODY]", Uri.encode(body))));
		
		if(canResolveIntent(context, emailIntent))
		{
			context.startActivity(Intent.createChooser(emailIntent, Languages.getContactUsRatingPopup()));
		}
		else
		{
			emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        	emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        	if(canResolveIntent(context, emailIntent))
        	{
        		context.startActivity(Intent.createChooser(emailIntent, Languages.getContactUsRatingPopup()));
        	}
		}
	}

	/**
	 * ACTION_DIAL only pre-fills the dialer; a bare number such as 0123 is prefixed to tel:0123,
	 * and a device with no dialer gets a short toast instead.
	 */
	public static void dialNumber(Context context, String phoneNumber)
	{
		if (context == null)
		{
			return;
		}
		
		if (!phoneNumber.startsWith("tel:"))
		{
			phoneNumber = "tel:" + phoneNumber;
		}
		
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
		if (Utils.canResolveIntent(context, phoneIntent))
		{
			context.startActivity(phoneIntent);
		}
		else
		{
			Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
		}
	}
	
/**
 * Defaults to the vertical animation.
 */
public static void startCustomBrowser(Activity context, String url, String sectionId)
{
	startCustomBrowser(context, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
}

	/**
	 * The activity is started before overrideForwardAnimation because Android applies
	 * overridePendingTransition to the transition just requested. The same type travels in the
	 * navigationAnimation extra, so overrideBackAnimation can play the matching back animation.
	 */
	public static void startCustomBrowser(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimationType)
	{
		Intent browserIntent = new Intent(context, CustomBrowserActivity.class);
		browserIntent.putExtra("sectionId", sectionId);
		browserIntent.putExtra("url", url);
		browserIntent.putExtra("navigationAnimation", navigationAnimationType);
		context.startActivity(browserIntent);
		NavigationAnimationUtils.overrideForwardAnimation(context, navigationAnimationType);
	}
	
/**
 * Asks PackageManager for activities that match the intent, with no flags; returns true as soon as
 * at least one matches, and false for a null or empty list.
 */
public static boolean canResolveIntent(Context context, Intent intent)
{
	PackageManager packageManager = context.getPackageManager();
	List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
	if(list == null || list.isEmpty())
	{
		return false;
	}
	else
		return true;
}
	
	/**
	 * Both picker helpers wrap ACTION_GET_CONTENT for a MIME wildcard in a localized chooser; the
	 * picked content comes back to the activity's onActivityResult under requestCode.
	 */
	public static void startGetPhotoPicker(Activity activity, int requestCode)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);

		final String chooserTitle = Languages.getPluginChoosePicture();
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent,
				chooserTitle), requestCode);
	}
	
	public static void startGetVideoPicker(Activity activity, int requestCode)
	{			
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		final String chooserTitle = Languages.getPluginChooseVideo();
		intent.setType("video/*");
		activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
	}
	
	/**
	 * /!\ CHECK IF STORAGE PERMISSION IS GRANTED BEFORE /!\
	 *
	 * @param activity
	 * @param requestCode
	 * @throws SecurityException if storage permission is not granted
	 */
	public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) throws SecurityException
	{
		// The permission is checked before any file is created or chooser shown, so a refusal
		// throws with no side effects.
		if (!PermissionsUtils.isStoragePermissionGranted())
		{
			throw new SecurityException("Storage Permission must be granted to use this method");
		}

		Intent takePictureIntent = null;

		Intent pickPhotoIntent = new Intent();
		pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
		// EXTRA_LOCAL_ONLY asks content providers for items already on the device.
		pickPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		pickPhotoIntent.setType("image/*");

		Uri tempImageUri = null;
		// Without camera permission the capture option is skipped instead of failing, and the
		// chooser falls back to library-only.
		if (PermissionsUtils.isCameraPermissionGranted())
		{
			try
			{
				// With EXTRA_OUTPUT set, the camera app writes the picture to this file, so the
				// returned Uri is how the caller finds it afterwards.
				tempImageUri = Uri.fromFile(Utils.createImageFile());
				takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
			}
			catch (IOException e)
			{
				tempImageUri = null;
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}
		// The camera entry is offered only if the file was created and some app handles
		// ACTION_IMAGE_CAPTURE; the returned Uri can still be non-null when this check fails and
		// only the library is shown.
		if ((takePictureIntent != null) && IntentUtils.canResolveIntent(activity, takePictureIntent))
		{
			Intent chooserIntent = Intent.createChooser(pickPhotoIntent, Languages.getSelectOrTakePhoto());
			Intent[] intentArray =  new Intent[1]; 
			intentArray[0] = takePictureIntent;
			// EXTRA_INITIAL_INTENTS adds the capture intent as an extra entry beside the apps that
			// answer the pick intent.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			activity.startActivityForResult(chooserIntent, requestCode);
		}
		else 
		{
			//in case the photo picker can't take a picture directly, show a title explaining only to choose an image 
			Intent chooserIntent = Intent.createChooser(pickPhotoIntent, Languages.getChooseInLibrary());
			activity.startActivityForResult(chooserIntent, requestCode);
		}

		// Null when camera permission was missing or the temp file could not be created.
		return tempImageUri;
	}

	/**
	 * /!\ CHECK IF CAMERA & STORAGE PERMISSIONS ARE GRANTED BEFORE /!\
	 * @param fragment
	 * @param requestCode
	 * @throws SecurityException if camera or storage permissions are not granted
	 * @return Uri of the created image
	 */
	public static Uri startCapturePhotoFromFragment(Fragment fragment, int requestCode) throws SecurityException
	{
		if (!PermissionsUtils.isStoragePermissionGranted())
		{
			throw new SecurityException("Storage Permission must be granted to use this method");
		}
		
		// Capture is the only option here, so a missing camera permission throws as well, unlike
		// in the chooser variants.
		if (!PermissionsUtils.isCameraPermissionGranted())
		{
			throw new SecurityException("Camera Permission must be granted to use this method");
		}

		Intent takePictureIntent = null;
		Uri tempImageUri = null;

		try
		{
			// The target comes from a MediaStore insert instead of a file; any exception leaves
			// both variables null, so no activity starts and null is returned.
			tempImageUri = createImageUri(fragment.getActivity());
			takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
		}
		catch (Exception e)
		{
			tempImageUri = null;
			GBLog.e(TAG, "error when creating tempFile for image");
		}
	    
	    if (takePictureIntent != null)
	    {
	    	// Starting from the fragment routes onActivityResult to the fragment itself.
	    	fragment.startActivityForResult(takePictureIntent, requestCode);
	    }
		return tempImageUri;
	}
	
	/**
	 * @param fragment
	 * @param requestCode
	 * @return tempImageUri or null if temp image file creation was unsuccessful
	 * @throws SecurityException if storage permission is not granted
	 */
	public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) throws SecurityException
	{
		if (!PermissionsUtils.isStoragePermissionGranted())
		{
			throw new SecurityException("Storage Permission must be granted to use this method");
		}

		// From here the flow matches startGetPickOrCapturePhotoChooser, except that results go to
		// the fragment and the capture check uses its host activity as context.
		Intent pickPhotoIntent = new Intent();
		pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
		pickPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		pickPhotoIntent.setType("image/*");

		Intent takePictureIntent = null;
		Uri tempImageUri = null;
		if (PermissionsUtils.isCameraPermissionGranted())
		{
			try
			{
				tempImageUri = Uri.fromFile(Utils.createImageFile());
				takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
			}
			catch (IOException e)
			{
				tempImageUri = null;
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}

		if ((takePictureIntent != null) && IntentUtils.canResolveIntent(fragment.getActivity(), takePictureIntent))
		{
			Intent chooserIntent = Intent.createChooser(pickPhotoIntent, Languages.getSelectOrTakePhoto());
			Intent[] intentArray =  new Intent[1]; 
			intentArray[0] = takePictureIntent;
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			fragment.startActivityForResult(chooserIntent, requestCode);
		}
		else
		{
			//in case the photo picker can't take a picture directly, show a title explaining only to choose an image 
			Intent chooserIntent = Intent.createChooser(pickPhotoIntent, Languages.getChooseInLibrary());
			fragment.startActivityForResult(chooserIntent, requestCode);
		}
	    
		return tempImageUri;
	}
	
	/**
	 * @param inContext
	 * @return new Uri or null if insertion fails
	 */
	private static Uri createImageUri(Context inContext) {
		// A timestamp down to the second names the entry, so two captures in the same second share
		// a title and description.
		String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	  
	  ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, imageName);
		values.put(MediaStore.Images.Media.DESCRIPTION, imageName);
	  // The returned content Uri is the EXTRA_OUTPUT target the capture intent writes to.
	  Uri uri = inContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	  return uri;
	}

	/**
	 * Shares "title : url" as plain text through a chooser, for example title News and url u give
	 * "News : u", then records the share in StatsManager only when itemId is non-empty.
	 */
	public static void share(Activity activity, String finalTitle, String shareUrl, String itemId, String itemSectionId)
	{
		// share
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, finalTitle + " : " + shareUrl);
		activity.startActivity(Intent.createChooser(intent, "Share with : "));

		// stats
		if(itemId.length()!=0)
		{
			StatsManager.getInstance().trackItemShared(itemId, itemSectionId, finalTitle);
		}
	}

	public static void openInternalBrowser(String title, String url, WeakReference<Activity> mActivity)
	{
		// If the referenced activity has already been garbage-collected, nothing opens.
		if(mActivity.get() == null)
			return;

		Intent browserIntent = new Intent(mActivity.get(), CustomBrowserActivity.class);
		// The title goes in the sectionId extra, and no navigationAnimation extra is set, so
		// overrideBackAnimation falls back to its caller's default.
		browserIntent.putExtra("sectionId", title);
		browserIntent.putExtra("url", url);
		
		mActivity.get().startActivity(browserIntent);
		// Only the incoming screen slides up; an exit value of 0 gives the current activity no
		// exit animation.
		mActivity.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}
	
	/**
	 * The recipient string is parsed as the whole data URI, so it must already carry its scheme;
	 * the sms_body extra pre-fills the message in apps that read it.
	 */
	public static void sendSMS(Context context, String to, String body)
	{
		if(!Utils.isStringValid(to))
		{
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(to));
	    intent.putExtra("sms_body", body);
	    if(canResolveIntent(context, intent))
	    {
	    	context.startActivity(Intent.createChooser(intent, "Send via : "));
	    } 
	}

}
