// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger;

import java.util.UUID;

import miralia.address.AddressURI;
import miralia.are.OutgoingMessage;

/** Creates messages from one sender, each in a fresh conversation. */
public class MessageFactory {
	private final AddressURI sender;

	public MessageFactory(AddressURI sender) {
		this.sender = sender;
	}

	public OutgoingMessage createMessage(AddressURI receiver, String performative) {
		OutgoingMessage message = new OutgoingMessage(receiver, performative);
		message.setSender(sender);
		message.setMeta("conversation-id", UUID.randomUUID().toString());
		message.setMeta("sender-name", sender.getName());
		return message;
	}
}
