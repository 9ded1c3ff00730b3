/*
 * Checks that a RadioStation builds its stream URLs and bit rate from its server list, and that
 * its status text is looked up through the application's string resources under Robolectric.
 */
package com.allemex.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allemex.util.ResourceBundleSupport;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioStationTest {

	private static RadioStationServer server(String ip, String bitRate, String... ports) {
		RadioStationServer server = new RadioStationServer();
		server.setServerIpAddress(ip);
		server.setStreamBitRate(bitRate);
		server.getServerPorts().addAll(Arrays.asList(ports));
		return server;
	}

	@Test
	public void streamUrlsAndBitRateComeFromTheServers() {
		RadioStation station = new RadioStation();
		station.setCallSign("SAMPLEFMAAC");
		assertTrue(station.getServersUrls().isEmpty());
		// With no servers the URL list is empty and the bit rate falls back to 32000.
		assertEquals(32000, station.getBitRate());

		RadioStationServersList servers = new RadioStationServersList();
		servers.add(server("10.0.0.1", "48000", "80", "8000"));
		servers.add(server("10.0.0.2", "128000", "443"));
		station.setRadioStationServers(servers);
		assertEquals(Arrays.asList("http://10.0.0.1:80/SAMPLEFMAACCMP3", "http://10.0.0.1:8000/SAMPLEFMAACCMP3",
				"http://10.0.0.2:443/SAMPLEFMAACCMP3"), station.getServersUrls());
		// The expected rate is the first server's 48000, not the larger 128000.
		assertEquals(48000, station.getBitRate());
	}

	@Test
	public void statusTextIsLocalized() {
		// Sets the static context that ResourceBundleSupport reads its resources from.
		ResourceBundleSupport.sContext = RuntimeEnvironment.getApplication();
		RadioStation station = new RadioStation();
		assertNull(station.getStatusString());
		station.setRadioStationStatus("ONLINE");
		assertEquals("On air", station.getStatusString());

		// a text is replaced by the app's string resource named like its key
		Hashtable<String, String> strings = new Hashtable<String, String>();
		strings.put("LISTEN", "x");
		strings.put("ONLINE", "y");
		station.setLocalizationStrings(strings);
		// The table's "y" replaces the earlier "On air" for ONLINE. The "Listen" expected below
		// for LISTEN shows that its "x" was replaced by a string resource.
		assertEquals("y", station.getStatusString());
		station.setRadioStationStatus("LISTEN");
		assertEquals("Listen", station.getStatusString());
	}
}
