package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Base of the SDK's screens: the title bar over the screen's own layout, resources looked up by
 * name, click binding, and the screen kept in ActivityStack while it lives.
 * Lifecycle: setupComponent, then init when created; freeComponent when destroyed.
 */
public abstract class AlriTraBaseActivity extends Activity implements View.OnClickListener {

    protected abstract void setupComponent();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void freeComponent();

    public abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.getInstance().push(this);

        setContentView(getLayoutId("activity_base"));
        getLayoutInflater().inflate(getContentLayoutId(), (ViewGroup) findViewById("container"), true);

        setupComponent();
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onTopDataSaved(new Bundle());
    }

    /**
     * Records this screen and its data as the SDK's top screen, which SDKAPI restarts when the
     * game comes back; subclasses add their data to the bundle.
     */
    protected void onTopDataSaved(Bundle saveState) {
        SDKWrapper.getInstance().setTopAct(getClass().getName(), saveState);
    }

    @Override
    public void finish() {
        if (getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        freeComponent();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public int getLayoutId(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    public int getId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public String getString(String name) {
        return ResourceUtil.getString(this, name);
    }

    public View findViewById(String name) {
        return findViewById(getId(name));
    }

    /**
     * Shows the title bar with its back button.
     */
    public void initTitle() {
        findViewById("title_bar").setVisibility(View.VISIBLE);
        bindViewClick(findViewById("back"));
    }

    public void setTitleText(String text) {
        ((TextView) findViewById("title")).setText(text);
    }

    public void bindViewClick(View view) {
        view.setOnClickListener(this);
    }

    public void drawUnderLine(TextView view, String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        view.setText(content);
    }

    /**
     * The default back handling (the screen closes), for screens that override onBackPressed.
     */
    public void holdBackPressedEvent() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("back")) {
            onBackPressed();
        }
    }
}
