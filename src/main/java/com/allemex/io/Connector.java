package com.allemex.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allemex.data.resource.Resource;
import com.allemex.domain.Advertisement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Makes the HTTP requests of the application, sending its user agent.
 */
public final class Connector {

	/**
	 * The version of the last stations list received; XmlStationsList sets it.
	 */
	public static String STATIONSLIST_VERSION;

	private static InputStream open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", Resource.USER_AGENT);
		return connection.getInputStream();
	}

	/**
	 * @return the XML document at url
	 * @throws IOException when the request fails
	 * @throws SAXException when the reply is not XML
	 */
	public static Document connectionRequest(String url) throws IOException, SAXException {
		InputStream in = open(url);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the image at url, or null when it does not decode
	 */
	public static Bitmap requestServerImage(String url) throws IOException {
		InputStream in = open(url);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the advertisement described by the JSON object at url
	 */
	public static Advertisement getJsonAdvertisement(String url) throws IOException, JSONException {
		InputStream in = open(url);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		JSONObject json = new JSONObject(text.toString("UTF-8"));
		Advertisement advertisement = new Advertisement();
		advertisement.setImageLink(json.optString("imageLink", null));
		advertisement.setAdLink(json.optString("adLink", null));
		return advertisement;
	}
}
