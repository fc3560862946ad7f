/*
 * Holds the app-wide configuration values and date formatting tools: strings and integers read
 * from Android resources through GBApplication's context, shared-preference names, deep-link
 * templates and a set of CommonFormater instances. The resource-backed fields and the
 * settings-backed formatter patterns are evaluated during class initialization, so this class must
 * not be loaded before GBApplication.onCreate has stored the context; until then getAppContext()
 * returns null and the first getString call throws. CommonFormater keeps a pattern and builds its
 * SimpleDateFormat lazily on the first getDateFormat call. It takes the locale from a custom
 * value, from the Settings locale string, or from the Settings language through getLocale. The
 * DateTagFormatter and DateTag enums pair bracketed tags with these shared formatter instances,
 * and getAppLocale makes a similar locale choice for the rest of the app.
 */
package com.obvizo.v2;

import com.obvizo.cantoslldm2020.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Regroups all the constants used in the project.
 */

public final class CommonConstants {

	/*************************************
	 * 
	 * GENERAL CONSTANTS
	 * 
	 ************************************/
	
	/**
	 * Base URL
	 */
	public static final String BASE_URL = GBApplication.getAppContext().getString(R.string.base_url);
	
	/**
	 * Custom Settings URL
	 */
	public static final String CUSTOM_SETTINGS_URL = GBApplication.getAppContext().getString(R.string.custom_settings_url);
	
	/**
	 * ObviZo API key
	 */
	public static final String WM_API_KEY = GBApplication.getAppContext().getString(R.string.wm_api_key);
	
	/**
	 * ObviZo API Secret key
	 */
	public static final String WM_API_SECRET = GBApplication.getAppContext().getString(R.string.wm_api_secret);

	/**
	 * The name of the application 
	 */
	public static final String APP_NAME = GBApplication.getAppContext().getString(com.atinternet.tracker.R.string.app_name);

	/**
	 * The ID of the current App.
	 */
	public static final String APP_ID = GBApplication.getAppContext().getString(R.string.wm_webzine);

	/**
	 * The amount of connection attemps to validate
	 */
	public static final int NB_AUTHENT_RETRY = GBApplication.getAppResources().getInteger(R.integer.nb_connection_retry);
	
	/**
	 * Sharedpregerences to determine if app was logged
	 */
    public static String FACEBOOK_SHARED_PREFERENCES = "facebook_had_been_logged";
    public static String TWITTER_SHARED_PREFERENCES = "twitter_had_been_logged";

	@Deprecated
	public static String FAVORITES_MIGRATED_FROM_V3_TO_V4 = "favorites_v3_to_v4";

	/**
	 * From minimal interface color<->picture sharedpref
	 */
	public static enum MinimalMode{
		COLOR,
		PICTURE
	}
	
	/*************************************
	 * 
	 * FILES CONSTANTS
	 * 
	 ************************************/
	
	/**
	 * ObviZo sharedPreferences
	 */
	public static String APP_GENERAL_SHARED_PREFERENCES = "GB_app_general_preferences";
	/**
	 * These are preference file names. GBApplication opens APP_GENERAL_SHARED_PREFERENCES with its
	 * sandbox prefix prepended, so changing a name here moves the stored data to a new file.
	 */
	public static String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";
	public static String STAT_SHARED_PREFERENCES = "GB_stat_preferences";
	public static String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_social_network_preferences";
	public static String APP_START_SHARED_PREFERENCES = "GB_app_start_preferences";

	public static String LOGIN_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp";
	public static String LOGIN_LAST_VALID_SHARED_PREFERENCES = "last_valid_login";
	public static String LOGIN_SECRET_SHARED_PREFERENCES = "secret_valid_login";

	/*************************************
	 * 
	 * SETTINGS CONSTANTS
	 * 
	 ************************************/

