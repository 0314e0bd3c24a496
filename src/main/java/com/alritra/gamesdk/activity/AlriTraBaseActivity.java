package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Base of the SDK's screens: the title bar over the screen's own layout, resources looked up by
 * name, click binding, and the screen kept in ActivityStack while it lives.
 * Lifecycle: setupComponent, then init when created; freeComponent when destroyed. The account
 * screens share the mobile check, the code button and the login by a returned token.
 */
public abstract class AlriTraBaseActivity extends Activity implements View.OnClickListener {

    protected abstract void setupComponent();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void freeComponent();

    public abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. The platform refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pushed on create and removed in onDestroy, so finishAll reaches every live screen.
        ActivityStack.getInstance().push(this);

        setContentView(getLayoutId("activity_base"));
        // The screen's layout is inflated into the base layout's "container" view. attachToRoot
        // true adds it there directly.
        getLayoutInflater().inflate(getContentLayoutId(), (ViewGroup) findViewById("container"), true);

        // setupComponent runs once both layouts exist, and init runs after it.
        setupComponent();
        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The top screen is recorded with a fresh bundle, not outState. Subclasses that override
        // onTopDataSaved fill that bundle.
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
        // Clears the record only when it names this screen, so finishing any other screen leaves
        // it in place.
        if (getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // freeComponent runs before the screen leaves the stack and before super.onDestroy.
        freeComponent();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public int getLayoutId(String name) {
        // getIdentifier returns 0 when no resource has that name.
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
        // Calls Activity's own onBackPressed, skipping any override further down the class chain.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only back is handled here. A subclass that overrides onClick keeps back working only by
        // calling this method.
        if (v.getId() == getId("back")) {
            onBackPressed();
        }
    }

    /**
     * Reads the mobile field into data.account; a wrong number gets the error style and
     * sdk_input_error_00.
     */
    protected boolean validatePhone(EditText field, ViewEventData.LoginClick data) {
        data.account = field.getText().toString().trim();
        // The selected state marks the field as wrong. Its inverse is what the method returns.
        field.setSelected(!SDKValid.validatePho(data.account));
        if (field.isSelected()) {
            SDKToast.Toast(getString("sdk_input_error_00"));
        }
        return !field.isSelected();
    }

    /**
     * Reads the mobile and the SMS code into data; a missing code gets sdk_input_error_03.
     */
    protected boolean validatePhoneAndCode(EditText field, EditText code, ViewEventData.LoginClick data) {
        if (!validatePhone(field, data)) {
            return false;
        }
        // Reached only with a valid mobile. The code is trimmed, and any non-empty value passes.
        data.smsCode = code.getText().toString().trim();
        if (TextUtils.isEmpty(data.smsCode)) {
            SDKToast.Toast(getString("sdk_input_error_03"));
        }
        return !TextUtils.isEmpty(data.smsCode);
    }

    /**
     * The code button asks the server for a code (data.typeVerifyCode says what for) once the
     * mobile field holds a valid number; a refused or failed request frees it at once.
     */
    protected void initCodeButton(final CodeButton button, final EditText account, final ViewEventData.LoginClick data) {
        button.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                // validatePhone also fills data.account, which the code request then sends.
                return validatePhone(account, data);
            }
        });
        button.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int type) {
                LoginNetMsgCenter.getInstance().requestVerifyCode(AlriTraBaseActivity.this, data).subscribe(new Reply<JSONObject>() {
                    @Override
                    protected void onFailed() {
                        // Puts the button back in its normal state, so the player can ask for a
                        // code again.
                        button.setState(CodeButton.State.NOMAL);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                        SDKToast.Toast(model.getResult().getInfo());
                        // The message is shown on success and refusal alike. Only a non-zero code
                        // frees the button.
                        if (model.getResult().getCode() != 0) {
                            onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with the token of a reply, or shows the reply's message.
     */
    protected void loginByToken(TokenResult result) {
        // Needs both code 0 and a non-empty token. Otherwise the reply's info is shown and no
        // login starts.
        if (result.getCode() == 0 && !TextUtils.isEmpty(result.token)) {
            LoginManager.getInstance().loginByToken(this, result.token);
        } else {
            SDKToast.Toast(result.getInfo());
        }
    }

    /**
     * A screen's server request: a failure is logged and shown unless the wrapper handles it,
     * then onFailed runs.
     */
    protected abstract static class Reply<T> extends Subscriber<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            SDKLog.e(e.getLocalizedMessage(), e);
            // When the wrapper handles the error itself, the toast is skipped.
            if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                SDKToast.Toast(e.getMessage());
            }
            // onFailed runs on every error, whether or not a toast was shown.
            onFailed();
        }

        protected void onFailed() {
        }
    }
}
