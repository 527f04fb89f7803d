/*
 * Shows one ticket's subject in a padded TextView built in code. The ticket comes from the field
 * the activity sets before the view is made, or, after recreation, from the saved-state bundle
 * where onSaveInstanceState put it.
 */
package support.feedback.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import support.feedback.core.model.Ticket;

/** Shows one ticket. The activity sets the ticket; the fragment keeps it through recreation. */
public class IssueDetailFragment extends Fragment {
    public Ticket ticket;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without saved state the field must already hold a ticket, or reading its subject below
        // fails.
        if (savedInstanceState != null) ticket = (Ticket) savedInstanceState.getSerializable("ticket");
        TextView view = new TextView(inflater.getContext());
        view.setPadding(32, 32, 32, 32);
        // The padding values are pixels, not dp.
        view.setText(ticket.subject);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ticket", ticket);
    }
}
