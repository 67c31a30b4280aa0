/*
 * Holds an applet selection together with the privacy keyset that protects it. Instances come only
 * from the nested Builder, because the constructor is private. An unconfigured builder selects
 * with Select.selectEmptySeos() and a clear-text DisabledPrivacyKeyset on key 0.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.KeyNumber;

public class SessionParameters {
    private final Select selection;
    private final PrivacyKeyset privacyKeyset;

    private SessionParameters(Select selection, PrivacyKeyset privacyKeyset) {
        this.selection = selection;
        this.privacyKeyset = privacyKeyset;
    }

    public Select selection() {
        return selection;
    }

    public PrivacyKeyset privacyKeyset() {
        return privacyKeyset;
    }

    public static class Builder {
        /**
         * These defaults apply when the matching setter is never called.
         */
        private Select selection = Select.selectEmptySeos();
        private PrivacyKeyset privacyKeyset = new DisabledPrivacyKeyset(KeyNumber.KEY_0);

        public Builder setSelection(Select selection) {
            this.selection = selection;
            return this;
        }

        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several parameter sets.
         */
        public SessionParameters build() {
            return new SessionParameters(selection, privacyKeyset);
        }
    }
}
