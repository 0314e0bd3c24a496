/*
 * Manages push setup and delivery through one shared object. init builds a PushNetService from the
 * wrapper's getRetrofit(true). startPush publishes a "PUSH_START" event. feedback forwards actions
 * to FeedManager. A private SharedPreferences file tracks the last app version and the tokens
 * saved for each push type. An incoming message goes to the registered observer if there is one;
 * otherwise it is persisted through TyNotifyReceiver and delivered when setObserver is later
 * called.
 */
package com.alritra.gamesdk.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.feed.FeedManager;
import com.alritra.gamesdk.notify.TokenSubmit;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.List;

public class TYPushManager {

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_RECEIVE = "receive";
    public static final String ACTION_ENTER = "enter";
    public static final String NOTIFICATION_ACTION_CLICK = "android.intent.action.alritra.notify.click";
    public static final String NOTIFICATION_ACTION_DELETE = "android.intent.action.alritra.notify.delete";
    public static String PUSH_SERVER ="http://push.example/" ;
    /**
     * Preferences file shared by checkNeedStartWork and savePushToken.
     */
    private static String PUSH_CONF_FILE = "com.alritra.sdk";
    private static TYPushManager ins = null;

    /**
     * Creates the instance lazily but does not call init, so getPushNetService returns null until
     * init or refreshApi has run.
     */
    public static TYPushManager getInstance() {

        if (ins == null) {
            ins = new TYPushManager();
        }
        return ins;
    }

    private PushNetService pushNetService = null;
    private PushMessage msg;

    public static void initPushService(Application application) {
    }

    private TYPushManager() {

    }

    public void init() {
        pushNetService = SDKWrapper.getInstance().getRetrofit(true).create(PushNetService.class);

    }

    public void refreshApi() {
        init();
    }



    public void startPush(Context ctx) {

        // Publishes the application context, not ctx itself, to the event's subscribers.
        Context c = ctx.getApplicationContext();
        EventBus.publish("PUSH_START" ,c);

    }

    /**
     * A null or empty typushid is only logged. Any exception from FeedManager is caught and
     * logged, so none reaches the caller.
     */
    public void feedback(String typushid, String action) {
        if (!TextUtils.isEmpty(typushid)) {
            try {

                SDKLog.i("log feed back action:[" + action + "]\ttypushid:[" + typushid + "]");
                FeedManager.getInstance().feedBack(action, typushid);
            } catch (Exception e) {
                SDKLog.e("feedback ERROR" + e.getLocalizedMessage(), e);
            }
        } else {
            SDKLog.i("typushid is empty");
        }
    }


    /**
     * Returns true once per app version. If "1.0" is stored and the app is now "1.1", it writes
     * "1.1" and returns true; the next call finds them equal and returns false.
     */
    public static boolean checkNeedStartWork(Context ctx) {


        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);

        String appver = AlriTraUtil.getVersion(ctx);
        String appver_last = sp.getString("push.appver", "");

        if (!appver.equals(appver_last)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("push.appver", appver);
            // commit writes synchronously, so the new version is stored before the method returns.
            editor.commit();
            return true;
        }
        return false;
    }


    /**
     * Submits the token first, then stores it under a per-type key: type "abc" is stored as
     * "push.token.abc", and a later token of the same type replaces it.
     */
    public void savePushToken(Context ctx, String token, String type, String accessId) {

        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        SDKLog.i(type + " token is :" + token);

        new TokenSubmit().tryToFeedToken(token, type, accessId);

        editor.putString("push.token." + type, token);
        editor.commit();
    }


    public PushNetService getPushNetService() {
        return pushNetService;
    }

    public TYPushObserver getObserver() {
        return observer;
    }

    /**
     * Any persisted message with a non-empty payload is delivered to the new observer at once and
     * then removed. When such a message exists, the observer must be non-null because it is called
     * directly.
     */
    public void setObserver(TYPushObserver observer) {
        this.observer = observer;

        PushMessage msg = TyNotifyReceiver.getPersistedMsg(SDKWrapper.getInstance().getAct());

        if (msg != null && !TextUtils.isEmpty(msg.payload)) {

            observer.onReceivePushMsg(msg.alert, msg.typushid, msg.payload, msg.state);
            SDKLog.e("SDK PUSH CALLBACK at setObserver \nalert=" + msg.alert + "\ntypushid=" + msg.typushid + "\npayload=" + msg.payload + "\nstate=" + msg.state);

            TyNotifyReceiver.removePersisterMsg(SDKWrapper.getInstance().getAct());
        }

    }

    /**
     * With an observer, the message is delivered and any persisted copy is cleared, so a later
     * setObserver won't deliver it again. Without one, the message is persisted for setObserver to
     * deliver.
     */
    public void onReceivePushMsg(PushMessage msg) {
        if (observer != null) {
            observer.onReceivePushMsg(msg.alert, msg.typushid, msg.payload, msg.state);
            SDKLog.e("SDK PUSH CALLBACK at onReceivePushMsg \nalert=" + msg.alert + "\ntypushid=" + msg.typushid + "\npayload=" + msg.payload + "\nstate=" + msg.state);

            TyNotifyReceiver.removePersisterMsg(SDKWrapper.getInstance().getAct());
        } else {

            TyNotifyReceiver.persistPushMsg(SDKWrapper.getInstance().getAct(), msg);

        }
    }

    /**
     * Scans running tasks from most recent down. Example: if the app's task sits at index 2, the
     * result is 2; at index 0 it is 0; if the task is absent, the result stays 3.
     */
    private int getAppState(Context ctx) {
        // 0: app task on top, 2: app task behind another task, 3: no app task found
        int state = 3;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // Looks at no more than 99 tasks; index 0 is the task in front.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(99);
        ActivityManager.RunningTaskInfo rti;
        int size = taskInfoList.size();

        for (int i = 0; i < size; ++i) {
            rti = taskInfoList.get(i);
            ComponentName top = rti.topActivity;
            String packName = top.getPackageName();
            if (!TextUtils.isEmpty(packName) && packName.equals(ctx.getPackageName())) {
                if (i == 0) {
                    state = 0;
                } else {
                    state = 2;
                }
                break;
            }
        }
        return state;

    }


    /**
     * Stays null until setObserver runs; onReceivePushMsg checks it to choose between delivering
     * and persisting.
     */
    private TYPushObserver observer = null;

    public interface TYPushObserver {
        /**
         * The first parameter receives the message's alert text, not the whole PushMessage.
         */
        void onReceivePushMsg(String msg, String typushid, String payloadJsonStr, int state);
    }

}
