/*
 * Shows an input dialog with a title, a length-limited text field, a clear icon, and either a
 * cancel/confirm pair or one common button. A static field keeps at most one instance: showDialog
 * dismisses any current dialog, creates a new one and shows it, and dismiss clears the field when
 * the closing dialog is the current one. The layout is built in onCreate, which runs on the first
 * show, so the views are set up there rather than in the constructor. Button clicks go to optional
 * listeners, and a button with no listener just closes the dialog.
 */
package com.dalnetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;

public class DialogCheck extends Dialog implements View.OnClickListener {

    private static DialogCheck dialogCheck;

    private TextView tvTitle, tvInfo;
    private EditText edContent;
    private ImageView ivDelete;
    private LinearLayout llBtns;
    private SpecialButton btnCancel, btnSure, btnComm;

    private OnClickCancelListener cancelListener;
    private OnClickSureListener sureListener;
    private OnClickCommListener commListener;
    private String title, content, cancelText, sureText;
    private int mInputType;

    /**
     * The shorter overloads fill in a maxLength of 20 and null for each listener they leave out.
     */
    public static void showDialog(int inputType, Context context, String title, String content, String cancelText, String sureText) {
        showDialog(inputType, context, title, content, cancelText, sureText, null, null);
    }
    /**
     * Passing null as the cancel text makes initData show only the common button, labelled with
     * sureText.
     */
    public static void showDialog(int inputType, Context context, String title, String content, String sureText, OnClickCommListener commListener) {
        showDialog(inputType, 20, context, title, content, null, sureText, null, null, commListener);
    }
    public static void showDialog(int inputType, Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener) {
        showDialog(inputType, 20, context, title, content, cancelText, sureText, cancelListener, sureListener,null);
    }
    public static void showDialog(int inputType, int maxLength, Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener){
        showDialog(inputType, maxLength, context, title, content, cancelText, sureText, cancelListener, sureListener,null);
    }
    public static void showDialog(int inputType, int maxLength, Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener){
        showDialog( inputType,  maxLength, context, title, content, cancelText, sureText, cancelListener, sureListener, commListener,  null);
    }

    /**
     * The previous dialog is closed and discarded before a new one is made, so two calls in a row
     * never leave two of these dialogs open. With a backListener, cancelling through the back key
     * calls backClick with a null view. Touching outside cannot cancel, because initView turns
     * that off.
     */
    public static void showDialog(int inputType, int maxLength, Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener,OnBackListener backListener) {
        if (dialogCheck != null) {
            if (dialogCheck.isShowing())
                dialogCheck.dismiss();
            dialogCheck = null;
        }
        dialogCheck = new DialogCheck(inputType,  maxLength,  context,  title,  content,  cancelText,  sureText,  cancelListener,  sureListener,  commListener);
        if(backListener!=null){
            dialogCheck.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                   backListener.backClick(null);
                }
            });
        }else{
            dismissDialog();
        }
        dialogCheck.show();
    }

    /**
     * The reference is cleared here only while showing. A dialog closed through dismiss() clears
     * its own reference.
     */
    public static void dismissDialog() {
        if (dialogCheck != null && dialogCheck.isShowing()) {
            dialogCheck.dismiss();
            dialogCheck = null;
        }
    }

    /**
     * Clears the static reference only if it still points at this dialog, so closing an older
     * instance cannot wipe a newer one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogCheck == this) {
            dialogCheck = null;
        }
    }

    /**
     * Upper bound on the characters the field accepts. The constructor overwrites this default
     * with the caller's value.
     */
    private int maxLength=20;

    private DialogCheck(int inputType, int maxLength, Context context, String title, String content, String cancelText, String sureText, OnClickCancelListener cancelListener, OnClickSureListener sureListener, OnClickCommListener commListener) {
        super(context);
        this.mInputType=inputType;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.cancelListener = cancelListener;
        this.sureListener = sureListener;
        this.commListener = commListener;
        this.maxLength=maxLength;
    }

    private DialogCheck(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check);
        initView();
        initData();
    }

    /**
     * Finds the views from dialog_check and wires the clicks. It also applies the input type and
     * length filter, and makes the window background transparent so the layout's own background
     * shows.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_Title);
        edContent = (EditText) findViewById(R.id.ed_content);
        llBtns = (LinearLayout) findViewById(R.id.ll_btns);
        btnCancel = (SpecialButton) findViewById(R.id.btn_cancel);
        btnSure = (SpecialButton) findViewById(R.id.btn_sure);
        btnComm = (SpecialButton) findViewById(R.id.btn_common);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnComm.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        edContent.setInputType(mInputType);
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Keeps the soft keyboard visible once the field gains focus.
                    dialogCheck.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        edContent.addTextChangedListener(textWatcher);

        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
    }

    /**
     * The content string serves as both the hidden info text and the field's hint. If either
     * button label is empty, the pair row is hidden and the single common button shows sureText.
     * For example, cancelText null with sureText set gives one button.
     */
    private void initData() {
        tvTitle.setText(title);
        tvInfo.setText(content);
        edContent.setHint(content);
        tvInfo.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cancelText) || TextUtils.isEmpty(sureText)) {
            llBtns.setVisibility(View.GONE);
            btnComm.setVisibility(View.VISIBLE);
            btnComm.setText(sureText);
        } else {
            btnComm.setVisibility(View.GONE);
            llBtns.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
            btnSure.setText(sureText);
        }
    }

    public void setCancelListener(OnClickCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSureListener(OnClickSureListener sureListener) {
        this.sureListener = sureListener;
    }

    public void setCommListener(OnClickCommListener commListener) {
        this.commListener = commListener;
    }

    /**
     * The cancel, confirm and common buttons call their listener when one is set and leave closing
     * to it; with no listener they only dismiss. Confirm passes the current field text, which may
     * be empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (null != cancelListener) {
                    cancelListener.clickCancel(v);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_sure:
                if(null != sureListener){
                    sureListener.clickSure(v,edContent.getText().toString());
                } else {
                    dismiss();
                }
                break;
            case R.id.iv_delete:
                edContent.setText("");
                break;
            case R.id.btn_common:
                if (null != commListener) {
                    commListener.clickCommon(v);
                } else {
                    dismiss();
                }
                break;
        }
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(edContent.getText().toString().length()>0){
                ivDelete.setVisibility(View.VISIBLE);
            }else{
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public interface OnClickCancelListener {
        void clickCancel(View view);
    }

    public interface OnClickSureListener {
        void clickSure(View view, String content);
    }

    public interface OnClickCommListener {
        void clickCommon(View view);
    }

    /**
     * Receives a null view, because a back-key cancel involves no view.
     */
    public interface OnBackListener {
        void backClick(View view);
    }
}
