/*
 * Shows a sequence of up to four step items as a progress indicator. StepIndexView inflates a
 * layout whose first four children must be StepIndexViewItem instances. It sets each item's
 * connector lines and label once in init and hides the steps beyond count. setCurrent then gives
 * each shown step either a highlighted icon or a plain icon.
 */
package com.neusoft.gopaycz.function.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.gopaycz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StepIndexView extends LinearLayout {
	private Context context;
	
	/**
	 * The inflated layout must hold this many StepIndexViewItem children, and both image lists
	 * have this many entries.
	 */
	private static final int BASE_COUNT = 4;
	/**
	 * Number of steps shown; items at index count or higher are hidden.
	 */
	private int count;
	private List<Integer> textIdList;
	private LinearLayout mView;
	/**
	 * Icon for the current step, indexed by step position.
	 */
	private List<Integer> imageIdListSelect = 
			new ArrayList<Integer>(Arrays.asList(R.drawable.reg_step_1h,
												R.drawable.reg_step_2h,
												R.drawable.reg_step_3h,
												R.drawable.reg_step_4h));
	/**
	 * Icon for every step that is not current, indexed the same way.
	 */
	private List<Integer> imageIdListBackground =
			new ArrayList<Integer>(Arrays.asList(R.drawable.reg_step_1n,
												R.drawable.reg_step_2n,
												R.drawable.reg_step_3n,
												R.drawable.reg_step_4n));
	
	/**
	 * textIdList must hold a string resource ID for each of the first count steps.
	 */
	public StepIndexView(Context context, int count, List<Integer> textIdList) {
		super(context);
		this.context = context;
		this.count = count;
		this.textIdList = textIdList;
		
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflated with no parent, then added as this view's only child.
		mView = (LinearLayout) inflater.inflate(R.layout.view_step_index, null);  
		if(mView != null) {
			addView(mView);
			
			for(int i = 0; i < BASE_COUNT; i++) {
				// With count 3, item 0 hides its left line, item 1 shows both, item 2 hides its
				// right line, and item 3 takes the both-visible branch but is then set GONE.
				StepIndexViewItem item;
				item = (StepIndexViewItem) mView.getChildAt(i);
                
                //line image
				if (i == 0) {
                    item.setLineVisibility(View.INVISIBLE, View.VISIBLE);
                } else if (i == (count - 1)) {
                    item.setLineVisibility(View.VISIBLE, View.INVISIBLE);
                } else {
                    item.setLineVisibility(View.VISIBLE, View.VISIBLE);
                }
                
                
                //Text
                if (i >= count) {
                    item.setVisibility(View.GONE);
                } else {
                    item.setText(context.getResources().getString(textIdList.get(i)));
                }
			}
			
			// The first step starts as current.
			setCurrent(0);
		}  
	}
	
	//Set view current step
	public void setCurrent(int current) {
		StepIndexViewItem item;
		
		// Only the first count children change; a current outside 0 to count-1 gives every step
		// its plain icon.
		for(int i = 0; i < count; i++) {
			item = (StepIndexViewItem) mView.getChildAt(i);
			if (i == current) {
                item.setImageResource(imageIdListSelect.get(i));
            } else {
                item.setImageResource(imageIdListBackground.get(i));
            }
		}
		// Requests a redraw after the icons change.
		invalidate();
	}
}
