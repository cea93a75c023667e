/*
 * Holds the preview image and selection check box of one skin row, found once when the row view is
 * created so binding can reuse them.
 */
package com.melrerex.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public class SkinViewHolder extends RecyclerView.ViewHolder{

protected CheckBox chkSelectedSkin;

    protected ImageView img;

	public SkinViewHolder(View view) {
		super(view);

        img = (ImageView) view.findViewById(R.id.custom_vacantly);
		chkSelectedSkin = (CheckBox) view.findViewById(R.id.my_carefulnesses);


	}
}
