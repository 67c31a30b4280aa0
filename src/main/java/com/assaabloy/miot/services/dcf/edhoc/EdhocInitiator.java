/*
 * Runs the initiator side of a three-message key exchange. message1 builds the first message and
 * stores a session under the caller's token, holding the ephemeral key pair, the encoded bytes and
 * the method. message3 reloads that session and recovers and checks the responder's second
 * message. It then builds the encrypted third message and merges the derived secret and salt back
 * into the session. message1 must therefore run for a token before message3, and a failed message3
 * deletes the session.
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
import com.assaabloy.miot.services.dcf.edhoc.auth.Credential;
import com.assaabloy.miot.services.dcf.edhoc.auth.EdhocMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeySlot;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeyStore;
import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORCertificate;
import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORSequence;
import com.assaabloy.miot.services.dcf.edhoc.exception.AuthenticationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.ConfigurationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.EdhocException;
import com.assaabloy.miot.services.dcf.edhoc.exception.InvalidStateException;
import com.assaabloy.miot.services.dcf.edhoc.exception.MessageDecodeException;
import com.assaabloy.miot.services.dcf.edhoc.model.Message1;
import com.assaabloy.miot.services.dcf.edhoc.model.Message3;
import com.assaabloy.miot.services.dcf.edhoc.session.InitiatorSession;
import com.assaabloy.miot.services.dcf.edhoc.session.SessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.util.BstrIdentifier;
import com.assaabloy.miot.services.dcf.edhoc.util.CoseContentSigner;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCipherSuite;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCryptoUtil;
import com.upokecenter.cbor.CBORObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.Objects;

/**
 * Keeps no per-handshake state of its own: every field is final and injected, and all progress
 * lives in sessions in the repository keyed by token.
 */
public class EdhocInitiator {
    /**
     * Output length passed to the final KDF call that derives the session salt in createMessage3.
     */
    private static final short DEFAULT_SALT_LENGTH = 8;
    /**
     * Placed in the single-element byte array handed to generateConnectionId in message1.
     */
    public static final int EXCLUDED_BYTE_SEPARATOR = -1;
    /**
     * Used both as the split point between the responder's public value and the ciphertext in
     * message 2's first item, and as the output length of the message 2 MAC.
     */
    private static final int ECDSA_COMPACT_RAW_PUBLIC_KEY_LENGTH = 32;
    //ciphertext and connection id
    private static final int MESSAGE_2_ATTRIBUTES_COUNT = 2;

    /**
     * Sessions are put in message1, looked up by token and merged after a successful message3, and
     * removed on any message3 failure.
     */
    private final SessionRepository<InitiatorSession> initiatorRepository;
    /**
     * Resolves the responder's credential, either by thumbprint lookup or by chain verification,
     * into a KeySlot that also carries the initiator's own certificate, private key and auth
     * method.
     */
    private final KeyStore keyStore;

    private final EdhocCryptoUtil cryptoUtil;
    private final CBORCertificate cborCertificate;
    private final CoseContentSigner contentSigner;

    /**
     * Used by Builder.build, which has already checked keyStore and repository for null and
     * created the crypto util, signer and CBORCertificate from the cipher suite.
     */
    public EdhocInitiator(Builder builder) {
        keyStore = builder.keyStore;
        initiatorRepository = builder.repository;
        cryptoUtil = builder.cryptoUtil;
        cborCertificate = builder.cborCertificate;
        contentSigner = builder.contentSigner;
    }

    /**
     * Unlike the Builder path, this constructor does no null checks on its arguments.
     */
    public EdhocInitiator(EdhocCryptoUtil cryptoUtil, KeyStore keyStore, SessionRepository<InitiatorSession> repository,
            CBORCertificate cborCertificate, CoseContentSigner contentSigner) {
        this.keyStore = keyStore;
        this.initiatorRepository = repository;
        this.cryptoUtil = cryptoUtil;
        this.cborCertificate = cborCertificate;
        this.contentSigner = contentSigner;
    }

