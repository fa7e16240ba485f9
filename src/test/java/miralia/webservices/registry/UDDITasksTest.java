/*
 * Checks the UDDI inquiry tasks while the remote services server runs: through an agent in a
 * habitat, by its printed lines, and by running taskStarted on the test thread.
 */
package miralia.webservices.registry;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import miralia.RemoteServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UDDITasksTest extends RemoteServices {
	private static final String REGISTRY = "http://www-3.ibm.com/services/uddi/testregistry/inquiryapi";
	private static final String BUSINESS_KEY = "74F73850-3D82-11D6-BC3E-000C0E00ACDD";
	private static final String SERVICE_KEY = "E7E5CD30-47DD-11D6-BC3E-000C0E00ACDD";

	@Before
	public void useTheAxisTransport() {
		// Makes uddi4j send inquiries through its Axis transport; the property stays set for later
		// tests in the JVM.
		System.setProperty("org.uddi4j.TransportClassName", "org.uddi4j.transport.ApacheAxisTransport");
	}

	@Test
	public void theAgentWalksTheInquiryChain() throws Exception {
		capturePrinted();
		habitat("uddi-habitat", "jars/testudditask.dna");

		// The wait is on the access point line; the other steps' lines are then checked in the
		// captured text.
		await("access point", 20000, () -> printed().contains("[RetrieveAccessPoint]: accespoint type http"));
		String printed = printed();
		for (String line : new String[] { "[WhitePagesSearch]: the first business found: AgentWebservicesTest",
				"[Yellow Pages Search]: business keys list found: \n[" + BUSINESS_KEY + "]",
				"found a service with name : \nJavaCodeChecking", "Service key of the service is : \n" + SERVICE_KEY,
				"accespoint URL http://localhost:8080/axis/services/JavaCodeChecking" })
			assertTrue(line, printed.contains(line));
	}

	/**
	 * Runs a name search directly, outside any habitat; the tests read its results as soon as
	 * taskStarted returns.
	 */
	private UDDIWhitePagesSearchTask whitePages(String url, String name, boolean caseSensitive) {
		UDDIWhitePagesSearchTask task = new UDDIWhitePagesSearchTask();
		task.setUDDIInquiryURL(url);
		task.setNameSearched(name);
		task.setCaseSensitive(caseSensitive);
		task.taskStarted();
		return task;
	}

	@Test
	public void aFailedInquiryFailsTheTask() {
		// Port 8079 has no server, so the inquiry fails, leaving the task unsucceeded with no
		// first business.
		UDDIWhitePagesSearchTask task = whitePages("http://localhost:8079/inquiryapi", "AgentWebservicesTest", false);
		assertFalse(task.getState().isSucceeded());
		assertNull(task.getFirstBusinessInfo());
	}

	@Test
	public void theMainsEndWhenTheRegistryIsDown() {
		// With the server stopped each main is just run; the test passes if all three return
		// without throwing.
		stopRemoteServices();
		UDDIWhitePagesSearchTask.main(new String[0]);
		UDDIYellowPagesSearchTask.main(new String[0]);
		UDDIRetrieveWebServicesTask.main(new String[0]);
	}

	@Test
	public void namesMatchFromTheLeftAndCaseOnlyWhenAsked() {
		// Ignoring case, the prefix "agentweb" finds one business key; counting case it finds
		// none, and the search still succeeds.
		assertEquals(Arrays.asList(BUSINESS_KEY), UDDIWhitePagesSearchTask.getBusinessesInfosKeys(
				whitePages(REGISTRY, "agentweb", false).getBusinessInfos()));
		UDDIWhitePagesSearchTask caseSensitive = whitePages(REGISTRY, "agentweb", true);
		assertTrue(caseSensitive.getState().isSucceeded());
		assertNull(caseSensitive.getFirstBusinessInfo());
		assertTrue(UDDIWhitePagesSearchTask.getBusinessesInfosKeys(caseSensitive.getBusinessInfos()).isEmpty());
		assertTrue(UDDIWhitePagesSearchTask.getBusinessesInfosKeys(null).isEmpty());
	}

	@Test
	public void categoriesServicesAndAccessPointsAreFoundByKey() {
		UDDIYellowPagesSearchTask yellow = new UDDIYellowPagesSearchTask();
		yellow.setUDDIInquiryURL(REGISTRY);
		// Searches by ISO 3166 country category, here "BE"; the first business found is checked by
		// name.
		yellow.addCategoryISO3166("BE");
		yellow.taskStarted();
		assertEquals("Sweet Traders", yellow.getFirstBusinessInfo().getNameString());

		UDDIRetrieveWebServicesTask services = new UDDIRetrieveWebServicesTask();
		services.setUDDIInquiryURL(REGISTRY);
		services.setBusinessInfoKey(BUSINESS_KEY);
		services.taskStarted();
		assertEquals(Arrays.asList(SERVICE_KEY), UDDIRetrieveWebServicesTask.getServicesFoundAsUDDIKeyStrings(services.getServiceInfoList()));
		// Unlike getBusinessesInfosKeys, getServicesFoundAsUDDIKeyStrings gives null, not an empty
		// list, for null.
		assertNull(UDDIRetrieveWebServicesTask.getServicesFoundAsUDDIKeyStrings(null));

		UDDIRetrieveAccessPointTask accessPoint = new UDDIRetrieveAccessPointTask();
		accessPoint.setUDDIInquiryURL(REGISTRY);
		accessPoint.setServiceInfoKey(SERVICE_KEY);
		accessPoint.taskStarted();
		assertTrue(accessPoint.isAccessPointaURL());
		assertEquals("JavaCodeChecking", accessPoint.getDefaultNameString());
	}

	@Test
	public void theFirstOfAnEmptyResultIsNull() {
		UDDIRetrieveWebServicesTask services = new UDDIRetrieveWebServicesTask();
		services.setUDDIInquiryURL(REGISTRY);
		// For this business key the search succeeds but finds no service, so the first service is
		// null rather than an error.
		services.setBusinessInfoKey("00000000-0000-0000-0000-000000000000");
		services.taskStarted();
		assertTrue(services.getState().isSucceeded());
		assertNull(services.getFirstServiceInfo());

		UDDIRetrieveAccessPointTask accessPoint = new UDDIRetrieveAccessPointTask();
		accessPoint.setUDDIInquiryURL(REGISTRY);
		accessPoint.setServiceInfoKey("00000000-0000-0000-0000-000000000000");
		// Likewise for this service key: no business service, no access point URL string, and
		// isAccessPointaURL false.
		accessPoint.taskStarted();
		assertNull(accessPoint.getFirstBusinessService());
		assertNull(accessPoint.getFirstAccessPointURLString());
		assertFalse(accessPoint.isAccessPointaURL());
	}
}
