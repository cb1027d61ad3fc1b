/*
 * Maps each URL to a fixed file name, a hash of the URL, in a downloads folder under the app's
 * private files directory. Callers add the extension from getContentType when saving.
 * isDocumentExistent then finds the file by that name, with or without an extension, and
 * getUniqueFileNameForDownload gives a readable name taken from the URL.
 */
package com.dralatix.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where downloaded files live in the app's storage. A URL always maps to the same path; the file
 * saved there carries the extension of its content type.
 */
public class IOUtility {

	private static final String DOWNLOAD_FOLDER = "downloads";

	/**
	 * The local path for the URL's file, without extension.
	 */
	public static String getFilePath(Context context, String url) {
		File folder = new File(context.getFilesDir(), DOWNLOAD_FOLDER);
		// Creates the folder on first use; when it already exists the call does nothing.
		folder.mkdirs();
		return new File(folder, getFileKey(url)).getAbsolutePath();
	}

	/**
	 * The file extension, with its dot, for a MIME type; "" when none is known.
	 */
	public static String getContentType(String mimeType) {
		String extension = TextUtils.isEmpty(mimeType) ? null
				: MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase());
		return TextUtils.isEmpty(extension) ? "" : "." + extension;
	}

	/**
	 * The name to show for the URL's file: the last segment of its path, else the URL.
	 */
	public static String getUniqueFileNameForDownload(Context context, String url) {
		String name = Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(name) ? url : name;
	}

	/**
	 * Whether the URL's file has been downloaded, whatever its extension.
	 */
	public static boolean isDocumentExistent(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		File path = new File(getFilePath(context, url));
		File[] files = path.getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			// The dot check matches the key followed by an extension, such as key.pdf, but not a
			// longer name that merely starts with the key.
			if (name.equals(path.getName()) || name.startsWith(path.getName() + ".")) {
				return true;
			}
		}
		return false;
	}

	private static String getFileKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// Signum 1 reads the digest as positive, and %032x zero-pads, so a digest with a
			// leading zero byte still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// When MD5 or UTF-8 is unavailable, the key becomes the hex String hash, which is
			// shorter and not padded.
			return Integer.toHexString(url.hashCode());
		}
	}
}
