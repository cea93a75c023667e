/*
 * Lists all songs, or one album's songs when an "albumid" argument is given, in a searchable
 * animated list, and starts playback of a tapped song once its ripple animation ends. onCreateView
 * loads the songs from MediaStoreHelper and seeds the shared play list if it is empty. It then
 * ties taps and the search box to PlayerState and MainPinwormsEdited.
 */
package com.melrerex.musicplayer;

import android.annotation.SuppressLint;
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

import com.andexert.library.RippleView;

import java.util.ArrayList;

public class SongsFragment extends Fragment {

	SongAdapter adpter;
	RecyclerView allMusicRecycler_view;
	EditText edtSearch;
	ArrayList<SongItem> listSongs;

	public SongsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		initializeView(view);
		// -1 means no album; it is the default when the argument is missing and is then passed to
		// getAllSongList as is.
		int albumID = -1;
		Bundle b = getArguments();
		MainPinwormsEdited.context.setToolBarText(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_scintillators)));
		if (b != null) {
			albumID = b.getInt("albumid", -1);
			if (albumID != -1)
				MainPinwormsEdited.context.setToolBarText("Album Songs");
		}

		// If loading throws, the error is printed and listSongs keeps its earlier value, which is
		// null on first creation.
		try {
			listSongs = MediaStoreHelper.getAllSongList(getActivity(),
					albumID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The play list is seeded only when it exists and is empty; a null or non-empty list is
		// left alone, so an earlier selection survives reopening this screen.
		if (PlayerState.PLAY_LIST != null && PlayerState.PLAY_LIST.size() == 0) {
			PlayerState.PLAY_LIST = listSongs;
		}
		if (listSongs != null)
			adpter = new SongAdapter(getActivity(), listSongs);

		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
		ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
		allMusicRecycler_view.setAdapter(scaleAdapter);

		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
					@SuppressLint("NewApi")
					public void onItemClick(View view, final int position) {
						RippleView rippleSongListItem = (RippleView) view;
						// Playback starts only when the ripple on the tapped row completes;
						// position is captured as final so the callback uses the tapped index.
						rippleSongListItem
								.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

									@Override
									public void onComplete(RippleView rippleView) {
										System.out
												.println("All music on Click");
										MainPinwormsEdited.play_position = position;
										PlayerState.PLAY_LIST = listSongs;
										MainPinwormsEdited.status = "specific";
										MainPinwormsEdited.context.setSongToPlayer();
									}
								});

					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));

		edtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering uses the trimmed text and is skipped when no adapter was built.
				if (adpter != null)
					adpter.filter(s.toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		return view;
	}

	private void initializeView(View v) {
		allMusicRecycler_view = (RecyclerView) v
				.findViewById(R.id.v_enrichment);
		allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(
				getActivity()));
		edtSearch = (EditText) v
				.findViewById(R.id.v_discarder);

	}

	/**
	 * Fires the TextWatcher and so filters the list; call it only after onCreateView has assigned
	 * edtSearch.
	 */
	public void setSearchText(String text) {
		edtSearch.setText(text);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
