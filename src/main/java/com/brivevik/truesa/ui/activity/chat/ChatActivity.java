/*
 * Runs a chat screen where each non-empty message the user types is added to the list a
 * RecyclerView shows, then posted as JSON with the user's stored details to the chat endpoint
 * through a Volley queue. The reply is either added as a bot message or, when it contains the
 * #OPEN_WHATSAPP# marker, turned into a wa.me link carrying a transcript of the conversation so
 * far. chatMessages is the list the adapter reads, so each add is followed by notifyItemInserted
 * and a scroll to the last row.
 */
package com.brivevik.truesa.ui.activity.chat;

import com.brivevik.truesa.constant.Url;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private RecyclerView recyclerViewChat;
    private ChatAdapter chatAdapter;
    /**
     * Backing list shared with chatAdapter; each add must be followed by a notify call so the
     * adapter's item count stays in step with it.
     */
    private List<ChatMessage> chatMessages;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // On API 30 and above the status bar takes the primary color, and the light-status-bar
        // flag is cleared so status icons draw light on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11 and above
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  // Clears the light status bar
            decorView.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(this);

        recyclerViewChat = findViewById(R.id.recyclerViewChat);
        chatMessages = new ArrayList<>();
        chatAdapter = new ChatAdapter(chatMessages);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewChat.setAdapter(chatAdapter);

        requestQueue = Volley.newRequestQueue(this);

        // The input is trimmed, so a message of only spaces sends nothing.
        findViewById(R.id.buttonSend).setOnClickListener(v -> {
            EditText editTextMessage = findViewById(R.id.editTextMessage);
            String message = editTextMessage.getText().toString().trim();
            if (!message.isEmpty()) {
                sendMessage(message);
            }
        });
    }

    private void sendMessage(String message) {
        // The user's message is shown before the network call, so it appears at once even if the
        // request later fails.
        chatMessages.add(new ChatMessage(message, true));
        chatAdapter.notifyItemInserted(chatMessages.size() - 1);
        recyclerViewChat.scrollToPosition(chatMessages.size() - 1);

        EditText editTextMessage = findViewById(R.id.editTextMessage);
        editTextMessage.setText("");



        // Get user details from local DB
        BrivevikUser userDetails = LocalDb.getUserDetailsObj();
        // Without stored user details the request still goes out, with fixed fallback values for
        // id and name and an empty phone number.
        String userId = userDetails != null ? userDetails.getIcryptoUserId() : "123";
        String userName = userDetails != null ? userDetails.getName() : "User";
        String userPhoneNumber = userDetails != null ? userDetails.getTelephoneNumber() : "";


        // Create the request payload
        JSONObject jsonBody = new JSONObject();
        // A failure here is only logged, and the request is still sent with whatever fields were
        // set.
        try {
            jsonBody.put("user_id", userId);
            jsonBody.put("user_name", userName);
            jsonBody.put("user_phone_number", userPhoneNumber);
            jsonBody.put("query", message);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Create the request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url.url_chat_query,
                jsonBody,
                response -> {
                    try {
                        // getString throws when the reply has no "response" key; that is caught
                        // below and the reply is dropped without adding any message.
                        String botResponse = response.getString("response");
                        if (botResponse.contains("#OPEN_WHATSAPP#")) {
                            // A copy of the list is passed so the transcript is a snapshot taken
                            // now; the reply holding the marker is never added to the chat.
                            openWhatsApp("+00 5550100000", userPhoneNumber, userName, userId, new ArrayList<>(chatMessages));
                        } else {
                            chatMessages.add(new ChatMessage(botResponse, false));
                            chatAdapter.notifyItemInserted(chatMessages.size() - 1);
                            recyclerViewChat.scrollToPosition(chatMessages.size() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Any Volley failure, such as a timeout or a non-2xx status, adds one fixed
                    // error message as a bot reply.
                    chatMessages.add(new ChatMessage("Error connecting to server.", false));
                    chatAdapter.notifyItemInserted(chatMessages.size() - 1);
                    recyclerViewChat.scrollToPosition(chatMessages.size() - 1);
                }
        );

        // The request runs asynchronously, and Volley delivers both callbacks later on the main
        // thread.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a plain-text summary of the user's name, phone and id, then each message labelled
     * "You" or "Support" in list order, and opens it as a prefilled wa.me link.
     */
    private void openWhatsApp(String number, String userPhoneNumber, String userName, String userId, List<ChatMessage> messageList) {
        try {
            StringBuilder conversation = new StringBuilder();
            conversation.append("Hello Support team, Following FT needs your help. Here are the details").append("\n\n");
            conversation.append("User Name: ").append(userName).append("\n");
            conversation.append("User Telephone Number: ").append(userPhoneNumber).append("\n");
            conversation.append("User ID: ").append(userId).append("\n\n");
            conversation.append("Conversation:\n");

            for (ChatMessage msg : messageList) {
                conversation.append(msg.isUser() ? "You: " : "Support: ").append(msg.getMessage()).append("\n");
            }

            // The whole text is URL-encoded so line breaks and spaces survive in the query string;
            // only the plus sign is removed from the number.
            String encodedText = Uri.encode(conversation.toString());
            String uri = "https://wa.me/" + number.replace("+", "") + "?text=" + encodedText;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            // If building the link or starting the activity throws, a bot message is added to the
            // chat instead of opening it.
            chatMessages.add(new ChatMessage("WhatsApp is not installed on your device.", false));
            chatAdapter.notifyItemInserted(chatMessages.size() - 1);
            recyclerViewChat.scrollToPosition(chatMessages.size() - 1);
        }
    }
}
