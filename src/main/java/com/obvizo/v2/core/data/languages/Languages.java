/*
 * Looks up every user-facing text in the settings tree and falls back to a built-in English string
 * when the settings give none. All members are static and stateless: each getter names one key
 * under the languages node and hands it, with its fallback, to the shared helper. Adding a text
 * means adding one getter with its own key and fallback. Nothing is cached in this class, so each
 * call reads the settings again.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.v2.data.Settings;

/**
 * Texts of the app: each getter reads gbsettings/languages/<its name without "get", lowercased>
 * of the settings (getAllowPush() reads languages/allowpush) and falls back to the English text
 * here. getTabText(key) reads languages/tabtext/<key>. The punch card templates use the tokens
 * [PUNCHES], [PUNCHES_LIMIT] and [PUNCHES_LEFT].
 */
public class Languages {

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static String text(String key, String english) {
		// Every getter goes through here. The key is the string literal passed in, not the method
		// name, so renaming a getter keeps its key, while changing the literal points it at
		// another settings entry.
		return Settings.readText(Settings.getNode("languages", key), english);
	}

	// ////////////////////////////////////////
	// TEXTS
	// ////////////////////////////////////////

	/**
	 * Title of a sorting or filter tab, "all" gives "All".
	 */
	public static String getTabText(String key) {
		// The fallback only upper-cases the first character: "all" gives "All", "most_read" gives
		// "Most_read"; a null or empty key gives an empty fallback.
		String english = key == null || key.isEmpty() ? "" : Character.toUpperCase(key.charAt(0)) + key.substring(1);
		// A null key is looked up as an empty key under tabtext instead of being passed on as
		// null.
		return Settings.readText(Settings.getNode("languages", "tabtext", key == null ? "" : key), english);
	}

	/**
	 * The two social login getters have no get prefix, yet their keys still follow the method
	 * name, lowercased.
	 */
	public static String ContinueWithFacebook() {
		return text("continuewithfacebook", "Continue with Facebook");
	}

	public static String ContinueWithTwitter() {
		return text("continuewithtwitter", "Continue with Twitter");
	}

	public static String getAccountWillBeDeleted() {
		return text("accountwillbedeleted", "Your account will be deleted");
	}

	public static String getAddDescription() {
		return text("adddescription", "Add description");
	}

	public static String getAddYourPhoto() {
		return text("addyourphoto", "Add your photo");
	}

	/**
	 * The key keeps the spelling "serfice" from the method name, and the settings must use exactly
	 * this key; the English fallback is spelled normally.
	 */
	public static String getAgreeWithTermsOfSerfice() {
		return text("agreewithtermsofserfice", "I agree with the terms of service");
	}

	public static String getAllowPush() {
		return text("allowpush", "Allow notifications");
	}

	/**
	 * This text and getContactRules have close English fallbacks but separate keys, so each can be
	 * translated on its own.
	 */
	public static String getAllowUsersToContactMe() {
		return text("allowuserstocontactme", "Allow users to contact me");
	}

	public static String getAndroidVersion() {
		return text("androidversion", "Android version");
	}

	public static String getAppVersion() {
		return text("appversion", "App version");
	}

	public static String getApplicationNotInstalledPopup() {
		return text("applicationnotinstalledpopup", "The application is not installed");
	}

	public static String getBuyTicket() {
		return text("buyticket", "Buy a ticket");
	}

	public static String getCache() {
		return text("cache", "Cache");
	}

	public static String getCacheFilesHaveBeenRemoved() {
		return text("cachefileshavebeenremoved", "Cache files have been removed");
	}

	public static String getCancel() {
		return text("cancel", "Cancel");
	}

	public static String getCheckin() {
		return text("checkin", "Check-in");
	}

	public static String getChooseInLibrary() {
		return text("chooseinlibrary", "Choose in library");
	}

	public static String getCleanCache() {
		return text("cleancache", "Clean cache");
	}

	public static String getClubCard() {
		return text("clubcard", "Club card");
	}

	public static String getComeBackLater() {
		return text("comebacklater", "Come back later");
	}

	/**
	 * The five comment form texts below each have their own key, so one can be changed in the
	 * settings without the others.
	 */
	public static String getCommentEnterText() {
		return text("commententertext", "Enter your comment");
	}

	public static String getCommentNotPosted() {
		return text("commentnotposted", "Your comment could not be posted");
	}

	public static String getCommentPostTitle() {
		return text("commentposttitle", "Post a comment");
	}

	public static String getCommentPosted() {
		return text("commentposted", "Your comment has been posted");
	}

	public static String getCommentUsername() {
		return text("commentusername", "Your name");
	}

	public static String getConfirm() {
		return text("confirm", "Confirm");
	}

	public static String getConnect() {
		return text("connect", "Connect");
	}

	public static String getContactRules() {
		return text("contactrules", "Allow other users to contact me");
	}

