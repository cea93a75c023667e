package com.melrerex.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a row adapter and fades each row in the first time its position is shown. Observers are
 * registered on the wrapped adapter as well, so every change it announces reaches the RecyclerView.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AlphaInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	RecyclerView.Adapter adapter;
	int lastPosition = -1;

	public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		adapter.onBindViewHolder(holder, position);
		if (position > lastPosition) {
			animate(holder.itemView);
			lastPosition = position;
		}
	}

	void animate(View v) {
		v.setAlpha(0f);
		v.animate().alpha(1f).setDuration(300);
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		adapter.registerAdapterDataObserver(observer);
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		adapter.unregisterAdapterDataObserver(observer);
	}
}
