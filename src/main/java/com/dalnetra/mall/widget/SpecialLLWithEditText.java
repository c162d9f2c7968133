/*
 * Builds a horizontal input row in code: a label that stays hidden until it gets text, and a
 * single-line field that takes the width the label leaves. Each edit of the field, whether typed
 * or made by setText, goes to the one registered listener with the whole text and whether it is
 * empty. The field's hint comes from the layout's android:hint or later from setTextHint.
 * changInputType switches the keyboard class and the length limit together.
 */
package com.dalnetra.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row: a label on the left and a text field, which tells its listener each change.
 */
public class SpecialLLWithEditText extends LinearLayout {

	/**
	 * Receives the field's full text after each change; isNull is true only when that text has
	 * length zero.
	 */
	public interface MyChangeTextListener {
		void afterTextChange(String text, boolean isNull);
	}

	private final TextView left;
	private final EditText edit;
	private MyChangeTextListener listener;

	public SpecialLLWithEditText(Context context) {
		this(context, null);
	}

	public SpecialLLWithEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 12 dp in pixels, e.g. 36 px at density 3, applied to the left and right sides only.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		left = new TextView(context);
		left.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Hidden at first so that a row without a label gives the field all the width; setTextLeft
		// shows it.
		left.setVisibility(GONE);
		edit = new EditText(context);
		// With no background the field loses its own underline and the row's white shows through.
		edit.setBackgroundDrawable(null);
		edit.setSingleLine(true);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		edit.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A width of 0 with weight 1 makes the field take whatever space the label leaves.
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener is null until setMyChangeTextListener is called, so changes made
				// before then are dropped.
				if (listener != null) {
					listener.afterTextChange(s.toString(), s.length() == 0);
				}
			}
		});
		if (attrs != null) {
			// Only the raw attribute value is read, without resolving it through styled
			// attributes.
			String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
			if (hint != null) {
				edit.setHint(hint);
			}
		}
	}

	public void setMyChangeTextListener(MyChangeTextListener listener) {
		this.listener = listener;
	}

	public String getText() {
		return edit.getText().toString();
	}

	public void setText(String text) {
		edit.setText(text);
		// Puts the cursor after the last character, so typing continues the text that was set.
		edit.setSelection(edit.getText().length());
	}

	public void setTextHint(String hint) {
		edit.setHint(hint);
	}

	public void setTextLeft(String text) {
		left.setText(text);
		// A null or empty label hides the view and gives its width back to the field.
		left.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void setTexColor(int color) {
		edit.setTextColor(color);
	}

	/** 1 ID card, 2 phone, 3 plain text, 4 password, 5 nickname. */
	public void changInputType(int type) {
		// Each case replaces the whole filter list, so a limit from an earlier call never lingers;
		// 3 and any unknown value take the default, which removes every limit.
		switch (type) {
			case 1:
				edit.setInputType(InputType.TYPE_CLASS_TEXT);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				break;
			case 2:
				edit.setInputType(InputType.TYPE_CLASS_PHONE);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				break;
			case 4:
				edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				break;
			case 5:
				edit.setInputType(InputType.TYPE_CLASS_TEXT);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
				break;
			default:
				edit.setInputType(InputType.TYPE_CLASS_TEXT);
				edit.setFilters(new InputFilter[0]);
				break;
		}
	}

	public int getLeftwidth() {
		// Measuring with no size limit yields the label's natural text width, even while it is
		// GONE and has never been laid out.
		left.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return left.getMeasuredWidth();
	}

	public void setLeftwidth(int width) {
		// Fixes the label at exactly this many pixels, wider or narrower than its text.
		left.setWidth(width);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// The field gets the same flag, with the touch-mode flag, so false also keeps taps from
		// focusing it for typing.
		super.setFocusable(focusable);
		edit.setFocusable(focusable);
		edit.setFocusableInTouchMode(focusable);
	}
}
