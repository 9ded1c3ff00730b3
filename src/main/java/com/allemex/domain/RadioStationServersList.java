package com.allemex.domain;

import java.util.Vector;

/**
 * The stream servers a station is provisioned with.
 */
public class RadioStationServersList extends Vector<RadioStationServer> {

	private static final long serialVersionUID = 1L;
}
