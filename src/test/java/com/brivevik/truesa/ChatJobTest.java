package com.brivevik.truesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The help chat: from Home's menu, questions to the chat backend, and the hand-off to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void menuChatAnswersQuestionsAndHandsOverToWhatsApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobRig.waitFor(() -> LocalDb.getUserDetailsObj() != null);
        home.findViewById(R.id.right_menu1).performClick();
        JobRig.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.viewDarkThemeChat).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerViewChat);

        send(chat, "   ");
        JobRig.idle();
        assertEquals(0, list.getAdapter().getItemCount());

        send(chat, "How do I open a lock?");
        JobRig.waitFor(() -> list.getAdapter().getItemCount() == 2);
        send(chat, "Where do I raise a SAR?");
        JobRig.waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.get(1).startsWith("To open a lock, enable access"));
        assertTrue(shown.toString(), shown.get(3).startsWith("New site access requests are raised from the menu"));
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMessage)).getText().toString());

        send(chat, "Can I talk to an agent?");
        Intent[] view = new Intent[1];
        JobRig.waitFor(() -> (view[0] = startedView(chat)) != null);
        Uri whatsapp = view[0].getData();
        assertEquals("wa.me", whatsapp.getHost());
        String handOff = whatsapp.getQueryParameter("text");
        assertTrue(handOff, handOff.contains("User Name: Thandi Nkosi\nUser Telephone Number: +27821234567\nUser ID: " + JobRig.UID));
        assertTrue(handOff, handOff.contains("You: How do I open a lock?\nSupport: To open a lock"));
        assertTrue(handOff, handOff.endsWith("You: Can I talk to an agent?\n"));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void unreachableChatBackendIsToldInTheChat() {
        rig.backend.stop();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerViewChat);
        send(chat, "Hello?");
        JobRig.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Error connecting to server.", texts(list).get(1));
        assertNull(startedView(chat));
    }

    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText(message);
        chat.findViewById(R.id.buttonSend).performClick();
    }

    /** The next link opened, past the screens started before it (Robolectric keeps one list for the app). */
    private static Intent startedView(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