    /**
     * Emits a four-item CBOR sequence in the order method, suite id, ephemeral x-coordinate,
     * connection id, and returns it with the connection id as one byte.
     */
    public Message1 message1(String token) throws EdhocException {
        try {
            EdhocMethod method = EdhocMethod.METHOD_0;

            CBORSequence msg = new CBORSequence();

            OneKey ephemeralOneKey = cryptoUtil.getEphemeralOneKey();
            ECPublicKey keyA = (ECPublicKey) ephemeralOneKey.PublicKey()
                                                            .AsPublicKey();

            // BigInteger.toByteArray can give 33 bytes when the top bit is set, or fewer for a
            // small value, so the x-coordinate goes through normalizeKeyTo32Bytes before encoding.
            CBORObject cborX = CBORObject.FromObject(
                    EdhocCryptoUtil.normalizeKeyTo32Bytes(keyA.getW()
                                                              .getAffineX()
                                                              .toByteArray()));

            CBORObject suiteI = CBORObject.FromObject(cryptoUtil.getCipherSuite()
                                                                .getId());

            // The id goes into the message as a CBOR integer but is returned cast to a single
            // byte, so an id of 5 yields the byte 0x05.
            int srcConId = cryptoUtil.generateConnectionId(new byte[] { EXCLUDED_BYTE_SEPARATOR });

            msg.add(CBORObject.FromObject(method.getValue()));
            msg.add(CBORObject.FromObject(suiteI));
            msg.add(CBORObject.FromObject(cborX));
            msg.add(CBORObject.FromObject(srcConId));
            // These exact bytes are both returned and stored, so the hash of message 1 taken in
            // message3 covers what was actually sent.
            byte[] msg1Bytes = msg.encodeSequenceToBytes();

            InitiatorSession session = new InitiatorSession(token);
            // The ephemeral pair is kept so message3 can compute the shared secret from the
            // private half.
            session.setEphemeralKeys(
                    new KeyPair(ephemeralOneKey.AsPublicKey(), ephemeralOneKey.AsPrivateKey()));
            session.setMsg1(msg1Bytes);
            session.setMethod(method);
            initiatorRepository.put(session);

            return Message1.of(msg1Bytes, new byte[] { (byte) srcConId });
        } catch (CoseException | IOException exception) {
            // COSE and encoding failures while building message 1 surface as configuration errors.
            throw new ConfigurationException(exception);
        }
    }

    /**
     * Any EdhocException, or any RuntimeException wrapped as an "Unknown error"
     * ConfigurationException, removes the session, so the same token cannot be retried after a
     * failure.
     */
    public Message3 message3(String token, byte[] msg2Bytes) throws EdhocException {
        InitiatorSession session = null;
        try {
            session = initiatorRepository.get(token);
            if (session == null) {
                throw new InvalidStateException("Session for token (" + token + ") not exists.");
            }
            return message3(session, msg2Bytes);
        } catch (EdhocException e) { //reraise
            removeSession(session);
            throw e;
        } catch (RuntimeException e) { //some exceptions can be thrown from runtime
            removeSession(session);
            throw new ConfigurationException("Unknown error", e);
        }
    }

    /**
     * session stays null when the lookup itself throws, hence the null check.
     */
    private void removeSession(InitiatorSession session) {
        if (session != null) {
            initiatorRepository.remove(session);
        }
    }

