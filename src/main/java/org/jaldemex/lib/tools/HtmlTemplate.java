/*
 * Loads two HTML page templates from the app's assets, decoding their bytes as GBK, and builds a
 * game page from one of them by replacing each swffile.swf occurrence with the game's location.
 * getHtml and getFullScreenHtml load both templates lazily, and getGameHtml picks one by the
 * fullScreen flag. writeGameHtmlFile then writes that page, GBK-encoded, to the main HTML path
 * that LocalPath gives under its temp root, creating that directory first.
 */
package org.jaldemex.lib.tools;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;

import org.apache.http.util.EncodingUtils;

public class HtmlTemplate {
	private Context context;
	private String html, fullscreenHtml;
	
	final private String tempFile = "template.html";
	final private String fullscreenFile = "template2.html";
	
	public HtmlTemplate(Context context){
		this.context = context;
	}
	/**
	 * Each template is read in its own try block, so one that fails to open leaves its field null
	 * without stopping the other from loading.
	 */
	public void load(){
		if(context!=null){
			try {  
				InputStream in = context.getResources().getAssets().open(tempFile);
				// The buffer is sized by what available reports, and a single read fills it.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				in.close();
				html = EncodingUtils.getString(buffer, "GBK");
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
			try {  
				InputStream in = context.getResources().getAssets().open(fullscreenFile);
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				in.close();
				fullscreenHtml = EncodingUtils.getString(buffer, "GBK");
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
		}
	}
	public String getHtml(){
		// If either field is still null, both templates are loaded again, so a missing one is
		// retried on every call.
		if(html==null || fullscreenHtml==null){
			load();
		}
		return this.html;
	}
	public String getFullScreenHtml(){
		if(html==null || fullscreenHtml==null){
			load();
		}
		return this.fullscreenHtml;
	}
	/**
	 * 获取游戏页面HTML
	 * @param swfpath 游戏路径(本地/网络)
	 * @param isnethtml 是否网络页面
	 * @param fullScreen 是否全屏模式
	 */
	public String getGameHtml(String swfpath,boolean isnethtml,boolean fullScreen){
		String strFullHtml = null;
		if(!fullScreen){
			strFullHtml = getHtml();
		}else{
			strFullHtml = getFullScreenHtml();
		}
		// Null here means the chosen template could not be loaded.
		if(strFullHtml==null){
			return null;
		}
		if(isnethtml == false){
			//local html
			String tmp = swfpath.replaceFirst("file://", "");
			String webSwfPath = "content://org.bangchui.htmlfileprovider" + tmp;
			// quoteReplacement keeps any $ or backslash in the path literal instead of being read
			// as group references.
			return strFullHtml.replaceAll("swffile.swf", Matcher.quoteReplacement(webSwfPath));
		}else{
			//net html
			return strFullHtml.replaceAll("swffile.swf", Matcher.quoteReplacement(swfpath));
		}
	}
	
	
	public boolean writeGameHtmlFile(String swfpath,boolean isnethtml,boolean fullScreen){
		boolean result = true;
		String content = getGameHtml(swfpath, isnethtml,fullScreen);
		String tmpdir = LocalPath.getTmpRoot();
		File tmp = new File(tmpdir);
		if(!tmp.exists()){
			tmp.mkdirs();
		}
		String htmlpath = LocalPath.getGameMainHtml();
		File file = new File(htmlpath);
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// The page is encoded as GBK, the same charset used to decode the templates.
			os.write(content.getBytes("GBK"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally{
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
}
