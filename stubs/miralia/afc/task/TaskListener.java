// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

/** Told when a task starts and when it ends. */
public interface TaskListener {
	void taskStarted(TaskEvent event);

	void taskEnded(TaskEvent event);
}
