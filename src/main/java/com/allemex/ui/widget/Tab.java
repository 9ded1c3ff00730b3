/*
 * Draws one tab button with rounded top corners whose fill depends on a selected flag, and
 * forwards presses to the owning TabHostProvider. The host sets the flag through setIsSelected and
 * then calls repaintBackgroundDrawable, because the flag alone does not redraw.
 */
package com.allemex.ui.widget;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.allemex.ui.util.Resource;

import java.util.Locale;

/**
 * 
 * Tab.java
 * 
 * Represent a tab in the Tab bar ,implements the view and behavior.
 */

public class Tab extends Button{
	private TabHostProvider mTabHostProvider;
	private int mId;
	private boolean mSelected;
	
	public Tab(TabHostProvider ownerWidget,String tabName,int id){
		super(ownerWidget.getContext());
		mTabHostProvider = ownerWidget;
		
		mId = id;
		setId(mId);
		setText(tabName);
		// Reads the static TAB_WIDTH, so the host must compute it before constructing any tab.
		setLayoutParams(new ViewGroup.LayoutParams(TabHostProvider.TAB_WIDTH,TabHostProvider.TAB_HEIGHT));
		mSelected = false;
		setPadding(2, 2, 2, 2);
		setTextColor(Resource.TEXT_COLOR);
		// The last-ten-songs tab uses the smaller font only when the default locale language is
		// Spanish.
		if (id == TabHostProvider.LAST10SONGS_ID & Locale.getDefault().getLanguage().compareTo("es") == 0){
			setTextSize(10);
		}else{
			setTextSize(11);
		}
		setBackgroundDrawable(getButtonShape());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action =  event.getAction();
		// On press the host first updates every tab's highlight, then notifies the listener; the
		// event still goes to Button for normal click handling.
		if (action == MotionEvent.ACTION_DOWN){
			mTabHostProvider.repaint(mId);
			mTabHostProvider.tabBeenTouched(mId);
		}
		return super.onTouchEvent(event);
	}

	private ShapeDrawable getButtonShape(){
		// Radii are x/y pairs per corner, clockwise from top-left: the two top corners get radius
		// 8 and the two bottom corners stay square.
		float[] outerRadii = new float[8];
		outerRadii[0] = 8;
		outerRadii[1] = 8;
		outerRadii[2] = 8;
		outerRadii[3] = 8;
		outerRadii[4] = 0;
		outerRadii[5] = 0;
		outerRadii[6] = 0;
		outerRadii[7] = 0;
		
		RoundRectShape roundrec = new RoundRectShape(outerRadii,null,null);
		ShapeDrawable returnedToBeDrawn = new ShapeDrawable(roundrec);
		if (mSelected){
			returnedToBeDrawn.getPaint().setColor(Resource.TAB_SELECTED_COLOR);
		}else{
			returnedToBeDrawn.getPaint().setColor(Resource.TAB_NON_SELECTED_COLOR);
		}
		
		return returnedToBeDrawn;
	}
	
	protected void repaintBackgroundDrawable(){
		setBackgroundDrawable(getButtonShape());
	}
	
	protected void setIsSelected(boolean selected){
		mSelected = selected;
	}
}
