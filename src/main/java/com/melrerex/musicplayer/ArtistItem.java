package com.melrerex.musicplayer;

/**
 * One artist of the media store: its id, its name and how many albums it has.
 */
public class ArtistItem {
	int artistID;
	String artistName;
	int noOFAlbums;

	public ArtistItem(int id, String name, int noOFAlbums) {
		this.artistID = id;
		this.artistName = name;
		this.noOFAlbums = noOFAlbums;
	}

	public int getArtistID() {
		return artistID;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getNoOFAlbums() {
		return noOFAlbums;
	}
}
