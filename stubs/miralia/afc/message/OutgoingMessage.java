// Stand-in for the agent platform's message view (see README, "Stand-ins").
package miralia.afc.message;

/**
 * A message an agent sends: its subject is tuple-0 and its arguments tuple-1 onwards, with
 * tuple-size counting them all.
 */
public class OutgoingMessage extends miralia.are.OutgoingMessage {
	public OutgoingMessage(String performative, String subject) {
		super(null, performative);
		setArguments(new String[0]);
		setContent("tuple-0", subject);
	}

	public void setArguments(String[] arguments) {
		for (int i = 0; i < arguments.length; i++)
			setContent("tuple-" + (i + 1), arguments[i]);
		setContent("tuple-size", Integer.toString(arguments.length + 1));
	}
}
