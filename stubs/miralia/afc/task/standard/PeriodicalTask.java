// Stand-in for the agent platform's standard tasks (see README, "Stand-ins").
package miralia.afc.task.standard;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;

/** Starts its task, and starts it again a period of heartbeats after each end. */
public class PeriodicalTask extends DefaultTask {
	private final Task task;
	private final int period;
	private int beatsSinceEnd;

	public PeriodicalTask(Task task, int period) {
		this.task = task;
		this.period = period;
	}

	protected void taskStarted() {
		addTask(task);
	}

	public void handleHeartbeat() {
		if (task.getState().isEnded() && ++beatsSinceEnd >= period) {
			beatsSinceEnd = 0;
			addTask(task);
		}
	}
}
