package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The answer of one HTTP request of GBNetworkManager: the status code and the whole body, read
 * before the connection closed. A request that failed before any answer has the status -1.
 */
public class HttpResult {

	private final int mStatusCode;
	private final byte[] mBody;
	private final String mContentType;
	private final Exception mError;

	public HttpResult(int statusCode, byte[] body, String contentType, Exception error) {
		mStatusCode = statusCode;
		mBody = body == null ? new byte[0] : body;
		mContentType = contentType;
		mError = error;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/** Same as getStatusCode. */
	public int getResponseCode() {
		return mStatusCode;
	}

	public boolean is2XX() {
		return mStatusCode >= 200 && mStatusCode < 300;
	}

	/** Same as is2XX. */
	public boolean isSuccessful() {
		return is2XX();
	}

	/** A new stream over the body at each call. */
	public InputStream getDownloadStream() {
		return new ByteArrayInputStream(mBody);
	}

	public byte[] getBytes() {
		return mBody;
	}

	/** The body as UTF-8 text. */
	public String getBody() {
		return new String(mBody, Charset.forName("UTF-8"));
	}

	public String getContentType() {
		return mContentType;
	}

	/** Why the request failed without an answer (null otherwise). */
	public Exception getError() {
		return mError;
	}
}
