/*
 * Binds a list of feedback messages to item_feedback_info rows, reusing each row's viewHolder
 * through the view tag. Each row shows the message, its optTime reformatted by DateUtil to
 * "yyyy-MM-dd HH:mm", and a speaker label chosen by optRole. The last row swaps the divider for a
 * bottom line.
 */
package com.dalnetra.mall.ui.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.FeedbackInfoParam;
import com.dalnetra.mall.widget.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 意见反馈详情adapter
 */
public class FeedBackInfoAdapter extends BaseAdapter {
	Context context;
	List<FeedbackInfoParam> mList;

	public FeedBackInfoAdapter(Context context, List<FeedbackInfoParam> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FeedbackInfoParam getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_feedback_info,
					null);
			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		FeedbackInfoParam cm = getItem(position);

		// isShowLine is false only for the last position: in a 3-item list, rows 0 and 1 show line
		// and row 2 shows lineBottom. optRole "2" labels the row 客服：, any other value 我：.
		holder.setDateView(cm.content,
				DateUtil.getFomatMutualTransform(
						new SimpleDateFormat("yyyy-MM-dd HH:mm"), cm.optTime),
				position != mList.size() - 1, TextUtils.equals("2", cm.optRole));

		return convertView;
	}

	class viewHolder {

		TextView reply, replyTime, role;
		View line, lineBottom;

		public viewHolder(View v) {
			reply = (TextView) v.findViewById(R.id.ifi_reply);
			replyTime = (TextView) v.findViewById(R.id.ifi_reply_time);
			role = (TextView) v.findViewById(R.id.ifi_role);
			line = v.findViewById(R.id.ifi_reply_line);
			lineBottom = v.findViewById(R.id.fi_line_bottm);
		}

		public void setDateView(String sReply, String sReplyTime,
				boolean isShowLine, boolean isRole) {
			reply.setText(sReply);
			replyTime.setText(sReplyTime);
			role.setText(isRole ? "客服：" : "我：");
			// Both lines are set on every bind because a recycled row may carry the other state.
			if (isShowLine) {
				line.setVisibility(View.VISIBLE);
				lineBottom.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.GONE);
				lineBottom.setVisibility(View.VISIBLE);
			}
		}
	}
}
