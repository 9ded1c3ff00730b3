package com.allemex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.allemex.Host;
import com.allemex.media.RadioPlayer;
import com.allemex.ui.container.MainContainer;
import com.wellevel.media.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlTest {

	@Test
	public void playStreamsTheStationAndShowsTheSongThenStopStops() throws Exception {
		MainContainer activity = Host.launch();
		final View screen = activity.getWindow().getDecorView();
		Host.touch(screen.findViewById(21), MotionEvent.ACTION_DOWN);
		final RadioPlayer player = RadioPlayer.getPlayer();
		Host.idleUntil("playing", () -> player.getMediaPlayer().getState() == IMediaPlayer.STATE_PLAYING);
		System.out.println(player.getMediaPlayer().getClass() + " " + activity.getSelectedRadioStation().getServersUrls());
		Host.idleUntil("the current song", () -> Host.texts(screen).contains("Morning Light"));
		System.out.println(Host.texts(screen));
		Host.touch(screen.findViewById(22), MotionEvent.ACTION_DOWN);
		Host.idleUntil("stopped", () -> player.getMediaPlayer().getState() == IMediaPlayer.STATE_STOPPED);
		assertTrue(screen.findViewById(21) instanceof ImageView);
	}
}
