/*
 * Runs one file download as an AsyncTask. onPreExecute marks the task running and posts 0%.
 * doInBackground streams the HTTP body into a part_ file and renames it when complete, and
 * publishProgress carries whole percentages to the bar and to a notification keyed by the download
 * tag. onPostExecute or onCancelled removes the notification and tells the listener, and
 * updateVariables can swap the bar and listener while the task runs.
 */
package com.dralatix.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ProgressBar;

import com.dralatix.targetCorporation.targetEnterpriseSnapApp2013.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL in the background to a path in the app's storage, plus the extension of the
 * reply's content type (see IOUtility). Progress goes to a progress bar and a status-bar
 * notification; the listener hears of the start, the end and a failure on the UI thread. An
 * instance outlives the screen that started it: updateVariables rebinds it to a new one.
 */
public class BackgroundDownloadNotificationCenter extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Told of a download's state, on the UI thread.
	 */
	public interface DownloadNotificationListener {
		void setDownloadStartButtons();

		void setDownloadFinishButtons();

		void setDownloadCancelButtons();
	}

	private static final String TAG = "BackgroundDownload";
	/**
	 * The notification channel id, used on Android O and later.
	 */
	private static final String CHANNEL_ID = "downloads";

	private Context mContext;
	private boolean mOngoing;
	private String mTitle;
	private String mFileTitle;
	private String mUrl;
	private String mFilePath;
	private String mDownloadTag;
	private ProgressBar mProgressBar;
	private DownloadNotificationListener mListener;
	/**
	 * Set on the UI thread at start and end. It is volatile so that a read from any thread sees
	 * the latest value.
	 */
	private volatile boolean mRunning;

	/**
	 * @param context told of the download when it is a DownloadNotificationListener
	 * @param ongoing whether the notification cannot be swiped away while downloading
	 * @param title the notification's title, fileTitle its text
	 * @param filePath where to save, without extension
	 * @param fromDetailType with fromDetailTypeId, names the download (getDownloadTag)
	 */
	public BackgroundDownloadNotificationCenter(Context context, boolean ongoing, String title, String fileTitle,
			String url, String filePath, ProgressBar progressBar, String fromDetailType, long fromDetailTypeId) {
		// Keeps the application context for notifications and strings. The passed context matters
		// only as a possible listener.
		mContext = context.getApplicationContext();
		mOngoing = ongoing;
		mTitle = title;
		mFileTitle = fileTitle;
		mUrl = url;
		mFilePath = filePath;
		// The tag is the detail type followed by the id, so "Document" and 42 give "Document42".
		// It is also the notification tag, so two downloads with the same pair share one
		// notification.
		mDownloadTag = fromDetailType + fromDetailTypeId;
		updateVariables(progressBar, context);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public String getDownloadTag() {
		return mDownloadTag;
	}

	/**
	 * Reports to this progress bar and, when it is a DownloadNotificationListener, this context.
	 */
	public void updateVariables(ProgressBar progressBar, Context listenerContext) {
		mProgressBar = progressBar;
		// Any context that does not implement the listener interface, null included, clears the
		// listener and silences the callbacks.
		mListener = listenerContext instanceof DownloadNotificationListener
				? (DownloadNotificationListener) listenerContext : null;
	}

	@Override
	protected void onPreExecute() {
		mRunning = true;
		showProgress(0);
		if (mListener != null) {
			mListener.setDownloadStartButtons();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection connection = null;
		File partFile = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setRequestProperty("User-Agent", "Android");
			// Any status other than 200 ends in failure before a file is opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			String mimeType = connection.getContentType();
			// Parameters after a semicolon are dropped, so "application/pdf; charset=binary"
			// becomes "application/pdf" before IOUtility.getContentType gives the suffix appended
			// to mFilePath.
			if (mimeType != null && mimeType.contains(";")) {
				mimeType = mimeType.split(";")[0].trim();
			}
			File file = new File(mFilePath + IOUtility.getContentType(mimeType));
			// Written under another name first, so a partial file never counts as downloaded.
			partFile = new File(file.getParentFile(), "part_" + file.getName());
			// getContentLength is -1 when the server sends no length. In that case total is not
			// positive, and no progress is published.
			long total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(partFile);
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Cancellation is checked once per buffer. Returning false lets finally delete the
				// partial file.
				if (isCancelled()) {
					return false;
				}
				out.write(buffer, 0, read);
				done += read;
				// Progress is published only when the whole percentage rises. For a total of
				// 200000 bytes, after 8192 bytes done*100/total is 4, so 4 is sent, and the next
				// update waits for 5.
				if (total > 0 && done * 100 / total > percent) {
					percent = (int) (done * 100 / total);
					publishProgress(percent);
				}
			}
			// Closed before the rename so that all bytes are written out. Setting it to null keeps
			// finally from closing it a second time.
			out.close();
			out = null;
			// A successful rename gives the file its final name, and the later delete in finally
			// then finds no part file. A failed rename returns false, and the part file is
			// deleted.
			return partFile.renameTo(file);
		} catch (IOException e) {
			Log.w(TAG, "Could not download " + mUrl, e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (partFile != null) {
				// Runs on every exit path, so a failed or cancelled download leaves no part_ file
				// behind.
				partFile.delete();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean downloaded) {
		mRunning = false;
		// Removes the progress notification under the same tag and id 0 that showProgress posted,
		// whatever the outcome.
		getNotificationManager().cancel(mDownloadTag, 0);
		if (mListener != null) {
			if (downloaded) {
				mListener.setDownloadFinishButtons();
			} else {
				mListener.setDownloadCancelButtons();
			}
		}
	}

	@Override
	protected void onCancelled(Boolean result) {
		// A cancelled task reports like a failed one. AsyncTask calls this instead of
		// onPostExecute after a cancel.
		onPostExecute(false);
	}

	private void showProgress(int percent) {
		if (mProgressBar != null) {
			// The bar is scaled to 100 so that the percentage maps onto it directly.
			mProgressBar.setMax(100);
			mProgressBar.setProgress(percent);
		}
		NotificationManager manager = getNotificationManager();
		// Creating a channel that already exists does no harm, so this runs on every update.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
		}
		// setOnlyAlertOnce keeps repeated progress updates of the same notification from alerting
		// again.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(mTitle)
				.setContentText(mFileTitle)
				.setProgress(100, percent, false)
				.setOngoing(mOngoing)
				.setOnlyAlertOnce(true);
		manager.notify(mDownloadTag, 0, builder.build());
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A failure while closing is ignored, because the result has already been decided.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
