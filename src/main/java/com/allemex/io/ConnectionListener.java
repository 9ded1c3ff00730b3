/*
 * Declares one callback for each kind of reply and one for failures. The per-station callbacks are
 * passed a RadioStation rather than the parsed reply, while the theme, message, stations list and
 * theme list callbacks get their parsed objects.
 */
package com.allemex.io;

import com.allemex.domain.AppTheme;
import com.allemex.domain.LoadingMessage;
import com.allemex.domain.RadioStation;
import com.allemex.domain.RadioStationsList;
import com.allemex.domain.ThemeList;

/**
 * Receives the results of ConnectionManager's requests, on the request's thread.
 */
public interface ConnectionListener {

	/**
	 * @param command the code of the request that failed
	 */
	void handleException(Exception exception, int command);

	/**
	 * These calls do not arrive on the UI thread, so an implementation that updates views must
	 * post that work to the UI thread.
	 */
	void appThemeReceived(AppTheme appTheme);

	void loadingMessageReceived(LoadingMessage loadingMessage);

	void radioStationServersReceived(RadioStation radioStation);

	void radioStationCurrentSongReceived(RadioStation radioStation);

	void radioStationAdvertisementReceived(RadioStation radioStation);

	void radioStationLastTenSongsReceived(RadioStation radioStation);

	void radioStationLinksReceived(RadioStation radioStation);

	void radioStationRssFeedsReceived(RadioStation radioStation);

	void radioStationsReceived(RadioStationsList radioStationsList);

	void themeContentListReceived(ThemeList themeList);
}
