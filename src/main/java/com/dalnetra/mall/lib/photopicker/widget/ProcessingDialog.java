package com.dalnetra.mall.lib.photopicker.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog shown while pictures are being processed. */
public class ProcessingDialog extends Dialog {

	public ProcessingDialog(Context context) {
		super(context);
	}
}
