/*
 * A strategy that turns a received chat line into a reply text.
 */
package miralia.scenarios.chat2;

public interface ChatterGenerator {
	public String makeChatter(String input);
}
