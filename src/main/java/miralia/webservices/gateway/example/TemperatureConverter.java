package miralia.webservices.gateway.example;

import java.io.IOException;
import java.security.GeneralSecurityException;

import miralia.address.AddressURI;
import miralia.are.Message;
import miralia.are.OutgoingMessage;
import miralia.webservices.gateway.HabitatGateway;

/**
 * A gateway that forwards temperature conversion requests to the
 * temperature converter agent in a Habitat and returns the converted value
 * from its reply.
 */
public class TemperatureConverter extends HabitatGateway 
{
	static final String CELSIUS_TO_FAHRENHEIT = "celsius-to-fahrenheit";
	static final String FAHRENHEIT_TO_CELSIUS = "fahrenheit-to-celsius";
		
	AddressURI converterAgent;
	
	public TemperatureConverter() throws IOException, GeneralSecurityException 
	{
		super();
		// The address of the agent that handles all requests.
		String jndiName = "services/temperature-converter";
		// Every request goes to this one agent address in the habitat named axis-habitat.
		converterAgent = new AddressURI("axis-habitat", jndiName);
	}
	
	/**
	 * Converts a temperature in Fahrenheit to Celsius.
	 * 
	 * @param fahrenheit - the temperature in Fahrenheit.
	 * @return int - Celsius
	 * @throws NumberFormatException
	 */
	public int convertToCelsius(int fahrenheit) throws NumberFormatException
	{
		OutgoingMessage msg = getMessageFactory().createMessage(converterAgent, "request");
		// This is the layout the converter agent reads: tuple-0 holds the conversion subject and
		// tuple-1 the value.
		msg.setContent("tuple-size", "2");
		msg.setContent("tuple-0", FAHRENHEIT_TO_CELSIUS);
		msg.setContent("tuple-1", Integer.toString(fahrenheit));
		
		System.err.println("Sending: " + msg);
		
		// A null reply makes the next line throw NullPointerException.
		Message reply = sendAndReceiveMessage(msg, -1);
		System.err.println(reply);

		// The agent's reply echoes the input before the result, so the result is expected in
		// tuple-2. A missing value makes parseInt throw NumberFormatException.
		return Integer.parseInt(reply.getContentAsString("tuple-2"));
		
	}
	
	/**
	 * Converts a temperature in Celsius to Fahrenheit.
	 * 
	 * @param celsius - the temperature in Celsius.
	 * @return int - Fahrenheit
	 */
	public int convertToFahrenheit(int celsius)
	{
		OutgoingMessage msg = getMessageFactory().createMessage(converterAgent, "request");
		msg.setContent("tuple-size", "2");
		msg.setContent("tuple-0", CELSIUS_TO_FAHRENHEIT);
		msg.setContent("tuple-1", Integer.toString(celsius));
		
		System.err.println("Sending: " + msg);
		
		Message reply = sendAndReceiveMessage(msg, -1);
		System.err.println(reply);
		
		// The result is read from tuple-2, as in convertToCelsius.
		return Integer.parseInt(reply.getContentAsString("tuple-2"));

	}	
}
