/*
 * Shows the songs of one media store playlist and lets the user search them, play one, or go on to
 * add songs. The playlist id comes from the "playlistid" argument set by
 * PlaylistsFragment.openPlaylist. It is stored in the shared PlayerState.playlistID and used to
 * load the members in play order. A tap hands this screen's list and the tapped position to the
 * main activity's player. The button replaces the screen with AddSongsFragment.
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
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Lists the songs of the playlist given by the "playlistid" argument, which also becomes
 * PlayerState.playlistID, and plays the tapped one. Its button opens AddSongsFragment
 * to add songs.
 */
public class PlaylistSongsFragment extends Fragment {

	SongAdapter adpter;
	RecyclerView allMusicRecycler_view;
	EditText edtMusicSearch;
	ArrayList<SongItem> listSongs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_listbutton, null);
		allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.v_enrichment);
		allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtMusicSearch = (EditText) view.findViewById(R.id.v_discarder);
		MainPinwormsEdited.context.setToolBarText("Playlist Songs");
		// getInt gives 0 when the bundle has no "playlistid" key.
		PlayerState.playlistID = getArguments().getInt("playlistid");
		// Each SongItem's id is the member's audio id, not the member row's id, so it matches
		// songs from the main song list.
		listSongs = MediaStoreHelper.getPlaylistSongs(getActivity(), PlayerState.playlistID);
		adpter = new SongAdapter(getActivity(), listSongs);
		allMusicRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter)));

		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MainPinwormsEdited.play_position = position;
				// The player list becomes this fragment's listSongs object itself, not a copy.
				PlayerState.PLAY_LIST = listSongs;
				MainPinwormsEdited.status = "specific";
				// Position, list and status are all set before setSongToPlayer is called.
				MainPinwormsEdited.context.setSongToPlayer();
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));

		Button btnAddSongs = (Button) view.findViewById(R.id.v_listaction);
		btnAddSongs.setText("Add songs");
		btnAddSongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// replace without addToBackStack removes this screen from the my_manque container.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.my_manque, new AddSongsFragment(), "AddSongsFragment").commit();
			}
		});

		edtMusicSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Leading and trailing spaces are trimmed before filtering, so " a " searches for
				// "a".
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
	 * setText fires the text watcher, which filters the playlist's songs by name.
	 */
	public void setSearchText(String text) {
		// Works only after onCreateView has set edtMusicSearch.
		edtMusicSearch.setText(text);
	}
}
