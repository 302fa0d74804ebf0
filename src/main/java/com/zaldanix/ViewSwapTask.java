/*
 * Replaces the layout's children with comp, using params and MjLayout.animation. The swap is
 * skipped only when the previous ration has the current type and that type is in pendingRations.
 */
package com.zaldanix;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class ViewSwapTask implements Runnable {
	
	
	private MjLayout anchor;
	private ViewGroup comp;
	private RelativeLayout.LayoutParams params;

	
	
	ViewSwapTask(MjLayout layout,ViewGroup comp,RelativeLayout.LayoutParams params) {
		this.anchor = layout;
		this.comp = comp;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			// 上一个广告的type等于当前type且在待处理列表中时，不再显示
			if(anchor.previousRation==null || anchor.previousRation!=null && anchor.previousRation.type != anchor.currentRation.type || anchor.previousRation!=null && anchor.previousRation.type == anchor.currentRation.type && !(anchor.pendingRations.contains(anchor.currentRation.type))){
				//当前type 若果是 fractal9和chartboost8，且之前的值不等于当前type
				if(((anchor.currentRation.type==9) || (anchor.currentRation.type==8)) && (anchor.previousRation==null || anchor.previousRation!=null && anchor.previousRation.type != anchor.currentRation.type) && anchor.layoutRef.get().getChildCount()>0){	
					boolean isBreak = false;
					for(int i=0;i<anchor.layoutRef.get().getChildCount();i++){
						if(!anchor.layoutRef.get().getChildAt(i).equals(comp)) {
							isBreak = true;
							anchor.layoutRef.get().removeViewAt(i);
						}
						if(!isBreak) {
							anchor.layoutRef.get().addView(comp);
							comp.startAnimation(MjLayout.animation);
						}
					}
				}

				// All children are cleared whatever the branch above did, and comp is detached
				// from any parent, since Android refuses to add a view that already has one.
				anchor.layoutRef.get().removeAllViews();
				//如果comp的父视图不为空的话
				if((comp.getParent())!=null)
					((RelativeLayout) (comp.getParent())).removeAllViews();
				anchor.layoutRef.get().addView(comp, params);
				comp.startAnimation(MjLayout.animation);
			}							
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	
}
