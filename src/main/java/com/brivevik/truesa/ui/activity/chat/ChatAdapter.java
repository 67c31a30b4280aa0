/*
 * Builds each chat row in code, a full-width FrameLayout wrapping one TextView, and on bind sets
 * the text, side and colours from the ChatMessage at that position. The adapter reads the list it
 * was given directly, so its item count follows that list.
 */
package com.brivevik.truesa.ui.activity.chat;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Chat bubbles: the user's lines on the right, the bot's on the left.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    private final List<ChatMessage> messages;

    public ChatAdapter(List<ChatMessage> messages) {
        this.messages = messages;
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MessageViewHolder(FrameLayout root, TextView text) {
            super(root);
            this.text = text;
        }
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(parent.getContext());
        // Eight density-independent pixels in pixels, e.g. density 2.0 gives 16 px of padding
        // inside the bubble and 8 px above and below each row.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageViewHolder(root, text);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        holder.text.setText(message.getMessage());
        // Gravity and colours are set on every bind, for both sides, because a recycled holder
        // keeps whatever the previous message left.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.text.getLayoutParams();
        params.gravity = message.isUser() ? Gravity.END : Gravity.START;
        holder.text.setLayoutParams(params);
        // Blue with white text for the user, light grey with black text for the bot.
        holder.text.setBackgroundColor(message.isUser() ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
        holder.text.setTextColor(message.isUser() ? Color.WHITE : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
