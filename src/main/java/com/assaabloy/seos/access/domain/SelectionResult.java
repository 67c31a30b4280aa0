package com.assaabloy.seos.access.domain;

/** What SELECT ADF answered: the selected ADF's OID, if one was selected. */
public class SelectionResult {
    private final Oid selectedAdf;
    private final byte[] response;

    public SelectionResult(Oid selectedAdf, byte[] response) {
        this.selectedAdf = selectedAdf;
        this.response = response;
    }

    public Oid selectedAdf() {
        return selectedAdf;
    }

    public byte[] response() {
        return response.clone();
    }
}
