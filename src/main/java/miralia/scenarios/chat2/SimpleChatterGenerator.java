/*
 * Builds a reply by agreeing with questions and answering anything else with a fixed line.
 */
package miralia.scenarios.chat2;

import java.io.Serializable;

public class SimpleChatterGenerator
		implements ChatterGenerator, Serializable {
	
	public String makeChatter(String input) {
		if (input.endsWith("?")) {
			int end = input.lastIndexOf(',');
			// without a comma, drop only the question mark
			if (end < 0)
				end = input.length() - 1;
			// "The weather is nice, isn't it?" becomes "Indeed! The weather is nice."
			return "Indeed! " + input.substring(0, end) + ".";
		}
		else {
			return "We're having a great time, aren't we?";
		}
	}
}
