// Stand-in for the agent platform's standard tasks (see README, "Stand-ins").
package miralia.afc.task.standard;

import miralia.afc.task.DefaultTask;

/** Registers the agent as a service, at address services/NAME. */
public class RegisterTask extends DefaultTask {
	private final String serviceName;

	public RegisterTask(String serviceName) {
		this.serviceName = serviceName;
	}

	protected void taskStarted() {
		getAgentContext().register(serviceName);
		succeed();
	}
}
