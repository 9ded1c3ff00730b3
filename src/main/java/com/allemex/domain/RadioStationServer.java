package com.allemex.domain;

import java.util.Vector;

/**
 * One stream server of a station: its address, its ports and the stream's bit rate.
 */
public class RadioStationServer {

	private String serverIpAddress;
	private Vector<String> serverPorts = new Vector<String>();
	private String streamBitRate;

	public String getServerIpAddress() {
		return serverIpAddress;
	}

	public void setServerIpAddress(String serverIpAddress) {
		this.serverIpAddress = serverIpAddress;
	}

	public Vector<String> getServerPorts() {
		return serverPorts;
	}

	public String getStreamBitRate() {
		return streamBitRate;
	}

	public void setStreamBitRate(String streamBitRate) {
		this.streamBitRate = streamBitRate;
	}
}