	public static String getContactSupport() {
		return text("contactsupport", "Contact support");
	}

	public static String getContactUsRatingPopup() {
		return text("contactusratingpopup", "Do you like this app? Rate it or contact us.");
	}

	public static String getCredits() {
		return text("credits", "Credits");
	}

	public static String getDeleteAccount() {
		return text("deleteaccount", "Delete account");
	}

	public static String getDistances() {
		return text("distances", "Distances");
	}

	public static String getDoYouWantToDownloadFile() {
		return text("doyouwanttodownloadfile", "Do you want to download this file?");
	}

	public static String getDownloadInProgress() {
		return text("downloadinprogress", "Download in progress");
	}

	public static String getEmail() {
		return text("email", "Email");
	}

	public static String getEnterAndConfirmNewPass() {
		return text("enterandconfirmnewpass", "Enter and confirm your new password");
	}

	public static String getEnterCurrentPass() {
		return text("entercurrentpass", "Enter your current password");
	}

	public static String getEnterText() {
		return text("entertext", "Enter text");
	}

	/**
	 * The key is "envoyer" while the English fallback is "Send"; only the key is matched against
	 * the settings.
	 */
	public static String getEnvoyer() {
		return text("envoyer", "Send");
	}

	public static String getErrorTitle() {
		return text("errortitle", "Error");
	}

	public static String getEventDescriptionTitle() {
		return text("eventdescriptiontitle", "Description");
	}

	public static String getFavorites() {
		return text("favorites", "Favorites");
	}

	/**
	 * The fallback wording differs from the key name; the settings still override it under
	 * fileincache.
	 */
	public static String getFileInCache() {
		return text("fileincache", "File saved on the device");
	}

	public static String getForceUpdate() {
		return text("forceupdate", "Force update");
	}

	public static String getForgotPassword() {
		return text("forgotpassword", "Forgot your password?");
	}

	public static String getGeneralInfo() {
		return text("generalinfo", "General info");
	}

	public static String getHistorical() {
		return text("historical", "Historical");
	}

	public static String getHistoricalCoupons() {
		return text("historicalcoupons", "Coupon history");
	}

	/**
	 * Unit labels only; nothing in this class converts distances.
	 */
	public static String getInKilometers() {
		return text("inkilometers", "In kilometers");
	}

	public static String getInMiles() {
		return text("inmiles", "In miles");
	}

	public static String getLocation() {
		return text("location", "Location");
	}

	public static String getLogin() {
		return text("login", "Log in");
	}

	public static String getLogout() {
		return text("logout", "Log out");
	}

	public static String getModel() {
		return text("model", "Model");
	}

	public static String getModify() {
		return text("modify", "Modify");
	}

	public static String getMyGifts() {
		return text("mygifts", "My gifts");
	}

	public static String getName() {
		return text("name", "Name");
	}

	public static String getNewPassword() {
		return text("newpassword", "New password");
	}

	public static String getNextStep() {
		return text("nextstep", "Next step");
	}

	public static String getNo() {
		return text("no", "No");
	}

	/**
	 * The "no ..." texts from here on are separate keys for each kind of empty list, so each
	 * screen's empty message can be set apart.
	 */
	public static String getNoCouponRedeemed() {
		return text("nocouponredeemed", "No coupon redeemed");
	}

	public static String getNoCouponsAvailable() {
		return text("nocouponsavailable", "No coupons available");
	}

	public static String getNoGiftsComeBackLater() {
		return text("nogiftscomebacklater", "No gifts for now, come back later");
	}

	public static String getNoGiftsRedeemed() {
		return text("nogiftsredeemed", "No gifts redeemed");
	}

	public static String getNoPunchCardAvailable() {
		return text("nopunchcardavailable", "No punch card available");
	}

	public static String getNoQrCodeFound() {
		return text("noqrcodefound", "No QR code found");
	}

	public static String getNoRedeemedForTheMoment() {
		return text("noredeemedforthemoment", "Nothing redeemed for the moment");
	}

	public static String getNoResult() {
		return text("noresult", "No result");
	}

	/**
	 * The key is spelled "notyetregistred", as in the method name.
	 */
	public static String getNotYetRegistred() {
		return text("notyetregistred", "Not yet registered?");
	}

	public static String getNothingToRedeem() {
		return text("nothingtoredeem", "Nothing to redeem");
	}

	public static String getNotifMedia() {
		return text("notifmedia", "Media");
	}

	public static String getNotifMessages() {
		return text("notifmessages", "Messages");
	}

	/**
	 * Same English fallback "Notifications" as getPush, but a separate key, so the two can differ
	 * once translated.
	 */
	public static String getNotifNoCategorie() {
		return text("notifnocategorie", "Notifications");
	}

	public static String getOldPassword() {
		return text("oldpassword", "Old password");
	}

	/**
	 * The only all-lowercase fallback here, returned as is.
	 */
	public static String getOr() {
		return text("or", "or");
	}

