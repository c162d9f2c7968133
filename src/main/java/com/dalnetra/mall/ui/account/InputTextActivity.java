/*
 * Provides one text-input screen reused for several fields, with the type extra choosing the
 * title, input mode, hint and validation. The types are 1 nickname, 2 ID card, 3 phone, 4 address,
 * 5 card number, 6 plate number and 7 old-password check. setHeadText configures the screen and
 * prefills the result extra. A change listener recolours the right-hand "完成" text and sets the
 * commit button's check flag as the user types. Both the right text and the commit button call
 * getRusult, which validates again and either returns the value through goBack or, for types 6 and
 * 7, may open another screen.
 */
package com.dalnetra.mall.ui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.CryptUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.ui.RegisterSecurityCodeActivity_;
import com.dalnetra.mall.ui.body.ParkingPayActivity_;
import com.dalnetra.mall.widget.SpecialButton;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import javax.crypto.Cipher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 输入框内容统一界面 
 */
@EActivity(R.layout.activity_input)
public class InputTextActivity extends BaseActivity {
	
	@Extra int type;//类型
	@Extra String result;//默认内容
	/**
	 * Only read for type 6: 1 opens the parking payment screen with the plate, and any other value
	 * returns the plate to the caller.
	 */
	@Extra int isback;//type=6,isback = 1时，在页面跳转到付费界面需传isback，其他，表示返回上一页
	
	@ViewById(R.id.input_text)SpecialLLWithEditText input;
	@ViewById(R.id.input_commit)SpecialButton commit;
	
