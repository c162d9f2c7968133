/*
 * Shows a full-screen, swipeable pager of captioned images, starting at the position given in the
 * launching intent, and closes with a zoom animation when an image is tapped. afterview reads the
 * image list and start position from the intent, builds ImagePagerAdapter through loadData, then
 * registers a receiver that shows a toast with the saved path when a DOWNLOAD_IMG broadcast
 * arrives. Each page loads its picture through Universal Image Loader in loadingImg, with a
 * progress bar shown until loading ends.
 */
package com.dalnetra.mall.ui.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.imagezoom.GestureImageView;
import com.dalnetra.mall.imagezoom.PhotoView;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.photopicker.widget.ProcessingDialog;
import com.dalnetra.mall.model.ImageAndTextParam;
import com.dalnetra.mall.widget.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image_pager)
public class MallProductsActivity extends BaseActivity{

    @ViewById(R.id.vp_image_pager)
    BaseViewPager vpImagePager;
    private ProcessingDialog pd;
    @ViewById(R.id.ip_img)
    PhotoView imgView;
    /**
     * Replaced in afterview by the "data" extra, and the adapter holds that same list.
     */
    ArrayList<ImageAndTextParam> list = new ArrayList<ImageAndTextParam>();
    View v;
    public int index;
    /**
     * One set of display options shared by every page's image load.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(Color.WHITE, R.drawable.ic_fail_big, R.drawable.ic_fail_big, false);
    DownLoadBroast receiver;



    @AfterViews
    void afterview(){
        // The extra must be an ArrayList of ImageAndTextParam for this cast to succeed; position
        // defaults to 0.
        list = (ArrayList<ImageAndTextParam>) getIntent().getSerializableExtra("data");
        int position = getIntent().getExtras().getInt("position", 0);
        getImageView(position);
        creartBroadcast();

    }
    void getImageView( int position){
        loadData(position);
    }


    void loadData( int pagerPosition) {

        // finish() does not end this method, so the pager below is still set up while the activity
        // closes.
        if (pagerPosition == -1) {

            finish();
        }

        ImagePagerAdapter adapter = new ImagePagerAdapter(list);
        vpImagePager.setAdapter(adapter);
        // Both branches turn swipe-back off, so every page selection keeps the back-swipe gesture
        // disabled while paging.
        vpImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                    if(position == 0){
                setSwipeBackEnable(false);
            }else{
                setSwipeBackEnable(false);
            }


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Set after the adapter so the pager opens on the requested page.
        vpImagePager.setCurrentItem(pagerPosition);

    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<ImageAndTextParam> images;
        private LayoutInflater inflater;
        /**
         * Holds the pointer count of the most recent touch on any page.
         */
        private int mPoint = 0;

        ImagePagerAdapter(List<ImageAndTextParam> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed here, and instantiateItem inflates them again when
            // needed.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The page view itself is the key object that instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved, matching the empty restoreState above.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.layout_vp_image_pager, view, false);
            GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.iv_item);
            final ProgressBar pb = (ProgressBar) imageLayout.findViewById(com.dalnetra.mall.lib.R.id.iv_processing);
            final TextView tvText = (TextView) imageLayout.findViewById(R.id.tv_text);
            TextView tvCount = (TextView) imageLayout.findViewById(R.id.tv_count);
            if (images.get(position).IsShowPage()) {
                // The counter is 1-based, so position 0 of 5 images reads "1/5"; when IsShowPage
                // is false the counter keeps its layout text.
                tvCount.setText(position + 1 + "/" + images.size());
            }
            tvText.setText(images.get(position).getDescription());
            loadingImg(imageView, images.get(position).getRecommendPic(), pb);
            view.addView(imageLayout, 0);

            imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPoint = event.getPointerCount();

                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling, including the click below, still runs.
                    return false;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transition override after finish replaces the default exit animation
                    // with the zoom animation.
                    MallProductsActivity.this.finish();
                    overridePendingTransition(com.dalnetra.mall.lib.R.anim.zoommin_back, com.dalnetra.mall.lib.R.anim.zoomout_back);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            return imageLayout;
        }

    }

    /**
     * Passes the URL through ConstantHelperUtil.getUrlPic before loading and shows the page's
     * progress bar until the load fails, completes or is cancelled.
     */
    public void loadingImg(final ImageView img, String url, final ProgressBar pb) {
        ImageLoadingListener listener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                pb.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                pb.setVisibility(View.GONE);
            }
        };
        ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(url), img, options, listener);
    }

    class DownLoadBroast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("DOWNLOAD_IMG", intent.getAction())) {
                // The toast shows the "path" extra carried by the broadcast.
                ToastUtil.show(MallProductsActivity.this, "图片保存至" + intent.getStringExtra("path"));
            }
        }
    }

    void creartBroadcast() {
        receiver = new DownLoadBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOWNLOAD_IMG");
        // Only senders holding the app's BROADCAST permission can reach this receiver.
        registerReceiver(receiver, filter, Manifest.permission.BROADCAST, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set only by creartBroadcast in afterview, so this check covers destruction
        // before registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