	public static String getPassNotTheSame() {
		return text("passnotthesame", "The passwords are not the same");
	}

	public static String getPassword() {
		return text("password", "Password");
	}

	public static String getPleaseEnterCredentials() {
		return text("pleaseentercredentials", "Please enter your credentials");
	}

	public static String getPluginAlertSMSTitle() {
		return text("pluginalertsmstitle", "Send an SMS");
	}

	public static String getPluginChoosePicture() {
		return text("pluginchoosepicture", "Choose a picture");
	}

	public static String getPluginChooseVideo() {
		return text("pluginchoosevideo", "Choose a video");
	}

	public static String getPunches() {
		return text("punches", "Punches");
	}

	public static String getPunchesProgressionTemplate() {
		// Returned with the tokens in place; the caller must substitute the counts, e.g. 3 punches
		// of a limit of 10 give "3 / 10".
		return text("punchesprogressiontemplate", "[PUNCHES] / [PUNCHES_LIMIT]");
	}

	public static String getPunchesUntilTemplate() {
		// [PUNCHES_LEFT] is replaced by the caller, e.g. 7 gives "7 more until your reward".
		return text("punchesuntiltemplate", "[PUNCHES_LEFT] more until your reward");
	}

	public static String getPush() {
		return text("push", "Notifications");
	}

	public static String getQRCodeIsInvalid() {
		return text("qrcodeisinvalid", "This QR code is invalid");
	}

	public static String getQRCodeNoCamera() {
		return text("qrcodenocamera", "No camera available");
	}

	public static String getQRCodeNoCameraAuthorization() {
		return text("qrcodenocameraauthorization", "Camera access is not allowed");
	}

	public static String getQRCodeScan() {
		return text("qrcodescan", "Scan the QR code");
	}

	public static String getRecentSearchTitle() {
		return text("recentsearchtitle", "Recent searches");
	}

	public static String getRecommendApp() {
		return text("recommendapp", "Recommend this app");
	}

	/**
	 * The fallback ends with a colon and no trailing space, so text joined after it needs its own
	 * separator.
	 */
	public static String getRecommendAppText() {
		return text("recommendapptext", "I recommend this app:");
	}

	public static String getRegister() {
		return text("register", "Register");
	}

	public static String getRemoveFileOrFavorite() {
		return text("removefileorfavorite", "Remove the file or the favorite?");
	}

	public static String getReply() {
		return text("reply", "Reply");
	}

	public static String getSave() {
		return text("save", "Save");
	}

	public static String getSavePictureInGallery() {
		return text("savepictureingallery", "Save the picture in the gallery");
	}

	public static String getSavedCoupons() {
		return text("savedcoupons", "Saved coupons");
	}

	public static String getScanQrcode() {
		return text("scanqrcode", "Scan a QR code");
	}

	public static String getScanSuccessful() {
		return text("scansuccessful", "Scan successful");
	}

	/**
	 * The search field placeholder and getSearchSomething use separate keys although both are
	 * about searching.
	 */
	public static String getSearchPlaceholder() {
		return text("searchplaceholder", "Search");
	}

	public static String getSearchSomething() {
		return text("searchsomething", "Search something");
	}

	public static String getSelectOrTakePhoto() {
		return text("selectortakephoto", "Select or take a photo");
	}

	public static String getSettings() {
		return text("settings", "Settings");
	}

	public static String getShare() {
		return text("share", "Share");
	}

	public static String getSignup() {
		return text("signup", "Sign up");
	}

	public static String getSkip() {
		return text("skip", "Skip");
	}

	public static String getSomethingWrongHappened() {
		return text("somethingwronghappened", "Something wrong happened");
	}

	public static String getSpacesNotAllowed() {
		return text("spacesnotallowed", "Spaces are not allowed");
	}

	public static String getUserNameOrEmail() {
		return text("usernameoremail", "User name or email");
	}

	public static String getWriteDetailsOfIssue() {
		return text("writedetailsofissue", "Write the details of your issue");
	}

	public static String getYes() {
		return text("yes", "Yes");
	}

	public static String getYouMustAcceptTermsToSignup() {
		return text("youmustaccepttermstosignup", "You must accept the terms to sign up");
	}

	public static String getYourAppWillUpdate() {
		return text("yourappwillupdate", "Your app will update");
	}

	public static String getYourEmailIsInvalid() {
		return text("youremailisinvalid", "Your email is invalid");
	}

	public static String getYourMessage() {
		return text("yourmessage", "Your message");
	}

	/**
	 * The key "yourechekdedin" follows the method name's spelling, while the English fallback
	 * reads normally.
	 */
	public static String getYoureChekdedin() {
		return text("yourechekdedin", "You're checked in");
	}

	/**
	 * These two come after the alphabetical run but follow the same key rule as the rest.
	 */
	public static String getCall() {
		return text("call", "Call");
	}

	public static String getDirections() {
		return text("directions", "Directions");
	}
}
