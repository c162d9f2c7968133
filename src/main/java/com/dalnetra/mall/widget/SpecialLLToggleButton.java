/*
 * A LinearLayout row that combines a title label, an editable value field, a delete icon and a
 * ToggleButton, all configured from XML attributes when it is built. initView reads the styled
 * attributes, inflates the row layout into this view, and wires three listeners. Focus changes on
 * the field record isChecked and show or hide the delete icon. Text edits pass through
 * MyTextWatcher to an optional MyChangeTextListener, and toggle flips are forwarded to an optional
 * OnChangeLister. Both listeners are read when an event fires, so their setters can be called at
 * any time after construction.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.DisplayUtil;

public class SpecialLLToggleButton extends LinearLayout {
    private String title;
    private int titleColor;
    private float titleSize;
    private String value;
    private int valueColor;
    private float valueSize;
    private int toggleBg;
    private String hint;
    private int inputType;
    private boolean hasTopLine;
    private boolean hasBottomLine;
    private EditText etValue;
    private OnChangeLister listener;
    /**
     * Controls whether etValue is shown; with no attributes it stays false, so a row built in code
     * hides the edit field.
     */
    private boolean stbEditor = false;
    /**
     * Holds whether etValue currently has focus, not the toggle state; the focus listener writes
     * it and MyTextWatcher reads it.
     */
    private boolean isChecked;
    private boolean hasText = false;
    /**
     * When false, the focus listener always forces the delete icon to GONE.
     */
    private boolean isNeedShowDel;
    private ImageView imgDel;
    private Context context;

    public SpecialLLToggleButton(Context context) {
        super(context);
        this.context = context;
        inputType = 0;
        initView(null);
    }

    public SpecialLLToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputType = 0;
        initView(attrs);
    }

    /**
     * With null attrs every field keeps its Java default (null text, zero colors and sizes, false
     * flags) before the layout is inflated and configured.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            // Each index is a position in the specialLLToggleButton styleable array, and the
            // second argument is used when the XML omits that attribute; for example, sizes
            // default to 18 and 32 pixels.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.specialLLToggleButton);
            title = array.getString(0);
            titleSize = array.getDimension(1, 18);
            titleColor = array.getColor(2, getResources().getColor(com.dalnetra.mall.lib.R.color.specialTitleColor));
            value = array.getString(7);
            valueSize = array.getDimension(9, 32);
            valueColor = array.getColor(8, getResources().getColor(com.dalnetra.mall.lib.R.color.specialTitleColor));
            toggleBg = array.getColor(12, getResources().getColor(R.color.toggle_bg));
            hint = array.getString(5);
            inputType = array.getInt(13, 0);
            hasTopLine = array.getBoolean(3, true);
            hasBottomLine = array.getBoolean(4, true);
            hasText = array.getBoolean(11, true);
            isNeedShowDel = array.getBoolean(14, false);
            stbEditor = array.getBoolean(10, true);
            // Recycled only after every read, because a TypedArray must not be used once it is
            // recycled.
            array.recycle();
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search this view's own children.
        View toggleBtn = inflate.inflate(R.layout.item_special_ll_toggle_button, this);
        View topLine = toggleBtn.findViewById(R.id.hasTopLine);
        TextView tvTitle = (TextView) toggleBtn.findViewById(R.id.tv_title);
        etValue = (EditText) toggleBtn.findViewById(R.id.et_value);
        imgDel = (ImageView) toggleBtn.findViewById(R.id.img_del);
        ToggleButton tbCheck = (ToggleButton) toggleBtn.findViewById(R.id.tb_check);
        tbCheck.setOnColor(toggleBg);
        tbCheck.setHasText(hasText);
        View bottomLine = toggleBtn.findViewById(R.id.hasBottomLine);
        isVisible(topLine, hasTopLine);
        isVisible(etValue, stbEditor);
        isVisible(bottomLine, hasBottomLine);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        // The pixel size is converted through DisplayUtil and written back into titleSize, so the
        // field no longer holds the attribute's pixel value.
        titleSize = DisplayUtil.px2dip(context, titleSize);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        etValue.setText(value);
        etValue.setHint(hint);
        // Sets isChecked to the focus state. The delete icon is VISIBLE only when isNeedShowDel is
        // set, the field has focus and its text is non-empty; for example, a focused field holding
        // "abc" shows it, and losing focus hides it.
        etValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isChecked = hasFocus;
                if (isNeedShowDel) {
                    if (hasFocus && !CommonFunction.isEmpty(etValue.getText())) {
                        if (CommonFunction.isEmpty(etValue.getText()) || !hasFocus) {
                            imgDel.setVisibility(View.GONE);
                        } else {
                            imgDel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgDel.setVisibility(View.GONE);
                    }
                } else {
                    imgDel.setVisibility(View.GONE);
                }
            }
        });
        etValue.setTextColor(valueColor);
        if(inputType == 1) {
        }
        // Attached after setText(value), so the initial value does not reach changeTextListener;
        // later edits do.
        etValue.addTextChangedListener(new MyTextWatcher());
        valueSize = DisplayUtil.px2sp(context, valueSize);
        etValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        // Forwards each flip to the listener if one is set; without a listener the flip is only
        // visual.
        tbCheck.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (listener != null) {
                    listener.onChange(on);
                }
            }
        });
        // Clearing the text runs MyTextWatcher with an empty string, which hides the icon and
        // reports isNull as true, provided a text listener is set.
        imgDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etValue.setText("");
            }
        });
    }

    /**
     * GONE also removes the view's space from the layout, unlike INVISIBLE.
     */
    private void isVisible(View view, boolean flag) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setOnChangeListener(OnChangeLister l) {
        listener = l;
    }

    /**
     * Switches between the visible and masked password variations, then places the cursor after
     * the last character so typing continues at the end.
     */
    public void changePwdVisible(boolean isSelected) {
        if (isSelected) {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        etValue.setSelection(etValue.getText().length());
    }

    public interface OnChangeLister {
        void onChange(boolean isChecked);
    }

    private MyChangeTextListener changeTextListener;

    public void setMyChangeTextListener(MyChangeTextListener listener) {
        changeTextListener = listener;
    }

    public interface MyChangeTextListener {
        void afterTextChange(String value, boolean isNull);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
     * nothing.
     */
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Does nothing, including the delete icon update, when no changeTextListener is set; in
         * that case the icon changes only on focus changes.
         */
        public void afterTextChanged(Editable editable) {
            String etPhone = editable.toString();
            if (changeTextListener != null) {
                boolean flag = false;
                // Empty text reports isNull as true and hides the icon. Non-empty text shows the
                // icon only while the field has focus, according to isChecked.
                if (CommonFunction.isEmpty(etPhone)) {
                    flag = true;
                    if (isNeedShowDel) {
                        imgDel.setVisibility(View.GONE);
                    }
                } else {
                    if (isNeedShowDel && isChecked) {
                        imgDel.setVisibility(View.VISIBLE);
                    }
                }
                changeTextListener.afterTextChange(etPhone, flag);
            }
        }
    }


    /**
     * Returns null only if the et_value view was not found during inflation.
     */
    public String getValue() {
        if (etValue != null) {
            return etValue.getText().toString();
        }
        return null;
    }

    /**
     * Goes through MyTextWatcher, so a registered text listener is notified of this programmatic
     * value.
     */
    public void setValue(String value) {
        if (etValue != null) {
            etValue.setText(value);
        }
    }

    /**
     * Makes the field focusable in both modes before requestFocus, and gaining focus runs the
     * focus listener that updates isChecked and the delete icon.
     */
    public void setFocus() {
        if (etValue != null) {
            etValue.setFocusable(true);
            etValue.setFocusableInTouchMode(true);
            etValue.requestFocus();
            etValue.findFocus();
        }
    }


}
