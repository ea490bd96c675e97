/*
 * Feeds the drawer's RecyclerView from arrays and header fields fixed at construction.
 * getItemViewType marks position 0 as the header, and onCreateViewHolder inflates the header or
 * row layout by that type. onBindViewHolder then fills the matching views, reading the arrays at
 * position minus one to skip the header.
 */
package com.eltevel.gpsmonitor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The navigation drawer's rows: position 0 is the header (name, email, profile picture), positions
 * 1..n are the titles with their icons.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	/**
	 * Indexed together with mIcons by position - 1, so mIcons needs at least as many entries as
	 * mNavTitles, or binding a row throws.
	 */
	private String[] mNavTitles;
	private int[] mIcons;
	private String name;
	private String email;
	private int profile;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		ImageView imageView;
		ImageView profile;
		TextView Name;
		TextView email;

		public ViewHolder(View itemView) {
			super(itemView);
			// Each lookup runs on either layout, and views the inflated layout lacks stay null, so
			// a holder's header fields or its row fields are set, not both.
			textView = (TextView) itemView.findViewById(R.id.rowText);
			imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
			Name = (TextView) itemView.findViewById(R.id.name);
			email = (TextView) itemView.findViewById(R.id.email);
			profile = (ImageView) itemView.findViewById(R.id.circleView);
		}
	}

	MyAdapter(String[] Titles, int[] Icons, String Name, String Email, int Profile) {
		mNavTitles = Titles;
		mIcons = Icons;
		name = Name;
		email = Email;
		profile = Profile;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_HEADER ? R.layout.header : R.layout.item_row;
		View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (position == 0) {
			holder.Name.setText(name);
			holder.email.setText(email);
			holder.profile.setImageResource(profile);
		} else {
			// Position 3, for example, shows mNavTitles[2] with mIcons[2].
			holder.textView.setText(mNavTitles[position - 1]);
			holder.imageView.setImageResource(mIcons[position - 1]);
		}
	}

	@Override
	public int getItemCount() {
		// One extra for the header; with no titles only the header shows.
		return mNavTitles.length + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}
}
