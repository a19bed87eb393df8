/*
 * Binds a list of image address strings to picture rows, one NetworkImageView each, and hands
 * loading to the application object's setImageView. The isGrid flag fixed at construction decides
 * whether each image is cropped to fill its cell or shown whole.
 */
package com.pelratix.maopingzhen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.pelratix.maopingzhen.R;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;

/**
 * 帖子图片adapter，数据是图片地址
 */
public class OtherPictureAdapter extends BaseResultAdapter<String> {

	/** 是否放在九宫格里：是则图片裁成格子大小，否则整张显示 */
	private boolean isGrid;

	public OtherPictureAdapter(Context context, boolean isGrid) {
		super(context);
		this.isGrid = isGrid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_other_picture, parent, false);
		}
		NetworkImageView img = (NetworkImageView) convertView.findViewById(R.id.list_item_picture_img);
		// The scale type is set on every bind, not only when the row is inflated, so a recycled
		// row always matches this adapter's mode.
		img.setScaleType(isGrid ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		ApplicationData.globalContext.setImageView(img, mItems.get(position));
		return convertView;
	}
}
