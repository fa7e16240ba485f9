// Stand-in for the agent platform's agents (see README, "Stand-ins").
package miralia.afc.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import miralia.afc.task.Task;

/**
 * An agent in a habitat. It carries its tasks, so that they move with it; its context is renewed
 * in every habitat it lives in.
 */
public class Agent implements Serializable {
	private String name;
	private final List tasks = new ArrayList();
	private transient AgentContext context;

	public void agentStarted() {
	}

	public void addTask(Task task) {
		context.addTask(task);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getTasks() {
		return tasks;
	}

	public AgentContext getAgentContext() {
		return context;
	}

	public void setAgentContext(AgentContext context) {
		this.context = context;
	}
}
