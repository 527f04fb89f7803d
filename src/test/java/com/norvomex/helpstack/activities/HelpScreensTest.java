/*
 * Robolectric tests for the ticket detail screen. They check that the subject becomes both the
 * action bar title and the fragment's text, that recreation keeps exactly one fragment showing it,
 * and that applyTitle chooses between a saved title, a title resource and the default help title.
 */
package com.norvomex.helpstack.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvomex.helpstack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.feedback.core.fragments.IssueDetailFragment;
import support.feedback.core.model.Ticket;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    static ActivityController<IssueDetailActivity> open(String subject) {
        Ticket ticket = new Ticket();
        ticket.subject = subject;
        // The ticket is passed as a Serializable extra under "ticket".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueDetailActivity.class).putExtra("ticket", ticket);
        return Robolectric.buildActivity(IssueDetailActivity.class, intent).setup();
    }

    static void assertShows(IssueDetailActivity activity, String subject) {
        assertEquals(subject, activity.getSupportActionBar().getTitle().toString());
        // Exactly one fragment, so recreation must reuse the restored fragment instead of adding
        // another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        IssueDetailFragment fragment = (IssueDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(subject, ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void issueDetailShowsTheTicketAndHomeEndsIt() {
        IssueDetailActivity activity = open("Crops vanish at night").get();
        assertShows(activity, "Crops vanish at night");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleAndFragmentStayAfterRecreation() {
        // recreate goes through saved state, so IssueDetailFragment gets its ticket back from the
        // bundle.
        ActivityController<IssueDetailActivity> controller = open("Barn won't open").recreate();
        assertShows(controller.get(), "Barn won't open");
    }

    @Test
    public void titleComesFromTheBundleThenTitleResThenHelp() {
        IssueDetailActivity activity = open("Any").get();
        Bundle saved = new Bundle();
        saved.putString("Actionbar_title", "Saved title");
        // Order of choice: "Actionbar_title" in the bundle wins, then a non-zero title resource,
        // then hs_help_title when the resource is 0.
        activity.applyTitle(saved, R.string.send_feedback_two);
        assertEquals("Saved title", activity.getSupportActionBar().getTitle());
        activity.applyTitle(null, R.string.send_feedback_two);
        assertEquals(activity.getString(R.string.send_feedback_two), activity.getSupportActionBar().getTitle());
        activity.applyTitle(null, 0);
        assertEquals(activity.getString(R.string.hs_help_title), activity.getSupportActionBar().getTitle());
    }
}
