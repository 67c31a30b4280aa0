package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Home behind the licence check: authn gets a token from the backend, then the assigned, approved
 * and history lists show what the backend holds; load more, a refresh answered 304, and a revoked
 * token that leads to a new authn and a refetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class HomeActivityTest {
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
    public void homeSignsInAndShowsTheThreeListsWithLoadMore() {
        for (int i = 1; i <= 6; i++) {
            rig.backend.addSar("new", "Assigned Site " + i, "other");
        }
        rig.backend.addSar("approved", "Charlie Ridge", "other");
        rig.backend.addSar("completed", "Delta Point", "other");
        HomeActivity home = rig.start(HomeActivity.class);

        JobRig.waitFor(() -> listTexts(home).containsAll(List.of("Assigned Site 5", "Charlie Ridge", "Delta Point")));
        assertFalse(listTexts(home).contains("Assigned Site 6"));
        assertEquals(1, count("authn"));

        clickLoadMore(home);
        JobRig.waitFor(() -> listTexts(home).contains("Assigned Site 6"));
    }

    @Test
    public void aRefreshKeepsTheListsOn304AndARevokedTokenSignsInAgain() throws Exception {
        rig.backend.addSar("new", "Alpha Tower", "other");
        rig.backend.addSar("approved", "Charlie Ridge", "other");
        HomeActivity home = rig.start(HomeActivity.class);
        JobRig.waitFor(() -> listTexts(home).containsAll(List.of("Alpha Tower", "Charlie Ridge")));

        long synced = LocalDb.getLastSARSync();
        pullToRefresh(home);
        JobRig.waitFor(() -> LocalDb.getLastSARSync() > synced && !HomeActivity.networkActivityInProgress
                && listTexts(home).containsAll(List.of("Alpha Tower", "Charlie Ridge")));
        assertEquals(1, count("authn"));

        rig.backend.revokeTokens();
        rig.backend.addSar("new", "Echo Park", "other");
        pullToRefresh(home);
        JobRig.waitFor(() -> listTexts(home).contains("Echo Park"));
        assertTrue(count("authn") > 1);
    }

    /** On a phone, an approved card with two lock types scrolls through to its last buttons, each shown whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anApprovedCardScrolledThroughShowsEveryButtonWhole() {
        rig.backend.addSar("approved", "Bravo Hill", "cliq", "other");
        HomeActivity home = rig.start(HomeActivity.class);
        JobRig.waitFor(() -> listTexts(home).contains("Bravo Hill"));

        RecyclerView list = home.findViewById(R.id.recycler_view);
        View card = ReportIssueJobTest.card(home, "Bravo Hill");
        JobRig.idle();
        list.scrollBy(0, card.getBottom() - list.getHeight());
        JobRig.idle();

        List<Button> buttons = new ArrayList<>();
        shownButtons(card, buttons);
        assertTrue(buttons.contains(card.findViewById(R.id.viewDetailButton)) && buttons.contains(card.findViewById(R.id.standDownNolockButton)));
        assertTrue(card.getBottom() <= list.getHeight());
        for (Button b : buttons) {
            int shown = b.getHeight();
            b.measure(View.MeasureSpec.makeMeasureSpec(b.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(b.getText().toString(), b.getMeasuredHeight(), shown);
        }
    }

    /** An approved card whose lock type comes in mixed case shows that type's buttons, not the nolock ones. */
    @Test
    public void anApprovedCardShowsAMixedCaseLockTypesOwnButtons() {
        rig.backend.addSar("approved", "Echo Ridge", "Cliq");
        HomeActivity home = rig.start(HomeActivity.class);
        JobRig.waitFor(() -> listTexts(home).contains("Echo Ridge"));

        View card = ReportIssueJobTest.card(home, "Echo Ridge");
        assertNull("nolock buttons", card.findViewById(R.id.enableAccessNolockButton));
        assertNotNull("cliq buttons", card.findViewById(R.id.enableAccessCliqButton));
    }

    private static void shownButtons(View view, List<Button> out) {
        if (view instanceof Button && view.isShown()) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private int count(String event) {
        return (int) rig.backend.events.stream().filter(e -> event.equals(e.optString("eventName"))).count();
    }

    /** Swipes the list down: the layout's refresh listener runs, as the gesture runs it. */
    private static void pullToRefresh(HomeActivity home) throws Exception {
        SwipeRefreshLayout layout = home.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void clickLoadMore(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        JobRig.idle();
        Button loadMore = list.findViewById(R.id.btnLoadMore);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
    }

    /** The texts of every row of the list, scrolled through from the top. */
    static List<String> listTexts(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int c = 0; c < list.getChildCount(); c++) {
                texts(list.getChildAt(c), out);
            }
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
