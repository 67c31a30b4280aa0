/*
 * Turns incoming commands into step handlers for a key-agreement session. Parts of a chained
 * command are collected in a ResponseBuffer that persists across calls. The buffer's payload is
 * decrypted if the latest part was secured. The first codec whose matches accepts the final part
 * then parses that payload. The fallback codecs may be tried ahead of the main list. Every
 * rejection goes through fail, which empties the buffer so the next command starts a new chain, so
 * all parts of a chain must reach the same instance in order.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SecureApduProcessor {

    /**
     * Tried in list order; the first codec that matches parses the command and the rest are
     * skipped.
     */
    private final List<Codec<? extends AkeHandler>> handlers;
    /**
     * Consulted only when fallbackFirst is set, and a match here returns before any of the open,
     * ready or secure checks applied to the main list.
     */
    private final List<Codec<? extends AkeHandler>> fallbackHandlers;
    private final boolean fallbackFirst;
    /**
     * Compared with the command's key reference only for instruction -121.
     */
    private final byte keyReference;
    /**
     * Kept between calls so chained parts accumulate; it is emptied by finish or fail.
     */
    private final ResponseBuffer responseBuffer = new ResponseBuffer();

    public SecureApduProcessor(
            boolean fallbackFirst,
            List<Codec<? extends AkeHandler>> handlers,
            List<Codec<? extends AkeHandler>> fallbackHandlers,
            byte keyReference
    ) {
        this.fallbackFirst = fallbackFirst;
        this.handlers = handlers;
        this.fallbackHandlers = fallbackHandlers;
        this.keyReference = keyReference;
    }

    // Always throws; clears any partially collected command data first.
    private void fail(SecureMessagingException exception) {
        responseBuffer.reset();
        throw exception;
    }

    /**
     * && binds tighter than ||, so -37 and 65 match on the instruction alone and only -121 also
     * needs the configured key reference.
     */
    private boolean isSecureCommand(ApduCommand2 command) {
        return command.getIns() == -37
                || command.getIns() == 65
                || command.getIns() == -121
                && command.getKeyRef() == keyReference;
    }

    /**
     * Returns a DefaultResponseFactory for a non-final chain part, otherwise the parsed handler.
     * openAllowed restricts matches to SelectAidCommand.Parser, and fallbackAllowed restricts them
     * to codecs whose allowsPlain is true.
     */
    public AkeHandler buildStep(ApduCommand2 command, AkeRequest request, boolean openAllowed, boolean fallbackAllowed) {
        KeyAgreementContext handler = request.getHandler();
        // A secured command cannot be processed before the key agreement is established.
        if (!handler.isEstablished() && command.isSecured()) {
            fail(
                    CryptoErrors.securityStatusNotSatisfied(
                            StringDecoder.decodeA(
                                    "",
                                    (char) (CharKeyB.secondKey() ^ 0xc711b718),
                                    (char) (CharCodeTable.firstKey() ^ 0x9c93e0da)
                            )
                    )
            );
        }
        // A chained command must continue the header of the command that started the chain.
        if (ResponseBuffer.pendingOf(responseBuffer).isPresent()) {
            boolean matchFound;
            // pending holds what was built from the previous part, so this part must repeat its
            // CLA, instruction, key reference and P2.
            ApduCommand2 pendingCommand = ResponseBuffer.pendingOf(responseBuffer).get();

            matchFound = pendingCommand.getCla() == command.getCla()
                            && pendingCommand.getIns() == command.getIns()
                            && pendingCommand.getKeyRef() == command.getKeyRef()
                            && pendingCommand.getP2() == command.getP2();


            if (!matchFound) {
                fail(
                        new SecureMessagingException(
                                StringDecoder.decodeA(
                                        "",
                                        (char) (CharCodeTable.firstKey() ^ 0x9c93e003),
                                        (char) (CharKeyC.fourthKey() ^ 0x7419db73)
                                ),
                                StatusWord.parse(new byte[]{})
                        )
                );
            }
        }
        // Only instructions accepted by isSecureCommand may chain. This error is thrown directly,
        // so the buffer is left as it was.
        if (command.isChained() && !isSecureCommand(command)) {
            throw CryptoErrors.emptyStatus();
        }
        // Appended before the chain check so the last part's payload is included when finish runs.
        responseBuffer.append(command);
        // More data follows in the chain; acknowledge this part only.
        if (command.isChained()) {
            return new DefaultResponseFactory();
        }
        // Two parts with payloads A and B yield A followed by B, decrypted first if the latest
        // part was secured.
        byte[] responseData = responseBuffer.finish(handler);
        if (fallbackFirst) {
            for (Codec<? extends AkeHandler> fallbackHandler : fallbackHandlers) {
                if (fallbackHandler.matches(command)) {
                    return fallbackHandler.parse(command, responseData);
                }
            }
        }
        int codecIterator = 0;
        while (codecIterator != handlers.size()) {
            Codec<? extends AkeHandler> codec = handlers.get(codecIterator);
            if (codec.matches(command)) {
                // Before the session is open, only a SelectAidCommand.Parser match is let through.
                if (!openAllowed && !(codec instanceof SelectAidCommand.Parser)) {
                    fail(new SecureMessagingException(
                                    StringDecoder.decodeB(
                                            "",
                                            (char) (CharCodeTable.firstKey() ^ 0x9c93e0b3),
                                            (char) (CharKeyC.fourthKey() ^ 0x7419db0a),
                                            (char) (CharKeyB.secondKey() ^ 0xc711b700)
                                    ),
                                    StatusWord.COMMAND_NOT_ALLOWED
                            )
                    );
                }
                // Once the handler is ready, only instructions -92 and -121 are accepted; any
                // other resets the handler before the rejection.
                if (command.getIns() != -92
                        && handler.isReady()
                        && command.getIns() != -121) {
                    handler.reset();
                    fail(
                            CryptoErrors.conditionsNotSatisfied(
                                    StringDecoder.decodeA(
                                            "",
                                            (char) (CharKeyA.thirdKey() ^ 0xe70f8709),
                                            (char) (CharKeyB.secondKey() ^ 0xc711b702)
                                    )
                            )
                    );
                }
                if (!fallbackAllowed && !codec.allowsPlain()) {
                    fail(
                            CryptoErrors.conditionsNotSatisfied(
                                    StringDecoder.decodeA(
                                            "",
                                            (char) (CharKeyB.secondKey() ^ 0xc711b7e4),
                                            (char) (CharKeyA.thirdKey() ^ 0xe70f872b)
                                    )
                            )
                    );
                }
                // Rejects a plain command for a codec that requires secure messaging when no
                // session is established. It is also rejected when key access is present and its
                // flags are not optional. An established session with no key access lets the plain
                // command pass.
                if (!command.isSecured() && codec.requiresSecure()
                        && (!handler.isEstablished()
                        || handler.getKeyAccess().isPresent()
                        // only a keyset flagged optional leaves secure messaging optional
                        && !handler.getKeyAccess().get().getFlags().isOptional())) {
                    // Both request updates happen before fail throws, so they take effect even
                    // though the step is rejected.
                    request.refreshKey();
                    request.setResetPending(true);
                    fail(
                            CryptoErrors.securityStatusNotSatisfied(
                                    StringDecoder.decodeB(
                                            "",
                                            (char) (CharKeyA.thirdKey() ^ 0xe70f879a),
                                            (char) (CharKeyC.fourthKey() ^ 0x7419db3b),
                                            (char) (CharKeyC.fourthKey() ^ 0x7419db76)
                                    )
                            )
                    );
                }
                return codec.parse(command, responseData);
            }
            codecIterator++;
        }
        // No codec matched; the message ends with the command summary and the status is
        // INS_NOT_SUPPORTED.
        fail(
                new SecureMessagingException(
                        StringDecoder.decodeA(
                                "",
                                (char) (CharCodeTable.firstKey() ^ 0x9c93e0cb),
                                (char) (CharCodeTable.firstKey() ^ 0x9c93e0de)
                        ) + command.getSummary(),
                        StatusWord.INS_NOT_SUPPORTED
                )
        );
        // Not reached, since fail always throws; it satisfies the compiler's need for a return.
        return null;
    }

    /**
     * Holds the concatenated payloads of a chain and the value built from its latest part.
     */
    private static class ResponseBuffer {

        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private ValueHolder<ApduCommand2> pending = ValueHolder.empty();

        public static ValueHolder<ApduCommand2> pendingOf(ResponseBuffer responseBuffer) {
            return responseBuffer.pending;
        }

        public void reset() {
            buffer = new ByteArrayOutputStream();
            pending = ValueHolder.empty();
        }

        /**
         * The assert only runs when assertions are enabled. The finally block empties the buffer
         * even if decrypt throws.
         */
        public byte[] finish(KeyAgreementContext handler) {
            try {
                assert pending.isPresent();

                return pending.get().isSecured()
                        ? handler.decrypt(buffer.toByteArray())
                        : buffer.toByteArray();
            } finally {
                reset();
            }
        }

        public void append(ApduCommand2 command) {
            buffer.write(command.getPayload(), 0, command.getPayload().length);
            // Replaced on every part, so the next header check and finish's isSecured test both
            // use the latest part.
            pending = ValueHolder.of(command.buildResponse(command.isSecured(), command.isChained()));
        }
    }
}
