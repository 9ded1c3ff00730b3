package com.allemex.ui.container;

import static org.junit.Assert.assertTrue;

import com.allemex.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainContainerTest {

	@Test
	public void launchShowsTheFirstStationsMainScreen() throws Exception {
		MainContainer activity = Host.launch();
		System.out.println(Host.texts(activity.getWindow().getDecorView()));
		assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("Listen"));
	}
}
