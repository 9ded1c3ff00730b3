/*
 * Registers two fake apps that accept a plain-text ACTION_SEND and opens the last-songs list in
 * MainContainer. It then touches the share button of the first song and checks that the share
 * dialog lists exactly those two targets. Picking the mail target sends the song's name, title and
 * album as text. Picking the Facebook row sends the cover image URL instead.
 */
package com.allemex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.allemex.Host;
import com.allemex.ui.container.MainContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * The package manager needs both the activity and a filter matching a plain-text send in the
	 * default category before a query for send targets can return it.
	 */
	private static void addSendTarget(String packageName, String className) throws Exception {
		ComponentName target = new ComponentName(packageName, className);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
	}

	/**
	 * Touches the dialog's row for the given position and returns the intent it sends.
	 */
	private static Intent pick(int position) throws Exception {
		// The latest dialog is the one the share button opened; its first ListView holds the
		// targets.
		ListView targets = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		// getView builds a detached row for the position through the dialog's own adapter, so
		// touching it runs the same handler an on-screen row would.
		View row = targets.getAdapter().getView(position, null, targets);
		Host.touch(row, MotionEvent.ACTION_UP);
		// Peeking waits without consuming the intent; the get that follows consumes it, so the
		// next pick sees only its own send.
		Host.idleUntil("the send", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void shareListsThePlainTextTargetsAndSendsTheSongOrForFacebookItsCover() throws Exception {
		addSendTarget("org.example.mail", "org.example.mail.Compose");
		addSendTarget("com.facebook.katana", "com.facebook.katana.ShareLinkActivity");
		MainContainer activity = Host.launch();
		final View screen = activity.getWindow().getDecorView();
		Host.touch(Host.withText(screen, "Last 10 Songs"), MotionEvent.ACTION_DOWN);
		Host.idleUntil("the last songs", () -> Host.find(screen, LastSongCell.class).size() == 4);
		View share = Host.find(Host.find(screen, LastSongCell.class).get(0), android.widget.Button.class).get(0);
		Host.touch(share, MotionEvent.ACTION_DOWN);
		ListView targets = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		// Only the two registered targets may appear, so anything else the package manager knows
		// must be filtered out.
		assertEquals(2, targets.getAdapter().getCount());

		// Row 1 is the mail target and row 0 is Facebook, as the component and text checks show.
		Intent send = pick(1);
		assertEquals(new ComponentName("org.example.mail", "org.example.mail.Compose"), send.getComponent());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Name:Lantern Street") && text.contains("Title:Morning Light") && text.contains("Album Title:Early Hours"));

		// Touching share again opens a fresh dialog, because picking a row consumed the earlier
		// send.
		Host.touch(share, MotionEvent.ACTION_DOWN);
		assertEquals("http://news.example/img/thumb1.png", pick(0).getStringExtra(Intent.EXTRA_TEXT));
	}
}
