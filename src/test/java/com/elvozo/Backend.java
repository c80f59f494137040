/*
 * Static helpers shared by the job tests. They make raw HTTP calls to the local test server on
 * AppDriver.PORT, register fresh numbers through its SMS and register endpoints, and run the
 * two-step log-in through the app's screens. The users counter is shared by every caller in the
 * process.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;

import com.elvozo.start.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.Server;

/** Test helper shared by the job tests: calls to the backend stand-in, fresh accounts, logging in through the app. */
final class Backend {

    /**
     * Added to the time-based number, so two calls within the same microsecond still get different
     * numbers.
     */
    private static int users;

    private Backend() {
    }

    /** The answer's body (an error answer's too) to path?key=value&... on the stand-in. */
    static String call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // kv holds keys and values in turn and must have an even length. Values are URL-encoded as
        // UTF-8 and keys are used as they are. For example, call("user/sms", "mobile",
        // "13700000001") requests /user/sms?mobile=13700000001.
        for (int i = 0; i < kv.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.PORT + "/" + path + q).openConnection();
        // A status of 400 or above is read from the error stream, so a failing call returns its
        // body instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The answer to path?key=value&..., parsed. */
    static JsonElement api(String path, String... kv) throws Exception {
        return JsonParser.parseString(call(path, kv));
    }

    /** A phone number no one has used, registered on the backend with this password. */
    static String newUser(String password) throws Exception {
        // The result is 137 plus eight digits: the microsecond clock plus the counter, cut to its
        // last eight digits and zero-padded. For example, 1234567 gives 13701234567.
        String mobile = String.format("137%08d", (System.nanoTime() / 1000 + users++) % 100000000L);
        // Asks the server to issue a code for the number; lastSmsCode then reads it back for the
        // register call.
        api("user/sms", "mobile", mobile);
        // Any status other than "0" fails the calling test at once, before the number is used.
        assertEquals("0", api("user/regist", "mobile", mobile, "password", password, "smscode", Server.lastSmsCode(mobile))
                .getAsJsonObject().get("status").getAsString());
        return mobile;
    }

    static String newUser() throws Exception {
        return newUser("123456");
    }

    static String token(String mobile, String password) throws Exception {
        // Logs in directly against the server, bypassing the app, and returns the token from the
        // JSON answer. An answer without a token field makes this throw.
        return api("user/login", "mobile", mobile, "password", password).getAsJsonObject().get("token").getAsString();
    }

    /** From the open main tabs, the Mine tab asks to log in; log in there. */
    static void logIn(AppDriver app, String mobile, String password) {
        app.tap("radio_button3");
        typeLogin(app, mobile, password);
    }

    /** Fills in and submits the open login screen. */
    static void typeLogin(AppDriver app, String mobile, String password) {
        app.type("login_activity_username", mobile);
        app.type("login_activity_password", password);
        app.tap("login_activity_login");
    }
}
