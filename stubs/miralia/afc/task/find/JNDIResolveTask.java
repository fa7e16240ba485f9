// Stand-in for the agent platform's lookup tasks (see README, "Stand-ins").
package miralia.afc.task.find;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import miralia.are.Node;
import miralia.afc.task.DefaultTask;

/**
 * Asks a habitat for the agents registered under the name that the context name ends with
 * (adk/.:/services/receive-agent asks for services/receive-agent).
 */
public class JNDIResolveTask extends DefaultTask {
	private String contextName;
	private String habitat;
	private List agentAddresses = new ArrayList();

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public void setHabitat(String habitat) {
		this.habitat = habitat;
	}

	public List getAgentAddresses() {
		return agentAddresses;
	}

	protected void taskStarted() {
		String name = contextName.substring(contextName.indexOf(":/") + 2);
		try {
			agentAddresses = (List) Node.request(habitat, new Object[] { "lookup", name });
			succeed();
		}
		catch (IOException e) {
			fail(e);
		}
	}
}
