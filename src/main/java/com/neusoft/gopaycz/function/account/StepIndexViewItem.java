/*
 * One step cell that inflates a child layout with a label, an icon and left and right connector
 * line images, and keeps references to all four views. StepIndexView drives it through setters for
 * text, icon and line visibility.
 */
package com.neusoft.gopaycz.function.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

public class StepIndexViewItem extends RelativeLayout {
	private Context context;
	
    private TextView textView;
    private ImageView imageViewPic;
    private ImageView imageViewLineLeft;
    private ImageView imageViewLineRight;
    
	/**
	 * Every constructor stores the context and runs initItem, so items created in code or from XML
	 * get the same children.
	 */
	public StepIndexViewItem(Context context) {
		super(context, null, 0);
		this.context = context;
		initItem();
	}

	public StepIndexViewItem(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initItem();
	}

	public StepIndexViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initItem();
	}
	
	private void initItem() {
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflated with no parent, then attached with addView, so the found views sit one level
		 // below this layout.
		 View item = inflater.inflate(R.layout.view_step_index_item, null);
		 
		 // If inflation returns null, the four view fields stay null.
		 if(item != null) {
			 textView = (TextView) item.findViewById(R.id.textView);
			 imageViewPic = (ImageView) item.findViewById(R.id.imageViewPic);
			 imageViewLineLeft = (ImageView) item.findViewById(R.id.imageViewLineLeft);
			 imageViewLineRight = (ImageView) item.findViewById(R.id.imageViewLineRight);
			 
			 addView(item);
		 }
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	/**
	 * Changes only the step icon; the connector lines are left as they are.
	 */
	public void setImageDrawable(Drawable drawable) {
		imageViewPic.setImageDrawable(drawable);
	}
	
	public void setImageResource(int resId) {
		imageViewPic.setImageResource(resId);
	}
	
	/**
	 * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE; INVISIBLE hides a line
	 * but keeps its space.
	 */
	public void setLineVisibility(int leftVisibility, int rightVisibility) {
		imageViewLineLeft.setVisibility(leftVisibility);
		imageViewLineRight.setVisibility(rightVisibility);
	}
}
