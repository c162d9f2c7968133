/*
 * Checks the refresh states of PullToRefreshListView through its listener. calls records, in
 * order, "down" for each pull-to-refresh and "up" for each load-more; the footer's state is
 * checked after loading starts, after it completes and after the list runs out of data.
 */
package com.dalnetra.mall.lib.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Pull-to-refresh tells its listener when a refresh or a load starts, and doComplete ends both. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	@Test
	public void refreshAndLoadFireTheListenerAndComplete() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		final StringBuilder calls = new StringBuilder();
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.append("down ");
			}

			@Override
			public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
				calls.append("up ");
			}
		});
		list.doPullRefreshing(true);
		// Nothing fires inside doPullRefreshing itself; the listener runs only once the main
		// looper idles.
		assertEquals("", calls.toString());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		list.doPullRefreshing(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Two requests produce only one "down", so one of them starts no refresh; the doComplete
		// call below is what lets the next request fire again.
		assertEquals("down ", calls.toString());
		list.doComplete();
		list.doPullRefreshing(true);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("down down ", calls.toString());

		// Load-more requires scroll loading to be enabled. startNewLoading then fires
		// onPullUpToLoadMore at once, without idling the looper, and puts the footer into
		// REFRESHING.
		list.setScrollLoadEnabled(true);
		list.startNewLoading();
		assertEquals(ILoadingLayout.State.REFRESHING, list.getFooterLoadingLayout().getState());
		assertEquals("down down up ", calls.toString());
		list.doComplete();
		assertEquals(ILoadingLayout.State.RESET, list.getFooterLoadingLayout().getState());
		// Once there is no more data, the footer shows NO_MORE_DATA instead of RESET.
		list.setHasMoreData(false);
		assertEquals(ILoadingLayout.State.NO_MORE_DATA, list.getFooterLoadingLayout().getState());
	}
}
