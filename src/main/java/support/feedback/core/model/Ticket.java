/*
 * A Serializable ticket, so it can travel in an intent extra and in a saved-state bundle.
 */
package support.feedback.core.model;

import java.io.Serializable;

/** A help ticket. */
public class Ticket implements Serializable {
    public String subject;
}
