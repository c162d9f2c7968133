package com.dalnetra.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalnetra.mall.ui.GuidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in its host against the backend stand-in, prints
 * each screen it reaches and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends MallTestBase {

	private int shot;

	@Test
	public void start() throws Exception {
		Activity screen = show(launchApp());
		screen = show(next());
		if (screen instanceof GuidActivity) {
			// The guide's last page has the start button.
			((android.support.v4.view.ViewPager) screen.findViewById(com.rallelio.czwygjgc.R.id.vp_guids)).setCurrentItem(3);
			idle();
			screen.findViewById(com.rallelio.czwygjgc.R.id.btnStart).performClick();
			screen = show(next());
		}
		waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("queryCityMallList.json")));
		Thread.sleep(500);
		idle();
		show(screen);
		// Choose the first mall: the home screen opens, and the next start goes straight to it.
		android.widget.ExpandableListView malls = (android.widget.ExpandableListView) screen
				.findViewById(com.rallelio.czwygjgc.R.id.sbv_lv);
		malls.performItemClick(malls.getChildAt(1), 1, malls.getItemIdAtPosition(1));
		screen = show(next());
		Thread.sleep(1500);
		show(screen);
	}

	private Activity show(Activity activity) throws Exception {
		idle();
		System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		layOut(activity).getWindow().getDecorView().draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png);
		return activity;
	}
}
