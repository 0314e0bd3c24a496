/*
 * Connects EventBus topics to the SDK's network calls for image uploads, reading and writing the
 * user profile, and arbitrary HTTP requests. The singleton from getIns builds a Retrofit
 * GameUtilService from SDKWrapper and subscribes one handler per topic, so nothing is handled
 * until getIns has run once. Each Retrofit request carries the wrapper's app id, client id, auth
 * code and uid and is subscribed on the Rx io scheduler. Results return either through the
 * callback inside the event payload or as the raw JSON string published on a topic ending in
 * _BACK.
 */
package com.alritra.gamesdk.gameutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.PicUtils;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKValid;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.util.WXUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import rx.schedulers.Schedulers;

public class GameUtilManager {

    public static final  String PIC_HEAD_PATH  = "PIC_HEAD_PATH";
    public static final  String PIC_URL        = "PIC_URL";
    private static GameUtilManager gameUtilManager = null;
    private GameUtilService gameUtilService = null;
    private SDKWrapper      sdkWrapper      = null;

    /**
     * Lazily creates the single instance and runs init on first use; the null check has no
     * locking, so the first call should come from one thread.
     */
    public static GameUtilManager getIns() {
        if (gameUtilManager == null) {
            gameUtilManager = new GameUtilManager();
            gameUtilManager.init();
        }
        return gameUtilManager;
    }

