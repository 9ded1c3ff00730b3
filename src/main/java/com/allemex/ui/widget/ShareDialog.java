/*
 * Shows a dialog listing the activities that accept a plain-text ACTION_SEND and, when a row is
 * released, closes itself and launches that activity with the share text. onCreate queries the
 * package manager into an AppAdapter. It then builds a vertical layout with a title bar above a
 * ListView bound to that adapter. Each row's touch listener passes its position to onItemTouched,
 * which reads the same adapter to build an explicit intent. The title, share text and share URL
 * are fixed at construction and are read only when a row is chosen.
 */
package com.allemex.ui.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allemex.data.resource.Resource;
import com.allemex.util.Logger;
import com.streamtheworld.playercorelib.R;

import java.util.Collections;
import java.util.List;

public class ShareDialog extends Dialog{

	
	/**
	 * Opaque ARGB colour for the title bar background; MARGIN feeds the title padding.
	 */
	static final int TITLE_BLUE = 0xFF6D84B4;
	static final int MARGIN = 4;
	static final int PADDING = 2;
	private AppAdapter mAdapter = null;
	private LinearLayout mContent;
	private Context mContext;	
	private String mTextToShare;
	private String mTitle;
	/**
	 * Sent instead of mTextToShare when the chosen activity's class name contains the fixed
	 * fragment tested in onItemTouched.
	 */
	private String mShareUrl;
	private TextView mTextView;
	private ListView mActivitiesList;

	public ShareDialog(Context context,String title,String content,String shareUrl) {
		super(context);
		mContext = context;
		mTitle = title;
		mTextToShare = content;
		mShareUrl = shareUrl;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Resource.WIDTH is treated as density-independent pixels and rounded to the nearest
		// pixel, e.g. 320 at density 1.5 gives 480.5, cast to 480.
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) ((Resource.WIDTH * scale) + 0.5f), FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// Must run before setUpMainContent, which binds the list to the adapter built here.
		getShareActivities();
		
		// Created before setUpTitle and setUpMainContent because both add their views to it.
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		
		setUpTitle();
		setUpMainContent();

		addContentView(mContent, frameLayoutParams);
	}

	private void getShareActivities() {
		final PackageManager pm = mContext.getPackageManager();
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);  
		sendIntent.setType("text/plain");
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> launchables = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
		Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
		mAdapter = new AppAdapter(pm, launchables);
	}

	private void setUpTitle(){
		// requestWindowFeature only takes effect before content is added, so this depends on
		// running before addContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable icon = getContext().getResources().getDrawable(
				android.R.drawable.ic_menu_share);
		mTextView = new TextView(mContext);
	    mTextView.setText(mTitle);
	    mTextView.setTextColor(com.allemex.ui.util.Resource.TEXT_COLOR);
	    mTextView.setTypeface(Typeface.DEFAULT_BOLD);
	    mTextView.setGravity(Gravity.CENTER_VERTICAL);
	    mTextView.setBackgroundColor(TITLE_BLUE);
	    mTextView.setTextSize(25);
	    mTextView.setPadding(6, MARGIN, MARGIN, MARGIN);
	    mTextView.setCompoundDrawablePadding(6);
	    mTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	    mContent.addView(mTextView);
	}
		
	private void setUpMainContent(){

		mActivitiesList = new ListView(mContext);
		mActivitiesList.setAdapter(mAdapter);
		mContent.addView(mActivitiesList);

	}

	/**
	 * Adapter over the resolved activities, already sorted by display name; labels and icons are
	 * loaded through the package manager each time a row is bound.
	 */
	class AppAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager mPackageManager = null;
		
		AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(mContext, R.layout.row, apps);
			mPackageManager = pm;
		}

		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			// Recycled rows are reused; a row is inflated only when none is passed in.
			if (row == null) {
				row = newView(parent);
			}
	
			bindView(position, row);
			row.setBackgroundColor(Color.WHITE);
			
			return(row);
		}

		private View newView(ViewGroup parent) {
			return(getLayoutInflater().inflate(R.layout.row, parent, false));
		}

		private void bindView(final int position, View row) {
		  
			TextView label = (TextView)row.findViewById(R.id.label);
			label.setText(getItem(position).loadLabel(mPackageManager));

			ImageView icon = (ImageView)row.findViewById(R.id.icon);
			icon.setImageDrawable(getItem(position).loadIcon(mPackageManager));

			row.setFocusable(true);
			row.setFocusableInTouchMode(true);
			row.setClickable(true);
			// Only ACTION_UP is consumed and triggers the share; other events return false so the
			// view's own touch handling still runs.
			row.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					boolean consumed = false;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						consumed = true;
						onItemTouched(position);
					}
					return consumed;
				}
			});
		}
	}

	private void onItemTouched(final int position) {
		// The Handler binds to the calling thread's looper, here the UI thread delivering the
		// touch, so the share runs after the current touch event is finished.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				try {
					dismiss();	
					ResolveInfo launchable = mAdapter.getItem(position);
					ActivityInfo activity = launchable.activityInfo;
					// An explicit component sends the intent straight to the chosen activity
					// instead of showing a system chooser.
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					String activityName = name.getClassName();
					int facebookIndex = activityName.indexOf("facebook.katana");
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("text/plain");
					if(facebookIndex >= 0){
						share.putExtra(Intent.EXTRA_TEXT, mShareUrl);
					}else{
						share.putExtra(Intent.EXTRA_TEXT, mTextToShare);
					}
					share.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK is required when an activity is started from a non-Activity
					// context, which mContext may be.
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					share.putExtra(Intent.EXTRA_SUBJECT, mTitle);
					share.setComponent(name);
					mContext.startActivity(share);	
				}catch(Exception e){
					Logger.log("onItemTouched Exception e="+e.getMessage());
				}
			}

		});
	}

}
