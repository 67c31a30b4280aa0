/*
 * A static factory opens the connection and sets the method. header, headers and send return the
 * builder so calls can be chained, and code or bytes then fetch the response. bytes reads the body
 * once and caches it, so later calls return the same array. Headers must be set before send,
 * because opening the output stream connects, and HttpURLConnection refuses request properties
 * after that.
 */
package com.ralnevio.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection: method and URL, headers, an optional body, then the
 * response code and bytes. I/O failures surface as HttpRequestException.
 */
public class HttpRequestBuilder {
    private final HttpURLConnection connection;
    private final String method;
    private byte[] responseBytes;

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            // Keeps the IOException's message and its cause.
            super(cause.getMessage(), cause);
        }
    }

    private HttpRequestBuilder(String url, String method) {
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.method = method;
            connection.setRequestMethod(method);
        } catch (IOException e) {
            // URL and connection errors are rethrown unchecked, so factory callers need no try
            // block.
            throw new HttpRequestException(e);
        }
    }

    public static HttpRequestBuilder get(String url) {
        return new HttpRequestBuilder(url, "GET");
    }

    public static HttpRequestBuilder post(String url) {
        return new HttpRequestBuilder(url, "POST");
    }

    public static HttpRequestBuilder put(String url) {
        return new HttpRequestBuilder(url, "PUT");
    }

    public static HttpRequestBuilder delete(String url) {
        return new HttpRequestBuilder(url, "DELETE");
    }

    public URL url() {
        return connection.getURL();
    }

    public String method() {
        return method;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public HttpRequestBuilder header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public HttpRequestBuilder headers(Map<?, ?> headers) {
        for (Map.Entry<?, ?> entry : headers.entrySet())
            header(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        return this;
    }

    /** Writes the body (none when null). */
    public HttpRequestBuilder send(byte[] body) {
        if (body == null)
            return this;
        try {
            // Has to be set before getOutputStream; try-with-resources closes the stream after the
            // body is written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return this;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public int code() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /** The response body (of an error response too). */
    public byte[] bytes() {
        if (responseBytes != null)
            return responseBytes;
        try {
            // Codes of 400 and above are read from the error stream, which can be null, and a null
            // stream gives an empty array.
            InputStream in = code() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                in.close();
            }
            // Cached, so calling bytes again does not read the stream a second time.
            responseBytes = out.toByteArray();
            return responseBytes;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /** The response body of the request as UTF-8 text. */
    public String response(HttpRequestBuilder request) {
        // Decodes the body of the request passed in, which need not be this builder.
        return new String(request.bytes(), StandardCharsets.UTF_8);
    }

    public void disconnect() {
        connection.disconnect();
    }
}
