/*
 * Drives MainContainer's play control end to end against the local services server reached through
 * Host. Touching the view with id 21 provisions and streams the station, the control then shows id
 * 22, and touching that stops playback and brings 21 back. Other tests cover moving on to a
 * station's next server, the network-error toast when every server fails, and the dialog for
 * provisioning status 453. RadioPlayer is a shared singleton, so the @After method stops it and
 * waits; each test then starts with an idle player.
 */
package com.allemex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.allemex.Host;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationServer;
import com.allemex.domain.RadioStationServersList;
import com.allemex.media.RadioPlayer;
import com.allemex.ui.container.MainContainer;
import com.allemex.ui.util.AppHandler;
import com.wellevel.media.IMediaPlayer;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlTest {

	private final RadioPlayer mPlayer = RadioPlayer.getPlayer();

	@After
	public void stopPlaying() throws Exception {
		mPlayer.stopPlayer();
		// Without this wait a following test could start while the previous stream still plays on
		// the shared player.
		Host.idleUntil("stopped", () -> !mPlayer.isRadioPlaying());
	}

	private void waitForState(int state) throws Exception {
		// Polls the state of the media player held inside the singleton RadioPlayer until it
		// equals the wanted constant.
		Host.idleUntil("state " + state, () -> mPlayer.getMediaPlayer().getState() == state);
	}

	/**
	 * @return a station whose servers are 127.0.0.1 on the given ports
	 */
	private static RadioStation station(String callSign, int... ports) {
		// One server holds all the ports in the given order; the failover test puts the closed
		// port first, so the working one is reached only after a failure.
		RadioStationServer server = new RadioStationServer();
		server.setServerIpAddress("127.0.0.1");
		for (int port : ports) {
			server.getServerPorts().add(String.valueOf(port));
		}
		RadioStationServersList servers = new RadioStationServersList();
		servers.add(server);
		RadioStation station = new RadioStation();
		station.setCallSign(callSign);
		station.setRadioStationServers(servers);
		return station;
	}

	/**
	 * Binding port 0 lets the system pick a free port; once the socket closes, nothing listens
	 * there, so a connection to it should fail.
	 */
	private static int closedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	@Test
	public void playProvisionsAndStreamsTheStationShowsTheSongAsksAgainEveryMinuteAndStopStops() throws Exception {
		MainContainer activity = Host.launch();
		final View screen = activity.getWindow().getDecorView();
		Host.touch(screen.findViewById(21), MotionEvent.ACTION_DOWN);
		waitForState(IMediaPlayer.STATE_PLAYING);
		assertEquals("http://127.0.0.1:" + Host.services().getPort() + "/SAMPLEFMAACCMP3", activity.getSelectedRadioStation().getServersUrls().get(0));
		Host.idleUntil("the current song", () -> Host.texts(screen).contains("Morning Light"));
		assertNotNull("the control shows Stop", screen.findViewById(22));

		// Clearing the song and then advancing the main looper clock by 60 seconds makes the
		// once-a-minute now-playing request run. A non-null song afterwards proves a new answer
		// arrived.
		activity.getSelectedRadioStation().setCurrentSong(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Host.idleUntil("the song asked again", () -> activity.getSelectedRadioStation().getCurrentSong() != null);

		Host.touch(screen.findViewById(22), MotionEvent.ACTION_DOWN);
		waitForState(IMediaPlayer.STATE_STOPPED);
		assertNotNull("the control shows Play", screen.findViewById(21));
	}

	@Test
	public void aFailedServerMovesOnToTheNextAndNoneLeftShowsTheNetworkError() throws Exception {
		MainContainer activity = Host.launch();
		View screen = activity.getWindow().getDecorView();
		// Assigning the static field directly replaces the station chosen at launch before Play is
		// touched.
		MainContainer.sSelectedRadioStation = station("SAMPLEFMAAC", closedPort(), Host.services().getPort());
		Host.touch(screen.findViewById(21), MotionEvent.ACTION_DOWN);
		waitForState(IMediaPlayer.STATE_PLAYING);
		// One closed port before the working one gives a try count of 1; two closed ports below
		// give 2.
		assertEquals(1, MainContainer.sSelectedRadioStation.getTryCount());
		Host.touch(screen.findViewById(22), MotionEvent.ACTION_DOWN);
		waitForState(IMediaPlayer.STATE_STOPPED);

		MainContainer.sSelectedRadioStation = station("SAMPLEFMAAC", closedPort(), closedPort());
		Host.touch(screen.findViewById(21), MotionEvent.ACTION_DOWN);
		// With both ports closed no server is left, so the network-error toast is the end state.
		Host.idleUntil("the network error", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(com.streamtheworld.playercorelib.R.string.NETWORK_ERROR), ShadowToast.getTextOfLatestToast());
		assertEquals(2, MainContainer.sSelectedRadioStation.getTryCount());
	}

	@Test
	public void provisioningStatus453ShowsItsMessage() throws Exception {
		MainContainer activity = Host.launch();
		View screen = activity.getWindow().getDecorView();
		RadioStation abroad = new RadioStation();
		abroad.setCallSign("ABROADFM");
		// Both static fields hold the selected station, so both are set. ABROADFM has to answer
		// provisioning with 453 for the dialog to appear.
		MainContainer.sSelectedRadioStation = AppHandler.sSelectedRadioStation = abroad;
		Host.touch(screen.findViewById(21), MotionEvent.ACTION_DOWN);
		Host.idleUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog message = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(com.allemex.data.resource.Resource.APP_NAME, message.getTitle());
		assertEquals("Cannot listen to this station from your Location", message.getMessage());
		// A toast here would mean the network-error path ran instead of the status message.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull("the control shows Play", screen.findViewById(21));
		assertNull(abroad.getRadioStationServers());
	}
}
