// Stand-in for the agent platform's interaction tasks (see README, "Stand-ins").
package miralia.afc.task.interaction;

import miralia.afc.message.MessagingException;
import miralia.afc.message.OutgoingMessage;
import miralia.afc.task.DefaultTask;

/** Sends a message; succeeds or fails with its delivery. */
public class SendMessageTask extends DefaultTask {
	private final OutgoingMessage message;

	public SendMessageTask(OutgoingMessage message) {
		this.message = message;
	}

	protected void taskStarted() {
		try {
			getAgentContext().send(message);
			succeed();
		}
		catch (MessagingException e) {
			fail(e);
		}
	}
}
