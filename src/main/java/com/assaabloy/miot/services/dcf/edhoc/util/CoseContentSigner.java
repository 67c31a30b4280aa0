package com.assaabloy.miot.services.dcf.edhoc.util;

import COSE.AlgorithmID;
import COSE.Attribute;
import COSE.CoseException;
import COSE.HeaderKeys;

import com.assaabloy.miot.services.dcf.edhoc.cose.Sign1Message;
import com.upokecenter.cbor.CBORObject;

import java.security.PrivateKey;

/**
 * Signs EDHOC message content with a COSE_Sign1 structure.
 */
public class CoseContentSigner {

    private final AlgorithmID algorithmID;

    public CoseContentSigner(AlgorithmID algorithmID) {
        this.algorithmID = algorithmID;
    }

    /**
     * Creates a signature for the signer content.
     *
     * @param signerPrivateKey the private key for the signer content
     * @param sigStrPayload    external data included in the signature
     * @param signerKeyHeaderLabel the header label identifying the signer key
     * @param signerKeyHeaderContent the header value identifying the signer key
     * @param signerPayload    the content to sign
     * @return signature
     * @throws CoseException on cose error
     */
    public byte[] generateSignatureForMessage(
            PrivateKey signerPrivateKey,
            byte[] sigStrPayload,
            CBORObject signerKeyHeaderLabel,
            CBORObject signerKeyHeaderContent,
            byte[] signerPayload) throws CoseException {

        // A new message per call keeps headers and content from earlier signatures out of this
        // one.
        Sign1Message m = new Sign1Message();

        m.addAttribute(HeaderKeys.Algorithm, algorithmID.AsCBOR(), Attribute.UNPROTECTED);

        m.addAttribute(signerKeyHeaderLabel, signerKeyHeaderContent, Attribute.PROTECTED);

        // The external data is not carried in the message but is bound into the signature, so the
        // verifier must supply the same bytes.
        m.setExternal(sigStrPayload);
        m.SetContent(signerPayload);

        // Must run after headers, external data and content are set, since the signature is
        // computed from the message as set up here.
        m.sign(signerPrivateKey);

        // the signature is the fourth element of the encoded COSE_Sign1 array
        return m.EncodeToCBORObject().get(3).GetByteString();
    }
}
