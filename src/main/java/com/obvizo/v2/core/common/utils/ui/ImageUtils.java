package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of picked or captured images, and saving images to the gallery.
 */
public class ImageUtils {

	/**
	 * A readable file path for an image Uri: file Uris, documents of the external storage and of
	 * the media store, media store rows. Any other content (a cloud document...) is copied to the
	 * app's cache and that copy's path is returned.
	 *
	 * @throws IOException when the content cannot be read
	 */
	public static String getPath(Context context, Uri uri) throws IOException {
		if (uri == null) {
			throw new IOException("No image Uri");
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		if (DocumentsContract.isDocumentUri(context, uri)) {
			String documentId = DocumentsContract.getDocumentId(uri);
			String[] split = documentId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				String path = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
				if (path != null) {
					return path;
				}
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
					String path = queryDataColumn(context, contentUri, null, null);
					if (path != null) {
						return path;
					}
				} catch (NumberFormatException e) {
					// Not a numeric download id: copied below
				}
			}
		} else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			String path = queryDataColumn(context, uri, null, null);
			if (path != null) {
				return path;
			}
		}
		return copyToCache(context, uri);
	}

	/**
	 * Tells the media scanner about a new image, so the gallery shows it.
	 */
	public static void addMediaToGallery(Context context, Uri uri) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Saves the bitmap as a JPEG in the gallery.
	 *
	 * @return the Uri of the new image, null when it could not be saved
	 */
	public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		long now = System.currentTimeMillis();
		values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, now);

		Uri uri = null;
		try {
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null || bitmap == null) {
				return null;
			}
			OutputStream stream = resolver.openOutputStream(uri);
			if (stream == null) {
				resolver.delete(uri, null, null);
				return null;
			}
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			} finally {
				stream.close();
			}
			return uri.toString();
		} catch (Exception e) {
			if (uri != null) {
				resolver.delete(uri, null, null);
			}
			return null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Private
	// ///////////////////////////////////////////////////////////////////////////

	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// No data column for this provider
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) throws IOException {
		InputStream input = context.getContentResolver().openInputStream(uri);
		if (input == null) {
			throw new IOException("Cannot read " + uri);
		}
		File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} finally {
			input.close();
			output.close();
		}
		return file.getAbsolutePath();
	}
}
