/*
 * Lists changelog lines read once, in the constructor, from a string-array resource. Each entry is
 * rendered as HTML. Entries whose plain text starts with VERSION, in any letter case, are styled
 * as headings: primary colour, all caps and no bullet. Every other entry is a bulleted line in
 * secondary colour.
 */
package com.solnevik.android.skyget.adapter;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.android.skyget.R;

import java.util.Locale;

public class ChangelogAdapter extends RecyclerView.Adapter<ChangelogAdapter.ChangelogVH> {
	private static final String TAG = ChangelogAdapter.class.getSimpleName();
	private final Context        mContext;
	private final CharSequence[] mItems;

	public ChangelogAdapter(@NonNull Context context, @ArrayRes int arrayResId) {
		mContext = context;
		mItems = context.getResources().getTextArray(arrayResId);
	}

	@Override
	public ChangelogVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changelog, parent, false);
		return new ChangelogVH(view);
	}

	@Override
	public void onBindViewHolder(ChangelogVH vh, int position) {
		CharSequence mItem = mItems[position];
		vh.title.setText(Html.fromHtml(mItem.toString()));
		// Tags are stripped before the check, e.g. "<b>Version 2.1</b>" becomes "VERSION 2.1" and
		// is a heading; Locale.ROOT keeps the upper-casing independent of the device language.
		if (Html.fromHtml(mItem.toString()).toString().toUpperCase(Locale.ROOT).startsWith("VERSION")) {
			// Every branch sets colour, caps and bullet, so a recycled holder keeps no styling
			// from its previous entry.
			vh.title.setTextColor(mContext.getResources().getColor(R.color.primary_text_selector));
			vh.title.setAllCaps(true);
			vh.bullet.setVisibility(View.GONE);
		} else {
			vh.title.setTextColor(mContext.getResources().getColor(R.color.secondary_text_selector));
			vh.title.setAllCaps(false);
			vh.bullet.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return (mItems != null) ? mItems.length : 0;
	}

	public static class ChangelogVH extends RecyclerView.ViewHolder {
		@BindView(R.id.title)
		TextView title;
		@BindView(R.id.bullet)
		View     bullet;

		public ChangelogVH(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
