// Stand-in for org.scribe.builder.api.TwitterApi of scribe 1.3.7, which has no nested TwitterApi.SSL
// (later scribe versions have it). Same endpoints as scribe's own class, plus SSL; the rest of
// scribe is the served library.
package org.scribe.builder.api;

import org.scribe.model.Token;

public class TwitterApi extends DefaultApi10a {

	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize?oauth_token=%s";
	private static final String REQUEST_TOKEN_RESOURCE = "https://api.twitter.com/oauth/request_token";
	private static final String ACCESS_TOKEN_RESOURCE = "https://api.twitter.com/oauth/access_token";

	@Override
	public String getAccessTokenEndpoint() {
		return ACCESS_TOKEN_RESOURCE;
	}

	@Override
	public String getRequestTokenEndpoint() {
		return REQUEST_TOKEN_RESOURCE;
	}

	@Override
	public String getAuthorizationUrl(Token requestToken) {
		return String.format(AUTHORIZE_URL, requestToken.getToken());
	}

	/**
	 * The same Twitter endpoints, all over https.
	 */
	public static class SSL extends TwitterApi {
	}
}
