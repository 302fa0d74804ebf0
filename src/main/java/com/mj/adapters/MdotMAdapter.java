/*
 * Requests an MdotM banner. loadAd sets the publisher key and mediation details on the static
 * MdotMManager, then creates an MdotMView with this adapter as listener. Each callback, while
 * active, detaches the listener. Success makes the view visible and posts it before telling the
 * layout to continue and reporting "1"; failure reports "0".
 */
package com.mj.adapters;

import android.app.Activity;
import android.view.View;

import com.mdotm.android.ads.MdotMManager;
import com.mdotm.android.ads.MdotMView;
import com.zaldanix.MjLayout;
import com.zaldanix.AdInvoke;
import com.mj.obj.Ration;
import com.zaldanix.WeakViewTask;

public class MdotMAdapter extends AdInvoke implements MdotMView.MdotMActionListener {

	public MdotMAdapter(MjLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public final void loadAd() {
		MjLayout layout = layoutRef.get();
		if (null != layout) {
			Activity activity = layout.activityRef.get();
			if (activity == null) {
				return;
			}
			//set publisher key before creatonView
			MdotMManager.setPublisherId(ration.key);

			// Set Mediation layer name

			MdotMManager.setMediationLayerName("Mj SDK v1.0.0");
			// Set Mediation layer version
			MdotMManager.setMediationLayerVersion(311);
	
			// The new view is not stored; the listener passed to its constructor is the only link
			// back, so the view reaches the adapter only through the callbacks.
			new MdotMView(activity, this);
		}

	}

	@Override
	public void adRequestCompletedSuccessfully(MdotMView view) {
		if (active) {
			view.setListener(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				view.setVisibility(View.VISIBLE);
				layout.handler.post(new WeakViewTask(layout, view, 23));
				layout.requestAd("1","");
				layout.onServerResponse("1", "MdotMAdapter adRequestCompletedSuccessfully", ration.type);
			}
		}
	}

	@Override
	public void adRequestFailed(MdotMView view) {
		if (active) {
			view.setListener(null);
			MjLayout layout = layoutRef.get();
			if (null != layout) {
				layout.requestAd("1","");
				layout.onServerResponse("0", "MdotM adRequestFailed", ration.type);
			}
		}
	}

}
