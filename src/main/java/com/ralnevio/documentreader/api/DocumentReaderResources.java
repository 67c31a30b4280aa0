package com.ralnevio.documentreader.api;

import android.content.Context;

import com.ralnevio.documentreader.api.params.BaseDocReaderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the documents database the app ships (asset Regula/db.dat, or the config's custom database
 * file) into the core's folder, unless one is there already.
 */
class DocumentReaderResources {
    static void initResources(Context context, String applicationPath, BaseDocReaderConfig config) {
        File target = new File(applicationPath, "db.dat");
        if (target.exists())
            return;
        new File(applicationPath).mkdirs();
        try (InputStream in = config != null && config.getCustomDb() != null
                ? new java.io.FileInputStream(config.getCustomDb()) : context.getAssets().open("Regula/db.dat");
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d("No documents database to install: " + e.getMessage());
        }
    }
}
