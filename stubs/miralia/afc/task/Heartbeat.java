// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

/** One beat of a habitat's heartbeat loop. */
public class Heartbeat {
	private final long time = System.currentTimeMillis();

	public long getTime() {
		return time;
	}
}
