/*
 * Keeps cookies in an in-memory java.net CookieStore and writes each add or removal through to a
 * private SharedPreferences file, so a store built later starts from the cookies saved before. The
 * constructor reloads and re-adds the saved entries, while reads are served only from memory. All
 * writes use apply, so the disk copy is updated asynchronously after each call returns.
 */
package com.privito.icryptokit.iCryptoCore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A CookieStore kept in memory and mirrored to SharedPreferences, so cookies outlive the
 * per-request clients HttpNetworking builds. Each cookie is stored as a Base64 serialized
 * SerializableHttpCookie under "host|name"; expired ones are not restored.
 */
class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "iCryptoCookies";
    private final SharedPreferences prefs;
    private final CookieStore store = new CookieManager().getCookieStore();

    PersistentCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The cast expects every value in this file to be text written by encode; anything
            // decode cannot read comes back null and is skipped.
            HttpCookie cookie = decode((String) entry.getValue());
            if (cookie != null && !cookie.hasExpired()) {
                String host = entry.getKey().substring(0, entry.getKey().indexOf('|'));
                store.add(URI.create("https://" + host), cookie);
            }
        }
    }

    /** Keyed by the host the cookie came from, which is also what it is looked up by. */
    private static String key(URI uri, HttpCookie cookie) {
        // With no URI the cookie's own domain is used, so the same cookie then maps to a different
        // key.
        String host = uri != null ? uri.getHost() : cookie.getDomain();
        return host + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        String key = key(uri, cookie);
        // An expired cookie, for example one sent with Max-Age 0, deletes the saved copy instead
        // of writing it.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // The saved entry is removed whether or not the in-memory store held the cookie.
        prefs.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return store.removeAll();
    }

    private static String encode(HttpCookie cookie) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // HttpCookie is not Serializable, so it is wrapped before writing.
            out.writeObject(new SerializableHttpCookie(cookie));
            out.flush();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Utils.log("Cookie not stored " + e, "PersistentCookieStore");
            // Storing this null through putString removes the key, so an unencodable cookie leaves
            // no saved copy.
            return null;
        }
    }

    private static HttpCookie decode(String text) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return ((SerializableHttpCookie) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
