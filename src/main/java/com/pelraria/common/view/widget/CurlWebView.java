/*
 * Wraps a WebView so callers can change its WebSettings through setters on the view itself and can
 * observe scrolling. The settings object is fetched once in the constructor, and each setter
 * writes straight through to it. The public setters for smooth transitions and text zoom first
 * check the running SDK level and do nothing on older devices. Scroll changes go to at most one
 * callback; a later set replaces it, and null turns forwarding off.
 */
package com.pelraria.common.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;

public class CurlWebView extends WebView {

    private CurlWebView.ScrollChangedCallback scrollListener;
	private WebSettings webSettings;
	public CurlWebView(Context context) {
		super(context);
		webSettings = getSettings();
	}
	
	@TargetApi(11)
	private void setAllowContentAccess(boolean allow){
		webSettings.setAllowContentAccess(allow);
	}

	@TargetApi(11)
	private void setPluginState(PluginState state){
		webSettings.setPluginState(state);
	}
	
	public void setAllowFileAccess(boolean allow){
		webSettings.setAllowFileAccess(allow);
	}
	
	public void setAppCachePath(String path){
		webSettings.setAppCachePath(path);
	}
	
	public void setAppCacheEnabled(boolean enable){
		webSettings.setAppCacheEnabled(enable);
	}
	
	public void setAppCacheMaxSize(long size){
		webSettings.setAppCacheMaxSize(size);
	}
	
	public void setCacheMode(int mode){
		webSettings.setCacheMode(mode);
	}
	
	public void setDatabaseEnabled(boolean enable){
		webSettings.setDatabaseEnabled(enable);
	}
	
	public void setDomStorageEnabled(boolean enable){
		webSettings.setDomStorageEnabled(enable);
	}
	
	public void setJavaScriptCanOpenWindowsAutomatically(boolean enable){
		webSettings.setJavaScriptCanOpenWindowsAutomatically(enable);
	}
	
	public void setJavaScriptEnabled(boolean enable){
		// Only this setter catches an exception, printing the stack trace instead of letting it
		// reach the caller.
		try{
			webSettings.setJavaScriptEnabled(enable);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void setRenderPriority(RenderPriority priority){
		webSettings.setRenderPriority(priority);
	}
	
	public void setTextSize(TextSize size){
		webSettings.setTextSize(size);
	}
	
	@TargetApi(11)
	public void setEnableSmoothTransition(boolean enable){
		// On API levels below 11 the call is skipped, so the flag has no effect there.
		if(Build.VERSION.SDK_INT >= 11){
			webSettings.setEnableSmoothTransition(enable);	
		}
	}
	
	@TargetApi(14)
	public void setTextZoom(int textZoom){
		// Below API 14 the requested zoom percentage is ignored.
		if(Build.VERSION.SDK_INT >= 14){
			webSettings.setTextZoom(textZoom);	
		}
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The parent is updated first. The callback then gets the new (l, t) and old (oldl, oldt)
		// scroll offsets in pixels.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public void setOnScrollChangedCallback(final CurlWebView.ScrollChangedCallback listener) {
		this.scrollListener = listener;
	}

	public static interface ScrollChangedCallback {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
