package com.ralnevio.documentreader.api.config;

import java.io.Serializable;

/**
 * Settings of the RFID reading screen.
 */
public class RfidConfig implements Serializable {
}
