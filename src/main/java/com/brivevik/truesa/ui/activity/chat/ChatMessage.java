package com.brivevik.truesa.ui.activity.chat;

/**
 * One line of the support chat, written by the user or by the bot.
 */
public class ChatMessage {

    private final String message;
    private final boolean isUser;

    public ChatMessage(String message, boolean isUser) {
        this.message = message;
        this.isUser = isUser;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUser() {
        return isUser;
    }
}
