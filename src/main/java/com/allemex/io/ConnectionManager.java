package com.allemex.io;

import android.graphics.Bitmap;
import android.util.Log;

import com.allemex.data.xml.XmlAdvertisement;
import com.allemex.data.xml.XmlAppTheme;
import com.allemex.data.xml.XmlLastSong;
import com.allemex.data.xml.XmlLoadingMessage;
import com.allemex.data.xml.XmlRssFeedsItem;
import com.allemex.data.xml.XmlStationLinks;
import com.allemex.data.xml.XmlStationMount;
import com.allemex.data.xml.XmlStationsList;
import com.allemex.data.xml.XmlThemeContentList;
import com.allemex.domain.Advertisement;
import com.allemex.domain.AppTheme;
import com.allemex.domain.LastSong;
import com.allemex.domain.LoadingMessage;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationServersList;
import com.allemex.domain.RadioStationsList;
import com.allemex.domain.RssFeedsItem;
import com.allemex.domain.StationLinks;
import com.allemex.domain.ThemeList;
import com.allemex.util.StringUtil;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;

/*!
 * This class is Singleton to execute our HTTP requests
 */
public class ConnectionManager implements Runnable, Cloneable
{
	private static final String LOG_TAG 		= "ConnectionManager";
	
    /**
     * These codes are passed to handleException so the listener can tell requests apart, and they
     * must stay distinct. Code 14 is used directly by requestWebConnection.
     */
    private static final int CMD_LOADING_MSG 		= 10;
    private static final int CMD_STATIONS_LIST 		= 11;
    private static final int CMD_SERVERS_LIST 		= 12;
    private static final int CMD_ADVERTISEMENT 		= 13;
    private static final int CMD_ADBOT 				= 15;
    private static final int CMD_THEMES_LIST 		= 17;
    private static final int CMD_STATION_LINKS 		= 18;
    private static final int CMD_LAST10SONGS 		= 19;
    private static final int CMD_RSS_FEEDS 			= 20;
    private static final int CMD_CURRENT_SONG 		= 21;
    private static final int CMD_APP_THEME 			= 22;

    public  int mCommand; 
    private String mLoadingMsgUrl;
    private String mStationsListUrl;
    private String mAdUrl;
    private String mThemeListUrl;
    private String mAppThemeUrl;    
    private RadioStation mRadioStation;
	private String mStationLinksUrl;
	private String mPlayerWebAdminConfig;

    private Thread mMostRecent;
    private static ConnectionManager manager = null;
    private ConnectionListener mConnectionListener;

    
    private ConnectionManager()
    {
    	
    }
    
    
    public static ConnectionManager getInstance() 
	{
    	return ConnectionManagerFactory.getUniqueInstance();
    }

    /**
     * Private class to guarantee there is only one instance should we use the Singleton factory design pattern...
     */
    private static class ConnectionManagerFactory 
    {
        /**
         * Synchronized on the factory class, so concurrent first calls create only one instance.
         */
        public static synchronized ConnectionManager getUniqueInstance()
        {
            if (manager == null)
            {
                manager = new ConnectionManager();
            }
            return manager;
        }
    }
    
    
    /*****************************************************************************************************************************************
     * Request Methods
     *****************************************************************************************************************************************/
    
    /*!
	 * Get Loading Message from Server
	 * @param url - the remote server URL
	 */
	public void requestLoadingMessage(String url)
	{
    	mLoadingMsgUrl = url;
		mCommand = CMD_LOADING_MSG;
		start();
	}
	
	/*!
	 * Request Theme List from Server
	 * @param url - the remote server URL
	 */
	public void requestThemeContentList(String url)
	{
    	mThemeListUrl = url;
		mCommand = CMD_THEMES_LIST;
		start();
	}
	
