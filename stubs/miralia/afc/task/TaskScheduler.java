// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

/** Runs its tasks one after another; fails at the first that fails and succeeds after the last. */
public class TaskScheduler extends DefaultTask implements TaskListener {
	private final Task[] tasks;
	private int current;

	public TaskScheduler(Task[] tasks) {
		this.tasks = tasks;
	}

	protected void taskStarted() {
		current = -1;
		next();
	}

	private void next() {
		if (++current >= tasks.length) {
			succeed();
			return;
		}
		tasks[current].addTaskListener(this);
		addTask(tasks[current]);
	}

	public void taskStarted(TaskEvent event) {
	}

	public void taskEnded(TaskEvent event) {
		event.getTask().removeTaskListener(this);
		if (event.getTask().getState().isSucceeded())
			next();
		else
			fail(event.getTask().getFinishValue());
	}
}
