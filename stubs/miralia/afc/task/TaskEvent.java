// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

import java.util.EventObject;

/** A task started or ended; the task is the source. */
public class TaskEvent extends EventObject {
	public TaskEvent(Task task) {
		super(task);
	}

	public Task getTask() {
		return (Task) getSource();
	}
}
