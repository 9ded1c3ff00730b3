package com.allemex.domain;

import com.allemex.data.xml.XmlStationMount;
import com.allemex.media.RadioPlayer;
import com.allemex.util.ResourceBundleSupport;

import java.util.Hashtable;
import java.util.Vector;

/***
 * Class for holding the radio station parameters.
 *
 */
public class RadioStation {
	
	/**
	 * Matches the twelve key#value fields that RadioStationsList writes for each station, so keep
	 * both in step when a persisted field is added.
	 */
	private static int numberOfParams = 12;
	private String ad; 
	private String callSign;
	private String city;
	private String name;
	private String coordinates;
	private String description;
	private String webSiteUrl;
	private String support;
	private String logoName;
	private String uiTheme;
	/**
	 * Starts as an empty string rather than null. After a save and reload through
	 * RadioStationsList, an empty genre comes back as null.
	 */
	private String genre="";
	private String rssFeeds;
	private Vector<RssFeedsItem> rssFeedsItems;
	private RadioStationServersList radioStationServers;
	private Advertisement advertisement;
	private String radioStationStatus;
	private StationLinks stationLinks;
	private ThemeContent themeContent;
	private LastSong currentSong;
	private Vector<LastSong> lastTenSongs;
	private int provisioningStatusCode;
	private int tryCount;
	private Vector<String> serversUrls;
	private Hashtable<String,String> localizationStrings;
	private int bitRate;
	
	
	
	/**
	 * Get advertisement label for this station.
	 * @return
	 */
	public String getAd() {
		return ad;
	}

	/**
	 * Set advertisement label for this station.
	 * @param ad
	 */
	public void setAd(String ad) {
		this.ad = ad;
	}

	/**
	 * Get call sign for this station.
	 * @return
	 */
	public String getCallSign() {
		return callSign;
	}

	/**
	 * Set call sign for this station.
	 * @param callSign
	 */
	public void setCallSign(String callSign) {
		this.callSign = callSign;
	}

	/**
	 * Get the city for this station.
	 * @return
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Set the city for this station.
	 * @param city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Get the name for this station.
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name for this station.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the coordinates for this station.
	 * @return
	 */
	public String getCoordinates() {
		return coordinates;
	}

	/**
	 * Set the coordinates for this station.
	 * @param coordinates
	 */
	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * Get the description for this station.
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description for this station.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Set server list.
	 * @param radioStationServers
	 */
	public void setRadioStationServers(RadioStationServersList radioStationServers) {
		this.radioStationServers = radioStationServers;
	}
	
	/**
	 * Get all radio servers for this station.
	 * @return
	 */
	public RadioStationServersList getRadioStationServers() {
		return radioStationServers;
	}

