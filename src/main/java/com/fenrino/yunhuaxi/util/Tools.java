/*
 * Builds the app's request URLs and runs every HTTP call on a shared cached thread pool. All
 * public request methods pass into request with a what code, an optional token and an optional
 * form body. request opens the connection, writes any body, reads the reply as UTF-8 and sends a
 * single Message to the caller's Handler. The result is therefore handled on that Handler's looper
 * thread, not on the worker. Feed URLs come from feed with a column and page; API URLs are built
 * on the API prefix, with query values URL-encoded.
 */
package com.fenrino.yunhuaxi.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP helpers and the URLs of the portal feeds and the account API. Each request runs on
 * a background thread; its reply reaches the given Handler with what 1 (or the given what) and the
 * body as a String in obj, or with what 0 and a text saying what failed.
 */
public class Tools {
    private static final String HOST = "http://portal.example";
    private static final String API = HOST + "/api/";
    /**
     * A cached pool creates threads on demand and reuses idle ones, so requests that overlap do
     * not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void httpGet(String url, Handler handler) {
        request(url, 1, null, null, handler);
    }

    /**
     * what lets one Handler tell replies apart. A failure replaces it with 0, so a what of 0 would
     * look the same as a failure.
     */
    public static void httpGet(String url, int what, Handler handler) {
        request(url, what, null, null, handler);
    }

    public static void httpGet(String url, String token, Handler handler) {
        request(url, 1, token, null, handler);
    }

    public static void httpPost(String url, Map<String, String> params, Handler handler) {
        request(url, 1, null, form(params), handler);
    }

    public static void httpPostHeader(String url, String token, Map<String, String> params, Handler handler) {
        request(url, 1, token, form(params), handler);
    }

    /**
     * Page 0 of a feed is its data.json; page n is data_n.json beside it.
     */
    private static String feed(String column, int page) {
        // Column c at page 0 gives HOST/c/data.json, and page 2 gives HOST/c/data_2.json. Negative
        // pages are not rejected and give names such as data_-1.json.
        return HOST + "/" + column + "/" + (page == 0 ? "data.json" : "data_" + page + ".json");
    }

    public static String getYaowenList(int page) {
        return feed("yw_500424", page);
    }

    public static String getKuaixunList(int page) {
        return feed("hxkx_500424", page);
    }

    public static String getZixun(int page) {
        return feed("xwzx_500424", page);
    }

    public static String getMedia(int page) {
        return feed("mtkhx_500424", page);
    }

    public static String getTongzhi(int page) {
        return feed("tzgg_500424", page);
    }

    public static String login() {
        return API + "login";
    }

    public static String register() {
        return API + "register";
    }

    public static String resetPassword() {
        return API + "resetPassword";
    }

    public static String sendValidationCode(String phone) {
        return API + "sendCode?tel=" + encode(phone);
    }

    public static String changePhone(String phone, String code) {
        // Both values are encoded, so an & or + in them cannot split or alter the query.
        return API + "changePhone?tel=" + encode(phone) + "&validateCode=" + encode(code);
    }

    public static String markArticle() {
        return API + "markArticle";
    }

    public static String markArticles() {
        return API + "markArticles";
    }

    public static String unmarkArticles(String docId) {
        return API + "unmarkArticles?docId=" + encode(docId);
    }

    public static String history() {
        return API + "history";
    }

    public static String follows() {
        return API + "follows";
    }

    public static String feedback() {
        return API + "feedback";
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value rather than the text "null". UTF-8 is a charset every
            // Java platform must support, so the catch is not expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String form(Map<String, String> params) {
        // Pairs are joined with & in the map's iteration order, so {content: "a b"} gives
        // content=a+b. An empty map gives an empty body, which still makes the request a POST
        // because form is not null.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return body.toString();
    }

    /**
     * GET when form is null, otherwise a form POST. The token, when given, goes in the "token"
     * header.
     */
    private static void request(final String url, final int what, final String token, final String form,
                                final Handler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as the caller's what and drops to 0 on any failure.
                int code = what;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 15 s each for connecting and for reading; a timeout throws an IOException,
                    // which becomes a failure message.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Only a null token skips the header; an empty token is still sent.
                    if (token != null) {
                        connection.setRequestProperty("token", token);
                    }
                    if (form != null) {
                        // setDoOutput must come before getOutputStream. The body is written before
                        // getResponseCode, which waits for the server's reply.
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // A status of 400 or more is a failure whose text holds the status and URL,
                    // and the body is not read. Any lower status has its body read as the result.
                    if (status >= 400) {
                        code = 0;
                        result = "HTTP " + status + " " + url;
                    } else {
                        result = read(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    code = 0;
                    result = e.toString();
                }
                // One message per request, sent from the worker; obtainMessage puts the code in
                // what and the text in obj.
                handler.sendMessage(handler.obtainMessage(code, result));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // Collects the stream in 8 KB chunks and decodes the whole reply only at the end. A
        // multi-byte character split across two chunks therefore still decodes correctly.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
