/*
 * Bottom sheet that lists string options above a close button. Tapping an option dismisses the
 * sheet and reports the option's index to the listener. It is meant to be displayed through
 * showDialog, which sets bottom gravity and the slide animation before show. onCreate then builds
 * the list on the first show.
 */
package com.dalnetra.mall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.widget.adapter.DialogBottomChooseAdapter;

import java.util.List;

/**
 * Dialog底部选择弹框
 */
public class DialogBottomChoose extends Dialog implements View.OnClickListener {

    /**
     * Created on the thread that constructs the dialog and used to delay the item callback.
     */
    Handler mHandler=new Handler();

    private Window window = null;
    /**
     *  context 上下文
     * listener 回调函数
     */
    Context context;
    public interface ItemClickListener {
        void onItemClick(int pos);
    }
    ItemClickListener listener;
    List<String> mlist;
    public DialogBottomChoose(Context context,ItemClickListener listener,List<String> mlist) {
        super(context, R.style.add_dialog);
        this.context=context;
        this.listener=listener;
        this.mlist=mlist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dbc_close:
                dismiss();
                break;
        }
    }

    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_choose);
        TextView close=(TextView)findViewById(R.id.dbc_close);

        ViewGroup.LayoutParams params = close.getLayoutParams();
        // Makes the close button as wide as the screen minus 20 dp. The context must be an
        // Activity for the width lookup.
        params.width =  DeviceInfoUtil.getWidth((Activity)context) - DisplayUtil.dip2px(context, 20.0F);
        close.setLayoutParams(params);


        close.setOnClickListener(this);
        mListView=(ListView)findViewById(R.id.dbc_list);
        DialogBottomChooseAdapter adapter=new DialogBottomChooseAdapter(this.getContext(),mlist);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the first option is the literal 拍照 entry, the callback is delayed 300 ms
                // through StartClose so it runs after the sheet has closed. Otherwise the callback
                // is called right away, before dismiss.
                if("拍照".equals(mlist.get(0))){
                    StartClose(position);
                }else {
                    listener.onItemClick(position);
                }
                dismiss();
            }
        });
    }

    /**
     * Posts the callback 300 ms later on mHandler, so the listener must be non-null when it fires.
     */
    public void StartClose(final int position){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onItemClick(position);
            }
        },300L);
    }

    public void showDialog(){
        windowDeploy();
        setCanceledOnTouchOutside(true); // Sets whether this dialog is canceled when touched outside
        show();
    }

    /**
     * 设置窗口显示
     */
    public void windowDeploy() {
        window = getWindow(); // 得到对话框窗口
        window.setWindowAnimations(R.style.dialogWindowAnimBottomToTop);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }


}
