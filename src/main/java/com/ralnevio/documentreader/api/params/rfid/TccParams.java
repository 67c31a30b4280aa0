package com.ralnevio.documentreader.api.params.rfid;

/**
 * Terminal certificate service settings for chip reading.
 */
public class TccParams {
    public String serviceUrlTA;
    public String serviceUrlPA;
    public String pfxCertUrl;
    public String pfxPassPhrase;
}
