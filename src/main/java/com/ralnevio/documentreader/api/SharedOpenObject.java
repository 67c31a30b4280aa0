package com.ralnevio.documentreader.api;

/**
 * State the reader shares with its screens: the folder of the session log.
 */
public class SharedOpenObject {
    public static String sessionLogFolder;
}
