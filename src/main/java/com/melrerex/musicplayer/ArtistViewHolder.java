package com.melrerex.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder for an artist: the artist name and the album count views.
 */
public class ArtistViewHolder extends RecyclerView.ViewHolder {

	protected TextView txtArtistName, txtNoofAlbums;

	public ArtistViewHolder(View view) {
		super(view);
		txtArtistName = (TextView) view.findViewById(R.id.v_artistname);
		txtNoofAlbums = (TextView) view.findViewById(R.id.v_albumcount);
	}
}
