/*
 * Sends one recognition request to the online service and reports the outcome through an
 * IDocumentReaderCompletion. The Builder only carries the OnlineProcessingConfig into the private
 * constructor. performRequest opens an HTTP connection to the config's URL, POSTs the JSON as
 * UTF-8 and reads the whole response body. A 200 response that parses becomes results; every other
 * outcome, including exceptions, becomes an error.
 */
package com.ralnevio.documentreader.api.internal.service;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Online recognition: posts the request JSON to the configured service and reads its raw result.
 */
public class NetworkService {
    private final OnlineProcessingConfig config;

    private NetworkService(OnlineProcessingConfig config) {
        this.config = config;
    }

    /** Runs the request on the calling thread; action 0 with the results, or 4 with the error. */
    public void performRequest(String params, IDocumentReaderCompletion completion) {
        // Kept outside the try so the finally block can disconnect even when opening the
        // connection fails.
        HttpURLConnection connection = null;
        try {
            // Network I/O blocks the calling thread, so on Android this must not run on the main
            // thread.
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // try-with-resources closes the output stream, which ends the body before the response
            // code is requested.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them. The error stream can be null, hence the null check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream. The loop also stops on a 0-byte read.
                while ((read = in.read(buffer)) > 0)
                    body.write(buffer, 0, read);
                in.close();
            }
            String response = body.toString("UTF-8");
            // Any status other than 200, such as 201 or 500, is an error. So is a 200 whose body
            // does not parse. Both carry the status code and the raw body as the message.
            DocumentReaderResults results = code == 200 ? DocumentReaderResults.fromRawResults(response) : null;
            if (results == null)
                completion.onCompleted(4, null, new DocumentReaderException(code, response));
            else
                completion.onCompleted(0, results, null);
        } catch (Exception e) {
            // Catches URL, connection, stream and parsing failures. The error code is 0 and the
            // message is the exception's.
            completion.onCompleted(4, null, new DocumentReaderException(e));
        } finally {
            // Runs on success and failure alike, releasing the connection once the whole body has
            // been read.
            if (connection != null)
                connection.disconnect();
        }
    }

    public static class Builder {
        private final OnlineProcessingConfig config;

        public Builder(OnlineProcessingConfig config) {
            this.config = config;
        }

        public NetworkService build() {
            return new NetworkService(config);
        }
    }
}
