// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

import miralia.afc.message.DefaultMessageFilter;
import miralia.afc.message.IncomingMessage;
import miralia.are.Message;

/** A task that, while active, is handed the agent's messages that its filter matches (no filter matches all). */
public class ReactiveTask extends DefaultTask {
	private DefaultMessageFilter messageFilter;

	public void setMessageFilter(DefaultMessageFilter messageFilter) {
		this.messageFilter = messageFilter;
	}

	public boolean accepts(Message message) {
		return messageFilter == null || messageFilter.matches(message);
	}

	public void handleMessage(IncomingMessage message) {
	}
}
