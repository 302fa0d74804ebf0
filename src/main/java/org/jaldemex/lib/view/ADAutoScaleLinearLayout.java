/*
 * Draws its children scaled down according to screen width. Screens at most 480 pixels wide get
 * half size, those at most 800 get two thirds, and wider screens draw unscaled.
 */
package org.jaldemex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class ADAutoScaleLinearLayout extends LinearLayout {
	public ADAutoScaleLinearLayout(Context context) {
		super(context);
	}
	public ADAutoScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The save and restore pair keeps the scale from affecting anything drawn after this view.
		canvas.save();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		if(screenW <= 480){
			float scale = 0.5f;//缩小到1/2
			// Scaling is about the top-left corner and changes only drawing, not the measured size
			// or the touch areas.
			canvas.scale(scale, scale);
		}else if(screenW <= 800){
			float scale = 2f/3f;//缩小到2/3
			canvas.scale(scale, scale);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}

}
