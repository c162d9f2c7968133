/*
 * Bottom-sheet dialog for choosing how many shares to join with, kept to multiples of a minimum
 * share count and capped at a maximum. The entry field holds the chosen amount: the minus and plus
 * buttons step it by the minimum, the four preset buttons copy their shown value into it, and a
 * text watcher pulls any typed value back into the range 0 to max. The confirm button passes only
 * a positive multiple of the minimum to the GoSnatch callback; any other value is corrected in the
 * field instead. Callers construct the dialog and then call showDialog, which sets the window
 * gravity and animation before showing it.
 */
package com.dalnetra.mall.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.lib.common.ToastUtil;

public class SnatchDialog extends Dialog implements View.OnClickListener {
    /**
     * onCreate casts this to Activity, so it must be an Activity.
     */
    private Context context;
    //最小夺宝份数
    private int number;

    TextView cut;
    TextView add;

    TextView one;
    TextView two;
    TextView three;
    TextView four;

    EditText num;
    TextView snatch;
    View cancle;
    /**
     * Last value this class wrote into the entry field; every calculation reads the field's text
     * back rather than this copy.
     */
    int numbers;

    /**
     * Upper bound the text watcher enforces on the field, and the ceiling used when rounding on
     * confirm.
     */
    private int max;

    private Window window;
    private GoSnatch goSnatch;

    public interface GoSnatch {
        /**
         * Receives the confirmed count, which is above zero and a multiple of the minimum; the
         * click handler leaves the dialog open after calling it.
         */
        public void goSnatch(int number);
    }

    public SnatchDialog(Context context, GoSnatch goSnatch, int number, int max) {
        super (context, R.style.add_dialog);
        // Stays null until windowDeploy fetches the dialog window.
        this.window=null;
        this.context = context;
        this.number = number;
        this.max = max;
        this.goSnatch = goSnatch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_snatch_bottom);
        View v = findViewById(R.id.bottom_view_detail);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Stretches the panel to the full screen width; this cast throws if the context is not an
        // Activity.
        params.width = DeviceInfoUtil.getWidth((Activity) context);
        v.setLayoutParams(params);
        initView(v);
    }


    public void setNumber(String str) {
        // The new text passes through the watcher installed in initView, so a value above max is
        // clamped.
        num.setText(str);
    }

    public void initView(View view) {
        cut = (TextView) view.findViewById(R.id.snatch_number_cut);
        add = (TextView) view.findViewById(R.id.snatch_number_add);

        one = (TextView) view.findViewById(R.id.snatch_board_one);
        two = (TextView) view.findViewById(R.id.snatch_board_two);
        three = (TextView) view.findViewById(R.id.snatch_board_three);
        four = (TextView) view.findViewById(R.id.snatch_board_four);

        snatch = (TextView) view.findViewById(R.id.snatch_go);
        cancle = view.findViewById(R.id.snatch_board_cancle);

        num = (EditText) view.findViewById(R.id.snatch_numbers);

        // The field starts at ten minimum shares, clamped to max. With number 3 and max 20, 30
        // becomes 20.
        numbers = number * 10;
        if (numbers > max) {
            numbers = max;
        }
        num.setText(numbers + "");

        // Minimums of 10 or more get presets of 1, 5, 20 and 50 times; smaller ones get 5, 20, 50
        // and 100 times. With number 2 the presets read 10, 40, 100 and 200. Presets are not
        // checked against max here; the watcher clamps them once they are copied into the field.
        if (number >= 10) {
            one.setText("" + number * 1);
            two.setText("" + number * 5);
            three.setText("" + number * 20);
            four.setText("" + number * 50);
        } else {
            one.setText("" + (number * 5));
            two.setText("" + (number * 20));
            three.setText("" + (number * 50));
            four.setText("" + (number * 100));
        }

        cut.setOnClickListener(this);
        add.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        snatch.setOnClickListener(this);
        cancle.setOnClickListener(this);

        num.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Writing the clamped value re-enters this callback, but the new text is then in
            // range, so the callback stops after one more pass. An empty field is left alone here
            // and handled on confirm.
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) < 0) {
                        numbers = 0;
                        num.setText(numbers + "");
                    }
                    if (Integer.parseInt(s.toString()) > max) {
                        numbers = max;
                        num.setText(numbers + "");
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snatch_board_cancle:
                this.dismiss();
                break;

            case R.id.snatch_number_cut:
                if (!TextUtils.isEmpty(num.getText().toString())) {
                    // Steps down by one minimum with no lower bound here; a negative result, such
                    // as 3 minus 5 giving -2, is reset to 0 by the watcher.
                    numbers = Integer.parseInt(num.getText().toString()) - number;
                    num.setText(numbers + "");
                }
                break;
            case R.id.snatch_number_add:
                if (!TextUtils.isEmpty(num.getText().toString())) {
                    // Steps up by one minimum; a result above max is clamped to max by the
                    // watcher.
                    numbers = Integer.parseInt(num.getText().toString()) + number;
                    num.setText(numbers + "");
                }
                break;

            case R.id.snatch_board_one:
                // Reads the number back from the preset's own label, so the presets must keep
                // showing plain integers.
                numbers = Integer.parseInt(one.getText().toString());
                num.setText(numbers + "");
                break;
            case R.id.snatch_board_two:
                numbers = Integer.parseInt(two.getText().toString());
                num.setText(numbers + "");
                break;
            case R.id.snatch_board_three:
                numbers = Integer.parseInt(three.getText().toString());
                num.setText(numbers + "");
                break;
            case R.id.snatch_board_four:
                numbers = Integer.parseInt(four.getText().toString());
                num.setText(numbers + "");
                break;

            // Only a positive multiple of number reaches the callback. Any other value is rounded
            // to a multiple or reset and shown again for the user to confirm.
            case R.id.snatch_go:
                if (!TextUtils.isEmpty(num.getText().toString())) {
                    if (Integer.parseInt(num.getText().toString()) > 0 ) {
                        if (Integer.parseInt(num.getText().toString()) % number == 0) {
                            goSnatch.goSnatch(Integer.parseInt(num.getText().toString()));
                        } else {
                            ToastUtil.show(context, "参与份数必须为" + number + "(最小夺宝份数)的整数倍");
                            // Rounds up to the next multiple. With number 5 and 12 entered, 12/5 =
                            // 2, plus 1 is 3, times 5 gives 15. If that exceeds max, it steps down
                            // one minimum share to the largest multiple within max.
                            numbers = (Integer.parseInt(num.getText().toString()) / number + 1) * number;
                            if (numbers > max) {
                                numbers -= number;
                            }
                            num.setText(numbers + "");
                        }
                    } else {
                        // Zero or a negative value resets the field to one minimum share.
                        ToastUtil.show(context, "参与份数必须为" + number + "(最小夺宝份数)的整数倍");
                        numbers = number;
                        num.setText(numbers + "");
                    }
                } else {
                    // An empty field is handled the same way as a non-positive one.
                    ToastUtil.show(context, "参与份数必须为" + number + "(最小夺宝份数)的整数倍");
                    numbers = number;
                    num.setText(numbers + "");
                }
                break;
        }

    }

    public void showDialog() {
        // Window attributes are set before show, so the panel opens at the bottom with the slide
        // animation.
        windowDeploy();
        setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        show();
    }

    //设置窗口显示
    public void windowDeploy() {
        window = getWindow(); //得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnimBottomToTop);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the dialog to the bottom of the screen.
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

}
