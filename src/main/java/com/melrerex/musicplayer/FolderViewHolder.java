/*
 * Holds the image and two text views of one folder row, looked up once when the row view is
 * created so that binding code can set them without searching the view tree again.
 */
package com.melrerex.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FolderViewHolder extends RecyclerView.ViewHolder  {

	protected TextView txtFolderName, txtNoofSongs;
	protected ImageView img;

	public FolderViewHolder(View view) {
		super(view);
		img = (ImageView) view.findViewById(R.id.view_laugh);
		txtFolderName = (TextView) view.findViewById(R.id.v_bottlebrush);
		txtNoofSongs = (TextView) view
				.findViewById(R.id.custom_grounding);


	}

}
