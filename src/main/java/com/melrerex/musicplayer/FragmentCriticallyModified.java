/*
 * Android Service that downloads audio or video for queued items to local storage and reports
 * progress through notifications and local broadcasts. Start intents carry an item and an action
 * code. Download requests become messages on one background HandlerThread, so downloads run one
 * after another. A cancel request either removes a queued message or flags the running one in a
 * static list that the worker polls. The worker finds a direct stream link, follows redirects,
 * streams the bytes to a free file name and records the file in a downloads database; for audio it
 * then rewrites the ID3v2 tag, optionally with a downloaded cover image.
 */
package com.melrerex.musicplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * DownloadingService class - a class responsible for downloading actual Audio/Video files
 */
public class FragmentCriticallyModified extends Service {
	/**
	 * Codes 1, 2, 9 and 10 arrive as the action extra of start intents. The progress, finished,
	 * failed, cancelled and started codes go back out as the action extra of local broadcasts. A
	 * queued broadcast reuses the request code 1 or 2.
	 */
	public static final int SERVICE_DOWNLOAD_MP3 = 1, SERVICE_DOWNLOAD_MP4 = 2, SERVICE_DOWNLOAD_MP3_PROGRESS = 3, SERVICE_DOWNLOAD_MP4_PROGRESS = 4, SERVICE_DOWNLOAD_MP3_FINISHED = 5, SERVICE_DOWNLOAD_MP4_FINISHED = 6, SERVICE_DOWNLOAD_MP3_FAILED = 7, SERVICE_DOWNLOAD_MP4_FAILED = 8,
			SERVICE_DOWNLOAD_MP3_CANCELLED = 9, SERVICE_DOWNLOAD_MP4_CANCELLED = 10, SERVICE_DOWNLOAD_MP3_STARTED = 11, SERVICE_DOWNLOAD_MP4_STARTED = 12, SERVICE_DOWNLOAD_STATUS_UPDATE = 13;
	/**
	 * Regex character class. Each character it matches in a file name is replaced one for one with
	 * Constants.symUnderLine; the class includes | ? * < " : > + [ ] / ' and backslash.
	 */
	private static final String ReservedChars = "[|?*<\":>+\\[\\]/'\\\\]";
	/**
	 * Holds the message what values of running downloads that were asked to cancel. The list is
	 * static, so every instance shares it, and an entry is removed when the worker finishes with
	 * that message. startDownload also refuses a request whose value is still listed.
	 */
	private static final List<Integer> cancelledOperations = new ArrayList<>();
	// Picasso holds targets weakly: each cover target is kept here until one of its callbacks ran.
	private final List<Target> coverTargets = new ArrayList<>();
	/**
	 * Compiled on first use in the form-post lookup and reused afterwards.
	 */
	private Pattern pData;
	private NotificationManager mNotifyManager;
	private ServiceHandler mServiceHandler;
	/**
	 * Stream URL of the current download. The worker and the extractor callback both write it, and
	 * the worker polls it while waiting for the callback, so it is reset to null before each
	 * lookup.
	 */
	private String directLink;
	/**
	 * Set while the worker processes a message; handlerWorkingWhat holds that message's what, or
	 * -1 when idle. startDownload and cancelDownload read both to spot a running download.
	 */
	private boolean handlerWorking = false;
	private int handlerWorkingWhat = -1;

