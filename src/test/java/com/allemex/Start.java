package com.allemex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.allemex.ui.container.MainContainer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: MainContainer under Robolectric against the services stand-in. It prints
 * the main screen's texts, writes target/screenshot.png and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainContainer activity = Host.launch();
		View screen = activity.getWindow().getDecorView();
		// Give the logo and background downloads a moment to arrive
		long until = System.currentTimeMillis() + 1000;
		Host.idleUntil("a moment", () -> System.currentTimeMillis() > until);
		System.out.println("Station: " + activity.getSelectedRadioStation().getName());
		System.out.println("Screen texts: " + Host.texts(screen));
		System.out.println("Player control: " + (screen.findViewById(21) != null ? "Play" : "Stop"));
		Drawable logo = Host.find(screen, ImageView.class).get(0).getDrawable();
		System.out.println("Station logo: " + logo.getIntrinsicWidth() + "x" + logo.getIntrinsicHeight());
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
