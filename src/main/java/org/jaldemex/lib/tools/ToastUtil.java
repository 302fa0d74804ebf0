/*
 * Shows toast messages from a string, either with the long duration or with a given one, or from a
 * string resource id resolved through the context.
 */
package org.jaldemex.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil{
	public static void show(Context c,String txt){
		Toast.makeText(c, txt, Toast.LENGTH_LONG).show();
	}
	
	public static void show(Context c,String txt,int duration){
		Toast.makeText(c, txt, duration).show();
	}
	public static void show(Context c,int resId){
		String str = c.getResources().getString(resId);
		show(c, str);
	}
}
