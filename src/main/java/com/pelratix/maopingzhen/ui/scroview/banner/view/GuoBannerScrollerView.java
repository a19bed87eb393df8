/*
 * Lays out a horizontal row of network images inside a scroll view, one cropped image per address.
 * Each setDates call rebuilds the row.
 */
package com.pelratix.maopingzhen.ui.scroview.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

import java.util.List;

/**
 * 横向滑动的轮播图：每个地址一张图，每张与控件（或屏幕）同宽，并排摆放
 */
public class GuoBannerScrollerView extends HorizontalScrollView {

	private final LinearLayout mContainer;

	public GuoBannerScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param urls 图片地址，null 时不显示图片
	 */
	public void setDates(List<String> urls) {
		// Old images are removed first, so passing null leaves the banner empty.
		mContainer.removeAllViews();
		if (urls == null) {
			return;
		}
		// Before layout getWidth is 0, so the screen width is used instead; on a 1080px-wide
		// screen each image is 1080px wide.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		for (String url : urls) {
			NetworkImageView imageView = new NetworkImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mContainer.addView(imageView, new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ApplicationData.globalContext.setImageView(imageView, url);
		}
	}
}