    /**
     * Splits message 2, derives the shared secret, transcript hash TH2 and PRK2, decrypts by XOR,
     * verifies the responder, then hands the results to createMessage3.
     */
    private Message3 message3(InitiatorSession session, byte[] msg2Bytes) throws EdhocException {
        try {
            byte[] msg1Bytes = session.getMsg1();
            KeyPair keyPair = session.getEphemeralKeys();
            // Both values come from message1; a session missing either cannot produce the
            // transcript or the shared secret.
            if (msg1Bytes == null || keyPair == null) {
                throw new InvalidStateException("Message 1 session is incomplete.");
            }

            //Decode Message 2
            CBORSequence cborSeq = CBORSequence.decodeSequenceFromBytes(msg2Bytes);
            // Message 2 must decode to exactly two items: the combined public-value-and-ciphertext
            // byte string and the responder's connection id.
            if (cborSeq.size() != MESSAGE_2_ATTRIBUTES_COUNT) {
                throw new MessageDecodeException("Message 2 format is incorrect.");
            }

            // The stored pair is rebuilt as a COSE key because generateSecret takes the key in
            // CBOR form.
            CBORObject ephemeralKey = new OneKey(keyPair.getPublic(), keyPair.getPrivate()).AsCBOR();
            byte[] cipherText2 = CBORObject.FromObject(cborSeq.get(0))
                                           .GetByteString();
            CBORObject conId = cborSeq.get(1);

            // If the byte string has fewer than 32 bytes, copyOf zero-pads gY but copyOfRange then
            // throws IllegalArgumentException, which the public message3 reports as "Unknown
            // error". Exactly 32 bytes leaves an empty ciphertext.
            CBORObject gY = CBORObject.FromObject(
                    Arrays.copyOf(cipherText2, ECDSA_COMPACT_RAW_PUBLIC_KEY_LENGTH));

            byte[] ciphertext = Arrays.copyOfRange(cipherText2, ECDSA_COMPACT_RAW_PUBLIC_KEY_LENGTH,
                    cipherText2.length);

            //Message Processing
            byte[] sharedSecret = cryptoUtil.generateSecret(ephemeralKey, gY);

            // TH2 hashes the sequence of gY, the responder's connection id and the hash of message
            // 1 wrapped as a byte string.
            byte[] transcriptContext2 = CBORSequence.encodeSequenceToBytes(gY,
                    CBORObject.FromObject(conId),
                    BstrIdentifier.asCBOR(cryptoUtil.hash(new byte[][] { msg1Bytes })));
            byte[] transcriptHash2 = cryptoUtil.hash(new byte[][] { transcriptContext2 });

            byte[] PRK2 = cryptoUtil.hkdfExtract(transcriptHash2, sharedSecret);

            // The keystream is derived with label 0 and exactly the ciphertext length, so the XOR
            // below decrypts every byte; for 100 ciphertext bytes, 100 keystream bytes are
            // derived.
            byte[] keyStream2 = cryptoUtil.edhocKdf(PRK2,
                    0, transcriptHash2,
                    (short) ciphertext.length);

            byte[] plaintext2 = EdhocCryptoUtil.xor(ciphertext, keyStream2);

            //Header Verification
            Credential credential = validateSignature(session, plaintext2, PRK2, transcriptHash2);

            byte[] responderConnectionId = cryptoUtil.decodeConnectionId(conId);
            return createMessage3(session, plaintext2, PRK2, transcriptHash2, credential,
                    responderConnectionId);
        } catch (CoseException | NoSuchAlgorithmException exception) {
            throw new ConfigurationException(exception);
        } catch (InvalidKeyException | IOException exception) {
            throw new MessageDecodeException(exception);
        }
    }

