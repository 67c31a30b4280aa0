/*
 * Runs the responder side of an EDHOC key exchange over COSE and CBOR. message2 checks message 1,
 * derives a shared secret from both ephemeral keys, and builds an encrypted, signed message 2. It
 * then stores a ResponderSession keyed by the new connection id. verifyMessage3 must be called
 * afterwards with that id on the same repository: it rebuilds the transcript from the stored
 * state, decrypts and authenticates message 3 against the trusted certificate, and on success adds
 * an exported secret and salt to the session. On failure verifyMessage3 removes the session.
 */
package com.assaabloy.miot.services.dcf.edhoc;

import COSE.Attribute;
import COSE.CoseException;
import COSE.Encrypt0Message;
import COSE.HeaderKeys;
import COSE.Message;
import COSE.MessageTag;
import COSE.OneKey;
import COSE.Sign1Message;

import com.assaabloy.miot.services.dcf.edhoc.auth.AuthMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.EdhocMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeySlot;
import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORCertificate;
import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORSequence;
import com.assaabloy.miot.services.dcf.edhoc.exception.AuthenticationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.ConfigurationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.EdhocException;
import com.assaabloy.miot.services.dcf.edhoc.exception.InvalidStateException;
import com.assaabloy.miot.services.dcf.edhoc.exception.MessageDecodeException;
import com.assaabloy.miot.services.dcf.edhoc.model.Message2;
import com.assaabloy.miot.services.dcf.edhoc.session.ResponderSession;
import com.assaabloy.miot.services.dcf.edhoc.session.SessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.util.BstrIdentifier;
import com.assaabloy.miot.services.dcf.edhoc.util.CoseContentSigner;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCipherSuite;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCryptoUtil;
import com.upokecenter.cbor.CBORObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * Implementation of EDHOC Responder role.
 */

public class EdhocResponder {

    /**
     * EDHOC Salt length in octets
     */
    private static final short DEFAULT_SALT_LENGTH = 8;
    /**
     * Message 1 must be a CBOR sequence of exactly four items: method, cipher suite id, the
     * initiator's ephemeral key value and the initiator's connection id.
     */
    public static final int MESSAGE_1_ATTRIBUTES_COUNT = 4;
    /**
     * Only METHOD_0 is accepted; message2 rejects every other method before doing any key work.
     */
    private static final Set<EdhocMethod> SUPPORTED_METHODS = Collections.singleton(EdhocMethod.METHOD_0);
    /**
     * Supplies the responder certificate or chain, its private key, the auth method for ID_CRED_R
     * and the trusted certificate used to check the initiator.
     */
    private final KeySlot keySlot;
    private final EdhocCryptoUtil cryptoUtil;
    /**
     * Holds sessions between message2 and verifyMessage3; the connection id byte is the lookup
     * key.
     */
    private final SessionRepository<ResponderSession> responderRepository;
    private final CBORCertificate cborCertificate;
    private final CoseContentSigner contentSigner;

    /**
     * The Builder's build checks that keySlot and the repository are non-null; the cipher suite is
     * reachable only through cryptoUtil.
     */
    public EdhocResponder(Builder builder) {
        this.keySlot = builder.keySlot;
        this.cryptoUtil = builder.cryptoUtil;
        this.responderRepository = builder.sessionRepository;
        this.cborCertificate = builder.cborCertificate;
        this.contentSigner = builder.contentSigner;
    }

    /**
     * Takes the collaborators directly and performs no null checks, unlike Builder.build.
     */
    public EdhocResponder(EdhocCryptoUtil cryptoUtil,
                          KeySlot keySlot, SessionRepository<ResponderSession> responderRepository,
                          CBORCertificate cborCertificate, CoseContentSigner contentSigner) {
        this.keySlot = keySlot;
        this.cryptoUtil = cryptoUtil;
        this.responderRepository = responderRepository;
        this.cborCertificate = cborCertificate;
        this.contentSigner = contentSigner;
    }