	/*!
	 * Method to execute a request to server for a stations list content
	 * @param url - the server address
	 */
	public void requestStationsListContent(String url)
	{
    	mStationsListUrl = url;
		mCommand = CMD_STATIONS_LIST;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get a list of servers address for the selected Radio Station
	 * @param the selected Radio Station
	 */
	public void requestStationServersList(RadioStation radioStation)
	{
		mRadioStation = radioStation;
		mCommand = CMD_SERVERS_LIST;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get the current info for a Radio Station. 
	 * @param URL from where to get current info for select Radio Station
	 */
	public void requestStationAdvertisement(RadioStation radioStation, String adUrl)
	{
		mRadioStation = radioStation;
		mAdUrl = adUrl;
		mCommand = CMD_ADVERTISEMENT;
		start();
	}
	
	
	/*!
	 * Sets the selected Radio station and starts the Ad URL validation command, which run() does not handle
	 * @param selected Radio station
	 */
	public void requestAdUrlValidation(RadioStation radioStation)
	{
		mRadioStation = radioStation;
		mCommand = CMD_ADBOT;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get the current links for a Radio Station
	 * @param URL from where to get current links for select Radio Station
	 */
	public void requestRadioStationLinks(RadioStation radioStation, String stationLinksUrl)
	{
		requestRadioStationLinks(radioStation, stationLinksUrl, null);
	}
	
	/*!
	 * Method to execute a request to server for get the current links for a Radio Station
	 * @param URL from where to get current links for select Radio Station
	 */
	public void requestRadioStationLinks(RadioStation radioStation, String stationLinksUrl, String playerWebAdminConfig)
	{
		mRadioStation = radioStation;
		mStationLinksUrl = stationLinksUrl;
		mPlayerWebAdminConfig = playerWebAdminConfig;
		
		mCommand = CMD_STATION_LINKS;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get the last 10 songs played for a Radio Station
	 * @param Current select Radio Station
	 */
	public void requestLastTenSongs(RadioStation radioStation)
	{
		mRadioStation = radioStation;
		mCommand = CMD_LAST10SONGS;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get a RSS feeds for a Radio Station
	 * @param Current select Radio Station
	 */
	public void requestRadioStationRssFeeds(RadioStation radioStation)
	{
		mRadioStation = radioStation;
		mCommand = CMD_RSS_FEEDS;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get the current singing playing for a Radio Station
	 * @param Current select Radio Station
	 */
	public void requestCurrentSong(RadioStation radioStation)
	{
		mRadioStation = radioStation;
		mCommand = CMD_CURRENT_SONG;
		start();
	}
	
	
	/*!
	 * Method to execute a request to server for get the Application information
	 * @param URL from where to get the Application information
	 */
	public void requestAppTheme(String appThemeUrl) 
	{
		mAppThemeUrl = appThemeUrl;
		mCommand = CMD_APP_THEME;
		start();
	}
		
	
	/*!
	 * Starts the web connection command; the URL is not used and run() does not handle this command
	 * @param requestURL
	 */
	public void requestWebConnection(String requestURL) 
	{
		mCommand = 14;
		start();
	}


	@Override
	public void run() 
	{
		Document requestResult;
		String urlCommand;
		String params;
		String callSign;
		
		switch(mCommand)
		{
			case CMD_APP_THEME:
				AppTheme appTheme = null;
				try 
				{
					appTheme = new XmlAppTheme().getApplicationTheme(
																				Connector.connectionRequest(mAppThemeUrl));
				} 
				catch(Exception exception) 
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_APP_THEME exception: " + exception);					
				}
				
				getConnectionListener().appThemeReceived(appTheme);
				break;
				
			case CMD_LOADING_MSG:
				try
				{
					LoadingMessage loadingMessage = new XmlLoadingMessage().getAppLoadingMessage(Connector.connectionRequest(mLoadingMsgUrl));
					getConnectionListener().loadingMessageReceived(loadingMessage);
				}
				catch(Exception exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_LOADING_MSG exception: " + exception);
				}
				break;
				
			case CMD_THEMES_LIST:
				try
				{
					ThemeList themeList = new XmlThemeContentList().getThemeListConfig(Connector.connectionRequest(mThemeListUrl));
					getConnectionListener().themeContentListReceived(themeList);
				}
				catch(Exception exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_THEMES_LIST exception: " + exception);
				}
				break;
			
			case CMD_STATIONS_LIST:
				
				RadioStationsList radioStationsList = null;
				try
				{
					radioStationsList = new XmlStationsList().getStationsListConfig(Connector.connectionRequest(mStationsListUrl));
				}
				catch(Exception exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_STATIONS_LIST exception: " + exception);
				}
				
				getConnectionListener().radioStationsReceived(radioStationsList);
				break;
			
			case CMD_SERVERS_LIST:
				try
				{
					XmlStationMount xmlStationMount = new XmlStationMount();
					urlCommand = "http://provisioning.radio-service.example/player/livestream?version=1.2&";
					params = "callsign=" + mRadioStation.getCallSign();

					RadioStationServersList radioStationServerList = xmlStationMount.getServersListConfig(Connector.connectionRequest(urlCommand + params));
					
					// Only status 200 stores the servers. Any other status, and any exception, is
					// reported through handleException. No success callback exists; the result
					// stays on the station.
					if(xmlStationMount.getStatusCode() == 200)
					{
						mRadioStation.setRadioStationServers(radioStationServerList);
					}
					else
					{
						getConnectionListener().handleException(new Exception("Unable to provision this station"), ConnectionManager.CMD_SERVERS_LIST);
					}
				}
				catch(Exception exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_SERVERS_LIST exception: " + exception);
				}
				break;
				
			case CMD_ADVERTISEMENT:
			
				try
				{
					Advertisement advertisement = null;
					
					// A value containing ".json" after its first character is fetched as JSON with
					// the current time appended as AG_LT, so that query string changes on every
					// request.
					if(mRadioStation.getAd() != null && mRadioStation.getAd().indexOf(".json") > 0)
					{
						advertisement = Connector.getJsonAdvertisement((mRadioStation.getAd() + "?AG_LT=" + 
						StringUtil.StringToDate(String.valueOf(System.currentTimeMillis()))));
					}			
					else
					{
						if(mRadioStation.getAd() != null && mRadioStation.getAd().indexOf("http://") >= 0)
						{
							urlCommand = mRadioStation.getAd();
							
							if(urlCommand != null && urlCommand.trim() != null && urlCommand.trim().length() > 0)
							{
								urlCommand = urlCommand.trim();
							}	
							
							// An absolute ad address uses '|' where a path has '/', so "a|b|c"
							// becomes "a/b/c" before the request.
							urlCommand = StringUtil.replaceAll(urlCommand.trim(), '|', '/');
							requestResult = Connector.connectionRequest(urlCommand);
						}
						else
						{
							requestResult = Connector.connectionRequest(mAdUrl + mRadioStation.getAd());
						}
						
						advertisement = new XmlAdvertisement().getAdvertisement(requestResult);
					}
					
					// The image is fetched only when the parsed ad carries a link. A null
					// advertisement is still stored and delivered.
					if(advertisement != null && advertisement.getImageLink() != null)
					{
						advertisement.setImage(Connector.requestServerImage(advertisement.getImageLink()));
					}
					
					
					mRadioStation.setAdvertisement(advertisement);
					getConnectionListener().radioStationAdvertisementReceived(mRadioStation);
				}
				catch(IOException exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_ADVERTISEMENT ioexception: " + exception);
				}
				catch(Exception exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_ADVERTISEMENT exception: " + exception);
				}
				break;
				
			case CMD_STATION_LINKS:
				try
				{	
					// When playerWebAdminConfig is given, it replaces the station call sign as the
					// key for the links lookup.
					if(mPlayerWebAdminConfig == null)
					{
						callSign = mRadioStation.getCallSign();
					}
					else
					{
						callSign = mPlayerWebAdminConfig;
					}
					
					if(callSign != null)
					{
						callSign = callSign.toUpperCase();
						// The server expects the bare call sign, so a trailing format tag is
						// dropped: "wxyzaac" becomes "WXYZ". Suffixes other than AAC or MP3 are
						// kept.
						if(callSign.endsWith("AAC") || callSign.endsWith("MP3"))
						{
							callSign = callSign.substring(0, callSign.length() - 3);
						}
					}
						
					
					StationLinks stationLinks = new XmlStationLinks().
										getStationLinksConf(Connector.connectionRequest(mStationLinksUrl + callSign));
					
					mRadioStation.setStationLinks(stationLinks);		
					getConnectionListener().radioStationLinksReceived(mRadioStation);
				}
				catch(IOException exception)
				{
					getConnectionListener().handleException(exception, mCommand);
					Log.e(LOG_TAG, "CMD_STATION_LINKS IOException: " + exception);
				}
				catch(Exception exception)
				{
					getConnectionListener().radioStationLinksReceived(mRadioStation);
					Log.e(LOG_TAG, "CMD_STATION_LINKS exception: " + exception);
				}
				break;
			
			case CMD_LAST10SONGS:
			try
			{  
				callSign = mRadioStation.getCallSign();
				
				if(callSign != null)
				{
					callSign = callSign.toUpperCase();
					// Mount names need a format suffix: "wxyz" becomes "WXYZAAC". Names already
					// ending in AAC, MP3 or 2 are used unchanged.
					if(!callSign.endsWith("AAC") && !callSign.endsWith("MP3") && 
					   !callSign.endsWith("2"))
					{
						callSign += "AAC";
					}
				}
				
				urlCommand = "http://publicapi.radio-service.example/public/nowplaying?mountName=" + callSign + "&numberToFetch=10&eventType=track";

				Vector<LastSong> lastTenSongs = new XmlLastSong().
													getLastTenSongsConfig(Connector.connectionRequest(urlCommand));
				
				mRadioStation.setLastTenSongs(lastTenSongs);		
				getConnectionListener().radioStationLastTenSongsReceived(mRadioStation);
			}
			catch(IOException exception)
			{
				getConnectionListener().handleException(exception, mCommand);
				Log.e(LOG_TAG, "CMD_LAST10SONGS IOException: " + exception);
			}
			catch(Exception exception)
			{
				getConnectionListener().radioStationLastTenSongsReceived(mRadioStation);
				Log.e(LOG_TAG, "CMD_LAST10SONGS exception: " + exception);
			}
			break;
			
			case CMD_RSS_FEEDS:
			try
			{     			
				String rssFeedUrl = mRadioStation.getRssFeeds();
				
				Document rssXmlDocument = Connector.connectionRequest(rssFeedUrl);
				Vector<RssFeedsItem> rssFeeds = new XmlRssFeedsItem().getRssFeedsConfig(rssXmlDocument);
				
				// Thumbnails are downloaded one at a time on this thread before the callback. Null
				// items and null bitmaps leave the thumbnail unset.
				for(RssFeedsItem r : rssFeeds)
				{
					if(r != null)
					{
						if(r.getThumbnailUrl() != null)
						{
							Bitmap bmp = Connector.requestServerImage(r.getThumbnailUrl());
							
							if(bmp != null)
							{
								r.setThumbnailImage(bmp);
							}
						}
					}
				}
				
				mRadioStation.setRssFeedsItems(rssFeeds);
				getConnectionListener().radioStationRssFeedsReceived(mRadioStation);
			}
			catch(IOException ioexception)
			{
				getConnectionListener().handleException(ioexception, mCommand);
				Log.e(LOG_TAG, "CMD_RSS_FEEDS IOException: " + ioexception);
			}
			catch(Exception exception)
			{
				mRadioStation.setRssFeedsItems(null);
				getConnectionListener().radioStationRssFeedsReceived(mRadioStation);
				Log.e(LOG_TAG, "CMD_RSS_FEEDS exception: " + exception);
			}
			break;
			
			case CMD_CURRENT_SONG:
				try
				{  
					callSign = mRadioStation.getCallSign();
					if(callSign != null)
					{
						callSign = callSign.toUpperCase();
						// Same mount name rule as CMD_LAST10SONGS, but only one track is fetched.
						if(!callSign.endsWith("AAC") && !callSign.endsWith("MP3") && 
						   !callSign.endsWith("2"))
						{
							callSign += "AAC";
						}
					}
					
					urlCommand = "http://publicapi.radio-service.example/public/nowplaying?mountName=" + callSign + "&numberToFetch=1&eventType=track";
					Vector<LastSong> songs = new XmlLastSong().getLastTenSongsConfig(Connector.connectionRequest(urlCommand));
					
					// An empty result leaves the station's previous current song in place, and the
					// listener is still notified.
					if(songs.size() > 0)
					{
						mRadioStation.setCurrentSong(songs.get(0));
					}

					getConnectionListener().radioStationCurrentSongReceived(mRadioStation);
				}
				catch(IOException exception)
				{
					// For any exception the listener is told only when a station is set.
					if(mRadioStation != null)
					{
					    getConnectionListener().radioStationCurrentSongReceived(mRadioStation);
						Log.e(LOG_TAG, "CMD_CURRENT_SONG IOException: " + exception);
					}
					else
					{
						//Do nothing
					}
				}
				catch(Exception exception)
				{
					if(mRadioStation != null)
					{
						getConnectionListener().radioStationCurrentSongReceived(mRadioStation);
					}
					Log.e(LOG_TAG, "CMD_CURRENT_SONG exception: " + exception);
				}
				break;
		}
	}
	
	
	
	/**
	 * This runs synchronously on the caller's thread, unlike the request methods. The status code
	 * is stored even when it is not 200.
	 */
	public void provisionRadioStation(RadioStation radioStation)
	{	
		try
		{           
			String callSign = radioStation.getCallSign();
			XmlStationMount xmlStationMount = new XmlStationMount();
			
			String urlCommand = "http://provisioning.radio-service.example/player/livestream?version=1.2&";
			String params = "callsign=" + callSign;
			
			RadioStationServersList radioStationServerList = xmlStationMount.getServersListConfig(Connector.connectionRequest(urlCommand + params));
			
			radioStation.setProvisioningStatusCode(xmlStationMount.getStatusCode());			
			if(xmlStationMount.getStatusCode() == 200)
			{
				radioStation.setRadioStationServers(radioStationServerList);
			}
			else
			{	
				getConnectionListener().handleException(new Exception("Unable to provision this station"), ConnectionManager.CMD_SERVERS_LIST);
			}
		}
		catch(IOException exception)
		{
			getConnectionListener().handleException(exception, ConnectionManager.CMD_SERVERS_LIST);
			Log.e(LOG_TAG, "provisionRadioStation Exception: " + exception);
		}
		catch(Exception exception)
		{
			getConnectionListener().handleException(exception, ConnectionManager.CMD_SERVERS_LIST);
			Log.e(LOG_TAG, "provisionRadioStation Exception: " + exception);
		}
	}
	
	//	**********************************************************************
	//	*	HTTP Request Thread
	//	**********************************************************************
    public synchronized void start() 
    {	    	
    	cancel();
        // The thread runs a copy of this instance taken now, so run() reads the mCommand and
        // request fields of this request even when another request follows at once. That is why
        // every request method sets its fields before calling start().
        try
        {
            mMostRecent = new Thread((ConnectionManager) clone());
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
        mMostRecent.start();
    }
    
    public void stop() 
    {
    	cancel();
    }


    /**
     * This only drops the reference to the last thread. Nothing here interrupts a thread that has
     * already started.
     */
    private void cancel() 
    {
        if (mMostRecent != null) 
        {
        	mMostRecent = null;
        }
    }

	/**
	 * @return the radioStation
	 */
	public RadioStation getRadioStation() 
	{
		return mRadioStation;
	}


	/**
	 * @param radioStation the radioStation to set
	 */
	public void setRadioStation(RadioStation radioStation)
	{
		this.mRadioStation = radioStation;
	}
	
	/**
	 * @param connectionListener the listener to set
	 */
	public void setConnectionListener(ConnectionListener connectionListener)
	{
		this.mConnectionListener = connectionListener;
	}
	
	/**
	 * @return the listener
	 */
	public ConnectionListener getConnectionListener()
	{
		return this.mConnectionListener;
	}
}
