/*
 * Plain holder for a playlist's id, name and song count; the fields start as empty strings, but
 * the constructor stores whatever it is given, null included.
 */
package com.melrerex.musicplayer;

public class PlaylistItem {
	String playlistID = "";
	String playlistName = "";
	int noOfSongs;

	public int getNoOfSongs() {
		return noOfSongs;
	}

	public void setNoOfSongs(int noOfSongs) {
		this.noOfSongs = noOfSongs;
	}

	public PlaylistItem(String id, String nam, int noOfsongs) {
		this.playlistID = id;
		this.playlistName = nam;
		this.noOfSongs = noOfsongs;
	}

	public void setPlaylistId(String id) {
		this.playlistID = id;
	}

	public void setPlaylistName(String nm) {
		this.playlistName = nm;
	}

	public String getPlaylistId() {
		return this.playlistID;
	}

	public String getPlaylistName() {
		return this.playlistName;
	}

}
