/*
 * Serves the project's web application on a Jetty server at port 8080 under /axis for each test,
 * so tests that extend it can reach Axis services while their habitats run.
 */
package miralia;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;

/** Runs the project's Axis host, as mvn jetty:run serves it, at http://localhost:8080/axis. */
public abstract class AxisHost extends Habitats {
	private Server server;

	@Before
	public void startAxisHost() throws Exception {
		server = new Server(8080);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/axis");
		// Paths are looked up in src/main/webapp first, then in stubs/webapp.
		webapp.setBaseResource(new ResourceCollection(new Resource[] {
				Resource.newResource("src/main/webapp"), Resource.newResource("stubs/webapp") }));
		server.setHandler(webapp);
		server.start();
	}

	@After
	public void stopAxisHost() throws Exception {
		server.stop();
	}
}
