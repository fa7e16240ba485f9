/*
 * Answers incoming Inform messages whose subject is ChatTask.CHAT_SUBJECT, replying to only some
 * of them. Each matched message adds one to a counter that is reset on start. A message is
 * answered only when the count is not a multiple of MAX_MESSAGES. The reply text comes from the
 * pluggable ChatterGenerator, which defaults to SimpleChatterGenerator.
 */
package miralia.scenarios.chat2;

import miralia.afc.message.DefaultMessageFilter;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.MessagingException;
import miralia.afc.message.OutgoingMessage;
import miralia.afc.message.fipa.Inform;
import miralia.afc.task.ReactiveTask;

public class ReplyToChatterTask
		extends ReactiveTask {
	
	private final int MAX_MESSAGES = 2;

	private int messagesReceived;
	
	private ChatterGenerator chatterGenerator;

	public ReplyToChatterTask() {
		DefaultMessageFilter randomChatFilter = new DefaultMessageFilter();
		randomChatFilter.setPerformative("inform");
		randomChatFilter.setSubject(ChatTask.CHAT_SUBJECT);
		setMessageFilter(randomChatFilter);

		setChatterGenerator(new SimpleChatterGenerator());
	}

	public void taskStarted() {
		// reset counting!
		messagesReceived = 0;
	}

	public void handleMessage(IncomingMessage message) {
		String content = message.getArguments()[0];
		String senderName = message.getSenderName();

		// With MAX_MESSAGES at 2, messages 1, 3, 5… get a reply and messages 2, 4… are ignored.
		boolean doReply = ((++messagesReceived % MAX_MESSAGES) != 0);

		println("Message received from " + senderName + " :");
		println(content);
		println((doReply ? "Replying to " : "Ignoring ") + senderName + ".");

		if (!doReply)
			return;

		// reply
		String garbled = chatterGenerator.makeChatter(content);
		// The reply keeps the incoming subject, so it is tagged for the same chat topic.
		OutgoingMessage chatter = new Inform(message.getSubject());
		chatter.setArguments(new String[] { garbled });
		try {
			message.reply(chatter);
		}
		catch (MessagingException me) {
			// A failed reply is only logged, and the task goes on handling later messages.
			println("Replying to " + senderName + " failed");
		}
	}

	/**
	 * Sets the chatter generator algorithm.
	 */
	public void setChatterGenerator(ChatterGenerator chatterGenerator) {
		this.chatterGenerator = chatterGenerator;
	}

	private void println(String msg) {
		System.out.println(
			"[" + getAgentContext().getName() + "] " + msg
		);
	}
}
