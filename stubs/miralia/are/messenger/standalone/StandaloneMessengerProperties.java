// Stand-in for the agent platform's messengers (see README, "Stand-ins").
package miralia.are.messenger.standalone;

import java.util.Properties;

/** A messenger's settings; only messenger.listen.tcp.port is used. */
public class StandaloneMessengerProperties {
	private final Properties properties;

	public StandaloneMessengerProperties(Properties properties) {
		this.properties = properties;
	}

	public int getListenPort() {
		return Integer.parseInt(properties.getProperty("messenger.listen.tcp.port").trim());
	}
}
