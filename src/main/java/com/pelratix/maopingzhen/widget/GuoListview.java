/*
 * Replaces the parent's height limit when measuring and keeps the given width.
 */
package com.pelratix.maopingzhen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度不受限，显示全部行
 */
public class GuoListview extends ListView {

	public GuoListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry: the top two bits of a spec hold the mode, so
		// only 30 bits are left for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