	@AfterViews void afterview(){
		setHeadText();
	    input.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			@Override public void afterTextChange(String text,boolean isNull) {
				// Each change first resets to the muted colour with the check flag on; the
				// branches below brighten the text when the input passes.
				tvRightText.setTextColor(getResources().getColor(R.color.tv_cob0));
				commit.setIsNeedCheck(true);
				if (type==1) {//昵称
					// A nickname must be 5 to 16 characters; "abcd" stays muted and "abcde" turns
					// bright.
					if(text.length()>=5&&text.length()<=16){
						tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
					}else {
						tvRightText.setTextColor(getResources().getColor(R.color.tv_cob0));
						commit.setIsNeedCheck(false);
					}
				}else if (type==2) {//身份证
					if (CommonFunction.isIDCardNO(text)) {//判断身份证的格式是否正确
						tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
					}
				}else if (type==3) {//电话
					if (CommonFunction.isMobileNO(text)) {
						tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
					}
				}else if (type==4) {//地址
					if (text!=null&&text.length()>5) {
						tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
					}
				}else if (type==5) {//卡号
					
				}else if (type==6) {//输入车牌号
					// A plate must be exactly 7 characters and pass CommonFunction.isCarNum, e.g.
					// the hint's own example.
					if (text!=null&&text.length()==7) {
						if (CommonFunction.isCarNum(text)) {
							tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
							commit.setIsNeedCheck(false);
						}
					}
				}else if(type==7){//修改密码原密码判断
					// More than 5 characters is enough to light up here; the real password check
					// happens in getRusult.
					if (text!=null&&text.length()>5) {
						tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
						commit.setIsNeedCheck(false);
					}
				}
			}
		});
	}
	@Click(R.id.input_commit)void click(){
		getRusult();	
	}
	void setHeadText(){
		setBackListener(imgBack);
		setRightText("完成", new View.OnClickListener() {
			@Override public void onClick(View v) {
				getRusult();
			}
		});
		// Input type 3 is the default; cases 4, 5 and unknown types keep it because they do not
		// override it.
		input.changInputType(3);
		switch (type) {
		case 1:
			setTitle("修改昵称");
			input.changInputType(5);
			// For nicknames the commit button is hidden, leaving the right-hand text as the only
			// way to submit.
			commit.setVisibility(View.GONE);
			break;
		case 2:
			setTitle("请输入身份证");
			input.changInputType(1);
			break;
		case 3:
			setTitle("请输入电话");
			input.changInputType(2);
			break;
		case 4:
			setTitle("请输入详细地址");
			break;
		case 5:
			setTitle("请输入卡号");
			break;
		case 6:
			setTitle("请输入车牌号");
			tvRightText.setVisibility(View.GONE);
			input.changInputType(3);
			commit.setIsNeedCheck(true);
			commit.setText("下一步");
			input.setTextHint("请输入完整车牌号，如：沪ASJ888");
			break;
		case 7://修改密码原密码
			setTitle("原密码修改");
			tvRightText.setVisibility(View.GONE);
			input.changInputType(4);
			commit.setIsNeedCheck(true);
			input.setTextHint("输入原密码");
			input.setTextLeft("原密码");
			break;
		default:
			break;
		}
		// A null or empty result extra clears the field instead of prefilling it.
		if (!TextUtils.isEmpty(result)) {
			input.setText(result);
		}else{
			input.setText("");
		}
	}
	void getRusult() {
		// Input is trimmed, so whitespace-only text counts as empty and nothing happens.
		String str = input.getText().trim();
		if (!TextUtils.isEmpty(str)) {
			if (type==3) {
				if (CommonFunction.isMobileNO(str)) {
					goBack(str);
				}else{
					ToastUtil.show(context, "电话号码不正确");
				}
			}else if (type==2) {//身份证
				if (CommonFunction.isIDCardNO(str)) {
					goBack(str);
				}else{
					ToastUtil.show(context, "身份证号码不正确");
				}
			}else if (type==7) {//校验原密码
				if (str.length()>5) {
					// The stored password is decrypted with the user id as key and compared with
					// the input; a match opens the security-code screen in mode "5" with the
					// stored phone. If either stored value is empty, nothing happens.
					String datap=spUtil.getData("user_pwd","").toString();
					String userid=spUtil.getData("user_id","").toString();
					if (!TextUtils.isEmpty(datap)&&!TextUtils.isEmpty(userid)) {
						try {
							datap=CryptUtil.enOrDecrypt(context, 
									datap,spUtil.getData("user_id","").toString(), Cipher.DECRYPT_MODE);
						} catch (Exception e) {
							Log.e("content", "获取密码失败！");
						}
						if (str.equals(datap)) {
							RegisterSecurityCodeActivity_.intent(context).startActivity("5").custPhone(spUtil.getData("user_phone", "").toString()).
							start();
							ToActivityAnim();
							finish();
						}else{
							ToastUtil.show(context, "密码错误，请重新输入！若密码丢失，请找回密码！",1);
						}
					}
				}
			}else{
				if (type==6) {
					if (CommonFunction.isCarNum(str)) {
						// The plate is upper-cased only after it passes validation, and the field
						// shows the upper-cased form.
						str=str.toUpperCase();
						input.setText(str);
						if (isback==1) {
							ParkingPayActivity_.intent(context).carNum(str).start();
							finish();
							ToActivityAnim();
						}else {
							goBack(str);
						}
					}
				}else{
					// Other types accept 2 to 39 characters; a nickname must also be 5 to 16, so
					// "abc" gets "昵称不少于5个字".
					if (str.length()>1&&str.length()<40) {//限制输入长度
						if (type==1&&(str.length()>16||str.length()<5)) {//昵称最多16个字符
							String showMsg="昵称不少于5个字";
							if (str.length()>16) {
								showMsg="昵称不能超过16个字";
							}
							ToastUtil.show(context, showMsg,1);
						}else {
							this.goBack(str);
						}
					}else {
						// The hint gives 5～16 for nicknames and 2～40 otherwise; a one-character
						// address, for example, shows "输入长度2～40".
						int num=(type==1)?16:40;
						ToastUtil.show(context, "输入长度"+((type==1)?5:2)+"～"+num);
					}
				}
			}
		}
	}
	
	/**
	 * The type goes back with the value, so a caller that opens this screen for several fields can
	 * tell which one was edited.
	 */
	void goBack(String result){
		Intent data = new Intent();
		data.putExtra(ConstantHelperUtil.TYPE, type);
		data.putExtra(ConstantHelperUtil.RESULT, result);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
