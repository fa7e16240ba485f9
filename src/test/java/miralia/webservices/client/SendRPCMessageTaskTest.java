/*
 * Runs SendRPCMessageTask on a plain agent against the Axis host and checks how the task ends for
 * a good call, a refused connection and a missing Call.
 */
package miralia.webservices.client;

import java.util.Vector;

import javax.xml.rpc.Call;

import org.apache.axis.message.SOAPBodyElement;
import org.junit.Test;

import miralia.AxisHost;
import miralia.afc.agent.Agent;
import miralia.are.Habitat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SendRPCMessageTaskTest extends AxisHost {

	private SendRPCMessageTask run(Habitat habitat, SendRPCMessageTask task) throws Exception {
		Agent agent = habitat.createAgent(PLAIN_AGENT, new String[0]);
		addTask(habitat, agent, task);
		await("call ended", 15000, () -> task.getState().isEnded());
		return task;
	}

	/**
	 * Gives the task its Call at the endpoint and one parameter, a SOAP body element parsed from a
	 * small purchase order.
	 */
	private SendRPCMessageTask orderAt(String endpoint) throws Exception {
		SendRPCMessageTask task = new SendRPCMessageTask();
		Call call = task.createNewCall();
		call.setTargetEndpointAddress(endpoint);
		task.setParameterValues(new Object[] { new SOAPBodyElement(new java.io.ByteArrayInputStream(
				"<purchaseOrder><order><sweet candy='Liquorice' flavour='Salt'/></order></purchaseOrder>".getBytes())) });
		return task;
	}

	@Test
	public void theTaskEndsWithTheOutcomeOfItsCall() throws Exception {
		Habitat habitat = habitat("rpc-habitat");

		SendRPCMessageTask ordered = run(habitat, orderAt("http://localhost:8080/axis/services/DocumentMessageWebservice"));
		assertTrue(ordered.getState().isSucceeded());
		assertEquals(1, ((Vector) ordered.getCallResult()).size());

		// Nothing is started on port 8079, so the connection is refused and the task fails with
		// that error as its finish value.
		SendRPCMessageTask refused = run(habitat, orderAt("http://localhost:8079/axis/services/DocumentMessageWebservice"));
		assertFalse(refused.getState().isSucceeded());
		assertTrue(String.valueOf(refused.getFinishValue()), String.valueOf(refused.getFinishValue()).contains("Connection refused"));

		// Without createNewCall the task has no Call and fails with an exception saying so.
		SendRPCMessageTask noCall = run(habitat, new SendRPCMessageTask());
		assertFalse(noCall.getState().isSucceeded());
		assertEquals("Call object was null", ((Exception) noCall.getFinishValue()).getMessage());
	}
}
