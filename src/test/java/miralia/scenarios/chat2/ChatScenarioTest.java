/*
 * Tests the chat2 scenario agent in running habitats, judged by what it prints, and its parts
 * alone: the chatter generator, and the reply and chat tasks on plain agents.
 */
package miralia.scenarios.chat2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import miralia.Habitats;
import miralia.afc.agent.Agent;
import miralia.afc.message.IncomingMessage;
import miralia.afc.message.fipa.Inform;
import miralia.afc.task.ReactiveTask;
import miralia.afc.task.interaction.SendMessageTask;
import miralia.are.Habitat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ChatScenarioTest extends Habitats {

	@Test
	public void aliceCopiesHerselfChatsAndRoams() throws Exception {
		// Capture starts before any habitat so no early line is lost.
		capturePrinted();
		Habitat a = habitat("chat-a");
		Habitat b = habitat("chat-b");
		// The agent is created in a running habitat, so this holds the habitat's monitor, as
		// addTask does.
		synchronized (a) {
			a.createAgent("scenarios/agents/chat2.dna", new String[] { "Alice", "2" });
		}

		await("two children", 3000, () -> a.getAgent("Child 2 of Alice") != null);
		await("chat answered", 15000, () -> printed().contains("Replying to"));
		await("moved to b", 15000, () -> printed().contains("Moved to: chat-b"));
		assertTrue(printed().contains("Going to: chat-b"));
		// (?s) lets . match newlines, so this needs a received message printed after the move to
		// chat-b.
		await("chatting in b", 15000, () -> printed().matches("(?s).*Moved to: chat-b.*Message received.*"));
	}

	@Test
	public void bobWithNoNumberMakesNoCopiesAndFindsNoPartner() throws Exception {
		capturePrinted();
		Habitat alone = habitat("chat-alone");
		synchronized (alone) {
			// With "x" as the second argument no copies are made: the habitat lists a single agent
			// address and the agent stays.
			alone.createAgent("scenarios/agents/chat2.dna", new String[] { "Bob", "x" });
		}

		await("no partner", 8000, () -> printed().contains("[Bob] Could not find another agent to chat to."));
		assertEquals(1, alone.getAgentAddresses().size());
		await("stuck", 10000, () -> printed().contains("[Bob] Stuck in: chat-alone"));
		assertNotNull(alone.getAgent("Bob"));
	}

	@Test
	public void questionsAreAgreedWithAndOtherLinesPraised() {
		SimpleChatterGenerator generator = new SimpleChatterGenerator();
		// A question comes back as agreement, "Is it?" giving "Indeed! Is it." and the tag ",
		// isn't it?" dropped; a line without a question mark gets a question back.
		assertEquals("Indeed! The weather is nice.", generator.makeChatter("The weather is nice, isn't it?"));
		assertEquals("Indeed! Is it.", generator.makeChatter("Is it?"));
		assertEquals("We're having a great time, aren't we?", generator.makeChatter("How time flies..."));
	}

	/** Keeps the chat lines its agent gets. */
	static class Collector extends ReactiveTask {
		final List lines = new ArrayList();

		public void handleMessage(IncomingMessage message) {
			lines.add(message.getArguments()[0]);
		}
	}

	@Test
	public void everyOtherChatMessageIsAnswered() throws Exception {
		Habitat habitat = habitat("chat-reply");
		Agent replier = habitat.createAgent(PLAIN_AGENT, new String[0]);
		Agent sender = habitat.createAgent(PLAIN_AGENT, new String[0]);
		addTask(habitat, replier, new ReplyToChatterTask());
		Collector collector = new Collector();
		addTask(habitat, sender, collector);
		// The pauses let both tasks take effect before the first line and space the lines so they
		// arrive one at a time.
		Thread.sleep(300);
		String[] lines = { "How time flies...", "There's no place like home.", "Is it?" };
		for (int i = 0; i < lines.length; i++) {
			Inform chat = new Inform(ChatTask.CHAT_SUBJECT);
			chat.setArguments(new String[] { lines[i] });
			chat.setReceiver(replier.getAgentContext().getMyAddress());
			addTask(habitat, sender, new SendMessageTask(chat));
			Thread.sleep(300);
		}

		// Only the first and third lines are answered, so exactly two replies arrive: to "How time
		// flies..." and to "Is it?".
		await("two replies", 3000, () -> collector.lines.size() == 2);
		assertEquals("We're having a great time, aren't we?", collector.lines.get(0));
		assertEquals("Indeed! Is it.", collector.lines.get(1));
	}

	@Test
	public void aChatNeedsAnotherAgent() throws Exception {
		Habitat habitat = habitat("chat-single");
		Agent agent = habitat.createAgent(PLAIN_AGENT, new String[0]);
		ChatTask chat = new ChatTask();
		addTask(habitat, agent, chat);

		// With no other agent in its habitat the chat task ends unsuccessfully.
		await("chat ended", 3000, () -> chat.getState().isEnded());
		assertFalse(chat.getState().isSucceeded());
	}
}
