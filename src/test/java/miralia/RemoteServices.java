package miralia;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import remoteservices.RemoteServicesServer;

/**
 * Runs the remote services stand-in on localhost:8090, where the build's test settings
 * (http.proxyHost, http.proxyPort) send the examples' fixed addresses.
 */
public abstract class RemoteServices extends Habitats {
	private RemoteServicesServer server;

	@Before
	public void startRemoteServices() throws Exception {
		// The port must match http.proxyPort in the test settings. The registry contents come from
		// stubs/uddi-registry.xml.
		server = new RemoteServicesServer(8090, new File("stubs/uddi-registry.xml"));
	}

	@After
	public void stopRemoteServices() {
		server.stop();
	}
}
