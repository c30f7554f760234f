/*
 * Shows a list of apps in a RecyclerView, one row per AppItem. Each row gets an icon that Picasso
 * loads from the item's icon string, with the platform default app icon on error, and a name that
 * is hidden when empty. The adapter keeps the caller's list by reference, and holders read it
 * again when a row is clicked, so any change to that list must be followed by the matching notify
 * call. Taps and long presses on a row go to one OnAppListener with the item, its position and a
 * long-press flag.
 */
package com.solnevik.android.skyget.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.android.skyget.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MainViewHolder> {
	private static final String TAG = AppsAdapter.class.getSimpleName();
	private Activity                  mContext;
	private ArrayList<AppItem>        mItems;

	public interface OnAppListener {
		/**
		 * The return value is used only for long presses, where it becomes onLongClick's result
		 * and says whether the event was consumed.
		 */
		boolean onAppClick(View v, AppItem item, int position, boolean longClick);
	}

	private OnAppListener mListener;

	public AppsAdapter(Activity context, ArrayList<AppItem> items, OnAppListener listener) {
		this.mContext = context;
		this.mItems = items;
		this.mListener = listener;
	}

	@Override
	public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
		return new MainViewHolder(view, mListener);
	}

	@Override
	public void onBindViewHolder(final MainViewHolder holder, int position) {
		// Throws if position is past the end of mItems; getItemCount keeps positions inside the
		// list size.
		final AppItem item = mItems.get(position);

		Picasso.with(mContext)
		       .load(item.getIcon())
		       .error(android.R.mipmap.sym_def_app_icon)
		       .into(holder.icon);

		// Visibility is set in both branches because holders are recycled, so a row that hid an
		// empty name must show the name again for the next named item.
		if (!TextUtils.isEmpty(item.getName())) {
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(item.getName());
		} else {
			holder.name.setVisibility(View.GONE);
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows rather than crashing.
		return (mItems != null && mItems.size() > 0) ? mItems.size() : 0;
	}

	public static class AppItem {
		private String icon;
		private String name;
		private String applicationId;

		public AppItem(String icon, String name, String applicationId) {
			this.icon = icon;
			this.name = name;
			this.applicationId = applicationId;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		@Override
		public String toString() {
			return "AppItem{" +
					"icon='" + icon + '\'' +
					", name='" + name + '\'' +
					", applicationId='" + applicationId + '\'' +
					'}';
		}
	}

	/**
	 * Declared non-static so click handlers can read the adapter's current mItems at the clicked
	 * position.
	 */
	public class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		@BindView(R.id.box_app_icon)
		ImageView icon;
		@BindView(R.id.box_app_name)
		TextView  name;

		private OnAppListener listener;

		public MainViewHolder(View v, OnAppListener l) {
			super(v);
			ButterKnife.bind(this, v);
			listener = l;
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// NO_POSITION is returned while the item is being removed or its data is waiting for
			// layout; such clicks are dropped.
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				if (listener != null)
					listener.onAppClick(v, mItems.get(position), position, false);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			int position = getAdapterPosition();
			// Returning false leaves the long press unconsumed, so the platform still delivers a
			// normal click when the finger lifts.
			if (position == RecyclerView.NO_POSITION || listener == null)
				return false;
			return listener.onAppClick(v, mItems.get(position), position, true);
		}
	}
}
