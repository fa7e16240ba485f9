// Stand-in for the agent platform's standard tasks (see README, "Stand-ins").
package miralia.afc.task.standard;

import miralia.afc.task.DefaultTask;

/** Succeeds on the first heartbeat after its time has passed. */
public class WaitMillisTask extends DefaultTask {
	private final long millis;
	private long end;

	public WaitMillisTask(long millis) {
		this.millis = millis;
	}

	protected void taskStarted() {
		end = System.currentTimeMillis() + millis;
	}

	public void handleHeartbeat() {
		if (System.currentTimeMillis() >= end)
			succeed();
	}
}