    /**
     * Create Message 2
     */
    public Message2 message2(byte[] message1) throws EdhocException {
        try {
            final EdhocCipherSuite cipherSuite = this.cryptoUtil.getCipherSuite();
            CBORSequence cborSequence = CBORSequence.decodeSequenceFromBytes(message1);

            // The size check comes before the four positional reads below, so each read falls
            // inside the sequence.
            if (cborSequence.size() != MESSAGE_1_ATTRIBUTES_COUNT) {
                throw new MessageDecodeException("Message 1 format is incorrect.");
            }

            final EdhocMethod method = EdhocMethod.valueOfMethod(cborSequence.get(0).AsByte());
            final int cipherId = cborSequence.get(1).AsInt32();
            final CBORObject initiatorX = cborSequence.get(2);
            final CBORObject connId = cborSequence.get(3);

            if (!SUPPORTED_METHODS.contains(method)) {
                throw new InvalidStateException("Method (" + method + ") is not supported.");
            }

            // No negotiation takes place: the initiator's suite id must equal the one suite
            // configured in cryptoUtil.
            if (cipherSuite.getId() != cipherId) {
                throw new InvalidStateException("Cipher suite (" + cipherId + ") is not supported.");
            }

            final OneKey ephemeralOneKey = this.cryptoUtil.getEphemeralOneKey();

            // GX is the full COSE key passed to generateSecret together with the initiator's value
            // to get gXY. X is only the affine x coordinate that goes on the wire.
            final CBORObject GX = ephemeralOneKey.AsCBOR();
            // BigInteger.toByteArray can return 33 bytes with a leading sign byte, or fewer than
            // 32 when high bytes are zero, so the coordinate is normalized to 32 bytes.
            final CBORObject X = CBORObject.FromObject(EdhocCryptoUtil.normalizeKeyTo32Bytes(
                    ((ECPublicKey) ephemeralOneKey.PublicKey().AsPublicKey()).getW().getAffineX().toByteArray()));

            byte[] gXY = this.cryptoUtil.generateSecret(GX, initiatorX);

            final byte[] certBytes = keySlot.getCertificate().getEncoded();
            // The responder's connection id is derived from the decoded initiator id and is reused
            // as C_R, in the wire message and as the session key.
            int connIdInt =  this.cryptoUtil.generateConnectionId(this.cryptoUtil.decodeConnectionId(connId));

            final CBORObject C_R = CBORObject.FromObject(connIdInt);
            final CBORObject H_message_1 = BstrIdentifier.asCBOR(this.cryptoUtil.hash(message1));

            // TH_2 hashes the CBOR sequence (X, C_R, hash of message 1). It is the salt for
            // extracting PRK_2e from gXY and the context for the keystream below.
            final byte[] data_for_TH_2 = CBORSequence.encodeSequenceToBytes(X, C_R, H_message_1);
            final byte[] TH_2 = this.cryptoUtil.hash(data_for_TH_2);

            final byte[] PRK_2e = this.cryptoUtil.hkdfExtract(TH_2, gXY);

            CBORObject certCbor; // include it to sigma2
            CBORObject ID_CRED_R;
            CBORObject certKey;
            // Picks the credential format. X5T sends a certificate hash. X5CHAIN with more than
            // one certificate sends an array of every chain entry, and with one it sends only the
            // leaf. Any other method is a configuration error.
            if (keySlot.getAuthMethod() == AuthMethod.X5T) {
                certCbor = cborCertificate.x5tValue(certBytes);
                ID_CRED_R = cborCertificate.x5tTag();
                certKey = cborCertificate.getMap(ID_CRED_R, certCbor);
            } else if (keySlot.getAuthMethod() == AuthMethod.X5CHAIN) {
                ID_CRED_R = cborCertificate.x5cTag();
                final X509Certificate[] chain = keySlot.getCertificateChain();
                if (keySlot.getCertificateChain().length > 1) {
                    certCbor = CBORObject.NewArray();
                    for (X509Certificate x509Certificate : chain) {
                        certCbor.Add(cborCertificate.x5cValue(x509Certificate.getEncoded()));
                    }
                    certKey = cborCertificate.getMap(ID_CRED_R, certCbor);
                } else {
                    certCbor = cborCertificate.x5cValue(certBytes);
                    certKey = cborCertificate.getMap(ID_CRED_R, certCbor);
                }
            } else {
                throw new ConfigurationException("Auth method (" + keySlot.getAuthMethod() + ") not supported.");
            }

            // The MAC_2 context is the concatenation of the encoded ID_CRED_R map, TH_2 as a byte
            // string and the certificate bytes. It is expanded with label 2 to the length chosen
            // for the method.
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(certKey.EncodeToBytes());
            os.write(BstrIdentifier.asCBOR(TH_2).EncodeToBytes());
            os.write(BstrIdentifier.asCBOR(certBytes).EncodeToBytes());

            final byte[] mac2 = this.cryptoUtil.edhocKdf(PRK_2e, 2, os.toByteArray(), (short) this.cryptoUtil.getResponderMacLength(method, TH_2.length));
            // The plaintext is the ID_CRED_R map followed by a COSE signature. The signature has
            // mac2 as payload and the CBOR sequence (TH_2, certificate) as external data.
            final byte[] pl_2 = CBORSequence.encodeSequenceToBytes(certKey, CBORObject.FromObject(contentSigner.generateSignatureForMessage(keySlot.getPrivateKey(), CBORSequence.encodeSequenceToBytes(CBORObject.FromObject(TH_2), CBORObject.FromObject(certBytes)), ID_CRED_R, certCbor, mac2)));

            // Encryption is an XOR with a keystream expanded from PRK_2e with label 0 and TH_2 to
            // exactly pl_2's length. verifyMessage3 regenerates the same keystream to undo it.
            final byte[] ptxt_2 = EdhocCryptoUtil.xor(pl_2, this.cryptoUtil.edhocKdf(PRK_2e, 0, TH_2, (short) pl_2.length));
            // X and the encrypted bytes are joined into one byte string, then followed by C_R as
            // an integer.
            final ByteArrayOutputStream os2 = new ByteArrayOutputStream();
            os2.write(X.GetByteString());
            os2.write(ptxt_2);

            final byte[] message2 = CBORSequence.encodeSequenceToBytes(BstrIdentifier.asCBOR(os2.toByteArray()), CBORObject.FromObject(connIdInt));

            // The session key and the returned id are the single low byte of connIdInt, so an id
            // of 300 would become 44; callers must pass this same byte array to verifyMessage3.
            ResponderSession session = new ResponderSession(new byte[]{(byte) connIdInt});
            // Ciphertext, PRK_2e (kept under the PRK_3e2m name) and TH_2 are stored so message 3
            // can be checked without recomputing gXY.
            session.setCiphertext2(ptxt_2);
            session.setPrk3e2m(PRK_2e);
            session.setTh2(TH_2);
            session.setMethod(method);
            this.responderRepository.put(session);
            return Message2.of(message2, new byte[]{(byte) connIdInt});
        } catch (CoseException | CertificateException | NoSuchAlgorithmException e) {
            throw new ConfigurationException(e);
        } catch (InvalidKeyException | IOException e) {
            throw new MessageDecodeException(e);
        }
    }

