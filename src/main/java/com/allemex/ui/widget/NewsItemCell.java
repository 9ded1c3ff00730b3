package com.allemex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allemex.domain.RssFeedsItem;
import com.allemex.ui.util.AppHandler;
import com.allemex.ui.util.BitmapCache;
import com.allemex.ui.util.Resource;
import com.streamtheworld.playercorelib.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Clickable cell for one RSS item: the date, a single-line title, and one intro block (creator or
 * description), with an optional thumbnail on the right.
 */
public class NewsItemCell extends LinearLayout {
    private Context mContext;
    private RssFeedsItem mNewsItem;
    private final int IMAGE_WIDTH = 90;
    private final int IMAGE_HEIGHT = 60;

    public NewsItemCell(Context context, RssFeedsItem newsItem) {
	super(context);
	this.mContext = context;
	this.mNewsItem = newsItem;
	setOrientation(LinearLayout.VERTICAL);
	setFocusable(true);
	setFocusableInTouchMode(true);
	setClickable(true);
	// Items without a title get no content and no background, but they remain clickable.
	if (newsItem.getTitle() != null)
	    initElements();
    }

    private void initElements() {
	setBackgroundResource(R.drawable.cell_bg);
	LinearLayout layout = new LinearLayout(mContext);
	layout.setOrientation(LinearLayout.VERTICAL);
	layout.setPadding(5, 2, 8, 5);
	long timestamp = mNewsItem.getTimestamp();
	
	Calendar calendar = Calendar.getInstance();
	// The timestamp is read as epoch milliseconds and formatted with the device's default locale
	// and time zone.
	calendar.setTimeInMillis(timestamp);
	DateFormat df = DateFormat.getDateTimeInstance();
	String dateTimeStr = df.format(calendar.getTime());
	
	TextView mDateAdded = new TextView(mContext);
	mDateAdded.setText(dateTimeStr);
	mDateAdded.setTextSize(12);
	mDateAdded.setTextColor(Resource.TEXT_COLOR);

	TextView mTitle = new TextView(mContext);
	// Html.fromHtml strips the markup and decodes entities; toString then drops any remaining
	// styling.
	mTitle.setText(Html.fromHtml(mNewsItem.getTitle()).toString());
	mTitle.setTypeface(Typeface.DEFAULT_BOLD);
	mTitle.setTextSize(17);
	mTitle.setSingleLine();
	mTitle.setEllipsize(TextUtils.TruncateAt.END);
	mTitle.setTextColor(Resource.TEXT_COLOR);

	RelativeLayout introLayout = new RelativeLayout(mContext);

	TextViewMultilineEllipse mCreator = new TextViewMultilineEllipse(mContext);
	// This view is built for every item, but it is added below only when the creator is non-empty.
	mCreator.setText(Html.fromHtml("By " + mNewsItem.getCreator()).toString());
	mCreator.setPadding(0, 0, 0, 3);
	mCreator.setTextSize(15);
	mCreator.setMaxLines(4);
	mCreator.setEllipsis("...");
	mCreator.setTextColor(Resource.TEXT_COLOR);

	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
		com.allemex.data.resource.Resource.WIDTH - IMAGE_WIDTH - 15, LayoutParams.WRAP_CONTENT);
	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	if (mNewsItem.getThumbnailImage()!=null) {
	    // The thumbnail is scaled to 84 by 60 (IMAGE_WIDTH - 6) and then given rounded corners.
	    Bitmap logoBmp = BitmapCache.resizeBitmap(mNewsItem.getThumbnailImage(),
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT);
	    logoBmp = BitmapCache.getRoundedCornerBitmap(logoBmp);
	    
	    ImageView newsImage = new ImageView(mContext);
	    newsImage.setImageBitmap(logoBmp);
	    newsImage.setAdjustViewBounds(true);
	    newsImage.setLayoutParams(new ViewGroup.LayoutParams(
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT));
	    RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT);
	    layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	    introLayout.addView(newsImage, layoutParam2);
	}

	TextViewMultilineEllipse mNewsIntro = new TextViewMultilineEllipse(mContext);
	if (mNewsItem.getDescription() != null && mNewsItem.getDescription().length()>0) {
	    mNewsIntro.setText(Html.fromHtml(mNewsItem.getDescription()).toString());
	    mNewsIntro.setPadding(0, 0, 0, 5);
	    mNewsIntro.setTextSize(11);
	    // The line limit depends on the thumbnail URL, not on whether an image was loaded above:
	    // two lines without a URL, four with one.
	    if (mNewsItem.getThumbnailUrl() == null)
		mNewsIntro.setMaxLines(2);
	    else
		mNewsIntro.setMaxLines(4);
	    mNewsIntro.setEllipsis("...");
	    mNewsIntro.setTextColor(Resource.TEXT_COLOR);
	}
	// the creator line takes precedence over the description
	if (mNewsItem.getCreator() != null && mNewsItem.getCreator().length()>0) {
	    introLayout.addView(mCreator, layoutParam);
	}
	else if (mNewsItem.getDescription() != null && mNewsItem.getDescription().length() > 0){
	    introLayout.addView(mNewsIntro, layoutParam);
	}		

	layout.addView(mDateAdded);
	layout.addView(mTitle);
	layout.addView(introLayout);

	addView(layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// ACTION_UP is consumed here and opens the item link without calling super; every other action
	// goes to the default handling.
	boolean result = true;
	int action = event.getAction();
	switch (action) {
	    case MotionEvent.ACTION_UP:
		AppHandler appHandler = AppHandler.getInstance();
		appHandler.requestWebConnection(mNewsItem.getLink());
		break;
	    default:
		result = super.onTouchEvent(event);
	}

	return result;
    }
}
