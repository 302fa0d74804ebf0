/*
 * Builds every file path the app uses under one storage root, chosen once in a static block from
 * the external storage state. Game files sit under the local root in a folder per key, grouped by
 * the key's first two characters. A null key, or one shorter than two characters, maps to fixed
 * names under the temp root instead.
 */
package org.jaldemex.lib.tools;

import android.os.Environment;

import java.io.File;

import org.jaldemex.lib.debug.LogUtil;

public class LocalPath{
	public static String APPFILE_ROOT = "/mnt/sdcard/flash_apk";
	public static String TMP_ROOT = APPFILE_ROOT+"/tmp";
	public static String LOCAL_ROOT = APPFILE_ROOT+"/local";
	public static String PLAYERPAK_PATH = APPFILE_ROOT+"/flashplayer.apk";
	/**
	 * Set by the static block; setMounted changes only this flag, and no path is recomputed from
	 * it.
	 */
	private static boolean mounted = true;
			
	static{
		// When storage is mounted, the root is the external storage directory plus "/fbox".
		// Otherwise it is "/sdcard/fbox" if /sdcard exists and is writable, else
		// "/mnt/sdcard/fbox".
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			File sdCardDir = Environment.getExternalStorageDirectory();  
			mounted = true;
			APPFILE_ROOT = sdCardDir.getAbsolutePath() + "/fbox";
			LogUtil.d("LocalPath", "SDCard mounted rootpath: "+APPFILE_ROOT);
		}else{
			mounted = false;
			String sdcardPath = "/sdcard";
			File f =new File(sdcardPath);
			if(f.exists() && f.canWrite()){
				APPFILE_ROOT = sdcardPath + "/fbox";
			}else{
				APPFILE_ROOT = "/mnt/sdcard" + "/fbox";
			}
		}  
		// The derived paths must be rebuilt here, because their initializers ran with the earlier
		// default root.
		TMP_ROOT = APPFILE_ROOT+"/tmp";
		LOCAL_ROOT = APPFILE_ROOT+"/local";
		PLAYERPAK_PATH = APPFILE_ROOT+"/flashplayer.apk";
	}
	
	public final static String getGameMainHtmlWebPath(){
		String webSwfPath = "content://org.bangchui.htmlfileprovider" + getGameMainHtml();
		return webSwfPath;
	}
	public final static String getGameMainHtml(){
		return TMP_ROOT+"/swf.html";
	}
	public static final String getSwfPath(String game_md5key){
		// Example: key "ab12cd" gives LOCAL_ROOT + "/ab/ab12cd/game.swf", while "a" or null gives
		// TMP_ROOT + "/tmp.swf".
		return game_md5key==null || game_md5key.length()<2?TMP_ROOT+"/tmp.swf":LOCAL_ROOT+"/"+game_md5key.substring(0, 2)+"/"+game_md5key+"/game.swf";
	}
	
	public static final String getIconPath(String game_md5key){
		return game_md5key==null || game_md5key.length()<2?TMP_ROOT+"/tmp.png":LOCAL_ROOT+"/"+game_md5key.substring(0, 2)+"/"+game_md5key+"/icon.png";
	}
	public static final String getBigIconPath(String game_md5key){
		return game_md5key==null || game_md5key.length()<2?TMP_ROOT+"/tmpbigicon.png":LOCAL_ROOT+"/"+game_md5key.substring(0, 2)+"/"+game_md5key+"/bigicon.png";
	}
	public static final String getControlXmlPath(String game_md5key){
		return game_md5key==null || game_md5key.length()<2?TMP_ROOT+"/tmpcontrol.xml":LOCAL_ROOT+"/"+game_md5key.substring(0, 2)+"/"+game_md5key+"/control.xml";
	}
	public static boolean isMounted() {
		return mounted;
	}
	public static void setMounted(boolean mounted) {
		LocalPath.mounted = mounted;
	}
	public static String getTmpRoot() {
		return TMP_ROOT;
	}
	public static String getMd5KeyFromGamePath(String fpath){
		String res = null;
		if(fpath.endsWith("/game.swf")){
			// Every "/game.swf" match and every dot are removed, so
			// "/mnt/sdcard/fbox/local/ab/abcd/game.swf" becomes "/mnt/sdcard/fbox/local/ab/abcd".
			// Paths with another ending give null.
			res = fpath.replaceAll("/game.swf", "").replace(".", "");
		}
		return res;
	}
	public static boolean isLocal(String md5key){
		// A null or too-short key checks the temp swf file instead.
		String path = getSwfPath(md5key);
		File f = new File(path);
		return f.exists();
	}
}
