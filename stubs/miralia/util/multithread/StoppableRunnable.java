// Stand-in for the agent platform's routine interface (see README, "Stand-ins").
package miralia.util.multithread;

/** A routine that a context runs on its own thread and that a task polls until it has stopped. */
public interface StoppableRunnable extends Runnable {
	void stop();

	boolean isStopped();
}
