/*
 * Holds one centred grey TextView and the current state. Each setState call stores the state and
 * shows the subclass's text for it, so the text and the state never drift apart. The pull view
 * reads getState to decide whether a refresh or a load is running.
 */
package com.dalnetra.mall.lib.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A row that tells the state of a refresh or a load: one text per state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final TextView text;
	/**
	 * Holds NONE only until the constructor sets RESET.
	 */
	private State state = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		// 12 dp above and below the text; at density 2 this is 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, so a subclass's textFor runs before that subclass's own
		// fields are initialised.
		setState(State.RESET);
	}

	/** The text shown in a state. */
	protected abstract String textFor(State state);

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		text.setText(textFor(state));
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		// The text view's laid-out height, which is 0 before the first layout.
		return text.getHeight();
	}

	/**
	 * Hides only the text, not this row, so the row keeps its place in its parent.
	 */
	public void show(boolean show) {
		text.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
