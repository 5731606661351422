// The host for the README's start command: Robolectric stands in for an Android device here.
package com.oblaria.host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblaria.server.BusServer;

/**
 * Starts the server replacement on a free loopback port, points the app at it (bus.server.url) and launches the
 * app as Android does: the application, then the MAIN/LAUNCHER activity. Each activity the app starts is started
 * in turn (on the guide, the last page's button is tapped, as a user does) until the app reaches MainActivity;
 * that screen's activity and visible texts are printed and a picture of it is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		BusServer server = BusServer.start(0);
		System.setProperty("bus.server.url", server.url());
		try {
			android.content.Context context = RuntimeEnvironment.getApplication();
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName());
			List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
			intent.setClassName(context, launchers.get(0).activityInfo.name);
			Activity activity = null;
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end) {
				if (intent != null) {
					activity = start(intent);
				}
				String name = activity.getClass().getSimpleName();
				if (name.equals("MainActivity")) {
					break;
				}
				if (name.equals("GuidActivity")) { // a first start: tap the last guide page's button
					ViewPager pager = activity.findViewById(com.oblaria.R.id.viewpager);
					View page = (View) pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1);
					for (View v : page.getTouchables()) {
						if (v instanceof Button) {
							v.performClick();
						}
					}
				}
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
			}
			ShadowLooper.idleMainLooper();
			System.out.println("Screen: " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
