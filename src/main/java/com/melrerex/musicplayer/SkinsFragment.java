package com.melrerex.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

/**
 * Skin chooser (drawer place 5): lists the files in SKIN_BG_PATH, checking the one the skin
 * preference names. A tap stores the tapped file as the skin, reloads the background and checks
 * that row alone.
 */
public class SkinsFragment extends Fragment {

	RecyclerView skinRecycler_view;
	File[] skins;

	public SkinsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_caroling, null);
		skinRecycler_view = (RecyclerView) view.findViewById(R.id.view_puzzlers);
		skinRecycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		// listFiles() returns null when the folder is missing or cannot be read
		skins = new File(PlayerState.SKIN_BG_PATH).listFiles();
		if (skins == null)
			skins = new File[0];
		Arrays.sort(skins);
		skinRecycler_view.setAdapter(new SkinAdapter());
		return view;
	}

	class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {

		@Override
		public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SkinViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_fettling, parent, false));
		}

		@Override
		public void onBindViewHolder(SkinViewHolder holder, int position) {
			final String path = skins[position].getAbsolutePath();
			Picasso.with(getActivity()).load(skins[position]).into(holder.img);
			holder.chkSelectedSkin.setChecked(path.equals(PlayerState.getSkinPathToPref(getActivity())));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerState.setSkinPathToPref(getActivity(), path);
					MainPinwormsEdited.context.loadPlayerSkin();
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return skins.length;
		}
	}
}
