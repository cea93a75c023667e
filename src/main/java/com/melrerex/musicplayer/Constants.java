package com.melrerex.musicplayer;

import android.os.Environment;

/**
 * App constants: request keys, symbols, messages, mime types, option switches, the download folder
 * and the server links. The links point at the app's server on this machine; a run may move them
 * to another port.
 */
public class Constants {

    // Options
    public static boolean option_suggestions = true;
    public static boolean option_add_thumbs = true;
    public static boolean option_hd_general = true;
    public static boolean option_hd_mobile = false;

    // Server links (not final: the server's port is set at run time)
    public static String str_link_to_google_compute_host = "http://localhost:8765";
    public static String str_link_for_autocomplete_search = str_link_to_google_compute_host + "/suggest?q=";
    public static String str_link_to_video_link_extractor = str_link_to_google_compute_host + "/extract?";
    public static final String str_link_to_google_compute_page_convert = "/convert";
    public static final String str_link_to_google_compute_page_feedback = "/feedback";

    // Downloads are saved here, e.g. /sdcard/Music
    public static String str_PathForDownloads = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music";
    // Appended to the package name: the FileProvider authority of the manifest
    public static final String str_suffix_provider = ".fileprovider";

    // Keys of requests, replies and extras
    public static final String strAction = "action";
    public static final String strT = "t";
    public static final String strId = "id";
    public static final String strIdx = "idx";
    public static final String strError = "error";
    public static final String strProgress = "progress";
    public static final String strMb = "MB";
    public static final String strType = "type";
    public static final String strText = "text";
    public static final String strLan = "lan";
    public static final String strContact = "contact";
    public static final String strPn = "pn";
    public static final String strVer = "ver";
    public static final String strUrl64 = "url64";
    // The convert page's reply key of the MP3 link (t=1)
    public static final String strLink = "link";
    public static final String str360p = "360p";
    public static final String str720p = "720p";
    public static final String strMp3 = "mp3";
    public static final String strMp4 = "mp4";
    public static final String strMusic = "Music";
    public static final String strUTF8 = "UTF-8";
    public static final String strGET = "GET";
    public static final String strLocation = "Location";
    public static final String strAccept = "Accept";
    public static final String strUser_Agent = "User-Agent";
    public static final String str_user_agent = "Mozilla/5.0 (Linux; Android)";
    public static final String strDownloadServiceYt3 = "com.melrerex.musicplayer.DownloadServiceYt3";
    public static final String strDownloadServiceYt3Handler = "DownloadServiceYt3Handler";

    // Symbols
    public static final String strAmpercentMark = "&";
    public static final String strEquationMark = "=";
    public static final String strDotMark = ".";
    public static final String strSlashMark = "/";
    public static final String strAsterixSlashAsterix = "*/*";
    public static final String symColon = ":";
    public static final String symPercent = "%";
    public static final String symUnderLine = "_";
    public static final String symParantesisNormalOpen = "(";
    public static final String symParantesisNormalClose = ")";

    // Mime types
    public static final String str_for_mimetype_Audio_Mpeg = "audio/mpeg";
    public static final String str_for_mimetype_Video_Mpeg = "video/mp4";
    public static final String str_for_mimetype_Image_JPEG = "image/jpeg";

    // Messages
    public static final String str_download_queued = "Queued";
    public static final String str_download_preparing = "Preparing download";
    public static final String str_downloading = "Downloading";
    public static final String str_downloaded = "Downloaded";
    public static final String str_download_failed = "Download failed";
    public static final String str_error_msg_link_extraction_failed = "Could not get the download link";

    // Predefined search suggestions, shown for empty text
    public static final String str_search_predefined_popular_songs = "Popular songs";
    public static final String str_search_predefined_popular_this_week = "Popular this week";
    public static final String str_search_predefined_popular_latest = "Latest songs";
    public static final String str_search_predefined_popular_pop = "Pop";
    public static final String str_search_predefined_popular_hiphop = "Hip hop";
}
