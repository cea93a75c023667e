/*
 * Shows every folder that holds songs, with its song count, in a list that can be searched and
 * tapped. MediaStoreHelper.getFolderList groups the device's songs by parent directory, and
 * FolderAdapter shows the resulting list. The same list object is shared by the fragment and the
 * adapter, so filtering narrows what the click handler indexes. Typing in the search box, or
 * calling setSearchText, filters by folder name. A tap replaces this screen with
 * FolderSongsFragment and passes it the folder's absolute path as "folderpath".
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
import java.util.Locale;

/**
 * Lists the folders holding songs with their song counts, and opens the tapped folder in
 * FolderSongsFragment.
 */
public class FoldersFragment extends Fragment {

	/**
	 * Reused by PlaylistsFragment; its filter clears and refills listFolders itself, not a copy.
	 */
	FolderAdapter adpter;
	RecyclerView allFolderRecycler_view;
	EditText edtFolderSearch;
	/**
	 * Folders kept as PlaylistItem items: the id is the folder's absolute path.
	 */
	ArrayList<PlaylistItem> listFolders;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.v_syntax, null);
		allFolderRecycler_view = (RecyclerView) view.findViewById(R.id.v_enrichment);
		allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		edtFolderSearch = (EditText) view.findViewById(R.id.v_discarder);
		MainPinwormsEdited.context.setToolBarText(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_killifishes)));
		// Folders keep the order in which their first song comes out of the media store query,
		// because the counts are kept in a LinkedHashMap.
		listFolders = MediaStoreHelper.getFolderList(getActivity());
		// Has to be built after the list is loaded, because the constructor copies the full list
		// at that moment and later filters only draw from that copy.
		adpter = new FolderAdapter(listFolders);
		allFolderRecycler_view.setAdapter(new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adpter)));

		allFolderRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allFolderRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Bundle b = new Bundle();
				// position indexes listFolders, which after a search holds only the matching rows,
				// so the path belongs to the row that was actually tapped.
				b.putString("folderpath", listFolders.get(position).getPlaylistId());
				FolderSongsFragment folderSongs = new FolderSongsFragment();
				folderSongs.setArguments(b);
				// replace without addToBackStack swaps this screen out of the my_manque container
				// for good.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.my_manque, folderSongs, "FolderSongsFragment").commit();
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}));

		edtFolderSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty or blank text matches every folder, because contains("") is true, so
				// clearing the box restores the full list.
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
	 * setText fires the text watcher, which filters the folders by name.
	 */
	public void setSearchText(String text) {
		// Works only after onCreateView has run, because edtFolderSearch is assigned there.
		edtFolderSearch.setText(text);
	}

	/**
	 * Rows of a name with its song count (folders here, playlists in PlaylistsFragment).
	 * filter edits the given list in place, from a full copy taken at construction.
	 */
	static class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

		/**
		 * The list being shown; it is the caller's own list object.
		 */
		ArrayList<PlaylistItem> list;
		/**
		 * Full copy taken once in the constructor; items added to the caller's list later are
		 * never seen by filter.
		 */
		ArrayList<PlaylistItem> listAdapter = new ArrayList<PlaylistItem>();

		FolderAdapter(ArrayList<PlaylistItem> list) {
			this.list = list;
			listAdapter.addAll(list);
		}

		public void filter(String charText) {
			// Both sides are lowercased with the default locale, so the match ignores case; for
			// example, "rock" matches "Rock Songs".
			charText = charText.toLowerCase(Locale.getDefault());
			list.clear();
			for (PlaylistItem si : listAdapter) {
				if (si.getPlaylistName().toLowerCase(Locale.getDefault()).contains(charText)) {
					list.add(si);
				}
			}
			// Called on the inner adapter after the list is rebuilt in place.
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public void onBindViewHolder(FolderViewHolder holder, int i) {
			holder.txtFolderName.setText(list.get(i).getPlaylistName());
			// For example, a count of 12 shows "12 Songs".
			holder.txtNoofSongs.setText(list.get(i).getNoOfSongs() + " Songs");
		}

		@Override
		public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.v_folderrow, viewGroup, false));
		}
	}
}
