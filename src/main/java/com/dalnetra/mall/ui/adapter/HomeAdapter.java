/*
 * Builds the home list. Row 0 is a header holding an icon grid and up to three banners. It is
 * followed by one row per coupon item, then one row per pair of shops, and the first row of each
 * group carries that group's title. setFirst and setMallCoupon fill the data and refresh the list.
 * getCount and setOtherView both turn positions into rows through the same size helpers, so the
 * rows shown depend on those helpers agreeing. Every tap goes to the homeClick field, which is
 * read at the moment of the tap.
 */
package com.dalnetra.mall.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.model.HomeActionParam;
import com.dalnetra.mall.model.HomeBarParam;
import com.dalnetra.mall.model.HomeCouponParam;
import com.dalnetra.mall.model.HomeCouponsParam;
import com.dalnetra.mall.model.HomeMallParam;
import com.dalnetra.mall.model.HomeMallsParam;
import com.dalnetra.mall.widget.NoScrollGirdView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private List<HomeMallsParam> mMall;
	private List<HomeCouponsParam> mCouponParam;
	private List<HomeBarParam> mBar;
	private List<HomeActionParam> mActive;
	DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(
			R.drawable.ic_fail_load_small, R.drawable.ic_fail_load_small,
			R.drawable.ic_fail_load_small, true);
	DisplayImageOptions optionsActivity = ImageLoaderInitUtil
			.getDisplayImageOptions(R.drawable.ic_fail_load,
					R.drawable.ic_fail_load, R.drawable.ic_fail_load, false);
	/**
	 * Every listener reads this field when it fires, so setMainClick also redirects taps on rows
	 * that were already built.
	 */
	private homeClick homeClick;
	Context context;
	private int width;

	public HomeAdapter(Context context, homeClick homeClick) {
		super();
		this.context = context;
		this.homeClick = homeClick;
		// The context must be an Activity because of this cast. The screen width read here scales
		// every image height below.
		this.width = DeviceInfoUtil.getWidth((Activity) context);

	}

	public void setMallCoupon(List<HomeMallsParam> mall,
			List<HomeCouponsParam> couponParam) {
		this.mMall = mall;
		this.mCouponParam = couponParam;
		notifyDataSetChanged();
	}

	public void setFirst(List<HomeBarParam> bar, List<HomeActionParam> active) {
		this.mActive = active;
		// Only bar entries whose moduleType is "1" are kept for the header grid, and a null or
		// empty list leaves the grid empty. The banner list is stored as given.
		this.mBar = new ArrayList<HomeBarParam>();
		if (bar == null || bar.size() == 0) {
		} else {
			for (int i = 0; i < bar.size(); i++) {
				if ("1".equals(bar.get(i).moduleType)) {
					mBar.add(bar.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	// Number of rows for malls; each row shows two shops
	int getMallSize(int position) {
		// A position of -1 sums the rows of all groups. Any other position gives the rows of that
		// one group. Each group is rounded up on its own, so groups of 3 and 4 shops give 2 + 2 =
		// 4 rows. An index past the end, or no data at all, gives 0.
		if (mMall != null && mMall.size() > 0) {
			if (position == -1) {
				int size = 0;
				for (int i = 0; i < mMall.size(); i++) {
					int count = mMall.get(i).shopExpandList == null ? 0 : mMall
							.get(i).shopExpandList.size();
					if (count == 0) {
					} else if (count % 2 == 1) {
						size = size + count / 2 + 1;
					} else {
						size += count / 2;
					}
				}
				return size;
			} else if (position < mMall.size()) {
				int count = mMall.get(position).shopExpandList == null ? 0 : mMall
						.get(position).shopExpandList.size();
				if (count == 0) {
					return 0;
				} else if (count % 2 == 1) {
					return count / 2 + 1;
				} else {
					return count / 2;
				}
			}
		}
		return 0;
	}

	/**
	 * Each coupon takes one row. A position of -1 totals the items of every group, and an index
	 * gives the count of that group. Missing data or an index out of range gives 0.
	 */
	int getCouponSize(int position) {
		if (mCouponParam != null && mCouponParam.size() > 0) {
			if (position == -1) {
				int size = 0;
				for (int i = 0; i < mCouponParam.size(); i++) {
					size += mCouponParam.get(i).couponExpandList == null ? 0
							: mCouponParam.get(i).couponExpandList.size();
				}
				return size;
			} else if (position < mCouponParam.size()) {
				return mCouponParam.get(position).couponExpandList == null ? 0
						: mCouponParam.get(position).couponExpandList.size();
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		// The count is 0 until setFirst has stored a list. If both the bar and banner lists are
		// empty, only the header row is counted. Otherwise the count is 1 + coupon items + shop
		// rows. For example, coupon groups of 2 and 3 with shop groups of 3 and 4 give 1 + 5 + 4 =
		// 10.
		return mBar == null && mActive == null ? 0 : (mBar == null || mBar.size() <= 0)
				&& (mActive == null || mActive.size() <= 0) ? 1 : 1 + getMallSize(-1)
				+ getCouponSize(-1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			// The header row is inflated fresh on every call and is never taken from convertView.
			view = getFristView();
		} else {
			viewHolder holder;
			// Position 2 always inflates a fresh row. Other rows reuse convertView only when it
			// carries a holder. The header view never gets a tag, which is why the tag is checked
			// for null below.
			if (convertView == null || position == 2) {
				view = View.inflate(context, R.layout.item_home_list, null);
				holder = new viewHolder(view);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (viewHolder) view.getTag();
				if (holder == null) {
					view = View.inflate(context, R.layout.item_home_list, null);
					holder = new viewHolder(view);
					view.setTag(holder);
				}
			}
			// A recycled row may last have shown either a coupon or a shop pair, so setOtherView
			// resets visibility, heights and listeners every time.
			holder.setOtherView(position);
		}

		return view;
	}

	static public interface homeClick {
		public void MallModule(HomeMallParam cm, int position, int mallPosition);

		public void heardModule(HomeBarParam cm, int position);

		public void heardActiveModule(HomeActionParam cm, int position);

		public void CouponModule(HomeCouponParam cp, int position,
				int couponPosition);

	}

	View getFristView() {
		View view = View.inflate(context, R.layout.item_main_body, null);
		NoScrollGirdView gv = (NoScrollGirdView) view
				.findViewById(R.id.imb_gv);
		// The grid gets the same filtered bar list, so the grid position in the click handler
		// indexes mBar directly.
		HomeHeadAdapter adapter = new HomeHeadAdapter(context, mBar);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				homeClick.heardModule(mBar.get(position), position);
			}
		});
		View lin = view.findViewById(R.id.imb_lin);
		View lins = view.findViewById(R.id.imb_lins);
		ImageView img1 = (ImageView) view.findViewById(R.id.imb_lin1_img);
		ImageView img2 = (ImageView) view.findViewById(R.id.imb_lin2_img);
		ImageView img3 = (ImageView) view.findViewById(R.id.imb_lin3_img);
		if (mActive == null || mActive.size() == 0) {
			lin.setVisibility(View.GONE);
		} else if (mActive.size() == 1) {
			lins.setVisibility(View.GONE);
			// A single banner uses picUrlHttp and is 260/640 of the width tall; for example, a 720
			// px width gives 292 px.
			int h = (int) (width * 260f / 640f);
			setView(lin, h, 0);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(0).picUrlHttp),
					img1, optionsActivity);
		} else if (mActive.size() == 2) {
			img3.setVisibility(View.GONE);
			// Two banners hide the third slot. Their height works out to the same 260/640 of the
			// width as a single banner.
			int h = (int) (width * 260f / 320f / 2f);
			setView(lin, h, 0);
			setView(img1, h, 0);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(0).picUrl2Http),
					img1, optionsActivity);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(1).picUrl2Http),
					img2, optionsActivity);

		} else if (mActive.size() >= 3) {
			// With three or more banners, only the first three are shown. The first uses
			// picUrl2Http and the other two use picUrl3Http.
			int h = (int) (width * 260f / 320f / 2f);
			setView(lin, h, 0);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(0).picUrl2Http),
					img1, optionsActivity);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(1).picUrl3Http),
					img2, optionsActivity);
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mActive.get(2).picUrl3Http),
					img3, optionsActivity);
		}
		// Each image's listener checks the list size when tapped, so a slot with no banner does
		// nothing.
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActive != null && mActive.size() > 0)
					homeClick.heardActiveModule(mActive.get(0), 0);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActive != null && mActive.size() > 1)
					homeClick.heardActiveModule(mActive.get(1), 1);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActive != null && mActive.size() > 2)
					homeClick.heardActiveModule(mActive.get(2), 2);
			}
		});
		return view;
	}

	/**
	 * A height or width of zero leaves that dimension as the layout already had it.
	 */
	void setView(View v, int height, int w) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (height != 0)
			params.height = height;
		if (w != 0)
			params.width = w;
		v.setLayoutParams(params);
	}

	class viewHolder {
		private ImageView img1;
		private TextView info1;
		private LinearLayout linView;
		private TextView title1;
		private ImageView img2;
		private View lin;
		private TextView title2;
		private View lin1;
		private TextView info2;
		private TextView title;

		public viewHolder(View convertView) {
			linView = (LinearLayout) convertView.findViewById(R.id.ihl_head_lin);
			lin = convertView.findViewById(R.id.ihl_lin);
			lin1 = convertView.findViewById(R.id.ihl_lin1);
			img1 = (ImageView) convertView.findViewById(R.id.ihl_img1);
			title1 = (TextView) convertView.findViewById(R.id.ihl_title1);
			info1 = (TextView) convertView.findViewById(R.id.ihl_info1);
			title = (TextView) convertView.findViewById(R.id.item_main_title);
			info2 = (TextView) convertView.findViewById(R.id.ihl_info2);

			img2 = (ImageView) convertView.findViewById(R.id.ihl_img2);
			title2 = (TextView) convertView.findViewById(R.id.ihl_title2);
		}

		void setOtherView(final int position) {
			String linTitle = "";
			int mallSize = mMall == null ? 0 : mMall.size();
			int couponSize = mCouponParam == null ? 0 : mCouponParam.size();
			// Coupon rows fill positions 1 up to the coupon total, and this loop finds the group
			// and the item within it. With groups of 2 and 3, position 1 is group 0 item 0 and
			// gets its title. Position 2 gives num 3 and index 2 - (3 - 2) = 1. Position 3 is
			// group 1 item 0, and position 5 gives index 3 - (6 - 5) = 2. Empty groups are skipped
			// for titles.
			if (couponSize > 0 && position < getCouponSize(-1) + 1) {
				int num = 1, index = position, group = 0;
				for (int i = 0; i < couponSize; i++) {
					group = i;
					if (index == num && getCouponSize(i) > 0) {
						linTitle = mCouponParam.get(i).couponTitle;
						index = 0;
						break;
					} else {
						num = num + getCouponSize(i);
						if (index < num) {
							index = getCouponSize(group) - (num - index);
							break;
						}
					}
				}
				// A coupon hides the right shop cell and uses one image that is 318/640 of (width
				// - 20 dp). At density 2 on a 720 px screen, that is 680 * 318 / 640 = 337 px.
				lin.setVisibility(View.GONE);
				float h = (width - DisplayUtil.dip2px(context, 20)) * 318f
						/ 640f;
				setView(img1, (int) h);
				setOtherCoupon(index, group);
			}
			// Shop rows begin right after the coupon rows and are found the same way, but they
			// count rows of two shops. With 5 coupon items and shop groups of 3 and 4, position 6
			// is group 0 row 0 with its title. Position 7 gives num 8 and row 2 - (8 - 7) = 1, and
			// position 8 starts group 1.
			if (mallSize > 0 && position >= getCouponSize(-1) + 1) {
				int num = getCouponSize(-1) + 1, index = position, group = 0;
				for (int i = 0; i < mallSize; i++) {
					group = i;
					if (index == num) {
						linTitle = mMall.get(i).ctTitle;
						index = 0;
						break;
					} else {
						num = num + getMallSize(i);
						if (index < num) {
							index = getMallSize(group) - (num - index);
							break;
						}
					}
				}
				// Each shop image is (width - 30 dp) * 159 / 640, for example (720 - 60) * 159 /
				// 640 = 163 px. Subtitles are hidden and titles centred, which undoes the coupon
				// layout on a recycled row.
				lin.setVisibility(View.VISIBLE);
				float h = (width - DisplayUtil.dip2px(context, 30)) * 318f / 2f
						/ 640f;
				setView(img1, (int) h);
				setView(img2, (int) h);
				info1.setVisibility(View.GONE);
				info2.setVisibility(View.GONE);
				title1.setGravity(Gravity.CENTER);
				title2.setGravity(Gravity.CENTER);
				setOtherMall(index, group);
			}
			// Only the first row of a group shows a title. All other rows hide the title strip.
			if (!TextUtils.isEmpty(linTitle)) {
				linView.setVisibility(View.VISIBLE);
				title.setText(linTitle);
			} else {
				linView.setVisibility(View.GONE);
			}
		}

		/**
		 * Here position is the item's index inside the coupon list of the group. A tap passes the
		 * item, that index and the group index.
		 */
		void setOtherCoupon(final int position, final int group) {
			ImageLoader.getInstance().displayImage(
					ConstantHelperUtil.getUrlPic(mCouponParam.get(group).couponExpandList.get(position).picurl),
					img1, options);
			info1.setText(mCouponParam.get(group).couponExpandList.get(position).subtitle);
			info1.setVisibility(View.VISIBLE);
			title1.setText(mCouponParam.get(group).couponExpandList.get(position).title);
			title1.setGravity(Gravity.LEFT);
			lin1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					homeClick.CouponModule(mCouponParam.get(group).couponExpandList.get(position), position, group);
				}
			});
		}

		/**
		 * Here position is a row number, so the row shows shops 2*position and 2*position + 1.
		 * With 3 shops, row 1 shows shop 2 alone: the right image is made invisible but keeps its
		 * space, and the right cell is disabled.
		 */
		void setOtherMall(final int position, final int group) {
			List<HomeMallParam> params = mMall.get(group).shopExpandList;
			if (params == null || params.size() == 0) {
			} else {
				ImageLoader.getInstance().displayImage(
						ConstantHelperUtil.getUrlPic(params.get(position * 2).showPicA),
						img1, options);
				title1.setText(params.get(position * 2).ctName);

				if (params.size() % 2 == 0 || position * 2 + 1 < params.size()) {
					img2.setVisibility(View.VISIBLE);
					lin.setEnabled(true);
					ImageLoader.getInstance().displayImage(
							ConstantHelperUtil.getUrlPic(params.get(position * 2 + 1).showPicA),
							img2, options);
					title2.setText(params.get(position * 2 + 1).ctName);
				} else {
					img2.setVisibility(View.INVISIBLE);
					title2.setText("");
					lin.setEnabled(false);
				}

				// A tap reports the tapped shop's index within its group, not the row number. The
				// left cell reports the first shop of the pair and the right cell the second.
				lin1.setOnClickListener(new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						HomeMallParam hp = mMall.get(group).shopExpandList
								.get(position * 2);
						homeClick.MallModule(hp, position * 2, group);
					}
				});
				lin.setOnClickListener(new NoDoubleClickListener() {

					@Override
					public void onNoDoubleClick(View v) {
						HomeMallParam hp = mMall.get(group).shopExpandList
								.get(position * 2 + 1);
						homeClick.MallModule(hp, position * 2 + 1, group);
					}
				});
			}

		}

		/**
		 * Unlike the adapter-level setView, this one always overwrites the height.
		 */
		void setView(View v, int height) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Replaces the callback given to the constructor. Listeners that already exist use the new one
	 * on their next tap.
	 */
	public void setMainClick(homeClick homeClick) {
		this.homeClick = homeClick;
	}
}
