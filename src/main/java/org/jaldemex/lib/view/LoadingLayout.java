/*
 * Builds a horizontal, centered loading indicator: a small spinner followed by a red text view
 * whose trailing dots cycle from one to three. The text view drives itself through a Handler,
 * reposting its run after each delay while its run flag is set. Detaching cancels the chain and
 * attaching restarts it. setFlag(false) stops the reposting, and setting the flag back to true
 * does not repost by itself; the chain resumes only on the next attach.
 */
package org.jaldemex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

	private LoadingTextView tv;

	public LoadingLayout(Context context,String loadingString,int delayMillis) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The bottom padding is 10 scaled units converted to pixels, while the other sides and the
		// left margin below are raw pixels.
		int px = (int) (context.getResources().getDisplayMetrics().scaledDensity * 10);
		setPadding(5, 5, 5, px);
		
		ProgressBar pb = new ProgressBar(context, null,android.R.attr.progressBarStyleSmall);
		
		addView(pb);
		tv = new LoadingTextView(context, loadingString, delayMillis);
		
		LinearLayout.LayoutParams p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.leftMargin = 15;
		addView(tv, p);
	}
	
	
	public LoadingTextView getLoadingTextView(){
		return tv;
	}

	public void setLoadingText(String text){
		tv.setLoadingText(text);
	}
	public void setFlag(boolean run){
		tv.setFlag(run);
	}
	
	
	
	
	
	
	
	
	public class LoadingTextView extends TextView implements Runnable{
		protected String text;
		protected int count;
		private boolean run;
		private Handler mHandler;
		private int delayMillis;
		public LoadingTextView(Context ctx,String text,int delayMillis) {
			super(ctx);
			setGravity(Gravity.CENTER);
			// The Handler is bound to the constructing thread's looper, so run and update execute
			// on that thread.
			mHandler = new Handler();
			this.delayMillis = delayMillis;
			setLoadingText(text);
			// The posted run happens only after this constructor returns, so run and count are
			// already set when it does.
			mHandler.post(this);
			run = true;
			count = 1;
			setTextColor(Color.RED);
		}
	
		protected void setFlag(boolean flag){
			run = flag;
		}
		
		public void setLoadingText(String text){
			// Keeps the base text for update and shows it without dots until the next tick.
			this.text = text;
			setText(text);
		}
		/**
		 * The count wraps from 4 back to 1, and spaces pad the dots to three characters so the
		 * width stays steady: "Loading" gives "Loading.  " and then "Loading...".
		 */
		protected void update(){
			if(count > 3){
				count = 1;
			}
			String text2 = text;
			for(int i = 0; i < count; i++){
				text2 += ".";
			}
			for(int i = 0; i < 3-count; i++){
				text2 += " ";
			}
			setText(text2);
			count++;
		}
		@Override
		protected void onDraw(Canvas canvas) {
			// The color is reset before every draw.
			setTextColor(Color.RED);
			super.onDraw(canvas);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Restarts the chain that a detach stopped; removing first keeps it to one.
			mHandler.removeCallbacks(this);
			mHandler.post(this);
		}

		@Override
		protected void onDetachedFromWindow() {
			mHandler.removeCallbacks(this);
			super.onDetachedFromWindow();
		}


		@Override
		public void run() {
			if(run){
				update();
				// Delays of 500 ms or less become 100 ms, so 300 ticks every 100 ms and 800 every
				// 800 ms.
				mHandler.postDelayed(this, delayMillis>500?delayMillis:100);
			}
			
		}

	}
	
}
