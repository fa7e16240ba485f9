// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger;

import miralia.are.OutgoingMessage;

/** A link into habitats that sends messages and hands on what comes back. */
public interface Messenger {
	MessageFactory getMessageFactory();

	void setMessageReceiver(MessageReceiver receiver);

	void setDeliveryFailureHandler(DeliveryFailureHandler handler);

	void sendMessage(OutgoingMessage message);
}
