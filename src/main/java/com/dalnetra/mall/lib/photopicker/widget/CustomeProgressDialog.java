/*
 * Progress dialog with a fixed style whose text comes from the static infos field, read when the
 * dialog is created. Both static show methods write infos and then show a new dialog, so every
 * instance uses the last value written.
 */
package com.dalnetra.mall.lib.photopicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnetra.mall.lib.R;

public class CustomeProgressDialog extends Dialog {

    /**
     * The theme argument is ignored; the fixed style is used.
     */
    public CustomeProgressDialog(Context context, int theme) {
	super(context, R.style.MyDialog_pro);
}
    public CustomeProgressDialog(Context context) {
	super(context, R.style.MyDialog_pro);
    }
    
    public CustomeProgressDialog(Context conetxt,String info){
	super(conetxt,R.style.MyDialog_pro);
	infos=info;
    }
    @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.layout_pro);
	TextView tv=(TextView) findViewById(R.id.pro_text);
	// Falls back to the loading text when infos is empty.
	tv.setText(TextUtils.isEmpty(infos)?"加载中":infos);
	}


	public static CustomeProgressDialog show (Context context, String info) {

	    infos= TextUtils.isEmpty(info)?"加载中":info;
	    CustomeProgressDialog dialog=new CustomeProgressDialog(context);
	    dialog.show();
	    return dialog;
		}
	public static CustomeProgressDialog show (Context context) {

	    infos="处理中...";
        CustomeProgressDialog dialog=new CustomeProgressDialog(context);
        dialog.show();
        return dialog;
    }
    public static String infos;
@Override
public void dismiss() {
    // Dismisses only while showing, so repeated calls do nothing.
    if(this!=null && this.isShowing())
	super.dismiss();
}
}
