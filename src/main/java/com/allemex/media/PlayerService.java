package com.allemex.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps playback going as a service: each start plays the station set on the RadioPlayer.
 */
public class PlayerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		RadioPlayer.getPlayer().startPlayer();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