    /**
     * Verify message 3. If verification was successful responder session will be stored with method's _secret_
     * and _salt_. Otherwise will be thrown exception and no session will be stored.
     *
     */
    public void verifyMessage3(byte[] myConnId, byte[] message) throws EdhocException {
        // Declared outside the try so both catch blocks can remove it; it stays null when the
        // lookup throws, and removeSession then does nothing.
        ResponderSession session = null;
        try {
            session = responderRepository.get(myConnId);
            if (session == null) {
                throw new InvalidStateException("Session for token (" + Collections.singletonList(myConnId) + ") not exists.");
            }
            verifyMessage3(session, message);
        } catch (EdhocException e) {
            removeSession(session);
            throw e;
        } catch (RuntimeException e) {
            removeSession(session);
            throw new ConfigurationException("Unknown error", e);
        }
    }

    private void removeSession(ResponderSession session) {
        if (session != null) {
            this.responderRepository.remove(session);
        }
    }

    private void verifyMessage3(ResponderSession session, byte[] message3) throws EdhocException {
        try {
            final EdhocCipherSuite cipherSuite = this.cryptoUtil.getCipherSuite();
            CBORSequence cborSequence = CBORSequence.decodeSequenceFromBytes(message3);
            // Only the first item of message 3 is read: the AEAD ciphertext byte string.
            final CBORObject C_I = CBORObject.FromObject(cborSequence.get(0));
            final byte[] PRK_3e2m = session.getPrk3e2m();

            // Rebuilding PLAINTEXT_2 from the stored ciphertext lets TH_3 be computed as the hash
            // of TH_2, plaintext 2 and the responder certificate.
            final byte[] k2 = this.cryptoUtil.edhocKdf(session.getPrk3e2m(), 0, session.getTh2(), (short) session.getCiphertext2().length);
            final byte[] ptxt_2 = EdhocCryptoUtil.xor(session.getCiphertext2(), k2);

            ByteArrayOutputStream osa = new ByteArrayOutputStream();
            osa.write(BstrIdentifier.asCBOR(session.getTh2()).EncodeToBytes());
            osa.write(ptxt_2);
            osa.write(BstrIdentifier.asCBOR(keySlot.getCertificate().getEncoded()).EncodeToBytes());

            final byte[] TH_3 = this.cryptoUtil.hash(osa.toByteArray());

            // K_3 and IV_3 use labels 3 and 4 with TH_3 as context, sized by the suite's AEAD key
            // and IV lengths.
            final byte[] k3 = this.cryptoUtil.edhocKdf(session.getPrk3e2m(), 3, TH_3, (short) cipherSuite.getEdhocAeadAlgKeyLength());
            final byte[] iv3 = this.cryptoUtil.edhocKdf(session.getPrk3e2m(), 4, TH_3, (short) cipherSuite.getEdhocAeadAlgIvLength());

            // The Encrypt0 object is assembled by hand with algorithm and IV unprotected and TH_3
            // as external AAD, so decrypt checks the tag over TH_3 too.
            Encrypt0Message encrypt0Message = new Encrypt0Message(true, true);
            encrypt0Message.addAttribute(HeaderKeys.Algorithm, cipherSuite.getEdhocAeadAlgId().AsCBOR(), Attribute.UNPROTECTED);
            encrypt0Message.addAttribute(HeaderKeys.IV, CBORObject.FromObject(iv3), Attribute.UNPROTECTED);
            encrypt0Message.setExternal(TH_3);
            encrypt0Message.setEncryptedContent(C_I.GetByteString());

            final byte[] content = encrypt0Message.decrypt(k3);
            CBORSequence opt = CBORSequence.decodeSequenceFromBytes(content);
            CBORObject ID_CRED_I ;
            byte[] sigB;
            // An optional leading padding item shifts the layout by one; otherwise ID_CRED_I is
            // first and the signature bytes second.
            if (this.cryptoUtil.isPadding(opt.get(0))) {
                ID_CRED_I = opt.get(1);
                sigB = opt.get(2).GetByteString();
            } else {
                ID_CRED_I = opt.get(0);
                sigB = opt.get(1).GetByteString();
            }

            byte[] certificateBytes;
            CBORObject headerCbor;
            CBORObject certificateValue;
            X509Certificate certificate;
            OneKey oneKey;
            // With a hash credential, the initiator must present the x5t of the responder's
            // trusted certificate, whose key then verifies the signature. With a chain credential,
            // the certificate under COSE_CERT_TAG must be signed by the trusted key and be
            // currently valid.
            if (CBORCertificate.isCertHashAuthType(ID_CRED_I)) {
                CBORObject id = this.cborCertificate.x5t(keySlot.getTrustedCertificate());
                if (!id.equals(ID_CRED_I)) {
                    throw new AuthenticationException(AuthenticationException.Type.HASH_NOT_MATCH,
                            "Initiator certificate hash does not match with responder cert");
                }
                certificateBytes = keySlot.getTrustedCertificate().getEncoded();
                headerCbor = this.cborCertificate.x5tTag();
                certificateValue = this.cborCertificate.x5tValue(certificateBytes);
                oneKey = new OneKey(keySlot.getTrustedCertificate().getPublicKey(), null);
            } else if (CBORCertificate.isCertChainAuthType(ID_CRED_I)) {
                certificateBytes = ID_CRED_I.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG)).GetByteString();
                final CertificateFactory fact = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream is = new ByteArrayInputStream(certificateBytes);
                certificate = (X509Certificate) fact.generateCertificate(is);
                headerCbor = this.cborCertificate.x5cTag();
                certificateValue = this.cborCertificate.x5cValue(certificateBytes);
                certificate.verify(keySlot.getTrustedCertificate().getPublicKey());
                // An expired certificate maps to CERTIFICATE_IN_CHAIN_EXPIRED. A not-yet-valid one
                // throws a plain CertificateException and ends as MessageDecodeException.
                certificate.checkValidity();
                oneKey = new OneKey(certificate.getPublicKey(), null);

            } else {
                throw new AuthenticationException(AuthenticationException.Type.UNSUPPORTED_AUTHENTICATION_METHOD,
                        "The authentication method chosen by the initiator is not supported.");
            }

