// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger;

import miralia.are.Message;

/** Is handed the messages that reach a messenger. */
public interface MessageReceiver {
	void handleMessage(Message message);
}
