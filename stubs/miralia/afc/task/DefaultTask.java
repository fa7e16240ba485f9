// Stand-in for the agent platform's tasks (see README, "Stand-ins").
package miralia.afc.task;

/** The task that agents' own tasks extend. */
public class DefaultTask extends Task {
}
