/*
 * Calls the gateway as a SOAP client would, and its classes directly, with a habitat running the
 * temperature conversion agent.
 */
package miralia.webservices.gateway;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.junit.Test;

import miralia.AxisHost;
import miralia.address.AddressURI;
import miralia.are.OutgoingMessage;
import miralia.webservices.gateway.example.TemperatureConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GatewayTest extends AxisHost {

	/**
	 * One Axis Call per request; arguments are named arg0, arg1 and so on, and they and the result
	 * share one XML type.
	 */
	private Object call(String endpoint, String namespace, String operation, QName type, Object[] args) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(endpoint));
		call.setOperationName(new QName(namespace, operation));
		for (int i = 0; i < args.length; i++)
			call.addParameter("arg" + i, type, ParameterMode.IN);
		call.setReturnType(type);
		return call.invoke(args);
	}

	private Object convert(String operation, int degrees) throws Exception {
		return call("http://localhost:8080/axis/services/TemperatureConverter", "urn:test", operation,
				XMLType.XSD_INT, new Object[] { Integer.valueOf(degrees) });
	}

	@Test
	public void theTemperatureConverterAnswersCallAfterCall() throws Exception {
		habitat("axis-habitat", "jars/temperatureconverter.dna");
		Thread.sleep(300);

		// Two rounds show the service still answers after its first calls; 212 °F is 100 °C and
		// -40 is the same on both scales.
		for (int round = 0; round < 2; round++) {
			assertEquals(Integer.valueOf(100), convert("convertToCelsius", 212));
			assertEquals(Integer.valueOf(212), convert("convertToFahrenheit", 100));
			assertEquals(Integer.valueOf(-40), convert("convertToCelsius", -40));
		}
	}

	@Test
	public void theTupleGatewayIsReachedByNamespaceAndListsTheHabitatsAgents() throws Exception {
		habitat("tuple-habitat", "jars/temperatureconverter.dna");

		// The three strings are the habitat, the agent address and the comma-separated tuples; the
		// reply text lists the query as tuple-0 and the converter agent's address as tuple-1.
		Object result = call("http://localhost:8080/axis/servlet/AxisServlet", "SimpleTupleGateway", "sendTupleMessage",
				XMLType.XSD_STRING, new Object[] { "tuple-habitat", "miralia/system-agents/habitat", "query-ref,current-agent-addresses" });
		assertTrue(String.valueOf(result), String.valueOf(result).matches(
				"\\(inform .*tuple-0=current-agent-addresses, tuple-1=tuple-habitat:agents/TemperatureConversionAgent, tuple-size=2.*"));
	}

	@Test
	public void theTuplesOfAMessageReachTheAgent() throws Exception {
		habitat("tuple-habitat", "jars/temperatureconverter.dna");
		Thread.sleep(300);
		SimpleTupleGateway gateway = new SimpleTupleGateway();

		// 50 °F is (50 - 32) × 5 / 9 = 10 °C, so the reply holds the request's tuples and then 10;
		// a bare query-ref to the habitat agent answers with text starting EXCEPTION: .
		String reply = gateway.sendTupleMessage("tuple-habitat", "services/temperature-converter", "request,fahrenheit-to-celsius,50");
		assertTrue(reply, reply.contains("tuple-0=fahrenheit-to-celsius, tuple-1=50, tuple-2=10, tuple-size=3"));
		assertTrue(gateway.sendTupleMessage("tuple-habitat", "miralia/system-agents/habitat", "query-ref").startsWith("EXCEPTION: "));
	}

	@Test
	public void eachCallGetsItsOwnReplyAndAnUnknownSubjectNone() throws Exception {
		habitat("axis-habitat", "jars/temperatureconverter.dna");
		Thread.sleep(300);
		TemperatureConverter converter = new TemperatureConverter();
		int[] results = new int[20];
		Thread[] callers = new Thread[results.length];
		for (int i = 0; i < callers.length; i++) {
			final int n = i;
			// Twenty callers run at once; caller n asks for 5n °C, which is 9n + 32 °F (n = 4: 20
			// °C gives 68 °F), so each slot proves the caller got its own reply.
			callers[i] = new Thread(() -> results[n] = converter.convertToFahrenheit(n * 5));
			callers[i].start();
		}
		for (int i = 0; i < callers.length; i++) {
			callers[i].join(5000);
			assertEquals(i * 9 + 32, results[i]);
		}

		OutgoingMessage unknown = converter.getMessageFactory().createMessage(
				new AddressURI("axis-habitat", "services/temperature-converter"), "request");
		unknown.setContent("tuple-0", "kelvin-to-celsius");
		unknown.setContent("tuple-size", "1");
		// A request for kelvin-to-celsius, which the agent has no conversion for, yields null from
		// a 1000 ms wait.
		assertNull(converter.sendAndReceiveMessage(unknown, 1000));
	}
}