	/**
	 * Set Advertisement for this station.
	 * @param advertisement
	 */
	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}
	
	/**
	 * Get Advertisement for this station.
	 * @return
	 */
	public Advertisement getAdvertisement() {
		return advertisement;
	}
	
	/**
	 * Get string constants used in the translation of the station related diagnostic information.
	 * @return
	 */
	public Hashtable<String, String> getLocalizationStrings() {
		// Defaults are loaded only when nothing has been set. Either way, the field is replaced by
		// the ResourceBundleSupport result on every call.
		if (localizationStrings == null) {
			localizationStrings = XmlStationMount.getDefaultLocalizationStrings();
		}
		localizationStrings = ResourceBundleSupport.getRadioStationLocalizationString(localizationStrings);
		return localizationStrings;
	}

	/**
	 * Set string constants used in the translation of the station related diagnostic information.
	 * @param localizationStrings
	 */
	public void setLocalizationStrings(Hashtable<String, String> localizationStrings) {
		this.localizationStrings = localizationStrings;
	}

	/**
	 * Set provisioning status code for this station.
	 * @param provisioningStatusCode
	 */
	public void setProvisioningStatusCode(int provisioningStatusCode) {
		this.provisioningStatusCode = provisioningStatusCode;
	}
	
	/**
	 * Get provisioning status code for this station.
	 * @return provisioningStatusCode
	 */
	public int getProvisioningStatusCode() {
		return provisioningStatusCode;
	}
	
	/**
	 * True if player is playing a radio.
	 * @return
	 */
	public boolean isPlaying() {
		// Asks the shared player, so every station instance gives the same answer.
		return RadioPlayer.getPlayer().isRadioPlaying();
	}

	/**
	 * Get the number of fields (params) this radio station contains.
	 * @return
	 */
	public static int getNumberOfParams() {
		return numberOfParams;
	}

	/**
	 * Set Web Site URL for this station. 
	 * @param webSiteUrl
	 */
	public void setWebSiteUrl(String webSiteUrl) {
		this.webSiteUrl = webSiteUrl;
	}

	/**
	 * Get URL for Web Site for this station.
	 * @return
	 */
	public String getWebSiteUrl() {
		return webSiteUrl;
	}
	
	/**
	 * Set support contact.
	 * @param support
	 */
	public void setSupport(String support) {
		this.support = support;
	}
	
	/**
	 * Get support contact.
	 * @return
	 */
	public String getSupport() {
		return support;
	}


	/**
	 * Set logo name for this station.
	 * @param logoName
	 */
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}
	
	/**
	 * Get logo name for this station.
	 * @return
	 */
	public String getLogoName() {
		return logoName;
	}

	/**
	 * Get UI theme for this station.
	 * @return
	 */
	public String getUiTheme() {
		return uiTheme;
	}

	/**
	 * Set UI theme for this station.
	 * @param uiTheme
	 */
	public void setUiTheme(String uiTheme) {
		this.uiTheme = uiTheme;
	}
	
	/**
	 * Get genre for this station.
	 * @return
	 */
	public String getGenre() {
		return genre;
	}

	/**
	 * Set genre for this station.
	 * @param genre
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}

	/**
	 * Set RssFeeds for this station.
	 * @param rssFeeds
	 */
	public void setRssFeeds(String rssFeeds) {
		this.rssFeeds = rssFeeds;
	}

	/**
	 * Get RssFeeds for this station.
	 * @return
	 */
	public String getRssFeeds() {
		return rssFeeds;
	}

	/**
	 * Set radio station status.
	 * @param status
	 */
	public void setRadioStationStatus(String status) {
		this.radioStationStatus = status;
	}

	/**
	 * Get radio station status.
	 * @return
	 */
	public String getRadioStationStatus() {
		return radioStationStatus;
	}
	
	/**
	 * Get localized radio station status.
	 * @return
	 */
	public String getStatusString() {
		// A null status returns null without loading the strings. A status with no entry in the
		// table also yields null.
		return getRadioStationStatus() == null? null : getLocalizationStrings().get(getRadioStationStatus());
	}
	
	/**
	 * @param stationLinks the stationLinks to set
	 */
	public void setStationLinks(StationLinks stationLinks) {
		this.stationLinks = stationLinks;
	}

	/**
	 * @return the stationLinks
	 */
	public StationLinks getStationLinks() {
		return stationLinks;
	}

	/**
	 * @param themeContent the themeContent to set
	 */
	public void setThemeContent(ThemeContent themeContent) {
		this.themeContent = themeContent;
	}

	/**
	 * @return the themeContent
	 */
	public ThemeContent getThemeContent() {
		return themeContent;
	}

	/**
	 * @param currentSong the currentSong to set
	 */
	public void setCurrentSong(LastSong currentSong) {
		this.currentSong = currentSong;
	}

	/**
	 * @return the currentSong
	 */
	public LastSong getCurrentSong() {
		return currentSong;
	}

	/**
	 * @param lastTenSongs the lastTenSongs to set
	 */
	public void setLastTenSongs(Vector<LastSong> lastTenSongs) {
		this.lastTenSongs = lastTenSongs;
	}

	/**
	 * @return the lastTenSongs
	 */
	public Vector<LastSong> getLastTenSongs() {
		return lastTenSongs;
	}

	/**
	 * @param rssFeedsItems the rssFeedsItems to set
	 */
	public void setRssFeedsItems(Vector<RssFeedsItem> rssFeedsItems) {
		this.rssFeedsItems = rssFeedsItems;
	}

	/**
	 * @return the rssFeedsItems
	 */
	public Vector<RssFeedsItem> getRssFeedsItems() {
		return rssFeedsItems;
	}

	/**
	 * Increment try count for this station.
	 */
	public void incrementTryCount() { tryCount++; }
	
	/**
	 * Get try count.
	 * @return
	 */
	public int getTryCount() { return tryCount; }


	/**
	 * Get the stream urls of all servers and ports in a form of:
	 * http://serverIp:port/callSignCMP3. The list is cached once built.
	 * @return
	 */
	public Vector<String> getServersUrls() {
		// Only a non-empty list is cached, so an empty result is rebuilt on every call. Once
		// cached, later changes to the servers or the call sign are not reflected.
		if ((serversUrls != null) && (serversUrls.size() > 0)) {
			return serversUrls;
		}
		Vector<String> v = new Vector<String>();
		String cs = getCallSign();
		
		if (getRadioStationServers() != null) {
			for(RadioStationServer server : getRadioStationServers())
			{
				for(String port : server.getServerPorts())
				{   
					String url =	"http://" + server.getServerIpAddress() + ":" + port + "/" + cs + "CMP3";
					v.addElement(url);
				}
			}
			serversUrls = v;
			return v;
		}
		// With no server list nothing is cached and an empty vector is returned.
		return v;
	}
	
	/**
	 * Get bit rate for this station, taken from the first server.
	 * @return
	 */
	public int getBitRate() {
		// Stations without a server list report 32000.
		if (getRadioStationServers() == null) {
			return 32000;
		}
		String rate = null;
		// Only the first server is read. With an empty server list, rate stays null.
		for(RadioStationServer server : getRadioStationServers())
		{ 
			rate = server.getStreamBitRate();
			break;
		}
		try {
			// A null or non-numeric rate throws here and is ignored. The last successfully parsed
			// value is returned instead, which is 0 if none was ever parsed.
			bitRate = Integer.parseInt(rate);
		}
		catch (Exception e) {
		}
		return bitRate;
	}

}
