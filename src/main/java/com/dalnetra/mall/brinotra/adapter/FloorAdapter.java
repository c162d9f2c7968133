/*
 * Binds a list of MapFloor entries to rows of R.layout.item_floor, one row per entry. Each row
 * shows a label built from the entry's number by getFloor, with its height set to a fifth of the
 * screen width less 20dp. Tapping the label passes the raw number, not the label, to the
 * OnClickFloor callback. Only getView reads mList; getItem and getItemId return fixed values.
 */
package com.dalnetra.mall.brinotra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.model.MapFloor;

import java.util.List;

public class FloorAdapter extends BaseAdapter {
	Activity context;
	List<MapFloor> mList;
	OnClickFloor click;
	
	/**
	 * Receives the raw floor number string of the tapped row, as stored in MapFloor.getNum().
	 */
	public interface OnClickFloor{
		void back(String num);
	}
	
	public FloorAdapter(Activity context,List<MapFloor> mList,OnClickFloor click){
		super();
		this.context=context;
		this.mList=mList;
		this.click=click;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_floor, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.if_text);
		View v = convertView.findViewById(R.id.if_lin);
		// If getWidth returns 1080 and dip2px(context, 20) returns 60, then h = (1080 - 60) / 5 =
		// 204.
		int h = (DeviceInfoUtil.getWidth(context) - DisplayUtil.dip2px(context, 20))/5;
		// The width argument is 0, so only the row height changes.
		setView(v,h,0);
		text.setText(getFloor(mList.get(position).getNum()));
		// The listener is set again on every bind, so a recycled view drops the listener of its
		// previous row and reports this row's position.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click != null){
					click.back(mList.get(position).getNum());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * A zero argument leaves that dimension as it is, so this method cannot set a size of 0.
	 */
	public void setView(View v,int h,int w){
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if(h!=0){
			params.height = h;
		}
		if(w!=0){
			params.width = w;
		}
		v.setLayoutParams(params);
	}
	
	/**
	 * A non-negative n becomes "F" plus (n+1), so "0" gives "F1" and "2" gives "F3". A negative
	 * value loses its first character, so "-1" gives "B1". Text that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	private String getFloor(String floor){
		if(Integer.parseInt(floor)>=0){
			floor = "F"+(Integer.parseInt(floor)+1);
		}else{
			floor = "B"+floor.substring(1, floor.length());
		}
		return floor;
	}

}
