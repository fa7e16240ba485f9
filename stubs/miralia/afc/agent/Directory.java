// Stand-in for the agent platform's directory (see README, "Stand-ins").
package miralia.afc.agent;

import java.util.Set;

import miralia.address.AddressURI;
import miralia.are.Habitat;
import miralia.are.Node;

/** What a habitat knows of its agents, its services and the running habitats; each a fresh set. */
public class Directory {
	private final Habitat habitat;

	public Directory(Habitat habitat) {
		this.habitat = habitat;
	}

	public Set getAgents() {
		return habitat.getAgentAddresses();
	}

	/** The address registered as serviceName, or null. */
	public AddressURI getServiceAgent(String serviceName) {
		return habitat.getServiceAddress(serviceName);
	}

	public Set getHabitatNames() {
		return Node.getHabitatNames();
	}
}
