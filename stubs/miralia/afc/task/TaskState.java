// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

/** Where a task is in its life: new, added and waiting for its start, active, or ended. */
public enum TaskState {
	NEW, PENDING, ACTIVE, SUCCEEDED, FAILED;

	public boolean isActive() {
		return this == ACTIVE;
	}

	public boolean isSucceeded() {
		return this == SUCCEEDED;
	}

	public boolean isEnded() {
		return this == SUCCEEDED || this == FAILED;
	}
}
