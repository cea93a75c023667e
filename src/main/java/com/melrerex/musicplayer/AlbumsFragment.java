/*
 * Loads albums from MediaStoreHelper.getAlbumList, narrowed by an optional artist id, and shows
 * them through a SongAdapter under fade and scale wrappers. A tap swaps in a SongsFragment for
 * that album inside R.id.my_manque. The search box filters the same base adapter as its text
 * changes. The views are looked up in onCreateView, so setSearchText works only after the view
 * exists.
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
 * Lists all albums, or one artist's albums when an "artistid" argument is given, and opens the
 * tapped album's songs.
 */
public class AlbumsFragment extends Fragment {

	SongAdapter adpter;
	RecyclerView allAlbumRecycler_view;
	EditText edtAlbumSearch;
	/**
	 * Albums kept in song items: audioID is the album id.
	 */
	ArrayList<SongItem> listAlbums;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		allAlbumRecycler_view = (RecyclerView) view.findViewById(R.id.v_enrichment);
		allAlbumRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtAlbumSearch = (EditText) view.findViewById(R.id.v_discarder);
		MainPinwormsEdited.context.setToolBarText(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_onomatology)));
		// Falls back to -1 when there are no arguments or no "artistid" key; ArtistsFragment sets
		// this key when an artist is tapped.
		int artistID = getArguments() != null ? getArguments().getInt("artistid", -1) : -1;
		listAlbums = MediaStoreHelper.getAlbumList(getActivity(), artistID);
		adpter = new SongAdapter(getActivity(), listAlbums);
		allAlbumRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter)));

		allAlbumRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allAlbumRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Bundle b = new Bundle();
				// For album rows getSongId yields the album id, which SongsFragment reads under
				// the "albumid" key.
				b.putInt("albumid", listAlbums.get(position).getSongId());
				SongsFragment albumSongs = new SongsFragment();
				albumSongs.setArguments(b);
				// replace removes the current fragment from the container, and the "SongsFragment"
				// tag lets the new one be found later with findFragmentByTag.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.my_manque, albumSongs, "SongsFragment").commit();
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));

		edtAlbumSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering goes to the base adapter, not the wrappers, and trimming makes " rock
				// " and "rock" filter alike.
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
	 * setText fires the text watcher, which filters the albums by name.
	 */
	public void setSearchText(String text) {
		edtAlbumSearch.setText(text);
	}
}
