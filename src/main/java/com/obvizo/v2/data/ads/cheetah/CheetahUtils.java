/*
 * Appends the pool id, and the package name when a context is given, to a base address as encoded
 * query parameters.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the address of a Cheetah (MobPartner) ad page.
 */
public class CheetahUtils {

	/**
	 * The ad page address: uriStr with the pool id and the app's package added as query
	 * parameters, e.g. http://banner.mobpartner.mobi?pool=1234&app=com.example.
	 */
	public static String buildUri(Context context, String uriStr, String poolId) {
		Uri.Builder builder = Uri.parse(uriStr).buildUpon();
		builder.appendQueryParameter("pool", poolId);
		// Without a context the app parameter is left out and only pool is added.
		if (context != null) {
			builder.appendQueryParameter("app", context.getPackageName());
		}
		return builder.build().toString();
	}
}
