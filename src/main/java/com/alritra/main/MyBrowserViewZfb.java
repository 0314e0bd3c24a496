/*
 * Shows a URL from the launching intent in a WebView and steers its navigation by rules that Gson
 * parses from a JSON extra into JsonBean. With showtype 1 the page is shown with a title bar;
 * otherwise the WebView stays invisible behind a waiting screen and a 20-second timeout runs. Each
 * navigation is checked against containStrList, then startStrList: a substring match, or a miss on
 * every prefix of a non-empty prefix list, hands the URL to another app through the game activity
 * and closes this page, and any other URL loads in place. After each load the page text comes back
 * through a JavaScript bridge, and a fixed marker in it closes the page with a dialog.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.List;

public class MyBrowserViewZfb extends Activity 
{
	private WebView webView;
	private ProgressBar m_progress;
	private ImageView imgZFB;
	private ImageView imgWX;
	private TextView textTip;
	private ImageView descBG;
	private TextView actTip;
	private String OpenAppName;
	/**
	 * Set to the page at the end of onCreate and cleared in onDestroy only when no newer page has
	 * replaced it.
	 */
	public static Context context;
	private Handler m_Handler = new Handler();
	/**
	 * Set early in onCreate; finishRunnable finishes whichever page this holds when it runs, not
	 * necessarily the one that posted it.
	 */
	private static Activity instance = null;
	/**
	 * Built only when showtype is not 1; finish() removes it, so any earlier close also stops the
	 * timeout dialog.
	 */
	private Runnable timeoutRunnable;
	
	/**
	 * Static, so onDestroy can remove a still-queued post by identity; it also plays the fade-in
	 * and fade-out transition on the closing page.
	 */
	private static Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			instance.finish();
			// 动画
			instance.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	/**
	 * Posting with zero delay moves the finish onto the looper m_Handler was created on, the main
	 * thread, behind messages already queued; getContent uses this to close the page from the
	 * bridge.
	 */
	protected void delayFinish() {
		m_Handler.postDelayed(finishRunnable,0);
	}
	
	/**
	 * Gson fills these fields by name from the jsonString extra; onCreate then overwrites url and
	 * tag from their own extras, so JSON values for them are ignored. A JSON without showtype
	 * leaves it 0, which selects hidden mode.
	 */
	public class JsonBean {
		private String url;
		private String tag;
		private List<String> containStrList;
		private List<String> startStrList;
		private int showtype; //0:不展示     1：展示
		
		public String getUrl() {
			return url;
		}
		public String getStrTag() {
			return tag;
		}
		public List<String> getContainStrList() {
			return containStrList;
		}
		public List<String> getStartStrList() {
			return startStrList;
		}
		/**
		 * Only exactly 1 shows the page; 0 and any other value choose hidden mode.
		 */
		public boolean isShowWeb(){
			return (showtype==1);
		}
	}
	
	@JavascriptInterface
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Reads the url, tag and jsonString extras here and the paytype extra further down.
		Bundle bundle = getIntent().getExtras();
		String httpUrl = bundle.getString("url");
		String strTag = bundle.getString("tag");
		String jsonString = bundle.getString("jsonString");
		Log.d("","MyBrowserViewZfb jave "+strTag);
		Log.d("","MyBrowserViewZfb jsonString "+jsonString);
		
		Gson gson = new Gson();
		final JsonBean resultBean = gson.fromJson(jsonString, JsonBean.class);
		resultBean.url = httpUrl;
		resultBean.tag = strTag;
		
		// From here on finishRunnable targets this page.
		instance = this;
		setContentView(R.layout.webview);
		this.imgZFB = (ImageView)findViewById(R.id.imgZfb);
		this.imgWX = (ImageView)findViewById(R.id.imgWx);
		this.descBG = (ImageView)findViewById(R.id.descBG);
		this.m_progress = (ProgressBar)findViewById(R.id.progressBar);
		this.textTip = (TextView)findViewById(R.id.tv21);
		this.actTip = (TextView)findViewById(R.id.acttip);
		this.webView = (WebView)findViewById(R.id.webView);
		View titleView = findViewById(R.id.titleLayout);
		
		ImageButton btn = (ImageButton)findViewById(R.id.closeButton);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
		String paytype = bundle.getString("paytype");
		// Only the exact string "alipay" selects the first image and app name; null or any other
		// value selects the second. The chosen name goes into the waiting text, which promises the
		// other app within 10 to 20 seconds, matching the 20000 ms timeout set at the end.
		if (paytype!=null && paytype.equals("alipay")){
			OpenAppName = "支付宝";
			this.imgZFB.setVisibility(View.VISIBLE);
			this.imgWX.setVisibility(View.INVISIBLE);
		}else{
			OpenAppName = "微信";
			this.imgZFB.setVisibility(View.INVISIBLE);
			this.imgWX.setVisibility(View.VISIBLE);
		}Log.d("","MyBrowserViewZfb OpenName "+OpenAppName);
		this.textTip.setText("正在打开"+OpenAppName+",请耐心等待10～20秒");
		this.actTip.setVisibility(View.INVISIBLE);
		
		WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        
        // Visible mode: the waiting widgets are hidden, the title bar and the web content are
        // shown at full opacity, and zoom controls are enabled.
        if (resultBean.isShowWeb())
        {
        	this.m_progress.setVisibility(View.INVISIBLE);		
        	this.imgZFB.setVisibility(View.INVISIBLE);		
    		this.imgWX.setVisibility(View.INVISIBLE);		
    		this.textTip.setVisibility(View.INVISIBLE);		
    		this.descBG.setVisibility(View.INVISIBLE);		
    		titleView.setVisibility(View.VISIBLE);
    		this.webView.setAlpha(1);
    		setting.setSupportZoom(true);         //支持缩放
    		setting.setBuiltInZoomControls(true);
        }
        else
        {
        	// Hidden mode: alpha 0 keeps the WebView loading and following links while it stays
        	// unseen behind the waiting screen; zoom is turned off.
        	this.webView.setBackgroundColor(0xFF888888);
        	this.webView.setAlpha(0);
        	titleView.setVisibility(View.INVISIBLE);
        	setting.setSupportZoom(false);
        	setting.setBuiltInZoomControls(false);
		}

        // Exposed as window.android, the name the script injected in onPageFinished uses to call
        // getContent.
        webView.addJavascriptInterface(new JavaScriptInterfaceA(), "android");
        
        this.webView.setWebViewClient(new WebViewClient() {
        	  // Every branch returns true, so the WebView never follows a link by itself: the link
        	  // is either handed to another app or reloaded here by loadUrl.
        	  public boolean shouldOverrideUrlLoading(WebView view, String url) 
              {
        		  	Log.i("", "shouldOverrideUrlLoading:" + url);

        		  	// Checked first, so a URL that contains any listed substring leaves even when
        		  	// it also starts with an allowed prefix; the first match wins and the URL goes
        		  	// out as a plain VIEW intent.
        		  	for (String containStr : resultBean.getContainStrList())
        		  	{
        		  		if (url.contains(containStr))
            		  	{
            		  		finish();
        					Intent intent = new Intent();        
        					intent.setAction("android.intent.action.VIEW");    
        					Uri content_url = Uri.parse(url);   
        					intent.setData(content_url);  
        					// The intent is started from the game activity rather than from this
        					// page, which has already been told to finish.
        					AppContext.getIns().getGameActivity().startActivity(intent);
        					return true;
        				}
					}
        		  	
        		  	// A URL under none of the allowed starts goes to the app that handles it.
        		  	boolean allowed = resultBean.getStartStrList().isEmpty();
        		  	for (String startStr : resultBean.getStartStrList())
					{
        		  		allowed = allowed || url.startsWith(startStr);
					}
        		  	if (!allowed)
        		  	{
        		  			try {
        		  				Log.i("", "shouldOverrideUrlLoading startsWith " + url);
        		  				// Parsed before finish(), so a URI that fails to parse leaves the
        		  				// page open, and control falls through to loading the URL in the
        		  				// WebView.
        		  				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        		  				finish();
        		  				intent.addCategory(Intent.CATEGORY_BROWSABLE);
        		  				// Clearing the component and selector and adding the browsable
        		  				// category mean the URI cannot choose an explicit target; only
        		  				// activities that accept browsable links can match.
        		  				intent.setComponent(null);
        		                intent.setSelector(null);
        		  				// A request code of -1 asks for no result.
        		  				AppContext.getIns().getGameActivity().startActivityIfNeeded(intent, -1);
								return true;
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
					}
                    
                    // An allowed URL is reloaded into the same WebView, so onPageStarted and
                    // onPageFinished fire for it as they do for the first page.
                    view.loadUrl(url);
                   return true;
              }
              
        	public void onPageFinished(WebView view, String url) 
        	{
            
                // The bar is hidden by alpha, so it keeps its layout space, and onPageStarted sets
                // the alpha back to 1; in visible mode the bar is already INVISIBLE, so these
                // changes show nothing there.
                m_progress.setAlpha(0);
                // Runs inside the page and passes its whole visible text to getContent on the
                // bridge.
                view.loadUrl("javascript:window.android.getContent(document.documentElement.innerText);");         
                super.onPageFinished(view, url);
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) 
        	{
        		super.onPageStarted(view, url, favicon);
        		m_progress.setAlpha(1);
        	}
        });

       
        webView.loadUrl(httpUrl);
		
        MyBrowserViewZfb.context=this;

        // The timeout exists only in hidden mode: if nothing finishes the page within 20000 ms (20
        // s), loading stops, the page closes and a timeout dialog appears on the game activity.
        if (false == resultBean.isShowWeb())
        {
	        timeoutRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					if (webView != null)
						webView.stopLoading();
					finish();
					
					// The dialog is built on the game activity because this page has just
					// finished.
					AlertDialog.Builder dialog = new AlertDialog.Builder(AppContext.getIns().getGameActivity());   
					dialog.setTitle("提示").setMessage("支付超时，请稍后再试").setPositiveButton("确定",null).show(); 
				}
			};
			
			m_Handler.postDelayed(timeoutRunnable, 20000);
        }
	}

	private class JavaScriptInterfaceA{
    	@JavascriptInterface
    	public void onMyClose()
    	{
    		// Lets the page close itself.
    		finish();
    	}
    	
        @JavascriptInterface     
        public  void getContent(final String desc) 
        {     
            Log.d("Html", String.format("[%s]", desc));
            // Null or empty text is ignored. Text that contains 维护中 anywhere closes the page
            // through delayFinish and then shows the whole text in a dialog.
            if (desc!=null && desc.length()!=0)
            {
            	if (desc.contains("维护中"))
            	{
            		delayFinish();
            		// The bridge calls on a thread of its own; the notice is shown on the UI thread.
            		m_Handler.post(new Runnable() {
            			@Override
            			public void run() {
            				AlertDialog.Builder dialog = new AlertDialog.Builder(AppContext.getIns().getGameActivity());   
            				dialog.setTitle("提示").setMessage(desc).setPositiveButton("确定", null).show(); 
            			}
            		});
            	}
            }
        }
    }
	
	@Override
	protected void onDestroy()
	{
		Log.i("zdelete", "my Brower view zfb  is destroy .................");
		// Removes a finishRunnable post that is still queued, since it would otherwise finish
		// whatever page instance holds later; the WebView is then released.
		m_Handler.removeCallbacks(finishRunnable);
		webView.destroy();
		// Lets go of this page, unless a newer one has taken its place.
		if (instance == this) {
			instance = null;
			context = null;
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * Pixel width of the default display, read fresh on each call; getFrameSize_y returns the
	 * height the same way.
	 */
	public int getFrameSize_x()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.widthPixels;
	}
	
	public int getFrameSize_y()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes the page, including the pause caused by the other app opening, so
		// finish can run twice; the second call only repeats the view removal and the callback
		// removal.
		finish();
	}
        
	/**
	 * Detaches every view, the WebView included, from the window's decor view before closing.
	 */
	private void removeAll(){
		ViewGroup parent = (ViewGroup) getWindow().getDecorView();
		if (parent != null){
			parent.removeAllViews();
		}
	}
	
	@Override
	public void finish() {
		removeAll();
		if (null != timeoutRunnable && null != m_Handler)
		{
			m_Handler.removeCallbacks(timeoutRunnable);
		}
		
		super.finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    
        // Only the first back event of a press is consumed, so back does not close the page;
        // repeats from a held key go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
            return true;
        }
        
    	return super.onKeyDown(keyCode, event);    
    }
}
