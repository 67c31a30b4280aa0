/*
 * Downloads a database file for a given release type in the background, after the native core
 * decides whether a download is needed. start runs one job on a single-thread executor. The job
 * fetches a JSON description, adds init parameters and passes it to the core. In check-only mode
 * it then reports the core's reply; otherwise it streams the file into a partial temp file,
 * verifies its hash and copies it into the update folder. The url and hash of an unfinished
 * download are kept in shared preferences so a later run can resume it with an HTTP Range request.
 * Progress and the outcome reach the caller through DbDownloaderCallback, invoked on the worker
 * thread.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class DbDownloadManager {
    private final String applicationPath, storagePath;
    /**
     * When true, start stops after the core's check and reports the core's reply without fetching
     * the file.
     */
    private final boolean checkOnly;

    /**
     * Preference keys holding the url and hash of the download in progress; they are how a later
     * run tells whether the partial file can be resumed.
     */
    private final String LAST_URL = "lastUrl";
    private final String LAST_HASH = "lastHash";
    /**
     * Base address; start appends the release type, "/db.json" and the app id query.
     */
    private final String DB_BASE_URL = "https://db.sdkvendor.example/mobile_sdk_db/";
    private final String PREFS_NAME = "downloadUtilSharedPrefs";

    public DbDownloadManager(String applicationPath, String storagePath, boolean checkOnly) {
        this.applicationPath = applicationPath;
        this.storagePath = storagePath;
        this.checkOnly = checkOnly;
    }

    /**
     * On success status is true and error is null; result is null after a finished download,
     * "Database is ready" when none was needed, or the core's reply in check-only mode. On failure
     * status is false and result is null.
     */
    public interface DbDownloaderCallback {
        void onCompleted(boolean status, String result, DocumentReaderException error);
        void onProgressChanged(PrepareProgress progress);
    }

    /**
     * Unset fields stay null or false and are passed to the constructor unchecked.
     */
    public static class Builder {
        private String applicationPath, storagePath;
        private boolean checkOnly;

        public Builder setApplicationPath(String applicationPath) {
            this.applicationPath = applicationPath;
            return this;
        }

        public Builder setStoragePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }

        public Builder setCheckOnly(boolean checkOnly) {
            this.checkOnly = checkOnly;
            return this;
        }

        public DbDownloadManager build() {
            return new DbDownloadManager(applicationPath, storagePath, checkOnly);
        }
    }

    /**
     * Executor of the active run, or null when none is active; start uses it to refuse overlapping
     * runs.
     */
    private ExecutorService currentThread = null;
    /**
     * shutdownNow interrupts the worker; the partial file and preference keys are not touched
     * here, so a later start may resume.
     */
    public void cancel() {
        if (currentThread == null)
            return;
        currentThread.shutdownNow();
        currentThread = null;
    }

    PrepareProgress currentProgressByte = null;
    public void start(Context context, String releaseType, DbDownloadManager.DbDownloaderCallback callback) {
        // A second start is ignored while a run is active. Cancel or the end of a run clears the
        // executor, which allows a new start.
        if (currentThread != null)
            return;

        // Each run gets its own executor, so the finally block of an old run can tell whether
        // currentThread still refers to it.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        currentThread = executor;
        executor.execute(() -> {
            // The same app id query is appended to both the description url and the data url.
            String appId = "?appId=" + context.getPackageName();
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String baseUrl = DB_BASE_URL + releaseType + "/db.json" + appId;
            String lastUrl = prefs.getString(LAST_URL, null);
            String lastHash = prefs.getString(LAST_HASH, null);

            // Declared outside the try so that finally can release whichever resources were
            // opened.
            HttpURLConnection conn = null, fin = null;
            BufferedReader br = null;
            FileOutputStream fout = null;
            InputStream is = null;
            try {
                URL url = new URL(baseUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Any status other than 200 ends the run with error code 7 before the body is
                // read.
                if (conn.getResponseCode() != 200) {
                    complete(new DocumentReaderException(7,
                                    "Couldn't find any database description for this ID"), callback);
                    return;
                }
                // readLine drops line breaks, so lines are joined without separators, which JSON
                // parsing tolerates.
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder jsonBody = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    jsonBody.append(line);
                }
                // The reply is null when the description is not valid JSON.
                String resp = sendCheckDatabaseToCore(jsonBody.toString());
                // A reply with downloadDbJson explicitly false becomes null, so the caller gets
                // null both when no download is needed and when the core gave no reply.
                if (checkOnly) {
                    if (resp != null && !resp.isEmpty()) {
                        JSONObject json = new JSONObject(resp);
                        if (json.has("downloadDbJson") && !json.optBoolean("downloadDbJson")) {
                            resp = null;
                        }
                    }
                    complete(resp, callback);
                    return;
                }

                // The length of an existing partial file is the resume offset, e.g. 300000 bytes
                // on disk gives Range "bytes=300000-".
                File dbFile = new File(applicationPath + "/temp/", "db.dat_unfinished");
                long start = 0;
                if (dbFile.exists()) {
                    start = dbFile.length();
                }
                new File(applicationPath + "/temp/").mkdirs();

                if (resp == null || resp.isEmpty()) {
                    complete(new DocumentReaderException(5,
                                    "Couldn't check the database description"), callback);
                    return;
                }
                JSONObject respJson = new JSONObject(resp);
                // A missing downloadDbJson key counts as needing a download.
                if (!respJson.has("downloadDbJson") || respJson.optBoolean("downloadDbJson")) {
                    String dataUrl = respJson.optString("url");
                    String hash = respJson.optString("hash_sha");
                    URL url2 = new URL(dataUrl + appId);
                    // openConnection does not connect yet, so the Range header can still be set
                    // before connect below.
                    fin = (HttpURLConnection) url2.openConnection();

                    // Resume the partial file only if it belongs to the same database url and hash
                    if (!dataUrl.equals(lastUrl) || !hash.equals(lastHash)) {
                        // The url and hash are recorded before any bytes are written so an
                        // interrupted run can later resume; a partial file from another database
                        // is discarded.
                        prefs.edit().putString(LAST_URL, dataUrl).putString(LAST_HASH, hash).apply();
                        dbFile.delete();
                        start = 0;
                    } else {
                        DocumentReader.Instance().LOG.d("Continuing unfinished download from " + start + " bytes");
                        fin.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    fin.connect();
                    // A server that ignores the range sends the whole file, so writing restarts from empty
                    if (start > 0 && fin.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        dbFile.delete();
                        start = 0;
                    }
                    // With a range request this is the remaining length, so start + len2 is the
                    // full size: 300000 resumed plus 700000 remaining gives a max of 1000000. It
                    // is -1 when the server sends no length.
                    int len2 = fin.getContentLength();
                    // Append mode adds to resumed data, or creates a fresh file after the delete
                    // above.
                    fout = new FileOutputStream(dbFile, true);
                    is = fin.getInputStream();
                    byte[] buffer = new byte[1024];
                    int i = 0;
                    // Counting from start makes progress cover the whole file, not just this
                    // response.
                    double total = start;
                    while ((i = is.read(buffer)) > 0) {
                        total += i;
                        publishProgressInByte((int)total, (int)(start + len2), callback);
                        fout.write(buffer, 0, i);
                    }
                    DocumentReader.Instance().LOG.d("Download completed, checking hash");
                    // The hash is checked over the whole file, resumed bytes included.
                    if (Common.isFileHashEquals(dbFile, hash)) {
                        DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");
                        File updateFolder = new File(applicationPath + "/update/");
                        updateFolder.mkdirs();
                        // The verified file is copied, and the temp copy is deleted afterwards.
                        FileUtil.copyFile(dbFile, new File(applicationPath + "/update/db.dat"));
                        complete((String)null, callback);
                    } else {
                        complete(new DocumentReaderException(9,
                                        "Error during downloading database, incorrect checksum value"), callback);
                    }
                    // Both hash outcomes discard the partial file and keys, so after a checksum
                    // failure the next run starts from zero. An exception skips this, keeping them
                    // for a resume.
                    dbFile.delete();
                    prefs.edit().remove(LAST_URL).remove(LAST_HASH).apply();
                } else {
                    complete("Database is ready", callback);
                }
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
                complete(new DocumentReaderException(5,
                                e.getMessage()), callback);
            } finally {
                // The current field is cleared only if it still points at this run's executor, so
                // a run started after cancel keeps its own.
                executor.shutdown();
                if (currentThread == executor)
                    currentThread = null;
                if (conn != null)
                    conn.disconnect();
                if (fin != null)
                    fin.disconnect();
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
            }
        });
    }

    // Asks the core whether the described database has to be downloaded
    private String sendCheckDatabaseToCore(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
            return null;
        }
        // The description is extended with an initParam built from both paths before being passed
        // to the core as a string with no byte data.
        JsonUtil.safePutKeyValue(object, "initParam",
                new InitParam(storagePath, applicationPath).toJson());

        return CoreWrapper.getInstance().Process(12109, (byte[]) null, object.toString());
    }

    void publishProgressInByte(int progress, int max, DbDownloadManager.DbDownloaderCallback callback) {
        if (callback == null) return;

        PrepareProgress newProgress = new PrepareProgress(progress, max);
        // Only getProgress is compared; a repeat of the last sent value is dropped, even if max
        // changed.
        if (currentProgressByte != null && currentProgressByte.getProgress() == newProgress.getProgress())
            return;
        currentProgressByte = newProgress;
        callback.onProgressChanged(newProgress);
    }

    void complete(DocumentReaderException error, DbDownloaderCallback callback) {
        complete(false, null, error, callback);
    }
    void complete(String result, DbDownloaderCallback callback) {
        complete(true, result, null, callback);
    }
    void complete(boolean status, String result, DocumentReaderException error, DbDownloaderCallback callback) {
        // The outcome is logged before the null callback check, so it is logged even when nobody
        // listens.
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + status + " " + result);
        if (callback == null)
            return;
        callback.onCompleted(status, result, error);
    }
}
