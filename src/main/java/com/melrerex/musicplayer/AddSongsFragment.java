/*
 * Loads every song once per view creation and shows it through a SongAdapter wrapped in fade and
 * scale animation adapters. The tap handler reads from the same listSongs the adapter was built
 * on, so a row position is a direct index into it. A tap writes that song's id into the playlist
 * held in PlayerState.playlistID and confirms with a toast, while long presses do nothing.
 */
package com.melrerex.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists all songs; a tap adds that song to the playlist PlayerState.playlistID.
 */
public class AddSongsFragment extends Fragment {

	RecyclerView allMusicRecycler_view;
	ArrayList<SongItem> listSongs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.v_enrichment);
		allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		MainPinwormsEdited.context.setToolBarText("Add Songs");
		listSongs = MediaStoreHelper.getAllSongList(getActivity(), -1);
		allMusicRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(new SongAdapter(getActivity(), listSongs))));

		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// PlayerState.playlistID must already be set when this fragment is shown, since
				// nothing here checks it.
				MediaStoreHelper.addToPlaylist(getActivity(), PlayerState.playlistID, listSongs.get(position).getSongId());
				Toast.makeText(getActivity(), listSongs.get(position).getSongName() + " added to playlist", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));
		return view;
	}
}
