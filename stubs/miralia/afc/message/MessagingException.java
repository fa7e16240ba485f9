// Stand-in for the agent platform's message view (see README, "Stand-ins").
package miralia.afc.message;

/** A message could not be delivered. */
public class MessagingException extends Exception {
	public MessagingException(String reason) {
		super(reason);
	}
}
