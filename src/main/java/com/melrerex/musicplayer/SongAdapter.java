package com.melrerex.musicplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Song rows showing each item's name and artist. filter edits the given list in place, so callers
 * reading that list by row position see the rows shown.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

	Context context;
	ArrayList<SongItem> listSongs;
	/**
	 * Full copy taken at construction, so songs hidden by an earlier filter return.
	 */
	ArrayList<SongItem> listAdapter = new ArrayList<SongItem>();

	public SongAdapter(Context context, ArrayList<SongItem> listSongs) {
		this.context = context;
		this.listSongs = listSongs;
		listAdapter.addAll(listSongs);
	}

	/**
	 * Keeps the songs whose name contains the text, ignoring case; empty text restores them all.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		listSongs.clear();
		for (SongItem si : listAdapter) {
			if (si.getSongName().toLowerCase(Locale.getDefault()).contains(charText)) {
				listSongs.add(si);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return listSongs.size();
	}

	@Override
	public void onBindViewHolder(SongHolder holder, int i) {
		holder.txtSongName.setText(listSongs.get(i).getSongName());
		holder.txtArtistName.setText(listSongs.get(i).getSongArtistName());
	}

	@Override
	public SongHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new SongHolder(LayoutInflater.from(context).inflate(R.layout.v_songrow, viewGroup, false));
	}

	static class SongHolder extends RecyclerView.ViewHolder {
		TextView txtSongName, txtArtistName;

		SongHolder(View view) {
			super(view);
			txtSongName = (TextView) view.findViewById(R.id.v_songname);
			txtArtistName = (TextView) view.findViewById(R.id.v_songartist);
		}
	}
}
