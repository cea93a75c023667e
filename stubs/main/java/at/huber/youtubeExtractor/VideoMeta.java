package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor library's video details (at.huber.youtubeExtractor.VideoMeta).
 * No member is called, so it holds nothing.
 */
public class VideoMeta {
}