    /**
     * The handler fields are assigned by instance initializers during construction, so they are
     * already non-null when init subscribes them here.
     */
    private void init() {
        sdkWrapper = SDKWrapper.getInstance();
        gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);
        EventBus.subscribe("NET_POST_LIFE_PIC", onPostLifePic);
        EventBus.subscribe("NET_POST_PREHEAD", onPostPreHead);
        EventBus.subscribe("NET_POST_NATIVE_HEAD", onPostNativeHead);
        EventBus.subscribe("NET_SEND_PARAM", onSendParams);
        EventBus.subscribe("NET_SET_USERINFO", onSetUserInfo);
        EventBus.subscribe("NET_GET_USERINFO", onGetUserInfo);
    }

    /**
     * Rebuilds only the service from the wrapper's current Retrofit without subscribing again;
     * handlers read the gameUtilService field on each event, so requests after this call use the
     * new service.
     */
    public void refreshApi() {
        sdkWrapper = SDKWrapper.getInstance();
        gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);
    }

    /**
     * Uploads a local image as Base64 after passing it through WXUtil.extractThumbNail with 400
     * and 300; success is not sent to the payload callback but published as the response JSON on
     * NET_POST_PIC_BACK.
     */
    EventHandler<GameUtilModel.PIC> onPostLifePic = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(final GameUtilModel.PIC pic) {
            String headPath = pic.headPath;
            // An invalid path, an unreadable image and a failed upload all report code 1 through
            // the upload callback.
            if (!SDKValid.IsValidString(headPath)) {
                pic.uploadCallBack.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "图片不存在,无法上传!");
                return;
            }

            Bitmap bmHead = WXUtil.extractThumbNail(headPath, 400, 300, false);
            if (bmHead == null) {
                pic.uploadCallBack.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "图片不存在,无法上传!");
                return;
            }
            byte[] pData = WXUtil.bmpToByteArray(bmHead, false);
            String strPic = Base64.encode(pData);
            // There is no observeOn, so the success and error handlers run on the thread that
            // delivers the response, not on the caller's thread.
            gameUtilService
                    .upLoadLifePic(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode
                            (), sdkWrapper.getUid(), strPic).subscribeOn(Schedulers.io())
                    .subscribe(new EventHandler<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());
                            EventBus.publish("NET_POST_PIC_BACK", jsonObject.toString());
                        }
                    }, new EventHandler<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            pic.uploadCallBack.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "网络请求异常!");
                        }
                    });
        }
    };

    /**
     * Sends a head image URL rather than image data; an empty or null URL is only logged, so the
     * payload callback is never called in that case.
     */
    EventHandler<GameUtilModel.PIC> onPostPreHead                  = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(GameUtilModel.PIC pic) {
            if (TextUtils.isEmpty(pic.headURL)) {
                SDKLog.e("自定义URL为空!检查!");
                return;
            }
            gameUtilService
                    .uploadPreHead(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode
                            (), sdkWrapper.getUid(), pic.headURL).subscribeOn(Schedulers.io())
                    .subscribe(new EventHandler<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());
                            EventBus.publish("NET_POST_PIC_BACK", jsonObject.toString());
                        }
                    }, new EventHandler<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            pic.uploadCallBack.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "网络请求异常!");
                        }
                    });
        }
    };

    /**
     * Uploads the image file at headPath as a 128-pixel head image; every early return only logs
     * and never calls the payload callback.
     */
    EventHandler<GameUtilModel.PIC> onPostNativeHead               = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(GameUtilModel.PIC pic) {

            String headPath = pic.headPath;

            Bitmap bmpHead = BitmapFactory.decodeFile(headPath);
            if (null == bmpHead) {
                SDKLog.e("头像不存在!");
                return;
            }
            // Only the width is checked: a 256x256 file is scaled to 128x128 and written back over
            // the file at headPath, while a 128x200 file is sent unchanged.
            if (bmpHead.getWidth() != 128) {
                bmpHead = SDKBitmapScale.scaleImg(bmpHead, 128, 128);
                PicUtils.SaveBMFile(headPath, bmpHead);
            }
            // The file is checked and read again after the possible save, so the uploaded bytes
            // are the file on disk, not the decoded bitmap.
            File head = new File(headPath);
            if (!head.exists()) {
                return;
            }
            byte[] pData = WXUtil.readFromFile(headPath, 0, -1);
            if (pData == null) {
                SDKLog.e("INVALID headFile, read ERR!!!!!");
                return;
            }
            String strPic = Base64.encode(pData);


            gameUtilService
                    .uploadHead(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode
                            (), sdkWrapper.getUid(), strPic).subscribeOn(Schedulers.io())
                    .subscribe(new EventHandler<JsonObject>() {
                        @Override
                        public void call(JsonObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());
                            EventBus.publish("NET_POST_PIC_BACK", jsonObject.toString());
                        }
                    }, new EventHandler<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            pic.uploadCallBack.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, "网络请求异常!");
                        }
                    });
        }
    };
    /**
     * Sends an arbitrary request built from the payload through Util.sendMsg instead of Retrofit;
     * a null payload, null params or empty URL is logged and returns without calling back.
     */
    EventHandler<GameUtilModel.NETWORK>            onSendParams    = new EventHandler<GameUtilModel
            .NETWORK>() {
        @Override
        public void call(final GameUtilModel.NETWORK network) {
            if (network == null) {
                SDKLog.e("参数为空!");
                return;
            }

            if (network.sendParams == null || TextUtils.isEmpty(network.url)) {
                SDKLog.e("发送参数或者URL不合法");
                return;
            }
            // The default is written back into the caller's payload object, so a reused payload
            // keeps "GET" afterwards.
            if (TextUtils.isEmpty(network.httpMethod)) {
                network.httpMethod = "GET";
            }
            Util.sendMsg(network.url, network.sendParams, network.isEncrty, new Util
                    .RequestListener() {
                @Override
                public void onComplete(String server, String response) {
                    // Success reports code 0 with the response body; any request error reports -1.
                    network.callback.callback(0, response);
                }

                @Override
                public void onIOException(IOException e) {
                    network.callback.callback(-1, "网络请求异常!");
                }

                @Override
                public void onFileNotFoundException(FileNotFoundException e) {
                    network.callback.callback(-1, "网络请求异常!");
                }

                @Override
                public void onMalformedURLException(MalformedURLException e) {
                    network.callback.callback(-1, "网络请求异常!");
                }
            }, null, network.httpMethod);
        }
    };
    EventHandler<GameUtilModel.USERINFO>           onSetUserInfo   = new EventHandler<GameUtilModel
            .USERINFO>() {
        @Override
        public void call(GameUtilModel.USERINFO userinfo) {
            setUserInfo(userinfo);
        }
    };
    /**
     * The payload is ignored; any object published on NET_GET_USERINFO triggers the profile fetch.
     */
    EventHandler<Object>                           onGetUserInfo   = new EventHandler<Object>() {
        @Override
        public void call(Object o) {
            getUserInfo();
        }
    };

    /**
     * Note the argument order: uid, auth code, client id and app id, the reverse of the upload
     * calls, followed by the profile fields. A success publishes the JSON on
     * NET_SET_USERINFO_BACK; a failure is only printed, so listeners get no event.
     */
    private void setUserInfo(GameUtilModel.USERINFO userInfo) {
        gameUtilService
                .setUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(), sdkWrapper.getClientId(), sdkWrapper
                        .getAppId(), userInfo.platform, userInfo.name, userInfo.sex, userInfo.trueName,
                        userInfo.phoneNumber, userInfo.idcardno, userInfo.address, userInfo.headurl)
                .subscribeOn(Schedulers.io())
                .subscribe(new EventHandler<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        EventBus.publish("NET_SET_USERINFO_BACK", jsonObject.toString());
                    }
                }, new EventHandler<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Fetches the profile with the same identity arguments; the result arrives only as JSON on
     * NET_GET_USERINFO_BACK, and errors are only printed.
     */
    private void getUserInfo() {
        gameUtilService.getUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(), sdkWrapper.getClientId(), sdkWrapper
                .getAppId())
                .subscribeOn(Schedulers.io())
                .subscribe(new EventHandler<JsonObject>() {
                    @Override
                    public void call(JsonObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());
                        EventBus.publish("NET_GET_USERINFO_BACK", jsonObject.toString());
                    }
                }, new EventHandler<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
