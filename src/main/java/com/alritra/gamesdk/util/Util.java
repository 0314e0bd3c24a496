package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Odd jobs of the SDK: the SIM state, free-form HTTP requests and the auth code a reply renews.
 */
public class Util {

    /**
     * Hears how a sendMsg request ended; it is called on the request's own thread.
     */
    public interface RequestListener {
        void onComplete(String server, String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);
    }

    public static int getSimState() {
        // Needs the SDKWrapper activity set. Returns one of the TelephonyManager.SIM_STATE_*
        // constants.
        TelephonyManager tm = (TelephonyManager) SDKWrapper.getInstance().getAct()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState();
    }

    /**
     * Sends the parameters to url in the background, as a query for GET and as a form body for
     * any other method; with isEncrypt they carry the "code" signature of Http. A missing page
     * (HTTP 404) comes back as onFileNotFoundException, other HTTP and I/O errors as onIOException.
     *
     * @param headers request headers to set, or null
     */
    public static void sendMsg(final String url, final Bundle params, final boolean isEncrypt,
                               final RequestListener listener, final Bundle headers, final String httpMethod) {
        // Each request gets its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException and its subclasses reach the listener. The two subclasses
                    // must be caught before IOException.
                    listener.onComplete(url, openUrl(url, params, isEncrypt, headers, httpMethod));
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }).start();
    }

    private static String openUrl(String url, Bundle params, boolean isEncrypt, Bundle headers,
                                  String method) throws IOException {
        // This copy keeps the caller's bundle free of "code", and the signature is computed over
        // the original params without it.
        Bundle p = new Bundle(params);
        if (isEncrypt) {
            p.putString("code", Http.createUrlEncryptCode(params));
        }
        StringBuilder query = new StringBuilder();
        // Names and values are URL-encoded as UTF-8. Example: a=1 and b="x y" give "a=1&b=x+y".
        for (String name : p.keySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.get(name)), "UTF-8"));
        }
        boolean get = "GET".equalsIgnoreCase(method);
        if (get && query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method.toUpperCase());
        // The connect and read limits are 15 s each.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (String name : headers.keySet()) {
                conn.setRequestProperty(name, String.valueOf(headers.get(name)));
            }
        }
        // Every method other than GET sends the query as a form body, even when it is empty.
        if (!get) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            // A 404 passes here so that getInputStream throws FileNotFoundException for it. Any
            // other code of 400 or more becomes IOException "HTTP n".
            if (code >= 400 && code != HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return buf.toString("UTF-8");
        } finally {
            // Disconnects even when reading throws.
            conn.disconnect();
        }
    }

    /**
     * Takes the auth code the server renews in a reply ("result"."authorCode") into the SDK.
     */
    public static void renewAuthorCode(String response) {
        try {
            // A reply without a "result" object, or with an empty "authorCode", keeps the current
            // code. Parse errors are only logged.
            JSONObject result = new JSONObject(response).optJSONObject("result");
            String code = result == null ? null : result.optString("authorCode");
            if (!TextUtils.isEmpty(code)) {
                SDKWrapper.getInstance().setAuthCode(code);
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
    }
}
