/* Stand-in (not the real SDK): MobiSage banner listener. */
package com.mobisage.android;

public interface IMobiSageAdViewListener {
	void onMobiSageAdViewClick(Object source);

	void onMobiSageAdViewError(Object source);

	void onMobiSageAdViewHide(Object source);

	void onMobiSageAdViewShow(Object source);

	void onMobiSageAdViewUpdate(Object source);
}
