package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.gameutil.GameUtil;

/**
 * User picture uploads with an observer of their outcome.
 */
public class CUserInfo {

    public interface IUploadHeadOb {
        void onUploadSucc(String postRet);

        void onUploadFail(int errCode, String errMsg);
    }

    /**
     * Uploads the picture at filepath as a 400x300 thumbnail; ob hears the server's reply, or the
     * reason when the picture is missing or unreadable or the server refuses it.
     */
    public static void uploadLifePic(String filepath, final IUploadHeadOb ob) {
        // ob is called without a null check, so callers must pass one.
        GameUtil.getIns().upLoadLifePic(filepath, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String msg) {
                // Only USERINFO_CODE_SUCCESS counts as success. msg holds the server reply then,
                // and the reason otherwise.
                if (code == SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS) {
                    ob.onUploadSucc(msg);
                } else {
                    ob.onUploadFail(code, msg);
                }
            }
        });
    }
}
