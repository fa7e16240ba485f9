// Stand-in for the agent platform (see README, "Stand-ins").
package miralia.are;

/** Marks an agent that the habitat does not keep across restarts. */
public interface TransientAgent {
}
