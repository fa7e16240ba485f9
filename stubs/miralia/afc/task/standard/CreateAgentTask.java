// Stand-in for the agent platform's standard tasks (see README, "Stand-ins").
package miralia.afc.task.standard;

import miralia.afc.task.DefaultTask;

/** Creates a new agent in this habitat from a DNA file. */
public class CreateAgentTask extends DefaultTask {
	private final String dnaFile;
	private final String[] args;

	public CreateAgentTask(String dnaFile, String[] args) {
		this.dnaFile = dnaFile;
		this.args = args;
	}

	protected void taskStarted() {
		try {
			getAgentContext().createAgent(dnaFile, args);
			succeed();
		}
		catch (Exception e) {
			e.printStackTrace();
			fail(e);
		}
	}
}
