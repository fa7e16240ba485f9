// Stand-in for the agent platform's message view (see README, "Stand-ins").
package miralia.afc.message;

import java.io.Serializable;

import miralia.are.Message;

/** Matches messages by performative and subject; what is not set matches anything. */
public class DefaultMessageFilter implements Serializable {
	private String performative;
	private String subject;

	public void setPerformative(String performative) {
		this.performative = performative;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean matches(Message message) {
		return (performative == null || performative.equals(message.getPerformative()))
				&& (subject == null || subject.equals(message.getContentAsString("tuple-0")));
	}
}
