package com.wellevel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.allemex.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IMediaPlayerTest {

	/** The states the player moved to, and the error code it reported in STATE_ERROR */
	private final List<Integer> mStates = new ArrayList<Integer>();
	private final List<Integer> mErrors = new ArrayList<Integer>();

	private IMediaPlayer player(int format) {
		final IMediaPlayer player = IMediaPlayer.createPlayer(format);
		player.addListener((oldState, newState) -> {
			mStates.add(newState);
			if (newState == IMediaPlayer.STATE_ERROR) {
				mErrors.add(player.getErrorCode());
			}
		});
		return player;
	}

	@Test
	public void createsAPlayerForEachFormat() {
		assertTrue(IMediaPlayer.createPlayer(IMediaPlayer.SOUND_FORMAT_MP3) instanceof MediaPlayerGeneric);
		// Robolectric registers no AAC codec, so the decoder library plays AAC
		assertTrue(IMediaPlayer.createPlayer(IMediaPlayer.SOUND_FORMAT_AAC) instanceof MediaPlayerAACDecoder);
		// A format number that is not one of the known constants gives no player at all.
		assertNull(IMediaPlayer.createPlayer(7));
	}

	@Test
	public void refusesInvalidStateChangesAndDuplicateListeners() {
		IMediaPlayer player = player(IMediaPlayer.SOUND_FORMAT_AAC);
		// The player signals a refused call with junit's AssertionFailedError, so that is the type
		// caught here.
		try {
			player.start();
			fail("started without a data source");
		} catch (AssertionFailedError expected) {
		}
		try {
			player.setState(IMediaPlayer.STATE_PLAYING);
			fail("moved from STOPPED to PLAYING");
		} catch (AssertionFailedError expected) {
		}
		// a second listener, recording negated states
		IMediaPlayerListener listener = (oldState, newState) -> mStates.add(-newState);
		player.addListener(listener);
		player.addListener(listener);
		// Moving to STATE_ERROR is allowed from the initial state, unlike the move to
		// STATE_PLAYING refused above.
		player.setState(IMediaPlayer.STATE_ERROR);
		// One entry comes from player()'s listener and a single negated one from the listener
		// added twice. A second negated entry would mean the duplicate was kept.
		assertEquals(Arrays.asList(IMediaPlayer.STATE_ERROR, -IMediaPlayer.STATE_ERROR), mStates);
	}

	@Test
	public void volumeStepsMoveTheMusicStream() {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5, one step up gives 6 and two steps down give 4, so each call moves the
		// music stream by exactly one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		IMediaPlayer.ajustVolumeUp(context);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		IMediaPlayer.ajustVolumeDown(context);
		IMediaPlayer.ajustVolumeDown(context);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aacDecoderPlaysTheStreamAndReportsAMissingOne() throws Exception {
		String stream = "http://127.0.0.1:" + Host.services().getPort() + "/";
		final IMediaPlayer player = player(IMediaPlayer.SOUND_FORMAT_AAC);
		player.setDataSource(stream + "SAMPLEFMAACCMP3");
		player.start();
		Host.idleUntil("playing", () -> player.getState() == IMediaPlayer.STATE_PLAYING);
		// another stream while playing: the old one stops, then the new one plays
		player.setDataSource(stream + "CITYJAZZMP3CMP3");
		player.start();
		// Switching streams while playing ends the first run and repeats the same states for the
		// new stream. Waiting for five entries makes sure the second stream plays before stop adds
		// the sixth.
		Host.idleUntil("the new stream", () -> mStates.size() == 5);
		player.stop();
		Host.idleUntil("stopped", () -> player.getState() == IMediaPlayer.STATE_STOPPED);
		assertEquals(Arrays.asList(0, 2, 4, 0, 2, 4), mStates);

		mStates.clear();
		// NOPE is not provisioned, so the 404 must surface as ERROR_FILE_NOT_FOUND, followed by
		// the stop.
		player.setDataSource(stream + "NOPECMP3");
		player.start();
		Host.idleUntil("stopped", () -> mStates.contains(IMediaPlayer.STATE_STOPPED));
		assertEquals(Arrays.asList(0, 1, 4), mStates);
		assertEquals(Arrays.asList(IMediaPlayer.ERROR_FILE_NOT_FOUND), mErrors);
	}

	@Test
	public void genericPlayerPlaysThroughThePlatformPlayerAndReportsErrors() {
		final ShadowMediaPlayer[] platform = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of the platform player that the generic
		// implementation makes, so the test can fire its error listener later.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> platform[0] = shadow);
		String stream = "http://127.0.0.1/SAMPLEFMAACCMP3";
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so preparing
		// completes on the next idle.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The ?gone source makes the shadow throw an IOException, which the player must report as
		// ERROR_UNKNOWN.
		ShadowMediaPlayer.addException(DataSource.toDataSource(stream + "?gone"), new IOException("gone"));
		IMediaPlayer player = player(IMediaPlayer.SOUND_FORMAT_MP3);
		player.setDataSource(stream);
		player.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(IMediaPlayer.STATE_PLAYING, player.getState());
		// The platform's server-died error must map to ERROR_SERVER_DIED and leave the player
		// stopped before the next source is set.
		platform[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

		player.setDataSource(stream + "?gone");
		player.start();
		assertEquals(Arrays.asList(0, 2, 1, 4, 0, 1, 4), mStates);
		assertEquals(Arrays.asList(IMediaPlayer.ERROR_SERVER_DIED, IMediaPlayer.ERROR_UNKNOWN), mErrors);
		player.release();
	}
}
