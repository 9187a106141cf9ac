/*
 * Posts reports to the report server, one at a time on a worker thread, off the main thread.
 * A request succeeds when the server answers HTTP 200 with code 0; any other answer, or no
 * connection, goes to onFail.
 */
package com.ixlatia.y2datasdk.platform.net;

import com.ixlatia.y2datasdk.platform.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance sends every report. All sends queue on a single worker thread, so posts run
 * one at a time in the order they were queued, and callbacks run on that worker thread rather than
 * on the caller's.
 */
public final class RequestManager {
    /**
     * onSuccess is called only for HTTP 200 with code 0. onFail gets the HTTP status, or -1 when
     * no status was read. It also gets the server's code, or -1 when the answer has none or cannot
     * be read, and a message.
     */
    public interface Callback {
        void onSuccess(Response response);

        void onFail(int status, int code, String msg);
    }

    private static final RequestManager instance = new RequestManager();
    /**
     * With one thread, a post that hangs until its 5 s connect and 5 s read timeouts run out
     * delays every report queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * The map becomes a flat JSON object of string values, e.g. {sid=s1} gives {"sid":"s1"}.
     */
    public void send(String name, Map<String, String> params, Callback callback) {
        sendJson(name, new JSONObject(params).toString(), callback);
    }

    public void sendJson(final String name, final String json, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(SdkConfig.serverUrl + name, json, callback);
            }
        });
    }

    private static void post(String url, String json, Callback callback) {
        // Stays -1 when the connection or write fails before a response code is read, so
        // onFail(-1, -1, ...) means no answer at all.
        int status = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream. If that stream is null, read
            // gives "", which fails to parse and ends in onFail(status, -1, ...).
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(read(in));
            // A missing code defaults to -1, so an answer without one never counts as success.
            int code = answer.optInt("code", -1);
            String message = answer.optString("message");
            // Both checks are needed: status 200 with {"code":3,...} goes to onFail(200, 3,
            // message).
            if (status == HttpURLConnection.HTTP_OK && code == 0) {
                callback.onSuccess(new Response(code, message, answer.optString("data")));
            } else {
                callback.onFail(status, code, message);
            }
        } catch (IOException | JSONException e) {
            // The status is the one read so far, so a body that is not JSON still reports the real
            // HTTP status.
            callback.onFail(status, -1, e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
