/*
 * Lists the device's media store playlists with their song counts, and reuses
 * FoldersFragment.FolderAdapter for the rows and the name search. Each item's id is the playlist's
 * _ID column read as a string. A tap parses that id back to an int and opens PlaylistSongsFragment
 * through openPlaylist.
 */
package com.melrerex.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Lists the playlists with their song counts and opens the tapped one in PlaylistSongsFragment.
 */
public class PlaylistsFragment extends Fragment {

	/**
	 * Playlists are held as PlaylistItem too, so the folder adapter and its in-place filter fit
	 * unchanged.
	 */
	FoldersFragment.FolderAdapter adpter;
	RecyclerView allPlaylistRecycler_view;
	EditText edtPlaylistSearch;
	ArrayList<PlaylistItem> listPlaylist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		allPlaylistRecycler_view = (RecyclerView) view.findViewById(R.id.v_enrichment);
		allPlaylistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtPlaylistSearch = (EditText) view.findViewById(R.id.v_discarder);
		MainPinwormsEdited.context.setToolBarText(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_omnivora)));
		// Runs one extra member query per playlist to fill in the song counts.
		listPlaylist = MediaStoreHelper.getPlaylist(getActivity());
		adpter = new FoldersFragment.FolderAdapter(listPlaylist);
		allPlaylistRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter)));

		allPlaylistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allPlaylistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The id came from the numeric _ID column, so parseInt turns, for example, "7"
				// back into 7.
				openPlaylist(Integer.parseInt(listPlaylist.get(position).getPlaylistId()));
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));

		edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adpter.filter(s.toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/**
	 * The id is stored with putInt under "playlistid", which is the key and type
	 * PlaylistSongsFragment reads with getInt.
	 */
	void openPlaylist(int playlistID) {
		Bundle b = new Bundle();
		b.putInt("playlistid", playlistID);
		PlaylistSongsFragment playlistSongs = new PlaylistSongsFragment();
		playlistSongs.setArguments(b);
		getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.my_manque, playlistSongs, "PlaylistSongsFragment").commit();
	}

	/**
	 * setText fires the text watcher, which filters the playlists by name.
	 */
	public void setSearchText(String text) {
		// Works only after onCreateView has set edtPlaylistSearch.
		edtPlaylistSearch.setText(text);
	}
}
