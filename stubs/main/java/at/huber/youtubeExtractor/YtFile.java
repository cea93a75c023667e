package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's stream entry (at.huber.youtubeExtractor.YtFile):
 * one stream's URL.
 */
public class YtFile {

	private final String url;

	public YtFile(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
