// Stand-in for the agent platform's agent context (see README, "Stand-ins").
package miralia.afc.agent;

import java.util.UUID;

import miralia.address.AddressURI;
import miralia.afc.message.MessagingException;
import miralia.afc.task.Heartbeat;
import miralia.afc.task.Task;
import miralia.are.Habitat;
import miralia.are.Message;
import miralia.util.multithread.StoppableRunnable;

/**
 * What an agent and its tasks reach of the habitat they live in. A task run outside any agent
 * gets a context of its own, where a scheduled routine runs at once and the task then gets one
 * heartbeat.
 */
public class AgentContext {
	private final Habitat habitat;
	private final Agent agent;
	private final Task ownTask;

	public AgentContext(Habitat habitat, Agent agent) {
		this.habitat = habitat;
		this.agent = agent;
		this.ownTask = null;
	}

	public AgentContext(Task ownTask) {
		this.habitat = null;
		this.agent = null;
		this.ownTask = ownTask;
	}

	public Habitat getHabitat() {
		return habitat;
	}

	public Directory getDirectory() {
		return new Directory(habitat);
	}

	public AddressURI getMyAddress() {
		return new AddressURI(habitat.getName(), Habitat.AGENTS + agent.getName());
	}

	public String getName() {
		return agent == null ? "task" : agent.getName();
	}

	public void scheduleRoutine(StoppableRunnable routine) {
		if (ownTask != null) {
			routine.run();
			ownTask.heartbeatReceived(new Heartbeat());
			return;
		}
		Thread thread = new Thread(routine, getName() + " routine");
		thread.setDaemon(true);
		thread.start();
	}

	public void addTask(Task task) {
		task.setAgentContext(this);
		if (agent != null && !agent.getTasks().contains(task)) {
			task.setPending();
			agent.getTasks().add(task);
		}
	}

	public void removeTask(Task task) {
		if (agent != null)
			agent.getTasks().remove(task);
	}

	/** Sends a message from this agent, in a new conversation unless it names one. */
	public void send(Message message) throws MessagingException {
		message.setSender(getMyAddress());
		message.setMeta("sender-name", getName());
		if (message.getMeta("conversation-id") == null)
			message.setMeta("conversation-id", UUID.randomUUID().toString());
		habitat.send(message);
	}

	public void register(String serviceName) {
		habitat.register(serviceName, agent.getName());
	}

	public void createAgent(String dnaFile, String[] args) throws Exception {
		habitat.createAgent(dnaFile, args);
	}

	/** Moves the agent to the habitat named; false when the move can't happen. */
	public boolean moveTo(String habitatName) {
		return habitat.moveAgent(agent, habitatName);
	}
}
