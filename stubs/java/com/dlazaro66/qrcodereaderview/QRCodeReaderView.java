/*
 * Stand-in for com.dlazaro66.qrcodereaderview.QRCodeReaderView (the QRCodeReaderView library: a
 * camera preview that decodes QR codes). The camera is a device the host has not got, so this view
 * shows nothing; deliverText(String) plays the part of the camera and decoder: it hands a scanned
 * text to the listener, as a decode would, while the camera runs with decoding enabled. Only the
 * members the app calls are here.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

public class QRCodeReaderView extends View {

	public interface OnQRCodeReadListener {
		void onQRCodeRead(String text, PointF[] points);
	}

	private OnQRCodeReadListener mListener;
	private boolean mDecodingEnabled = true;
	private boolean mCameraRunning = false;
	private boolean mBackCamera = false;
	private long mAutofocusInterval = 0L;

	public QRCodeReaderView(Context context) {
		super(context);
	}

	public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
		mListener = listener;
	}

	public void setBackCamera() {
		mBackCamera = true;
	}

	public void setQRDecodingEnabled(boolean enabled) {
		mDecodingEnabled = enabled;
	}

	/**
	 * Only stored here; the library applies it to the camera's autofocus.
	 */
	public void setAutofocusInterval(long intervalMillis) {
		mAutofocusInterval = intervalMillis;
	}

	/**
	 * Only raises a flag here; the library opens the camera and starts its preview.
	 */
	public void startCamera() {
		mCameraRunning = true;
	}

	public void stopCamera() {
		mCameraRunning = false;
	}

	// ////////////////////////////////////////
	// STAND-IN HOOKS (not in the library)
	// ////////////////////////////////////////

	/**
	 * The camera "sees" a QR code holding text: the listener gets it, with the four corner points
	 * of the view, when the camera runs with decoding on. Returns whether it was delivered.
	 */
	public boolean deliverText(String text) {
		if (!mCameraRunning || !mDecodingEnabled || mListener == null) {
			return false;
		}
		PointF[] points = new PointF[] { new PointF(0, 0), new PointF(getWidth(), 0), new PointF(getWidth(), getHeight()),
				new PointF(0, getHeight()) };
		mListener.onQRCodeRead(text, points);
		return true;
	}

	public boolean isCameraRunning() {
		return mCameraRunning;
	}

	public boolean isBackCamera() {
		return mBackCamera;
	}

	public long getAutofocusInterval() {
		return mAutofocusInterval;
	}
}
