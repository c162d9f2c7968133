/*
 * Collects a new mobile number and returns it to the caller through the activity result. The
 * header's confirm text turns from grey to the darker colour once 11 or more characters are
 * entered. Tapping confirm checks the input and either shows a toast or finishes with the number.
 */
package com.dalnetra.mall.ui.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改手机号码<p>
 */
@EActivity(R.layout.activity_modifyphone)
public class ModifyPhone extends BaseActivity {
    @ViewById(R.id.modifyphone_input)
    SpecialLLWithEditText modifyphone_input;

    @AfterViews
    void afterview() {
        setheadtext();
    }

    void setheadtext() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setTitle("修改手机号码");
        setRightText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRusult();
            }
        });
        tvRightText.setTextColor(getResources().getColor(R.color.tv_col9));

        modifyphone_input.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String txt, boolean isCheck) {
                // Changes only the colour; the confirm text stays clickable at any length.
                if (txt.length() < 11) {
                    tvRightText.setTextColor(context.getResources().getColor(R.color.tv_col9));
                } else {
                    tvRightText.setTextColor(context.getResources().getColor(R.color.tv_col3));
                }
            }
        });
    }

    void getRusult() {
        String result = modifyphone_input.getText();
        // Empty input is checked first, then the format through CommonFunction.isMobileNO. Only
        // input that passes both is returned.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(context, "请填写内容", Toast.LENGTH_LONG);
        } else if (!CommonFunction.isMobileNO(result)) {
            ToastUtil.show(context, "手机号码不正确", Toast.LENGTH_LONG);
        } else {
            goBack(result);
        }

    }

    void goBack(String result) {
        Intent data = new Intent();
        // The number goes back under ConstantHelperUtil.RESULT with RESULT_OK before the page
        // finishes.
        data.putExtra(ConstantHelperUtil.RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
