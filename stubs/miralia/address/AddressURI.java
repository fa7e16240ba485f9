// Stand-in for the agent platform's addresses (see README, "Stand-ins").
package miralia.address;

import java.io.Serializable;

/**
 * The address of an agent: a habitat and a name in it, such as agents/NAME, services/NAME or the
 * habitat's own system agent miralia/system-agents/habitat.
 */
public class AddressURI implements Serializable {
	private final String habitatName;
	private final String name;

	public AddressURI(String habitatName, String name) {
		this.habitatName = habitatName;
		this.name = name;
	}

	public String getHabitatName() {
		return habitatName;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof AddressURI && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return habitatName + ":" + name;
	}
}