    /**
     * Reads the plaintext as an optional padding item, the responder's credential identifier and a
     * signature. It resolves a verification key and rebuilds a COSE_Sign1 whose payload is a
     * KDF-derived MAC, then validates it.
     */
    private Credential validateSignature(InitiatorSession session, byte[] plaintext2, byte[] PRK2,
            byte[] transcriptHash2) {
        try {
            CBORSequence payloadPlaintextCbor = CBORSequence.decodeSequenceFromBytes(plaintext2);

            CBORObject idCred2;
            byte[] signature2;
            // A leading padding item shifts the identifier and signature one position later.
            if (cryptoUtil.isPadding(payloadPlaintextCbor.get(0))) { //padding
                idCred2 = payloadPlaintextCbor.get(1);
                signature2 = payloadPlaintextCbor.get(2)
                                                 .GetByteString();
            } else {
                idCred2 = payloadPlaintextCbor.get(0);
                signature2 = payloadPlaintextCbor.get(1)
                                                 .GetByteString();
            }

            //tag and value for protected key id header of message2
            CBORObject keyLabel;
            CBORObject cKid2;
            OneKey keyToValidate;
            byte[] x509r;

            Credential credential;
            // For a thumbprint identifier the certificate bytes, header value and key all come
            // from the trusted certificate in the key store, not from the message.
            if (CBORCertificate.isCertHashAuthType(idCred2)) { //x5t
                KeySlot slot = keyStore.byX5t(idCred2);
                x509r = slot.getTrustedCertificate()
                            .getEncoded();
                keyLabel = cborCertificate.x5tTag();
                cKid2 = cborCertificate.x5tValue(x509r);
                keyToValidate = new OneKey(slot.getTrustedCertificate()
                                               .getPublicKey(), null);
                //credential information
                credential = new Credential(slot, slot.getTrustedCertificate());
            } else if (CBORCertificate.isCertChainAuthType(idCred2)) { //x5chain
                X509Certificate[] x509Chain = cborCertificate.toX509Chain(idCred2);
                X509Certificate eeCertificate = x509Chain[0];
                x509r = eeCertificate.getEncoded();

                KeySlot slot = keyStore.verifyX5chain(x509Chain);

                keyLabel = cborCertificate.x5cTag();
                cKid2 = cborCertificate.extractCred(idCred2);

                keyToValidate = new OneKey(eeCertificate.getPublicKey(), null);
                credential = new Credential(slot, eeCertificate);
            } else {
                throw new AuthenticationException(AuthenticationException.Type.UNSUPPORTED_AUTHENTICATION_METHOD,
                        "The authentication method chosen by the responder is not supported.");
            }
            // x509r becomes part of TH3 in createMessage3, so it must be set before that runs.
            session.setX509R(x509r);
            // MAC context is the concatenation of the encoded identifier, TH2 as a byte string and
            // the certificate as a byte string.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(idCred2.EncodeToBytes());
            out.write(BstrIdentifier.asCBOR(transcriptHash2)
                                    .EncodeToBytes());
            out.write(BstrIdentifier.asCBOR(x509r)
                                    .EncodeToBytes());

            // Label 2 with a 32-byte output; the result is used as the Sign1 payload rather than
            // sent in the message.
            byte[] keyStream2Mac = cryptoUtil.edhocKdf(PRK2,
                    2, out.toByteArray(),
                    (short) ECDSA_COMPACT_RAW_PUBLIC_KEY_LENGTH);

            // Transcript hash and certificate bytes become the external data, binding the
            // signature to this transcript and credential.
            byte[] sig2Material = CBORSequence.encodeSequenceToBytes(
                    CBORObject.FromObject(transcriptHash2), CBORObject.FromObject(x509r));
            //header algorithm, cKid2, keystream2mac, signature2
            Attribute attribute = new Attribute();
            attribute.addAttribute(HeaderKeys.Algorithm, cryptoUtil.signatureAlgId()
                                                                   .AsCBOR(),
                    Attribute.UNPROTECTED);
            attribute.addAttribute(keyLabel, cKid2, Attribute.PROTECTED);

            //rebuild COSE signature
            CBORObject array = CBORObject.NewArray();

            array.Add(attribute.getProtectedAttributes()
                               .EncodeToBytes());
            array.Add(attribute.getUnprotectedAttributes());
            array.Add(keyStream2Mac);
            array.Add(signature2);

            Sign1Message sign1Msg = (Sign1Message) Message.DecodeFromBytes(
                    array.EncodeToBytes(), MessageTag.Sign1);
            sign1Msg.setExternal(sig2Material);
            //validate
            if (!sign1Msg.validate(keyToValidate)) {
                throw new AuthenticationException(AuthenticationException.Type.INVALID_MESSAGE_SIGNATURE,
                        "Invalid Message 2 signature.");
            }
            return credential;
        } catch (CertificateException | InvalidKeyException exception) {
            throw new MessageDecodeException(exception);
        } catch (CoseException | NoSuchAlgorithmException | IOException exception) {
            throw new ConfigurationException(exception);
        }
    }

