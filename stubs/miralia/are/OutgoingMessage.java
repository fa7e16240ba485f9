// Stand-in for the agent platform's messages (see README, "Stand-ins").
package miralia.are;

import miralia.address.AddressURI;

/** A message being written: its content can be set. */
public class OutgoingMessage extends Message {
	public OutgoingMessage(AddressURI receiver, String performative) {
		super(receiver, performative);
	}

	public void setContent(String key, String value) {
		putContent(key, value);
	}
}
