package com.myjava.utils;

import com.myandroid.utils.Logcat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    public enum enumHttpRequestMethod {
        enumHttpRequest_Get
    }

    private static final int TIMEOUT_MILLIS = 10000;

    public String requestGet(String url, String params) {
        return request(enumHttpRequestMethod.enumHttpRequest_Get, url, params);
    }

    /**
     * The body comes back line by line, each line followed by "\r\n"; null when the url is empty
     * or the request fails.
     */
    public String request(enumHttpRequestMethod method, String url, String params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fullUrl = TextUtils.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\r\n");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            Logcat.showError("HttpUtils request failed, url=" + fullUrl + ", " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
