package com.fendabex.adiscope.util.nrest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One prepared request to the SDK's server whose answer is parsed into a T.
 */
public class Executor<T> {
    private static final int TIMEOUT_MS = 10000;

    private final String method;
    private final String url;
    private final String body;
    private final Parser<T> parser;

    /**
     * A null url means that no server is set; a null body sends none.
     */
    public Executor(String method, String url, String body, Parser<T> parser) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.parser = parser;
    }

    /**
     * Sends the request and waits for the answer. A 2xx carries the parsed body (null when the
     * answer is empty or not a JSON object); any other status carries the answer as its error
     * body. Throws when no server is set or the server can't be reached.
     */
    public Response<T> execute() throws IOException {
        if (url == null) {
            throw new IOException("No server URL set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            boolean successful = code >= 200 && code < 300;
            String raw = read(successful ? connection.getInputStream() : connection.getErrorStream());
            return Response.create(code, successful ? parse(raw) : null, raw, successful ? null : raw,
                    connection.getContentType(), connection.getContentLength());
        } finally {
            connection.disconnect();
        }
    }

    private T parse(String raw) {
        try {
            return raw.isEmpty() ? null : parser.parse(new JSONObject(raw));
        } catch (JSONException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Turns the answer's JSON object into the model (a model's fromJson).
     */
    public interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }
}
