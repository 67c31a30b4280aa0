package com.ralnevio.documentreader.api.internal.init;

import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

/**
 * Reports the end of an initialization on the main thread: code 0 is success, any other code an error.
 */
public class InitCompletion {
    public static void initCompletion(int code, String message, IDocumentReaderInitCompletion completion) {
        if (completion == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0)
                completion.onInitCompleted(true, null);
            else
                completion.onInitCompleted(false, new DocumentReaderException(code, message));
        });
    }
}
