/*
 * Starts a chat after a random number of quiet heartbeats. Each incoming chat message resets the
 * quiet count. One ChatTask instance is reused, and it is only re-added while it is not active.
 */
package miralia.scenarios.chat2;

import java.util.Random;

import miralia.afc.message.DefaultMessageFilter;
import miralia.afc.message.IncomingMessage;
import miralia.afc.task.ReactiveTask;

public class StartChattingTask
		extends ReactiveTask {
	
	private ChatTask chat = new ChatTask();

	private Random random = new Random();

	private final int maxSilence;
	private int silence;
	private int silentHeartbeats;

	public StartChattingTask() {
		this(100);
	}

	public StartChattingTask(int maxSilence) {
		this.maxSilence = maxSilence;

		DefaultMessageFilter randomChatFilter = new DefaultMessageFilter();
		randomChatFilter.setPerformative("inform");
		randomChatFilter.setSubject(ChatTask.CHAT_SUBJECT);
		setMessageFilter(randomChatFilter);
	}

	public void taskStarted() {
		silentHeartbeats = 0;
		// maxSilence must be positive for nextInt. The result lies from 0 to maxSilence-1.
		silence = random.nextInt(maxSilence);
	}

	public void handleMessage(IncomingMessage message) {
		silentHeartbeats = 0;
	}

	public void handleHeartbeat() {
		if (++silentHeartbeats < silence)
			return;

		// If the previous chat is still running, the count keeps rising, so this check is retried
		// on every heartbeat.
		if (!chat.getState().isActive()) {
			addTask(chat);
			silentHeartbeats = 0;
			silence = random.nextInt(maxSilence);
		}
	}
}
