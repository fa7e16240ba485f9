// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger;

import miralia.are.Message;

/** Why a message could not be delivered. */
public class DeliveryFailure {
	private final String reason;
	private final Message message;

	public DeliveryFailure(String reason, Message message) {
		this.reason = reason;
		this.message = message;
	}

	public String getReason() {
		return reason;
	}

	public Message getMessage() {
		return message;
	}
}
