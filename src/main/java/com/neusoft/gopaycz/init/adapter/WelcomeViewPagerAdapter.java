/*
 * Supplies a ViewPager with one full-size ImageView per name in mPic, decoding each image from the
 * assets "guide" folder only when its page is instantiated. Each built page is kept in arrayView
 * at its position, so destroyItem can remove that same view and recycle its bitmap as pages leave
 * the pager's window. The page key returned by instantiateItem is the view itself, which is what
 * isViewFromObject compares against.
 */
package com.neusoft.gopaycz.init.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 欢迎界面的适配器
 * <p>
 */
public class WelcomeViewPagerAdapter extends PagerAdapter {

	private String[] mPic;
	/**
	 * One slot per image, sized from mPic in the constructor; a slot is null before instantiation,
	 * after destruction, or when its image could not be decoded.
	 */
	private View[] arrayView;
	private Context mCtx;

	public WelcomeViewPagerAdapter(Context ctx, String[] pic) {
		this.mPic = pic;
		this.mCtx = ctx;
		this.arrayView = new View[this.mPic.length];
	}

	@Override
	public int getCount() {
		if (mPic != null)
			return mPic.length;
		return 0;
	}

	/**
	 * 刪除舊的View
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A page whose bitmap failed to load was never added to the container, so there is nothing
		// to remove or recycle.
		if(arrayView[position] == null){
			return;
		}
		container.removeView(arrayView[position]);
		ImageView imageView = ((ImageView)arrayView[position]);
		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
		Bitmap bit = bd.getBitmap();
		// Recycling frees the pixel memory at once; clearing the slot makes a later
		// instantiateItem decode the image again.
		if(!bit.isRecycled()) {
			bit.recycle();
		}
		arrayView[position] = null;
	}

	/**
	 * 在View被添加后建立View
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A failed decode gives a null view, which is stored, skipped when adding, and returned as
		// the key.
		View view = getBitmapView(mPic[position]);
		arrayView[position] = view;

		if (view != null)
			container.addView(view);

		return view;
	}

	/**
	 * 透過View建立對應圖片的ImageView
	 *
	 * @param filename
	 */
	private View getBitmapView(String filename) {

		Bitmap bitmap = getImageFromAssetsFile(filename);
		if(bitmap == null) return null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView image = new ImageView(mCtx);
		image.setLayoutParams(params);

		image.setImageBitmap(bitmap);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		return image;
	}

	/**
	 * 讀取圖檔
	 * @param fileName
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
		Bitmap image = null;
		AssetManager am = mCtx.getResources().getAssets();
		try
		{
			// For fileName "a.png" this opens "guide/a.png"; on IOException image stays null and
			// the stack trace is printed.
			InputStream is = am.open("guide" + File.separator + fileName);
			image = NBSBitmapFactoryInstrumentation.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return image;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