	@Override
	public void onCreate() {
		// Get the HandlerThread's Looper and use it for our Handler
		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The worker thread's name comes from Constants when that field is set, otherwise from a
		// string resource. In that second case every notification the app posted earlier is also
		// cleared.
		String tName = Constants.strDownloadServiceYt3Handler == null ? StringDecryptor.getInstance().decryptedstr(getString(R.string.str_mycotoxins)) : Constants.strDownloadServiceYt3Handler;
		if (Constants.strDownloadServiceYt3Handler == null) mNotifyManager.cancelAll();
		// A single background-priority thread owns the queue, so downloads run strictly one at a
		// time, in the order their messages were sent.
		HandlerThread thread = new HandlerThread(tName, Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		Looper mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper, this);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no item or action, so the method only returns the default result.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		DownloadItem t = (DownloadItem) intent.getSerializableExtra(Constants.strT);
		int action = intent.getIntExtra(Constants.strAction, 0);
		// A missing action extra gives 0, and like any other unlisted code it does nothing.
		switch (action) {
			case SERVICE_DOWNLOAD_MP3:
			case SERVICE_DOWNLOAD_MP4:
				startDownload(t, action, startId);
				break;
			case SERVICE_DOWNLOAD_MP3_CANCELLED:
			case SERVICE_DOWNLOAD_MP4_CANCELLED:
				cancelDownload(t, action);
				break;
		}

		// If we get killed, after returning from here, restart
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(DownloadItem t, int action, int startId) {
		Message msg = mServiceHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putSerializable(Constants.strT, t);
		data.putSerializable(Constants.strAction, action);
		msg.setData(data);
		// Each message is keyed by a signed index: audio uses t.idx and video uses -t.idx. Item 7
		// gives what 7 for MP3 and -7 for MP4, so both can be queued at once, and the same value
		// serves as the notification id. The startId travels in arg1 so the worker can stop the
		// service for that start.
		msg.what = action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx;
		msg.arg1 = startId;
		msg.arg2 = action;
		// The request is dropped without any notice if the same what is already queued, is
		// running, or is still flagged as cancelled.
		if (!mServiceHandler.hasMessages(msg.what) && handlerWorkingWhat != msg.what && !cancelledOperations.contains(msg.what)) {
			mServiceHandler.sendMessage(msg);
			notifyDownloadQueued(t, action);
		}
	}

	private void cancelDownload(DownloadItem t, int action) {
		try {
			if (t == null) return;
			synchronized (this) {
				// A download still waiting is simply removed from the queue. A running one can
				// only be flagged, and the worker checks the flag between steps and between read
				// chunks. If neither applies, as for an item that is neither queued nor running,
				// nothing is sent.
				if (mServiceHandler.hasMessages(action == SERVICE_DOWNLOAD_MP3_CANCELLED ? t.idx : -t.idx)) {
					mServiceHandler.removeMessages(action == SERVICE_DOWNLOAD_MP3_CANCELLED ? t.idx : -t.idx);
					notifyDownloadCancelled(t, action);
				} else if (handlerWorking && handlerWorkingWhat == (action == SERVICE_DOWNLOAD_MP3_CANCELLED ? t.idx : -t.idx)) {
					cancelledOperations.add(action == SERVICE_DOWNLOAD_MP3_CANCELLED ? t.idx : -t.idx);
					notifyDownloadCancelled(t, action);
				}
			}
		} catch (Exception e) {
			// The error is reported through ACRA without ending the app.
			ACRA.getErrorReporter().handleException(e, false);
		}

	}

	private void notifyDownloadCompleted(NotificationCompat.Builder builder, File f, DownloadItem t, int action) {
		// The progress notification with this id is cancelled first. The same builder is then
		// posted again below with the finished look, as an auto-cancelling notification.
		mNotifyManager.cancel(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx);

		builder.setContentText(Constants.str_downloaded)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				// Removes the progress bar
				.setProgress(0, 0, false);

		// Tapping the notice opens the file in a viewer through a FileProvider content URI with a
		// read grant, typed as audio or video by action. The authority is the package name plus
		// the provider suffix constant.
		Intent ii = new Intent(Intent.ACTION_VIEW);
		ii.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		ii.setDataAndType(FileProvider.getUriForFile(this, "com.melrerex.musicplayer" + Constants.str_suffix_provider, f),
				action == SERVICE_DOWNLOAD_MP3 ? Constants.str_for_mimetype_Audio_Mpeg : Constants.str_for_mimetype_Video_Mpeg);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, ii, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(resultPendingIntent);
		builder.setAutoCancel(true);

		mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx, builder.build());

		// Listeners receive the item with the FINISHED code for its type.
		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, t);
		in.putExtra(Constants.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_FINISHED : SERVICE_DOWNLOAD_MP4_FINISHED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);

	}

	private void notifyDownloadProgress(NotificationCompat.Builder builder, int progress, DownloadItem t, int action, String sizeAsMb) {
		// Progress is drawn against a maximum of 100. The same percent and size go to listeners
		// with the item index instead of the whole item.
		builder.setProgress(100, progress, false).setContentText(Constants.str_downloading + sizeAsMb + " " + Constants.symParantesisNormalOpen + progress + Constants.symPercent + Constants.symParantesisNormalClose);
		mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx, builder.build());

		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strIdx, t.idx);
		in.putExtra(Constants.strProgress, progress);
		in.putExtra(Constants.strMb, sizeAsMb);
		in.putExtra(Constants.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_PROGRESS : SERVICE_DOWNLOAD_MP4_PROGRESS);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);
	}

	/**
	 * Sets the item's notification to a preparing state and broadcasts the STARTED code. The
	 * worker calls it twice: before the link lookup and again once a link exists.
	 */
	private void notifyDownloadPreparing(DownloadItem t, int action) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx, builder.setContentTitle(t.title).setContentText(Constants.str_download_preparing).setContentIntent(pendingIntent).setSmallIcon(android.R.drawable.stat_notify_sync).build());

		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, t);
		in.putExtra(Constants.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_STARTED : SERVICE_DOWNLOAD_MP4_STARTED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);
	}

	private void notifyDownloadFailed(DownloadItem t, File f, String reason, int action) {
		Intent i = new Intent(this, ViewSubjectivizedEdited.class);
		i.putExtra(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_dawdle)), reason);
		// A random request code keeps each failure's PendingIntent separate, so one failure's
		// reason extra is not reused for another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), i, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx, builder.setContentTitle(t.title).setContentText(Constants.str_download_failed + Constants.symColon + " " + reason).setContentIntent(pendingIntent).setSmallIcon(android.R.drawable.stat_notify_error).build());

		try {
			// The partial file, if there is one, is deleted; a failed delete is only logged.
			if (f != null && f.exists() && !f.delete()) Log.e(String.valueOf(81), f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, t);
		in.putExtra(Constants.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_FAILED : SERVICE_DOWNLOAD_MP4_FAILED);
		in.putExtra(Constants.strError, reason);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);
	}

	private void notifyDownloadQueued(DownloadItem t, int action) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// The notice shows an indeterminate bar and the app icon. The broadcast below carries the
		// original request code as its action.
		mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? t.idx : -t.idx, builder.setContentTitle(t.title).setContentText(Constants.str_download_queued).setProgress(100, 0, true).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher).build());

		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, t);
		in.putExtra(Constants.strAction, action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);
	}

	private void notifyDownloadCancelled(DownloadItem t, int action) {
		// Here the id's sign comes from the cancel codes, so callers must pass MP3_CANCELLED or
		// MP4_CANCELLED, not the request code.
		mNotifyManager.cancel(action == SERVICE_DOWNLOAD_MP3_CANCELLED ? t.idx : -t.idx);

		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, t);
		in.putExtra(Constants.strAction, action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(in);


	}

	private boolean isWifi() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any exception, such as a null active network while offline, makes this return false.
			return cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isMobile() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Same rule as isWifi: any exception, including having no active network, gives false.
			return cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private String extractMp4UrlFromWpYtApi(String videoLink) {
		try {
			// Sends the link Base64-encoded with NO_WRAP as a query parameter and expects a JSON
			// object keyed by quality names.
			String requestResult = HttpHelper.get(Constants.str_link_to_video_link_extractor + Constants.strUrl64 + Constants.strEquationMark + Base64.encodeToString(videoLink.getBytes(), Base64.NO_WRAP));

			JSONObject json = new JSONObject(requestResult);
			if (json.length() > 0) {
				// Takes the 720p entry when the key exists and either the HD option is on over
				// Wi-Fi or the mobile HD option is on over mobile data. Otherwise it takes 360p;
				// if that key is missing, a JSONException is thrown and the method returns null.
				return Constants.option_hd_general && isWifi() && json.has(Constants.str720p) ? json.getString(Constants.str720p) : Constants.option_hd_mobile && isMobile() && json.has(Constants.str720p) ? json.getString(Constants.str720p) : json.getString(Constants.str360p);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String extractMp4UrlFromGetVideoOrg(String videoLink) {
		HashMap<String, String> data = new HashMap<>();
		// Posts the link as a form field. Regex group 1 of the reply gives the URL, group 2 a
		// numeric quality and group 3 an extension; the pattern text, extension and both quality
		// bounds come from string resources.
		data.put(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_ozonizers)), videoLink);

		String result = HttpHelper.post(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_lagged)), data);

		if (pData == null)
			pData = Pattern.compile(MiscUtils.stripCDATA(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_brittled))));

		if (result != null) {
			Matcher m = pData.matcher(result);
			while (m.find()) {
				int quality = Integer.valueOf(m.group(2));
				String extension = m.group(3);
				String s = m.group(1);
				if (extension.equals(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_nullificationists)))) {

					// Only the first match with the wanted extension below the upper bound is
					// decisive. It returns its URL, or null if it also exceeds the lower bound,
					// and the search ends. A match at or above the upper bound is returned only
					// when HD suits the current network; otherwise the scan moves on.
					if (quality < Integer.valueOf(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_besmirching)))) {
						if (quality > Integer.valueOf(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_econometrically)))) {
							s = null;
						}
						return s;
					} else if (Constants.option_hd_general && isWifi() || Constants.option_hd_mobile && isMobile()) {
						return s;
					}
				}
			}
		}
		return null;
	}

	private String extractMp4UrlFromMyServer(String videoId) {
		HashMap<String, String> params = new HashMap<>();
		// Posts the video id with type 2 and picks the quality from the JSON reply by the same
		// 720p/360p rule as the Base64 lookup.
		params.put(Constants.strId, videoId);
		params.put(Constants.strT, String.valueOf(2));
		String result = HttpHelper.post(Constants.str_link_to_google_compute_host + Constants.str_link_to_google_compute_page_convert, params);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.length() > 0) {
					return Constants.option_hd_general && isWifi() && json.has(Constants.str720p) ? json.getString(Constants.str720p) : Constants.option_hd_mobile && isMobile() && json.has(Constants.str720p) ? json.getString(Constants.str720p) : json.getString(Constants.str360p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	private String extractMp4UrlFromYoutubeInMp4(String videoLink) {
		HashMap<String, String> data = new HashMap<>();
		try {
			// Fetches a page for the URL-encoded link and takes the first quoted
			// redirect.php?video= path. It prefixes that path with a base from resources and adds
			// an HD flag when HD suits the network, then returns where that address redirects.
			String result = HttpHelper.get(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_nude)) + URLEncoder.encode(videoLink, StringDecryptor.getInstance().decryptedstr(getString(R.string.str_politicalized))));
			if (result != null) {
				Pattern p = Pattern.compile("[\"](redirect\\.php\\?video=[^\"]*)");
				Matcher m = p.matcher(result);
				if (m.find()) {
					result = StringDecryptor.getInstance().decryptedstr(getString(R.string.str_formworks)) + m.group(1);
					if (Constants.option_hd_general && isWifi()) {
						result += Constants.strAmpercentMark + StringDecryptor.getInstance().decryptedstr(getString(R.string.str_bonus)) + Constants.strEquationMark + String.valueOf(1);
					} else if (Constants.option_hd_mobile && isMobile()) {
						result += Constants.strAmpercentMark + StringDecryptor.getInstance().decryptedstr(getString(R.string.str_bonus)) + Constants.strEquationMark + String.valueOf(1);
					}
				}
				return HttpHelper.getRedirectLocation(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * ServiceHandler processes the queued download messages (MP3 or MP4) on the worker thread.
	 */
	private final class ServiceHandler extends Handler {
		/**
		 * Service context, given to the item for MP3 link generation and to Picasso for the cover.
		 */
		private final Context mContext;

		ServiceHandler(Looper looper, Context context) {
			super(looper);
			mContext = context;
		}

		@Override
		public void handleMessage(final Message msg) {
			synchronized (this) {
				super.handleMessage(msg);

				// The worker is marked busy before anything else, so a cancel that arrives now
				// flags the running download instead of looking for a queued message.
				handlerWorking = true;
				handlerWorkingWhat = msg.what;

				int action = msg.getData().getInt(Constants.strAction);

				if (action == SERVICE_DOWNLOAD_MP3 || action == SERVICE_DOWNLOAD_MP4) {
					DownloadItem t = (DownloadItem) msg.getData().getSerializable(Constants.strT);
					if (t == null)
						return;
					File file = null;
					Exception errorException = null;
					try {
						// A cancel flagged between queueing and start ends the download here; the
						// finally block still clears the flag.
						if (cancelledOperations.contains(msg.what)) {
							stopSelfResult(msg.arg1);
							return;
						}

						String savePath = Constants.str_PathForDownloads;
						String fileName = t.title + Constants.strDotMark + (action == SERVICE_DOWNLOAD_MP3 ? Constants.strMp3 : Constants.strMp4);
						int suffix = 0;
						// The name is the title plus the extension for the type, with every
						// reserved character replaced.
						fileName = fileName.replaceAll(ReservedChars, Constants.symUnderLine);
						file = new File(savePath + Constants.strSlashMark + fileName);

						//this is just in case two different videos have the same title
						while (file.exists()) {
							// Tries name(1).ext, name(2).ext and so on until a path is free. The
							// counter goes in after the last four characters are cut, which for a
							// three-letter extension are the dot and the extension.
							file = new File(savePath + Constants.strSlashMark + fileName.substring(0, fileName.length() - 4) + Constants.symParantesisNormalOpen + (++suffix) + Constants.symParantesisNormalClose + Constants.strDotMark + (action == SERVICE_DOWNLOAD_MP3 ? Constants.strMp3 : Constants.strMp4));
						}

						// Kept final for the cover callback, which runs later on the main thread.
						final File finalFile = file;

						File parent = file.getParentFile();
						try {
							// A folder that cannot be created is only logged. The FileOutputStream
							// opened later then throws, and the download is reported as failed.
							if (!parent.exists() && !parent.mkdirs())
								Log.e(String.valueOf(81), parent.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cancellation may have been requested meanwhile, so check for it now.
						if (cancelledOperations.contains(msg.what)) {
							stopSelf(msg.arg1);
							return;
						}

						notifyDownloadPreparing(t, action);

						directLink = null;

						if (action == SERVICE_DOWNLOAD_MP4) {
							// The extractor runs asynchronously. Its callback fills directLink,
							// and the loop below polls for it.
							new YouTubeExtractor(FragmentCriticallyModified.this) {
								@Override
								public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
									if (ytFiles != null) {
										// itag 18 is the 360p MP4 stream, itag 22 the 720p one
										int itag = 18;
										if (Constants.option_hd_general && isWifi()) {
											itag = 22;
										} else if (Constants.option_hd_mobile && isMobile()) {
											itag = 22;
										}
										// Falls back from 22 to 18 when 22 was wanted but is
										// missing. If 18 is missing too, directLink stays null.
										if (itag == 22 && ytFiles.get(22) == null) {
											itag = 18;
										}
										if (ytFiles.get(itag) != null) {
											directLink = ytFiles.get(itag).getUrl();
										}
									}
								}
							}.extract(t.videoLink, true, true);

							// Wait for the extractor, at most about 15 seconds
							long startTime = System.currentTimeMillis();
							// Polls every 100 ms and stops after about 15 s even if directLink is
							// still null.
							while (directLink == null) {
								Thread.sleep(100);
								if (MiscUtils.secondsSince(startTime) > 15)
									break;
							}

							// When isPageOK rejects the link, two further lookups are tried in
							// turn. The result of the last one is used without another check.
							boolean pageOK = HttpHelper.isPageOK(directLink, t.allowUnknownSize);
							if (!pageOK) {
								directLink = extractMp4UrlFromGetVideoOrg(t.videoLink);
								Log.e(String.valueOf(81), String.valueOf(4));
								pageOK = HttpHelper.isPageOK(directLink, t.allowUnknownSize);
							}
							if (!pageOK) {
								directLink = extractMp4UrlFromMyServer(t.id);
								Log.e(String.valueOf(81), String.valueOf(0));
							}
						}
						if (action == SERVICE_DOWNLOAD_MP3) {

							// A null or empty directLinkToMp3 makes the item generate one. If
							// generation returns false, directLink stays null and the download
							// fails below.
							if (t.directLinkToMp3 != null && !t.directLinkToMp3.equals("")) {
								// Use the already known direct link
								directLink = t.directLinkToMp3;
							} else {
								// The item only gets a weak reference to the service context, so
								// it does not keep the service reachable.
								t.context = new WeakReference<>(mContext);
								// Try to generate the direct MP3 link
								if (t.generateDireckLinkToMp3(LocalBroadcastManager.getInstance(FragmentCriticallyModified.this))) {
									directLink = t.directLinkToMp3;
								}
							}
						}
						// got direct link (or at least it pretends to be direct link)
						// Another check of cancellation for the same reasons as above.

						if (cancelledOperations.contains(msg.what)) {
							stopSelf(msg.arg1);
							return;
						}

						if (directLink == null) {
							// This exception goes through the catch below and is reported as a
							// failure with this message.
							throw new Exception(Constants.str_error_msg_link_extraction_failed);
						}
						notifyDownloadPreparing(t, action);

						URL url = new URL(directLink);
						URLConnection connection = url.openConnection();
						// Allows 10 s to connect and 60 s between reads.
						connection.setConnectTimeout(10000); // a kind of timeout in case server dropped connection
						connection.setReadTimeout(60000);
						connection.setRequestProperty(Constants.strUser_Agent, Constants.str_user_agent);
						connection.setRequestProperty(Constants.strAccept, Constants.strAsterixSlashAsterix);
						connection.connect();

						// For items with convertingWith 2, the link is reopened up to five more
						// times while the reported length is below 1. These reopened connections
						// get no timeouts or headers.
						if (t.convertingWith == 2) {
							int counter = 0;
							while (counter < 5 && connection.getContentLength() < 1) {
								connection = url.openConnection();
								connection.connect();
								counter++;
							}
						}

						int counter = 0;
						// Location headers are followed by hand for up to five hops, each with the
						// same timeouts and headers. A link that redirects twice ends on its third
						// connection.
						String location = connection.getHeaderField(Constants.strLocation);
						while (location != null && counter < 5) {
							connection = new URL(location).openConnection();
							connection.setConnectTimeout(10000); // a kind of timeout in case server dropped connection
							connection.setReadTimeout(60000);
							connection.setRequestProperty(Constants.strUser_Agent, Constants.str_user_agent);
							connection.setRequestProperty(Constants.strAccept, Constants.strAsterixSlashAsterix);
							connection.connect();
							location = connection.getHeaderField(Constants.strLocation);
							counter++;
						}


						// download the file
						int fileLength = connection.getContentLength();
						// Whole megabytes by integer division: 5,500,000 bytes gives
						// 5,500,000/1024 = 5371, and 5371/1024 = 5.
						String sizeAsMb = " " + (fileLength / 1024 / 1024) + " " + Constants.strMb;
						InputStream input = new BufferedInputStream(connection.getInputStream());
						OutputStream output = new FileOutputStream(file);

						if (action == SERVICE_DOWNLOAD_MP3) {
							// The path is stored on the item before streaming starts.
							t.filePath = file.getAbsolutePath();
						} else {
							t.filePathVideo = file.getAbsolutePath();
						}
						/*
						 * Time to setup notification stuff for the progress bar
						 */
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
						mBuilder.setContentTitle(t.title)
								.setContentText(Constants.str_downloading + sizeAsMb + " " + Constants.symParantesisNormalOpen + String.valueOf(0) + Constants.symPercent + Constants.symParantesisNormalClose)
								.setProgress(100, 0, true)
								.setSmallIcon(android.R.drawable.stat_sys_download);
						mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0));

						// Reads in chunks of up to 100 KiB.
						byte data[] = new byte[102400];
						int count;
						long total = 0;
						int progress, progressTmp = -1;
						// The percent uses the long total: 102,400 of 1,024,000 bytes gives 10. A
						// notification and broadcast go out only when that whole percent changes,
						// so a download makes at most about a hundred updates.
						while ((count = input.read(data)) != -1) {
							total += count;
							// publishing the progress...
							progress = (int) (total * 100 / fileLength);

							// A cancel seen mid-stream removes the partial file, closes both
							// streams and returns without going through the failure report.
							if (cancelledOperations.contains(msg.what)) {
								stopSelf(msg.arg1);
								// The request code is turned into the matching cancel code, as
								// notifyDownloadCancelled needs.
								notifyDownloadCancelled(t, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_CANCELLED : SERVICE_DOWNLOAD_MP4_CANCELLED);
								if (!file.delete())
									Log.e(String.valueOf(81), file.getAbsolutePath());
								output.flush();
								output.close();
								input.close();
								return;
							}

							if (progressTmp != progress) {
								notifyDownloadProgress(mBuilder, progress, t, action, sizeAsMb);
								progressTmp = progress;
							}
							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();

						if (action == SERVICE_DOWNLOAD_MP3) {
							// The file is recorded by id, path and title, as audio or video, only
							// after the stream has completed.
							DownloadsDatabase.getInstance(getApplication()).addDownload(t.id, file.getAbsolutePath(), t.title);
						} else {
							DownloadsDatabase.getInstance(getApplication()).addDownloadVideo(t.id, file.getAbsolutePath(), t.title);
						}

						// The completion notice goes out before the MP3 tags are written, so
						// tagging still rewrites the file after it.
						notifyDownloadCompleted(mBuilder, file, t, action);

						// Inform MediaScanner about new file
						new SingleMediaScanner(getApplicationContext(), file);

						if (action == SERVICE_DOWNLOAD_MP3) {
							// Write the ID3 tags

							if (Constants.option_add_thumbs && (!t.thumbnailLink.isEmpty() || !t.thumbnailLinkHigh.isEmpty())) {
								// Picasso delivers these callbacks on the main thread, so this
								// branch's tag rewrite runs there after the worker has moved on.
								final Target target = new Target() {
									@Override
									public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
										coverTargets.remove(this);
										final String absoluteFilePath = finalFile.getAbsolutePath();
										File fileTmp = new File(absoluteFilePath + Constants.strProgress);
										// The download is moved to a temporary name ending in the
										// progress constant, read from there and saved back to the
										// original path. If that rename fails, the file is only
										// rescanned, untagged.
										if (finalFile.renameTo(fileTmp)) {
											Mp3File mp3file = null;
											try {
												mp3file = new Mp3File(fileTmp.getAbsolutePath());
											} catch (Exception e) {
												e.printStackTrace();
											} catch (Error er) {
												er.printStackTrace();
											}

											if (mp3file != null) {
												// Custom and ID3v1 tags are dropped, so only the v2
												// tag remains.
												mp3file.removeCustomTag();
												mp3file.removeId3v1Tag();

												ID3v2 id3v2Tag;
												if (mp3file.hasId3v2Tag()) {
													id3v2Tag = mp3file.getId3v2Tag();
												} else {
													// mp3 does not have an ID3v2 tag, let's create one..
													id3v2Tag = new ID3v24Tag();

												}

												ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
												// The cover is encoded as JPEG at quality 100, the
												// type it is tagged with.
												bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
												byte[] byteArray = byteArrayOutputStream.toByteArray();
												String strAlbumTitle = finalFile.getName();
												// The title is the file name without its last four
												// characters, so a renamed duplicate keeps its
												// counter in the title.
												strAlbumTitle = strAlbumTitle.substring(0, strAlbumTitle.length() - 4);
												// The album is set to the music constant and the
												// date to the item's published value.
												id3v2Tag.setAlbumImage(byteArray, Constants.str_for_mimetype_Image_JPEG);
												id3v2Tag.setAlbum(Constants.strMusic);
												id3v2Tag.setTitle(strAlbumTitle);
												id3v2Tag.setDate(t.published);
												mp3file.setId3v2Tag(id3v2Tag);
												try {
													mp3file.save(absoluteFilePath);
													if (!fileTmp.delete())
														Log.e(String.valueOf(81), fileTmp.getAbsolutePath());
													// Inform MediaScanner about new file
													new SingleMediaScanner(getApplicationContext(), finalFile);
												} catch (Exception e) {
													e.printStackTrace();
													// If saving fails, the untagged file is moved back
													// under its name.
													fileTmp.renameTo(finalFile);
													new SingleMediaScanner(getApplicationContext(), finalFile);
												}
											} else {
												fileTmp.renameTo(finalFile);
												new SingleMediaScanner(getApplicationContext(), finalFile);
											}
										} else {
											new SingleMediaScanner(getApplicationContext(), finalFile);
										}
									}

									@Override
									public void onBitmapFailed(Drawable errorDrawable) {
										coverTargets.remove(this);
										new SingleMediaScanner(getApplicationContext(), finalFile);
									}

									@Override
									public void onPrepareLoad(Drawable placeHolderDrawable) {

									}
								};
								// Picasso loading has to start on the main thread, so the request
								// is posted there. The target is added to coverTargets on that
								// same thread.
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										coverTargets.add(target);
										Picasso.with(mContext).load(t.thumbnailLinkHigh != null && !t.thumbnailLinkHigh.isEmpty() ? t.thumbnailLinkHigh : t.thumbnailLink).into(target);
									}
								});

							} else {

								// Without a cover, the same rename, tag and save steps run here on
								// the worker thread. This path adds no image and keeps any custom
								// and ID3v1 tags.
								final String absoluteFilePath = finalFile.getAbsolutePath();
								File fileTmp = new File(absoluteFilePath + Constants.strProgress);
								if (finalFile.renameTo(fileTmp)) {
									Mp3File mp3file = null;
									try {
										mp3file = new Mp3File(fileTmp.getAbsolutePath());
									} catch (Exception e) {
										e.printStackTrace();
									} catch (Error er) {
										er.printStackTrace();
									}

									if (mp3file != null) {
										ID3v2 id3v2Tag;
										if (mp3file.hasId3v2Tag()) {
											id3v2Tag = mp3file.getId3v2Tag();
										} else {
											// mp3 does not have an ID3v2 tag, let's create one..
											id3v2Tag = new ID3v24Tag();
										}
										String strAlbumTitle = finalFile.getName();
										strAlbumTitle = strAlbumTitle.substring(0, strAlbumTitle.length() - 4);
										id3v2Tag.setAlbum(Constants.strMusic);
										id3v2Tag.setTitle(strAlbumTitle);
										id3v2Tag.setDate(t.published);
										mp3file.setId3v2Tag(id3v2Tag);
										// As in the cover branch, if saving fails the untagged
										// audio is moved back so the file keeps its original name.
										try {
											mp3file.save(absoluteFilePath);
											if (!fileTmp.delete())
												Log.e(String.valueOf(81), fileTmp.getAbsolutePath());
										} catch (Exception e) {
											e.printStackTrace();
											fileTmp.renameTo(finalFile);
										}
										// Inform MediaScanner about new file
										new SingleMediaScanner(getApplicationContext(), finalFile);
									} else {
										// Moves the untagged audio back to its name, the same path
										// as finalFile.
										fileTmp.renameTo(new File(absoluteFilePath));
										new SingleMediaScanner(getApplicationContext(), finalFile);
									}
								} else {
									new SingleMediaScanner(getApplicationContext(), finalFile);
								}
							}
						} else {
							new SingleMediaScanner(getApplicationContext(), file);
						}
					} catch (Exception e) {
						// Any failure is held until the finally block has cleared the cancel flag
						// and the busy state, and is reported after that.
						errorException = e;
					} finally {
						// The cast to Integer makes this remove the value rather than the element
						// at that index.
						cancelledOperations.remove((Integer) msg.what);
						handlerWorking = false;
						handlerWorkingWhat = -1;
					}

					if (errorException != null) {
						errorException.printStackTrace();
						// Uses the exception message, or the first stack frame when the message is
						// null.
						String error = null;
						if (errorException.getCause() != null)
							error = errorException.getMessage();
						if (error == null)
							error = errorException.getMessage();
						if (error == null)
							error = errorException.getStackTrace()[0].toString();
						notifyDownloadFailed(t, file, error, action);
					}

					// stopSelf with this start id stops the service only if no later start command
					// arrived, so queued downloads keep it running.
					stopSelf(msg.arg1);
				} else {
					// Any other action only resets the busy state and releases its start id.
					handlerWorking = false;
					handlerWorkingWhat = -1;
					stopSelf(msg.arg1);
				}
			}
		}
	}

}
