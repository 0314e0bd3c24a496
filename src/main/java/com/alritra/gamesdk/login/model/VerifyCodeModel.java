/*
 * Holds the reply to an SMS code request exactly as Gson fills it, with no parsing logic of its
 * own.
 */
package com.alritra.gamesdk.login.model;

/**
 * The SMS code request reply, read by Gson: {"result":{"code":0,"info":"...","mobile":"..."}}.
 */
public class VerifyCodeModel {
    /**
     * Null when the reply has no result object.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;
        private String mobile;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
