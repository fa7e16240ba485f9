// Stand-in for the agent platform's message view (see README, "Stand-ins").
package miralia.afc.message.fipa;

import miralia.afc.message.OutgoingMessage;

/** A message with the performative inform. */
public class Inform extends OutgoingMessage {
	public Inform(String subject) {
		super("inform", subject);
	}
}
