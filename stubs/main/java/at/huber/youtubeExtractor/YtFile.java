package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's stream entry (at.huber.youtubeExtractor.YtFile).
 * The stand-in extractor finds no streams, so no entry is ever made and none has a URL.
 */
public class YtFile {

	public String getUrl() {
		return null;
	}
}
