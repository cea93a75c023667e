/*
 * Shows the entries of one folder as a searchable, animated song list and starts playback of a
 * tapped entry. onCreateView reads the folder path from the arguments, builds the list from the
 * file system, and wraps a SongAdapter in alpha and scale animation adapters. Item taps and the
 * search box are then tied to player state shared through MainPinwormsEdited and PlayerState. The
 * arguments are read before the list is built, because getSongListFromFolder depends on
 * folderPath.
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

import java.io.File;
import java.util.ArrayList;

public class FolderSongsFragment extends Fragment {

	SongAdapter adpter;
	RecyclerView allMusicRecycler_view;
	ArrayList<SongItem> listSongs;
	String folderPath;
	EditText edtMusicSearch;


	public FolderSongsFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		initializeView(view);
		MainPinwormsEdited.context.setToolBarText("Folder Songs");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Arguments without "folderpath" leave folderPath null, which yields an empty list.
			folderPath = bundle.getString("folderpath");
		}
		MainPinwormsEdited.context.setToolBarText("Folder Songs");
		// Never null, because getSongListFromFolder always returns a list, so the adapter below is
		// built on each view creation.
		listSongs = getSongListFromFolder();
		
		// Failures here are printed and do not stop the view from being built.
		try {
			MediaStoreHelper.getPlaylist(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is built for each view over the list that taps index.
		if (listSongs != null)
			adpter = new SongAdapter(getActivity(), listSongs);

		AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adpter);
		ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
		allMusicRecycler_view.setAdapter(scaleAdapter);

		allMusicRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), allMusicRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
					@SuppressLint("NewApi")
					public void onItemClick(View view, final int position) {
						System.out.println("All Playlist on Click"
								+ listSongs.get(position)
										.getSongUrl());

						// A tap publishes the index, this fragment's list as the play list and the
						// "specific" status, then asks the main activity to load the song; these
						// values are set before setSongToPlayer is called.
						MainPinwormsEdited.play_position = position;
						PlayerState.PLAY_LIST = listSongs;
						MainPinwormsEdited.status = "specific";
						MainPinwormsEdited.context.setSongToPlayer();

					}

					@Override
					public void onItemLongClick(View view, int position) {
					}
				}));

		edtMusicSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters by the trimmed text, so "  rock " and "rock" give the
				// same result.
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
		edtMusicSearch = (EditText) v
				.findViewById(R.id.v_discarder);

	}

	/**
	 * Every entry returned by listFiles becomes an item with no type check, subfolders included.
	 * For /m/a.mp3 the name is "a.mp3", and both the artist field and the URL hold "/m/a.mp3". A
	 * missing, empty or non-directory path gives an empty list.
	 */
	ArrayList<SongItem> getSongListFromFolder() {
		ArrayList<SongItem> list = new ArrayList<SongItem>();
		if (folderPath != null && !folderPath.equals("")) {
			File f = new File(folderPath);
			if (f.exists() && f.isDirectory()) {
				File[] files = f.listFiles();
				// listFiles() returns null when the directory cannot be read
				for (int i = 0; files != null && i < files.length; i++) {
					SongItem smodel = new SongItem();
					smodel.setSongName(files[i].getName());
					smodel.setSongArtistName(files[i].getAbsolutePath());
					smodel.setSongUrl(files[i].getAbsolutePath());
					list.add(smodel);
				}
			}
		}

		return list;
	}

	/**
	 * Setting the text fires the TextWatcher above, so this also filters the list; it needs
	 * onCreateView to have run first, since edtMusicSearch is assigned there.
	 */
	public void setSearchText(String text) {
		edtMusicSearch.setText(text);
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
