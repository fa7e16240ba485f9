/*
 * Runs the SOAP test agent with the remote services server up and waits up to 30 s for the
 * synonyms of automobile to be printed.
 */
package miralia.webservices.examples;

import org.junit.Test;

import miralia.RemoteServices;

public class SynonymCallTest extends RemoteServices {

	@Test
	public void theAgentReceivesTheSynonymsOfAutomobile() throws Exception {
		capturePrinted();
		habitat("soap-habitat", "jars/mysoaptest.dna");

		await("synonyms", 30000, () -> printed().matches("(?s).*Received result: \\s*car, auto, machine, motorcar.*"));
	}
}