	public static String DEEP_LINKING_CUSTOM_SCHEME = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme) + "://";
	public static String DEEP_LINKING_CUSTOM_SCHEME_REGEX = "([a-zA-Z0-9]+):\\/\\/([\\S]+)";

	/**
	 * This is built from DEEP_LINKING_CUSTOM_SCHEME once, during class initialization, so
	 * reassigning that non-final field later does not change this value.
	 */
	public static final String APP_ARTICLE_INDEXING_BASE = DEEP_LINKING_CUSTOM_SCHEME + "article/";
	/**
	 * This is a template with two %s placeholders for String.format, placed in the two path
	 * segments after "article/". Formatting it with "12" and "title" ends the URI with
	 * "/article/12/title/".
	 */
	public static final String APP_ARTICLE_INDEXING_URI = "android-app://com.obvizo.cantoslldm2020/" + GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme) + "/article/%s/%s/";

	/*************************************
	 * 
	 * FORMATTER CONSTANTS
	 * 
	 ************************************/
	
	/**
	 * Private for simplifying initialization
	 */
	private static final CommonFormater DATE_INPUT_PATTERN_ASCTIME = new CommonFormater("EEE' 'MMM' 'd' 'HH':'mm':'ss' 'yyyy", Locale.US);
	/**
	 * These HTTP date formats (RFC 1123, RFC 1036, asctime) use English day and month names. They
	 * are pinned to Locale.US so that parsing does not depend on the locale configured in
	 * Settings.
	 */
	private static final CommonFormater DATE_INPUT_PATTERN_RFC1036 = new CommonFormater("EEEE', 'dd'-'MMM'-'yy' 'HH':'mm':'ss' 'zzz", Locale.US);
	private static final CommonFormater DATE_INPUT_PATTERN_RFC1123 = new CommonFormater("EEE', 'dd' 'MMM' 'yyyy' 'HH':'mm':'ss' 'zzz", Locale.US);
	
	/**
	 * Date input patterns
	 */
	public static CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");
	/**
	 * These formatters have no custom locale, so they take their locale from Settings on first
	 * use. GMT1 expects a numeric zone offset after the seconds, as in "2020-03-05T14:30:00+0100".
	 * GMT2 has no zone and separates date and time with a space. WITHOUT_HOURS has the date only.
	 */
	public static CommonFormater DATE_INPUT_FORMATTER_GMT2 = new CommonFormater("yyyy'-'MM'-'dd' 'HH':'mm':'ss");
	public static CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy'-'MM'-'dd");
	
	/**
	 * Formatter can be changed and referenced in settings
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd'/'MM'/'yyyy");
	/**
	 * The quoted text is literal, so for 5 March 2020 at 14:30 the output reads "05. March 2020,
	 * 14:30 Uhr", with the month name in the locale chosen by getDateFormat.
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd'. 'MMMM' 'yyyy', 'HH':'mm' Uhr'");
	public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy'/'MM'/'dd");
	public static CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH':'mm");
	/**
	 * This is a 12-hour clock with the AM/PM marker attached directly, so 14:05 prints as "2:05PM"
	 * in an English locale.
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h':'mmaa");
	public static CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
	public static CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
	public static CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss");
	public static CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss");
	public static CommonFormater DATE_OUTPUT_FORMATTER_MMM = new CommonFormater("MMM");
	/**
	 * The pattern is read from Settings once, when the class initializes. A later change in
	 * Settings reaches this formatter only if the field is reassigned with a new CommonFormater.
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
	/**
	 * String.replace swaps every character 'c' in the settings pattern for 'E', the day-of-week
	 * letter of SimpleDateFormat. For example "cccc dd MMMM" becomes "EEEE dd MMMM".
	 */
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c", "E"));
	public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT9 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt9().replace("c", "E"));

	
	/**
	 * The arrays hold the same instances as the named fields, so a DateFormat cached by
	 * getDateFormat is shared through both routes. An array entry keeps the object that existed at
	 * class initialization even if the field is reassigned.
	 */
	public static final CommonFormater [] FORMATERS = {DATE_INPUT_FORMATTER_GMT1,DATE_INPUT_FORMATTER_GMT2,DATE_INPUT_FORMATTER_WITHOUT_HOURS};
	public static final CommonFormater [] NETWORK_FORMATERS = {DATE_INPUT_PATTERN_RFC1123,DATE_INPUT_PATTERN_ASCTIME,DATE_INPUT_PATTERN_RFC1036};
	
	
	/**
	 * Kind of date a tag refers to
	 */
	public enum DATE_TYPE{
		START,
		END,
		GENERIC
	}
	
	/**
	 * Tags for the start or end date, each with its formatter
	 */
	public enum DateTagFormatter {
		/**
		 * Each constant captures the formatter object its field holds when the enum is first
		 * initialized. DATE_START shares TXT2 with DATE_START2, and the HOUR and HEURE variants
		 * share one DATEHOUR formatter.
		 */
		DATE_START(DATE_OUTPUT_FORMATTER_GB_DATETXT2,"[DATE_START]",DATE_TYPE.START),
		DATE_STARTHOUR(DATE_OUTPUT_FORMATTER_GB_DATEHOUR,"[DATE_STARTHOUR]",DATE_TYPE.START),
		DATE_STARTHEURE(DATE_OUTPUT_FORMATTER_GB_DATEHOUR,"[DATE_STARTHEURE]",DATE_TYPE.START),
		DATE_START1(DATE_OUTPUT_FORMATTER_GB_DATETXT1,"[DATE_START1]",DATE_TYPE.START),
		DATE_START2(DATE_OUTPUT_FORMATTER_GB_DATETXT2,"[DATE_START2]",DATE_TYPE.START),
		DATE_START3(DATE_OUTPUT_FORMATTER_GB_DATETXT3,"[DATE_START3]",DATE_TYPE.START),
		DATE_START4(DATE_OUTPUT_FORMATTER_GB_DATETXT4,"[DATE_START4]",DATE_TYPE.START),
		DATE_START5(DATE_OUTPUT_FORMATTER_GB_DATETXT5,"[DATE_START5]",DATE_TYPE.START),
		DATE_START6(DATE_OUTPUT_FORMATTER_GB_DATETXT6,"[DATE_START6]",DATE_TYPE.START),
		DATE_START7(DATE_OUTPUT_FORMATTER_GB_DATETXT7,"[DATE_START7]",DATE_TYPE.START),
		DATE_START8(DATE_OUTPUT_FORMATTER_GB_DATETXT8,"[DATE_START8]",DATE_TYPE.START),
		DATE_START9(DATE_OUTPUT_FORMATTER_GB_DATETXT9,"[DATE_START9]",DATE_TYPE.START),
		DATE_END(DATE_OUTPUT_FORMATTER_GB_DATETXT2,"[DATE_END]",DATE_TYPE.END),
		DATE_ENDHOUR(DATE_OUTPUT_FORMATTER_GB_DATEHOUR,"[DATE_ENDHOUR]",DATE_TYPE.END),
		DATE_ENDHEURE(DATE_OUTPUT_FORMATTER_GB_DATEHOUR,"[DATE_ENDHEURE]",DATE_TYPE.END),
		DATE_END1(DATE_OUTPUT_FORMATTER_GB_DATETXT1,"[DATE_END1]",DATE_TYPE.END),
		DATE_END2(DATE_OUTPUT_FORMATTER_GB_DATETXT2,"[DATE_END2]",DATE_TYPE.END),
		DATE_END3(DATE_OUTPUT_FORMATTER_GB_DATETXT3,"[DATE_END3]",DATE_TYPE.END),
		DATE_END4(DATE_OUTPUT_FORMATTER_GB_DATETXT4,"[DATE_END4]",DATE_TYPE.END),
		DATE_END5(DATE_OUTPUT_FORMATTER_GB_DATETXT5,"[DATE_END5]",DATE_TYPE.END),
		DATE_END6(DATE_OUTPUT_FORMATTER_GB_DATETXT6,"[DATE_END6]",DATE_TYPE.END),
		DATE_END7(DATE_OUTPUT_FORMATTER_GB_DATETXT7,"[DATE_END7]",DATE_TYPE.END),
		DATE_END8(DATE_OUTPUT_FORMATTER_GB_DATETXT8,"[DATE_END8]",DATE_TYPE.END),
		DATE_END9(DATE_OUTPUT_FORMATTER_GB_DATETXT9,"[DATE_END9]",DATE_TYPE.END);
		
		
		public final String tag;
		public final CommonFormater formatter;
		public final DATE_TYPE dateType;
		
		/**
		 * The argument order is formatter, tag, type, which differs from the tag-last order used
		 * by DateTag.
		 */
		DateTagFormatter(CommonFormater formatter,String tag, DATE_TYPE type){
			this.formatter=formatter;
			this.tag=tag;
			this.dateType = type;
		}
	}
	
	/**
	 * Generic tags for dates, each with its formatter
	 */
	public enum DateTag{
		/**
		 * DATE reuses the TXT4 formatter, so "[DATE]" and "[DATETXT4]" render identically.
		 */
		DATE(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE]"),
		HOUR(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[HOUR]"),
		HEURE(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR,"[HEURE]"),
		DATETXT1(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1,"[DATETXT1]"),
		DATETXT2(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2,"[DATETXT2]"),
		DATETXT3(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3,"[DATETXT3]"),
		DATETXT4(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4,"[DATETXT4]"),
		DATETXT5(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT5,"[DATETXT5]"),
		DATETXT6(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT6,"[DATETXT6]"),
		DATETXT7(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7,"[DATETXT7]"),
		DATETXT8(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8,"[DATETXT8]"),
		DATETXT9(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT9,"[DATETXT9]");
		
		public final String tag;
		public final CommonFormater formater;		
		
		DateTag(CommonFormater formater,String tag){
			this.tag=tag;
			this.formater=formater;			
		}		
	}
	
	
	/**
	 * Formater wrapper for improve some functions like locale
	 */
	public static class CommonFormater{
		
		/**
		 * This stays null until the first getDateFormat call and is then reused, so the locale is
		 * resolved only once for each formatter instance.
		 */
		DateFormat mFormat;
		/**
		 * A null value means the locale is resolved from Settings when the DateFormat is first
		 * built.
		 */
		Locale mCustomLocale; //each formatter can have custom locale
		
		public String mPattern; //format pattern
		
		public CommonFormater(String pattern){
			mPattern=pattern;
		}
		
		public CommonFormater(String pattern,Locale local){
			mPattern=pattern;
			this.mCustomLocale = local;
		}
		
		
		/**
		 * Can return a dateFormat with locale
		 * 
		 * @return a dateFormat with custom Locale defined if set by developer
		 * else with the locale store in settings
		 */
		public DateFormat getDateFormat(){
			// Once the format is cached, changes to the Settings locale or language no longer
			// affect this formatter.
			if(mFormat==null)//create only if it was not define
			{
				//Check CURRENT LOCALE
				if(mCustomLocale==null)
				{
					String mLocaleString = Settings.getGbsettingsDatelocalisationLocale();
					// A five-character value containing an underscore is split around the
					// underscore position, so "de_DE" gives language "de" and country "DE".
					if(mLocaleString.length()==5&&mLocaleString.contains("_")){
						mFormat = new SimpleDateFormat(mPattern,new Locale(mLocaleString.substring(0, 2), mLocaleString.substring(3)));
					}	
					else if(mLocaleString.length()==2){
					 	// A two-letter value such as "fr" gives a language-only Locale with no
					 	// country.
					 	mFormat = new SimpleDateFormat(mPattern,new Locale(mLocaleString));
					}	
					else{						
						// Any other value, including an empty string, falls back to the language
						// mapping in getLocale, which ends in Locale.US.
						mFormat= new SimpleDateFormat(mPattern,getLocale(Settings.getLang()));
					}
				}		
				else //If CUSTOM LOCALE specified use it
				{				
					mFormat= new SimpleDateFormat(mPattern,mCustomLocale);
				}
			}

			
			// Every caller receives this same DateFormat instance.
			return mFormat;
		}
	}
	
	/**
	 * Convert settings constants from home json to proper locale (contains contry and lang sometimes)
	 * 
	 * @param localeName
	 * @return
	 */
	private static Locale getLocale(String localeName) {
		
		// The match is exact and case-sensitive. The language value is the argument to equals, so
		// a null language skips every branch and ends in Locale.US.
		if("us".equals(localeName))
			return Locale.US;
		else if("fr".equals(localeName))
			return Locale.FRANCE;
		else if("it".equals(localeName))
			return Locale.ITALY;
		else if("no".equals(localeName))
			return new Locale("no", "NO");
		else if("es".equals(localeName))
			return new Locale("es", "ES");
		else if("nl".equals(localeName))
			return new Locale("nl", "NL");
		else if("de".equals(localeName))
			return Locale.GERMANY;
		else if("jp".equals(localeName))
			return Locale.JAPAN;
		else if("pt".equals(localeName))
			return new Locale("pt", "PT");
		else if("zh1".equals(localeName))//chinese traditional
			return Locale.TAIWAN;
		else if("zh2".equals(localeName))//chinese simplified
			return Locale.CHINA;
		
		// Any unmatched code, such as "en" or "US", lands here.
		return Locale.US;
	}
	
	/**
	 * Try to determine current app Locale
	 * 
	 * @return the current app Locale (chosen by developper) else generic Locale
	 */
	public static Locale getAppLocale() {
		
		// Unlike getDateFormat, this has no two-letter branch: "fr" in the locale setting is
		// ignored and the Settings language decides. A null locale string makes length() throw,
		// and the catch then falls back.
		try {
			String mLocaleString = Settings.getGbsettingsDatelocalisationLocale();		
			if(mLocaleString.length()==5&&mLocaleString.contains("_")){
					return new Locale(mLocaleString.substring(0, 2), mLocaleString.substring(3));
			}	
			else{						
				return getLocale(Settings.getLang());
			}
		} catch (final Exception e) {
			GBLog.e("LOCALE", "Problem on getting app Locale", e);
		} 
		
		// This is reached only after an exception and returns the device's default locale.
		return Locale.getDefault();
	}
	
	
}
