package miralia.webservices.gateway;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.StringTokenizer;

import miralia.address.AddressURI;
import miralia.are.Message;
import miralia.are.OutgoingMessage;

/**
 * The SimpleTupleGateway offers the possibility to set tuple values using simple Strings. For this the Strings are
 * used and added as tuple 0 to n comma separated. The gateway also receives the string value to support
 * the web service interface.
 * The returned messages are always a close to the Message.toString().
 *
 */
public class SimpleTupleGateway extends HabitatGateway
{
   
	public SimpleTupleGateway() throws IOException, GeneralSecurityException 
	{
		super();
	}
	
	/**
	 * Sends a message to the Habitat using a comma separated string.
	 * 
	 * This method sends a message to a particular agent in a Habitat. All the parameters have to be Strings.
	 * The first value is used as the performative of the message, the subject value is inserted as the first tuple.
	 * This is followed by n other tuples having values separated by a comma from each other. 
	 *
	 * @param habitatID - the ID of the habitat where the message is going to be sent to.
	 * @param jndiName - the JNDI name of the agent the message is sent to.
	 * @param message - a comma separated String that contains performative, subject and all other tuples.
	 * @return String - a string representation of the reply message, or of the exception that occurred.
	 */	
	public String sendTupleMessage(String habitatID, String jndiName, String message) 
	{
		System.err.println("In sendTupleMessage()");
		try 
		{
			AddressURI addressee = new AddressURI(habitatID, jndiName);
			
			// StringTokenizer skips empty fields, so "a,,b" gives two tokens. Fewer than two
			// tokens throws NoSuchElementException, which is returned as an EXCEPTION string.
			StringTokenizer tokenizer = new StringTokenizer(message, ",");
			String performative = tokenizer.nextToken();
			String subject = tokenizer.nextToken();
			
			//Create new message
			OutgoingMessage msg = getMessageFactory().createMessage(addressee, performative);
			msg.setContent("tuple-0", subject);
			
			// Example: "request,celsius-to-fahrenheit,20" sets tuple-0 to the subject, tuple-1 to
			// 20 and tuple-size to 2.
			int argumentCount = 0;
			while (tokenizer.hasMoreTokens())
			{
				argumentCount++;
				msg.setContent("tuple-" + argumentCount, tokenizer.nextToken());
			}
			msg.setContent("tuple-size", Integer.toString(argumentCount+1));
			
			// A null reply makes toString throw, and the catch below turns that into an EXCEPTION
			// string too.
			Message reply = sendAndReceiveMessage(msg, -1);
			
			return reply.toString();
		}		
		catch (Exception e) 
		{
			e.printStackTrace();
			return "EXCEPTION: " + e.toString();
		}
		
	}	
	
}
