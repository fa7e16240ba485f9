/*
 * Sends one chat line to a randomly chosen other agent and ends with the outcome of that delivery.
 * When the task starts it reads the agent set from the directory, strips this agent's own address
 * and any nulls, and picks one of the remaining addresses at random. It then wraps a random canned
 * text in an Inform under CHAT_SUBJECT and runs it as a SendMessageTask child. This task listens
 * to that child, and it fails at once if no other agent is left.
 */
package miralia.scenarios.chat2;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import miralia.address.AddressURI;
import miralia.afc.message.OutgoingMessage;
import miralia.afc.message.fipa.Inform;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.afc.task.interaction.SendMessageTask;

public class ChatTask
		extends DefaultTask
		implements TaskListener {

	/**
	 * The subject of the chat message.
	 */
	public static final String CHAT_SUBJECT = "random-chatter";

	/**
	 * Fixed random bunches of text to chat.
	 */
	private static String[] randomTexts = {
		"The weather is nice, isn't it?",
		"How time flies...",
		"There's no place like home.",
		"It's time for a nice cup of tea, don't you think?"
	};

	private Random random = new Random();

	private Set addresses;

	protected void taskStarted() {
		// cleanupAddresses and pickAnotherAgent both work on this field, so it must be filled here
		// first.
		addresses = getAgentContext().getDirectory().getAgents();
		cleanupAddresses();

		AddressURI otherAgent = pickAnotherAgent();
		// This is reached when the directory listed only this agent, or only nulls.
		if (null == otherAgent) {
			println("Could not find another agent to chat to.");
			fail();
			return;
		}

		OutgoingMessage chatMessage = new Inform(CHAT_SUBJECT);
		chatMessage.setArguments(
			new String[] { randomTexts[random.nextInt(randomTexts.length)] });

		chatMessage.setReceiver(otherAgent);

		SendMessageTask deliverTask = new SendMessageTask(chatMessage);
		// With this listener in place, taskEnded below is what ends this task once delivery is
		// over.
		deliverTask.addTaskListener(this);
		addTask(deliverTask);
	}

	public void handleHeartbeat() {
		println("Waiting for message delivery...");
	}

	public void taskStarted(TaskEvent event) {
	}
	
	public void taskEnded(TaskEvent event ) {
		// Succeeds only if the delivery child succeeded; otherwise this task fails too.
		finish(event.getTask().getState().isSucceeded());
	}

	private AddressURI pickAnotherAgent() {
		if (addresses.size() < 1)
			return null;

		// nextInt(size) gives an index from 0 to size-1. With three addresses it can pick index 0,
		// 1 or 2.
		return (AddressURI)addresses.toArray()[random.nextInt(addresses.size())];
	}

	private void cleanupAddresses() {
		AddressURI myAddress = getAgentContext().getMyAddress();

		// remove myself and any nulls from addresses, so we cannot talk to them.
		Iterator items = addresses.iterator();
		while (items.hasNext()) {
			AddressURI address = (AddressURI)items.next();
			if ((null == address) || (address.equals(myAddress)))
				items.remove();
		}
	}

	private void println(String msg) {
		System.out.println(
			"[" + getAgentContext().getName() + "] " + msg
		);
	}
}
