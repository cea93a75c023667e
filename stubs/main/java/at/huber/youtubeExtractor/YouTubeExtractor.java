package at.huber.youtubeExtractor;

import android.content.Context;
import android.util.SparseArray;

/**
 * Stand-in for the YouTube stream extractor library (at.huber.youtubeExtractor). It reaches no
 * video site, so it finds no streams and reports that: onExtractionComplete(null, null).
 */
public abstract class YouTubeExtractor {

	public YouTubeExtractor(Context context) {
	}

	public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
		onExtractionComplete(null, null);
	}

	public abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