            // The external data binds the signature to this transcript and to the initiator
            // certificate bytes.
            final byte[] external = CBORSequence.encodeSequenceToBytes(CBORObject.FromObject(TH_3), CBORObject.FromObject(certificateBytes));

            // The MAC_3 context mirrors MAC_2 with the initiator's values, expanded with label 6
            // to the method's initiator MAC length.
            final ByteArrayOutputStream genMac = new ByteArrayOutputStream();
            genMac.write(ID_CRED_I.EncodeToBytes());
            genMac.write(BstrIdentifier.asCBOR(TH_3).EncodeToBytes());
            genMac.write(BstrIdentifier.asCBOR(certificateBytes).EncodeToBytes());

            byte[] mac3 = this.cryptoUtil.edhocKdf(PRK_3e2m, 6, genMac.toByteArray(), (short) this.cryptoUtil.getInitiatorMacLength(session.getMethod(), TH_3.length));

            // A Sign1 message is rebuilt from its parts: the credential header protected, the
            // algorithm unprotected, mac3 as payload and sigB as signature. Validation therefore
            // checks the MAC and the identity in one step.
            Attribute attr = new Attribute();
            attr.addAttribute(HeaderKeys.Algorithm, this.cryptoUtil.signatureAlgId().AsCBOR(), Attribute.UNPROTECTED);
            attr.addAttribute(headerCbor, certificateValue, Attribute.PROTECTED);
            final CBORObject sign1Array = CBORObject.NewArray();
            sign1Array.Add(attr.getProtectedAttributes().EncodeToBytes());
            sign1Array.Add(attr.getUnprotectedAttributes());
            sign1Array.Add(mac3);
            sign1Array.Add(sigB);

