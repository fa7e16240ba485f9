/*
 * Runs the file transfer example's receiving and sending agents in habitats, checking that both
 * DNA files arrive intact and how SendFileAgent.FindReceiverTask finds a receiver locally, in a
 * named habitat, or not at all.
 */
package miralia.examples.filetransfer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import miralia.Habitats;
import miralia.address.AddressURI;
import miralia.afc.agent.Agent;
import miralia.are.Habitat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class FileTransferTest extends Habitats {

	@Test
	public void bothFilesArriveAfterTheSendersWait() throws Exception {
		File sent = new File("received/sendagent.dna");
		File sent2 = new File("received/receiveagent.dna");
		// Deleting earlier copies keeps old files from satisfying the wait.
		sent.delete();
		sent2.delete();
		habitat("ft-local", "jars/receiveagent.dna", "jars/sendagent.dna");

		await("both files received", 25000, () -> sent.exists() && sent2.exists());
		// A file can exist before all its bytes are written, so a short pause comes before
		// comparing contents.
		Thread.sleep(200);
		assertArrayEquals(Files.readAllBytes(new File("jars/sendagent.dna").toPath()), Files.readAllBytes(sent.toPath()));
		assertArrayEquals(Files.readAllBytes(new File("jars/receiveagent.dna").toPath()), Files.readAllBytes(sent2.toPath()));
	}

	/**
	 * Runs one lookup on a new plain agent and returns the task once it ends, within 5 s; the
	 * tests pass null to search the agent's own habitat.
	 */
	private SendFileAgent.FindReceiverTask find(Habitat habitat, String habitatName) throws Exception {
		SendFileAgent.FindReceiverTask task = new SendFileAgent.FindReceiverTask();
		task.setHabitatName(habitatName);
		Agent agent = habitat.createAgent(PLAIN_AGENT, new String[0]);
		addTask(habitat, agent, task);
		await("lookup ended", 5000, () -> task.getState().isEnded());
		return task;
	}

	@Test
	public void theReceiverIsFoundLocallyOrInTheNamedHabitat() throws Exception {
		Habitat receiving = habitat("ft-receiving", "jars/receiveagent.dna");
		Habitat other = habitat("ft-other");
		// Looking up before the receiver registers its service could fail the lookup, so the test
		// waits for the registration.
		await("receiver registered", 5000, () -> receiving.getServiceAddress("receive-agent") != null);

		SendFileAgent.FindReceiverTask local = find(receiving, null);
		assertEquals(new AddressURI("ft-receiving", "services/receive-agent"), local.getAddress());
		SendFileAgent.FindReceiverTask remote = find(other, "ft-receiving");
		assertEquals(new AddressURI("ft-receiving", "services/receive-agent"), remote.getAddress());
	}

	@Test
	public void withNoReceiverTheLookupFails() throws Exception {
		Habitat empty = habitat("ft-empty");

		SendFileAgent.FindReceiverTask local = find(empty, null);
		assertFalse(local.getState().isSucceeded());
		assertNull(local.getAddress());
		// Naming the same empty habitat ends with the message below, while an unknown habitat name
		// just fails with no address.
		SendFileAgent.FindReceiverTask remote = find(empty, "ft-empty");
		assertEquals("No receive-agent found", remote.getFinishValue());
		SendFileAgent.FindReceiverTask unknown = find(empty, "ft-no-such-habitat");
		assertFalse(unknown.getState().isSucceeded());
		assertNull(unknown.getAddress());
	}
}
