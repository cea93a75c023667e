package com.melrerex.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads songs, artists, albums, folders and playlists from the device's media store, and adds
 * songs to its playlists.
 */
@SuppressWarnings("deprecation")
public class MediaStoreHelper {

	static final String[] SONG_COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};

	/**
	 * All songs, or only those of one album when albumID is not -1.
	 */
	static ArrayList<SongItem> getAllSongList(Context ctx, int albumID) {
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String[] args = null;
		if (albumID != -1) {
			selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
			args = new String[]{String.valueOf(albumID)};
		}
		return readSongs(ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				SONG_COLUMNS, selection, args, null));
	}

	/**
	 * The songs of one playlist in play order; audioID is the song's id, not the member row's.
	 */
	static ArrayList<SongItem> getPlaylistSongs(Context ctx, int playlistID) {
		String[] columns = SONG_COLUMNS.clone();
		columns[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
		return readSongs(ctx.getContentResolver().query(membersUri(playlistID), columns, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER));
	}

	private static ArrayList<SongItem> readSongs(Cursor c) {
		ArrayList<SongItem> list = new ArrayList<SongItem>();
		while (c.moveToNext()) {
			list.add(new SongItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), "", false));
		}
		c.close();
		return list;
	}

	/**
	 * All albums, or one artist's albums when artistID is not -1. Each album is kept in a song item:
	 * audioID is the album id, audioName the album and artistName its artist.
	 */
	static ArrayList<SongItem> getAlbumList(Context ctx, int artistID) {
		Uri uri = artistID == -1 ? MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
				: MediaStore.Audio.Artists.Albums.getContentUri("external", artistID);
		Cursor c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST}, null, null, null);
		ArrayList<SongItem> list = new ArrayList<SongItem>();
		while (c.moveToNext()) {
			list.add(new SongItem(c.getInt(0), c.getString(1), c.getString(2), "", "", false));
		}
		c.close();
		return list;
	}

	static ArrayList<ArtistItem> getArtistList(Context ctx) {
		Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
						MediaStore.Audio.Artists.NUMBER_OF_ALBUMS}, null, null, null);
		ArrayList<ArtistItem> list = new ArrayList<ArtistItem>();
		while (c.moveToNext()) {
			list.add(new ArtistItem(c.getInt(0), c.getString(1), c.getInt(2)));
		}
		c.close();
		return list;
	}

	/**
	 * Every folder holding songs, with its absolute path as id and its number of songs.
	 */
	static ArrayList<PlaylistItem> getFolderList(Context ctx) {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (SongItem song : getAllSongList(ctx, -1)) {
			String folder = new File(song.getSongUrl()).getParent();
			counts.put(folder, counts.containsKey(folder) ? counts.get(folder) + 1 : 1);
		}
		ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			list.add(new PlaylistItem(e.getKey(), new File(e.getKey()).getName(), e.getValue()));
		}
		return list;
	}

	static ArrayList<PlaylistItem> getPlaylist(Context ctx) {
		Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, null);
		ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();
		while (c.moveToNext()) {
			list.add(new PlaylistItem(c.getString(0), c.getString(1), countMembers(ctx, c.getInt(0))));
		}
		c.close();
		return list;
	}

	/**
	 * Appends a song to the end of a playlist.
	 */
	static void addToPlaylist(Context ctx, int playlistID, int audioID) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioID);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, countMembers(ctx, playlistID) + 1);
		ctx.getContentResolver().insert(membersUri(playlistID), values);
	}

	private static int countMembers(Context ctx, int playlistID) {
		Cursor c = ctx.getContentResolver().query(membersUri(playlistID),
				new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private static Uri membersUri(int playlistID) {
		return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
	}
}