    /**
     * Builds TH3, the initiator's own identifier, MAC and signature, encrypts them under keys
     * derived from TH3, then derives TH4 and from it the session secret and salt.
     */
    private Message3 createMessage3(InitiatorSession session, byte[] plaintext2, byte[] PRK2,
            byte[] transcriptHash2, Credential credential, byte[] conResponder)
            throws EdhocException {
        try {
            EdhocCipherSuite cipherSuite = cryptoUtil.getCipherSuite();

            //use x509 from responder
            ByteArrayOutputStream transcript3Stream = new ByteArrayOutputStream();
            // TH3 hashes the concatenation of TH2 as a byte string, the decrypted message 2
            // plaintext and the responder certificate as a byte string.
            transcript3Stream.write(BstrIdentifier.asCBOR(transcriptHash2)
                                                  .EncodeToBytes());
            transcript3Stream.write(plaintext2);
            transcript3Stream.write(BstrIdentifier.asCBOR(session.getX509R())
                                                  .EncodeToBytes());
            byte[] transcriptContext3 = cryptoUtil.hash(
                    new byte[][] { transcript3Stream.toByteArray() });
            // The initiator's own certificate comes from the slot; getDeviceCertificate, by
            // contrast, holds the responder's certificate found during validation.
            byte[] x509i = credential.getSlot()
                                     .getCertificate()
                                     .getEncoded();

            AuthMethod authMethod = credential.getSlot()
                                              .getAuthMethod();
            CBORObject certHeaderLabel;
            CBORObject certHeaderValue;
            // Header form follows the slot's configured auth method; any other method throws a
            // ConfigurationException, which the public message3 rethrows after removing the
            // session.
            if (authMethod == AuthMethod.X5T) {
                certHeaderLabel = cborCertificate.x5tTag();
                certHeaderValue = cborCertificate.x5tValue(x509i);
            } else if (authMethod == AuthMethod.X5CHAIN) {
                certHeaderLabel = cborCertificate.x5cTag();
                certHeaderValue = cborCertificate.x5cValue(x509i);
            } else {
                throw new ConfigurationException(
                        "Auth method (" + authMethod + ") not supported.");
            }

            CBORObject idCredi = cborCertificate.getMap(certHeaderLabel, certHeaderValue);

            ByteArrayOutputStream macStream = new ByteArrayOutputStream();
            macStream.write(idCredi.EncodeToBytes());
            macStream.write(BstrIdentifier.asCBOR(transcriptContext3)
                                          .EncodeToBytes());
            macStream.write(BstrIdentifier.asCBOR(x509i)
                                          .EncodeToBytes());
            byte[] macMaterial = macStream.toByteArray();

            // Label 6, with a length that getInitiatorMacLength computes from the session method
            // and the TH3 length.
            byte[] macI = cryptoUtil.edhocKdf(PRK2, 6, macMaterial,
                    (short) cryptoUtil.getInitiatorMacLength(session.getMethod(),
                            transcriptContext3.length));

            // Signs with the slot's private key over TH3 and the initiator certificate as external
            // data, carrying the credential header and using the MAC as payload.
            byte[] sigI = contentSigner.generateSignatureForMessage(credential.getSlot()
                                                                              .getPrivateKey(),
                    CBORSequence.encodeSequenceToBytes(CBORObject.FromObject(transcriptContext3),
                            BstrIdentifier.asCBOR(x509i)), certHeaderLabel, certHeaderValue, macI);

            // Key and IV use labels 3 and 4 with the lengths of the suite's AEAD algorithm, both
            // bound to TH3.
            byte[] k3 = cryptoUtil.edhocKdf(PRK2, 3, transcriptContext3,
                    (short) cipherSuite.getEdhocAeadAlgKeyLength());
            byte[] iv3 = cryptoUtil.edhocKdf(PRK2, 4, transcriptContext3,
                    (short) cipherSuite.getEdhocAeadAlgIvLength());

            byte[] plaintext3 = CBORSequence.encodeSequenceToBytes(idCredi, CBORObject.FromObject(
                    sigI));

            Encrypt0Message encrypt0Msg = new Encrypt0Message(true, true);
            encrypt0Msg.addAttribute(HeaderKeys.Algorithm, cipherSuite.getEdhocAeadAlgId()
                                                                      .AsCBOR(),
                    Attribute.UNPROTECTED);
            encrypt0Msg.addAttribute(HeaderKeys.IV, CBORObject.FromObject(iv3), Attribute.UNPROTECTED);
            // TH3 is the additional authenticated data, so the responder must compute the same TH3
            // to decrypt.
            encrypt0Msg.setExternal(transcriptContext3);
            encrypt0Msg.SetContent(plaintext3);

            encrypt0Msg.encrypt(k3);
            // Only the ciphertext is sent, as a single CBOR byte string; the algorithm and IV
            // headers are not transmitted, so the receiver must derive the IV itself.
            byte[] message3 = CBORObject.FromObject(encrypt0Msg.getEncryptedContent())
                                        .EncodeToBytes();

            // TH4 hashes the concatenation of TH3 as a byte string, plaintext 3 and the initiator
            // certificate as a byte string.
            ByteArrayOutputStream transcript4Stream = new ByteArrayOutputStream();
            transcript4Stream.write(BstrIdentifier.asCBOR(transcriptContext3)
                                                  .EncodeToBytes());
            transcript4Stream.write(plaintext3);
            transcript4Stream.write(BstrIdentifier.asCBOR(x509i)
                                                  .EncodeToBytes());
            byte[] transcriptContext4 = cryptoUtil.hash(
                    new byte[][] { transcript4Stream.toByteArray() });

            // Derivation chain: label 7 sized to TH4, then label 10 without context, then from
            // that output label 0 for the application key length and label 1 for the eight-byte
            // salt.
            byte[] prk4e3m = cryptoUtil.edhocKdf(PRK2, 7, transcriptContext4,
                    (short) transcriptContext4.length);
            byte[] prkOut = cryptoUtil.edhocKdf(prk4e3m, 10, (short) prk4e3m.length);
            byte[] edhocSecret = cryptoUtil.edhocKdf(prkOut, 0,
                    (short) cipherSuite.getApplicationAeadAlgKeyLength());
            byte[] edhocSalt = cryptoUtil.edhocKdf(prkOut, 1, DEFAULT_SALT_LENGTH);

            session.setSecret(edhocSecret);
            session.setSalt(edhocSalt);
            // Merge rather than put, because message1 already stored this session under the same
            // token.
            initiatorRepository.merge(session);

            // Returns message 3, the responder's decoded connection id and the responder's
            // certificate.
            return Message3.of(message3, conResponder, credential.getDeviceCertificate());
        } catch (CoseException | CertificateEncodingException | NoSuchAlgorithmException exception) {
            throw new ConfigurationException(exception);
        } catch (InvalidKeyException | IOException e) {
            throw new MessageDecodeException(e);
        }
    }

    /**
     * The cipher suite fixes the crypto util and signature algorithm at construction; keyStore and
     * repository must be set before build or it throws NullPointerException.
     */
    public static class Builder {
        private KeyStore keyStore;
        private SessionRepository<InitiatorSession> repository;
        /**
         * Each builder creates its own CBORCertificate helper, which the built initiator then
         * shares.
         */
        private final CBORCertificate cborCertificate = new CBORCertificate();
        private final EdhocCryptoUtil cryptoUtil;
        private final CoseContentSigner contentSigner;

        public Builder(EdhocCipherSuite cipherSuite) {
            cryptoUtil = new EdhocCryptoUtil(cipherSuite);
            contentSigner = new CoseContentSigner(cipherSuite.getEdhocSignatureAlgId());
        }

        public Builder keyStore(KeyStore keyStore) {
            this.keyStore = keyStore;
            return this;
        }

        public Builder repository(SessionRepository<InitiatorSession> repository) {
            this.repository = repository;
            return this;
        }

        public EdhocInitiator build() {
            Objects.requireNonNull(keyStore);
            Objects.requireNonNull(repository);
            return new EdhocInitiator(this);
        }
    }
}
