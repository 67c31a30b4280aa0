package com.brivevik.truesa.model;

import java.io.Serializable;

/**
 * What the ID document scan returns about a team member (read with Gson from the scan result), or
 * just the document number when it was typed in.
 */
public class TrueIdData implements Serializable {

    private String documentNumber;

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }
}
