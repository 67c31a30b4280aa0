/*
 * Immutable description of this endpoint: whether it is personalized, its Seos id, a direct
 * download URL and the server, with value equality over all four.
 */
package com.assaabloy.mobilekeys.api;

import java.util.Objects;

public class EndpointInfo {
    private final boolean personalized;
    private final String seosId;
    private final String directDownloadURL;
    private final String server;

    public EndpointInfo(boolean personalized, String seosId, String directDownloadURL, String server) {
        this.personalized = personalized;
        this.seosId = seosId;
        this.directDownloadURL = directDownloadURL;
        this.server = server;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public String getSeosId() {
        return seosId;
    }

    public String getDirectDownloadURL() {
        return directDownloadURL;
    }

    public String getServer() {
        return server;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo other = (EndpointInfo) o;
        // The three strings are compared with Objects.equals, so any of them may be null, and two
        // infos with the same nulls compare equal.
        return personalized == other.personalized && Objects.equals(seosId, other.seosId)
                && Objects.equals(directDownloadURL, other.directDownloadURL) && Objects.equals(server, other.server);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal infos hash alike.
        return Objects.hash(personalized, seosId, directDownloadURL, server);
    }
}
