/*
 * Shows a FAQ list as one header row followed by one row per title. Position 0 is always the
 * header, inflated from its own layout and filled with fixed resource strings. Positions 1 to
 * titles.length show titles and descriptions at the position minus one. Both row kinds share one
 * holder class, which tells them apart by whether the card view was found. Only the header's card
 * gets a click listener, so the OnItemClickListener hears only header taps, each with its adapter
 * position.
 */
package com.solnevik.android.skyget.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.android.skyget.R;

public class FaqRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String  TAG         = FaqRecyclerAdapter.class.getSimpleName();
	private final        int     TYPE_HEADER = 1;
	private final        int     TYPE_NORMAL = 0;
	private              Context context;
	/**
	 * descriptions is indexed in step with titles and must be at least as long, since only titles
	 * sets the row count.
	 */
	private              String[] titles;
	private              String[] descriptions;


	private OnItemClickListener mListener;

	public interface OnItemClickListener {
		void onClick(View v, int position);
	}

	public FaqRecyclerAdapter(Context context, String[] titles, String[] descriptions, OnItemClickListener listener) {
		this.context = context;
		this.titles = titles;
		this.descriptions = descriptions;
		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		NormalViewHolder holder;
		if (viewType == TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_header, parent, false);
			holder = new NormalViewHolder(view, true, mListener);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);
			holder = new NormalViewHolder(view, false, mListener);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
		NormalViewHolder holder = (NormalViewHolder) rawHolder;
		// The header layout is the only one expected to contain the card; description is used here
		// without a null check, so the header layout must contain it as well.
		if (holder.card != null) {
			//is header
			holder.title.setText(context.getResources().getString(R.string.tutorial));
			holder.description.setText(context.getResources().getString(R.string.app_name));
		} else {
			// getItemViewType(0) is always TYPE_HEADER, so the shift always applies: position 1
			// reads titles[0].
			if (getItemViewType(0) == TYPE_HEADER)
				position = position - 1;
			holder.title.setText(titles[position]);
			holder.description.setText(descriptions[position]);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Example: 3 titles give 4 rows, the header plus three; null or empty titles give no rows,
		// not even the header.
		return (titles != null && titles.length > 0) ? titles.length + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
	}

	public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private OnItemClickListener mListener;
		@Nullable
		@BindView(R.id.card_header)
		CardView                    card;
		@BindView(R.id.title)
		TextView                    title;
		@Nullable
		@BindView(R.id.description)
		TextView                    description;

		public NormalViewHolder(View v, boolean isHeader, OnItemClickListener listener) {
			super(v);
			ButterKnife.bind(this, v);
			mListener = listener;
			// card is null in the normal layout, so this call must stay behind the isHeader check.
			if (isHeader)
				card.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Clicks that arrive while the row has no adapter position, such as during removal,
			// are dropped.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				if (mListener != null)
					mListener.onClick(view, position);
			}
		}
	}
}
