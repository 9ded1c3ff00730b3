/*
 * Renders one news feed entry as a tappable cell: the publish date, a one-line title cut with an
 * ellipsis, and below it either a by-line or a short description beside an optional rounded
 * thumbnail. Lifting a finger from the cell opens the item's link through the app handler. The
 * constructor keeps the context and item before initElements reads them. An item without a title
 * gets an empty, still clickable cell with no background.
 */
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

public class NewsItemCell extends LinearLayout {
    private Context mContext;
    private RssFeedsItem mNewsItem;
    /**
     * The image itself is drawn 6 pixels narrower, at 84 by 60, and the text column is narrowed by
     * this width plus 15.
     */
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
	// The timestamp is taken as milliseconds since the epoch and formatted in the default locale's
	// date and time style.
	calendar.setTimeInMillis(timestamp);
	DateFormat df = DateFormat.getDateTimeInstance();
	String dateTimeStr = df.format(calendar.getTime());
	
	TextView dateAdded = new TextView(mContext);
	dateAdded.setText(dateTimeStr);
	dateAdded.setTextSize(12);
	dateAdded.setTextColor(Resource.TEXT_COLOR);

	TextView title = new TextView(mContext);
	// Converting from HTML to a plain string strips markup and decodes entities, so the title
	// shows as bare text.
	title.setText(Html.fromHtml(mNewsItem.getTitle()).toString());
	title.setTypeface(Typeface.DEFAULT_BOLD);
	title.setTextSize(17);
	title.setSingleLine();
	title.setEllipsize(TextUtils.TruncateAt.END);
	title.setTextColor(Resource.TEXT_COLOR);

	RelativeLayout introLayout = new RelativeLayout(mContext);

	TextViewMultilineEllipse creator = new TextViewMultilineEllipse(mContext);
	creator.setText(Html.fromHtml("By " + mNewsItem.getCreator()).toString());
	creator.setPadding(0, 0, 0, 3);
	creator.setTextSize(15);
	creator.setMaxLines(4);
	creator.setEllipsis("...");
	creator.setTextColor(Resource.TEXT_COLOR);

	// Text beside the thumbnail gets the screen width less 105 pixels, so with a width of 320 it
	// is 215 wide and left aligned, while the image sits at the right edge.
	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
		com.allemex.data.resource.Resource.WIDTH - IMAGE_WIDTH - 15, LayoutParams.WRAP_CONTENT);
	layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

	// The bitmap is scaled to 84 by 60 and its corners are rounded; an item without a thumbnail
	// bitmap gets no image view.
	if (mNewsItem.getThumbnailImage()!=null) {
	    Bitmap thumbnailBmp = BitmapCache.resizeBitmap(mNewsItem.getThumbnailImage(),
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT);
	    thumbnailBmp = BitmapCache.getRoundedCornerBitmap(thumbnailBmp);
	    
	    ImageView newsImage = new ImageView(mContext);
	    newsImage.setImageBitmap(thumbnailBmp);
	    newsImage.setAdjustViewBounds(true);
	    newsImage.setLayoutParams(new ViewGroup.LayoutParams(
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT));
	    RelativeLayout.LayoutParams thumbnailLayoutParam = new RelativeLayout.LayoutParams(
		    IMAGE_WIDTH - 6, IMAGE_HEIGHT);
	    thumbnailLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	    introLayout.addView(newsImage, thumbnailLayoutParam);
	}

	TextViewMultilineEllipse newsIntro = new TextViewMultilineEllipse(mContext);
	if (mNewsItem.getDescription() != null && mNewsItem.getDescription().length()>0) {
	    newsIntro.setText(Html.fromHtml(mNewsItem.getDescription()).toString());
	    newsIntro.setPadding(0, 0, 0, 5);
	    newsIntro.setTextSize(11);
	    // The description may span four lines when the item has a thumbnail url and only two when
	    // it has none.
	    if (mNewsItem.getThumbnailUrl() == null)
		newsIntro.setMaxLines(2);
	    else
		newsIntro.setMaxLines(4);
	    newsIntro.setEllipsis("...");
	    newsIntro.setTextColor(Resource.TEXT_COLOR);
	}
	// the creator line takes precedence over the description
	if (mNewsItem.getCreator() != null && mNewsItem.getCreator().length()>0) {
	    introLayout.addView(creator, layoutParam);
	}
	else if (mNewsItem.getDescription() != null && mNewsItem.getDescription().length() > 0){
	    introLayout.addView(newsIntro, layoutParam);
	}		

	layout.addView(dateAdded);
	layout.addView(title);
	layout.addView(introLayout);

	addView(layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	boolean result = true;
	int action = event.getAction();
	switch (action) {
	    // ACTION_UP is consumed here and opens the link. Every other action goes to the default
	    // handler, which for this clickable view takes the press so that the release arrives.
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
