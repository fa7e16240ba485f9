// Stand-in for the agent platform's standard tasks (see README, "Stand-ins").
package miralia.afc.task.standard;

import miralia.afc.task.DefaultTask;

/**
 * Moves the agent, with its tasks and their state, to another habitat, where the move succeeds;
 * if the move can't happen it fails and the agent stays.
 */
public class MoveTask extends DefaultTask {
	private String location;

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	protected void taskStarted() {
		if (!getAgentContext().moveTo(location))
			fail("Could not move to " + location);
	}
}
