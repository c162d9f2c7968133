/*
 * RecyclerView adapter for a list of strings, each row having a delete button and a choose area. A
 * single isDel flag, flipped by setIsDel, decides whether every bound row animates its delete
 * button open or shut. Clicks report the row's current adapter position to the CarNumDel callback.
 * remove and add only send notifications, so the caller changes the shared list first.
 */
package com.dalnetra.mall.ui.body.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.NoDoubleClickListener;

import java.util.List;

public class CarNumListAdapter extends RecyclerView.Adapter {
	Context context;
	List<String> mList;
	boolean isDel;
	CarNumDel delclick;

	public CarNumListAdapter(Context context, List<String> mList, CarNumDel delclick) {
		super();
		this.context = context;
		this.mList = mList;
		this.delclick = delclick;
	}

	/**
	 * Notification only: mList must already have lost the item, since getItemCount reads its size.
	 */
	public void remove(int position) {
		notifyItemRemoved(position);
	}

	public void add(int position) {
		notifyItemInserted(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new viewHolder(View.inflate(context, R.layout.item_car_num_list, null));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((CarNumListAdapter.viewHolder) holder).setData(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Flips the mode and rebinds every row so that each setData call can animate its delete button
	 * to match.
	 */
	public void setIsDel() {
		if (isDel)
			isDel = false;
		else
			isDel = true;
		notifyDataSetChanged();
	}

	public boolean getIsDel() {
		return isDel;
	}

	public class viewHolder extends RecyclerView.ViewHolder {
		TextView text;
		TextView del;
		View choose;

		public viewHolder(View v) {
			super(v);

			text = (TextView) v.findViewById(R.id.icnl_text);
			del = (TextView) v.findViewById(R.id.icnl_del);
			choose = v.findViewById(R.id.ical_sure);
		}

		public void setData(final int position) {
			text.setText(mList.get(position));
			if (isDel) {
				// Animates only when the visibility disagrees with the mode, so rebinding a row
				// already in the right state starts no animation.
				if (del.getVisibility() == View.GONE) {
					expand(del);
				}
			} else {
				if (del.getVisibility() == View.VISIBLE) {
					collapse(del);
				}
			}

			del.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					// Reads the live position rather than the bound one, so clicks after inserts
					// or removals report the right index; NO_POSITION during a pending layout is
					// ignored.
					int pos = getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION)
						delclick.back(pos);
				}
			});
			choose.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					int pos = getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION)
						delclick.choose(pos);
				}
			});
		}
	}

	public void expand(final View v) {
		// Measures the natural width, then grows the width from 0 to it linearly, finally
		// restoring WRAP_CONTENT.
		v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final int targtetWidth = v.getMeasuredWidth();
		v.getLayoutParams().width = 0;
		v.setVisibility(View.VISIBLE);
		android.view.animation.Animation a = new android.view.animation.Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().width = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetWidth * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// Duration is 5 ms per dp of width: 120 px at density 2.0 is 60 dp, giving 300 ms.
		// collapse uses 3 ms per dp, so 180 ms for the same view.
		int time = (int) (targtetWidth / v.getContext().getResources().getDisplayMetrics().density);
		a.setDuration(5 * time);
		v.startAnimation(a);
	}

	public static void collapse(final View v) {
		final int initialWidth = v.getMeasuredWidth();
		android.view.animation.Animation a = new android.view.animation.Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At the end the view is hidden while its width parameter keeps its last shrunk
				// value; expand resets it to 0 before growing.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().width = initialWidth - (int) (initialWidth * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		int time = (int) (initialWidth / v.getContext().getResources().getDisplayMetrics().density);
		a.setDuration(3 * time);
		v.startAnimation(a);
	}


	/**
	 * back receives delete clicks and choose receives clicks on the choose view, both with the
	 * adapter position.
	 */
	public interface CarNumDel {
		void back(int position);
		void choose(int position);
	}
}
