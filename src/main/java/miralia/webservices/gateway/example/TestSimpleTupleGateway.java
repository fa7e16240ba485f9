package miralia.webservices.gateway.example;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class TestSimpleTupleGateway
{
	public static void main(String args[]) throws Exception
	{
		// The Axis endpoint through which the SimpleTupleGateway service is reached.
		String host = "http://localhost:8080/axis/servlet/AxisServlet";
		String habitatID = null;

		//Get the habitat ID from the command line arguments
		if (args.length > 0 && args[0] != null)
		{
			habitatID = args[0];
		} 
		else 
		{
			System.err.println("You have to specify a habitat-id on the command line.");
			System.exit(-1);
		}		

		/* Contact an agent that returns us the addresses of other known agents.
			Here we ask the habitat system agent for the list of current agent addresses.*/
		String message = "query-ref,current-agent-addresses";

		//Define call of Web Service
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(new URL(host));
		call.setOperationName(new QName("SimpleTupleGateway", "sendTupleMessage"));
		// Parameters are positional and must match sendTupleMessage: habitat ID, JNDI name,
		// message.
		call.addParameter("arg1", XMLType.XSD_STRING, ParameterMode.IN);
		call.addParameter("arg2", XMLType.XSD_STRING, ParameterMode.IN);
		call.addParameter("arg3", XMLType.XSD_STRING, ParameterMode.IN);
		call.setReturnType(XMLType.XSD_STRING);

		//Finally execute Web Service call with set parameters
		System.out.println("Calling webservice: " +
				habitatID + " " +
				"miralia/system-agents/habitat" + " " +
				message);  				
		// Sends performative query-ref with current-agent-addresses as tuple-0 and tuple-size 1.
		// The result is the reply text or an EXCEPTION string.
		String ret = (String) call.invoke(new Object[]{habitatID, "miralia/system-agents/habitat", message});
		System.out.println("Got result : " + ret);
	}
}
