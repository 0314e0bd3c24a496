// Stands in for the Cocos2d-x engine's activity: the game's frame layout, a placeholder for its GL
// view, and the GL thread, which here is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;
	private View mGLSurfaceView = null;
	private boolean mWaittingUncompress = false;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		onLoadNativeLibraries();
		// While the game's archives are being extracted, the GL view waits for
		// finishWaittingUncompress.
		if (!mWaittingUncompress) {
			initFrameLayout();
			initGLSurfaceView();
		}
	}

	protected void startWaittingUncompress() {
		mWaittingUncompress = true;
	}

	protected void finishWaittingUncompress() {
		mWaittingUncompress = false;
		initGLSurfaceView();
	}

	protected void onLoadNativeLibraries() {
		System.loadLibrary("game");
	}

	public void initFrameLayout() {
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}

	private void initGLSurfaceView() {
		mGLSurfaceView = new View(this);
		mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public View getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
