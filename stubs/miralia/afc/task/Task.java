// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miralia.afc.agent.AgentContext;

/**
 * A piece of an agent's work. It starts on the heartbeat after it was added, gets every heartbeat
 * while it is active, and ends with succeed, fail or finish, telling its listeners.
 */
public abstract class Task implements Serializable {
	private transient AgentContext context;
	private TaskState state = TaskState.NEW;
	/** The end a task came to before it was ever added; it ends with it once added. */
	private TaskState endedBeforeStart;
	private Object finishValue;
	private final List listeners = new ArrayList();

	protected void taskStarted() {
	}

	public void handleHeartbeat() {
	}

	public void heartbeatReceived(Heartbeat heartbeat) {
		handleHeartbeat();
	}

	/**
	 * The context of the agent this task runs in; a task run outside any agent becomes active in
	 * a context of its own.
	 */
	public AgentContext getAgentContext() {
		if (context == null) {
			context = new AgentContext(this);
			state = TaskState.ACTIVE;
		}
		return context;
	}

	public void setAgentContext(AgentContext context) {
		this.context = context;
	}

	public void addTask(Task task) {
		getAgentContext().addTask(task);
	}

	public TaskState getState() {
		return state;
	}

	/** Marks the task as added; it starts (or, ended before it was added, ends) on the next beat. */
	public void setPending() {
		if (state == TaskState.NEW || state.isEnded())
			state = TaskState.PENDING;
	}

	/** Starts a pending task: its listeners hear of it, then taskStarted runs. */
	public void start() {
		if (endedBeforeStart != null) {
			TaskState end = endedBeforeStart;
			endedBeforeStart = null;
			state = TaskState.ACTIVE;
			end(end);
			return;
		}
		state = TaskState.ACTIVE;
		finishValue = null;
		tellListeners(true);
		taskStarted();
	}

	public void succeed() {
		end(TaskState.SUCCEEDED);
	}

	public void fail() {
		end(TaskState.FAILED);
	}

	public void fail(Object value) {
		finishValue = value;
		end(TaskState.FAILED);
	}

	public void finish(boolean succeeded) {
		end(succeeded ? TaskState.SUCCEEDED : TaskState.FAILED);
	}

	public Object getFinishValue() {
		return finishValue;
	}

	private void end(TaskState end) {
		if (state == TaskState.NEW) {
			endedBeforeStart = end;
			state = end;
			return;
		}
		if (state.isEnded())
			return;
		state = end;
		if (context != null)
			context.removeTask(this);
		tellListeners(false);
	}

	/** Tells a copy of the listeners, so that a listener may remove itself. */
	private void tellListeners(boolean started) {
		Iterator i = new ArrayList(listeners).iterator();
		while (i.hasNext()) {
			TaskListener listener = (TaskListener) i.next();
			if (started)
				listener.taskStarted(new TaskEvent(this));
			else
				listener.taskEnded(new TaskEvent(this));
		}
	}

	public void addTaskListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void removeTaskListener(TaskListener listener) {
		listeners.remove(listener);
	}
}
