// Stand-in for the agent platform's message view (see README, "Stand-ins").
package miralia.afc.message;

import miralia.afc.agent.AgentContext;
import miralia.are.Message;

/** A message as an agent receives it: subject tuple-0, arguments tuple-1 onwards. */
public class IncomingMessage {
	private final Message message;
	private final AgentContext context;

	public IncomingMessage(Message message, AgentContext context) {
		this.message = message;
		this.context = context;
	}

	public Message getMessage() {
		return message;
	}

	public String getSubject() {
		return message.getContentAsString("tuple-0");
	}

	public String[] getArguments() {
		String size = message.getContentAsString("tuple-size");
		String[] arguments = new String[size == null ? 0 : Integer.parseInt(size) - 1];
		for (int i = 0; i < arguments.length; i++)
			arguments[i] = message.getContentAsString("tuple-" + (i + 1));
		return arguments;
	}

	public String getSenderName() {
		return message.getMeta("sender-name");
	}

	/** Sends the reply to this message's sender, in the same conversation. */
	public void reply(OutgoingMessage reply) throws MessagingException {
		reply.setReceiver(message.getSender());
		reply.setMeta("conversation-id", message.getMeta("conversation-id"));
		context.send(reply);
	}
}
