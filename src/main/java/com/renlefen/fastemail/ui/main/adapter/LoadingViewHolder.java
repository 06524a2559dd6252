/*
 * Holds the loading-more row; it keeps no fields and binds no data.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadingViewHolder extends RecyclerView.ViewHolder {
	public LoadingViewHolder(View itemView) {
		super(itemView);
	}
}