            Sign1Message sign1Message = (Sign1Message)Message.DecodeFromBytes(sign1Array.EncodeToBytes(), MessageTag.Sign1);
            sign1Message.setExternal(external);

            if (!sign1Message.validate(oneKey)) {
                throw new AuthenticationException(AuthenticationException.Type.INVALID_MESSAGE_SIGNATURE,
                        "Invalid Message 3 signature");
            }

            // TH_4 hashes TH_3, the decrypted plaintext 3 and the certificate bytes; it feeds only
            // the exporter keys.
            final ByteArrayOutputStream osb = new ByteArrayOutputStream();
            osb.write(BstrIdentifier.asCBOR(TH_3).EncodeToBytes());
            osb.write(content);
            osb.write(BstrIdentifier.asCBOR(certificateBytes).EncodeToBytes());

            final byte[] TH_4 = this.cryptoUtil.hash(osb.toByteArray());

            // PRK_out uses label 7 with TH_4, sized to TH_4's length. PRK_exporter uses label 10
            // with no context. The secret and salt then use labels 0 and 1.
            final byte[] PRK_out = this.cryptoUtil.edhocKdf(PRK_3e2m, 7, TH_4, (short) TH_4.length);
            final byte[] PRK_exporter = this.cryptoUtil.edhocKdf(PRK_out, 10, (short) PRK_out.length);

            final byte[] secretBytes = this.cryptoUtil.edhocKdf(PRK_exporter, 0, (short) cipherSuite.getApplicationAeadAlgKeyLength());
            final byte[] saltBytes = this.cryptoUtil.edhocKdf(PRK_exporter, 1, (short) DEFAULT_SALT_LENGTH);

            session.setSecret(secretBytes);
            session.setSalt(saltBytes);
            // The session is updated only after the signature checks pass, so a stored secret
            // always means message 3 was authenticated.
            this.responderRepository.merge(session);
        } catch (SignatureException e) {
            throw new AuthenticationException(
                    AuthenticationException.Type.CERTIFICATE_CHAIN_SIGNATURE_INVALID,
                    "Initiator certificate signature is invalid.", e);
        } catch (CertificateExpiredException e) {
            throw new AuthenticationException(
                    AuthenticationException.Type.CERTIFICATE_IN_CHAIN_EXPIRED,
                    "Initiator certificate is expired.", e);
        } catch (CoseException | NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new ConfigurationException(e);
        } catch(CertificateException | InvalidKeyException | IOException e) {
            throw new MessageDecodeException(e);
        }
    }
    /**
     * Derives cryptoUtil and the COSE signer from one cipher suite and always creates its own
     * CBORCertificate; keySlot and repository must be set before build.
     */
    public static class Builder {
        private KeySlot keySlot;
        private final EdhocCryptoUtil cryptoUtil;
        private SessionRepository<ResponderSession> sessionRepository;
        private final CBORCertificate cborCertificate = new CBORCertificate();
        private final CoseContentSigner contentSigner;

        public Builder(final EdhocCipherSuite cipherSuite) {
            this.cryptoUtil = new EdhocCryptoUtil(cipherSuite);
            this.contentSigner = new CoseContentSigner(cipherSuite.getEdhocSignatureAlgId());
        }

        public Builder keySlot(final KeySlot keySlot) {
            this.keySlot = keySlot;
            return this;
        }

        public Builder repository(SessionRepository<ResponderSession> sessionRepository) {
            this.sessionRepository = sessionRepository;
            return this;
        }

        public EdhocResponder build() {
            // A missing key slot or repository fails here with NullPointerException instead of
            // during a handshake.
            Objects.requireNonNull(keySlot);
            Objects.requireNonNull(sessionRepository);
            return new EdhocResponder(this);
        }
    }
}
