package miralia.webservices.client;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

import miralia.afc.task.DefaultTask;
import miralia.util.multithread.StoppableRunnable;

/**
 * SendRPCMessageTask can be used to execute a SOAP
 * Call by using the AFC framework event handling.
 * The call is made in a routine scheduled on the agent context; the task
 * succeeds or fails once that call has finished.
 */
public class SendRPCMessageTask extends DefaultTask {
	
	/**
	 * Namespace URI kept as a public constant for callers building QNames; nothing in this class
	 * reads it.
	 */
	public static final String TEMP_URI = "http://tempuri.org/";

	private boolean invokeOneWay;

	private Call soapCall;

	private Object callResult;

	private Runner runner;

	/** boolean indicating if an error occured during the communication */
	private boolean soapCallFailure = false;

	/**
	 * Stays null until setParameterValues is called; the null array is then passed straight to
	 * invoke or invokeOneWay.
	 */
	private Object[] theParamArray = null;
	{
		invokeOneWay = false;
	}

	/** Sets the Call Object to be used in the SoapCall*/
	public void setCall(Call call) {
		this.soapCall = call;
	}
	
	/** Returns the Call Object that is used for the SoapCall*/

	public Call getCall() {
		return soapCall;
	}
	
	/** 
	 * Creates a new Call Object that can be used for the SoapCall.
	 * Returns null if no call could be created.
	 */
	public Call createNewCall() {
		Service service;
		try {
			// The service is created with a null name, so the Call carries no WSDL metadata and
			// callers must set endpoint, operation and parameter types themselves.
			service = ServiceFactory.newInstance().createService(null);
			// Replaces any Call set earlier through setCall.
			soapCall = service.createCall();
			return soapCall;
		} catch (ServiceException e) {
			System.err.println("** ERROR in createNewCall: No soap call " +
					"could be created ");
			e.printStackTrace();
			return null;
		} 
	}
	/** Returns the object send back by <code>Call</code> on success as a result of the
	 * Soap conversation
	 * */

	public Object getCallResult() {
		return callResult;
	}
	/** This is not to be called by users of this API, but is used by the AFC*/

	public void taskStarted() {
		// A fresh Runner per start means its stopped flag begins false, so the heartbeat cannot
		// report a finished state left over from an earlier run.
		runner = new Runner();
		getAgentContext().scheduleRoutine(runner);
	}
	
	/** Runs the SOAP call and records its outcome for the heartbeat check. */
	
	private class Runner implements StoppableRunnable {

		private volatile boolean stopped = false;

		private Exception exception;

		public void run() {
			stopped = false;
			// With no Call, the runner records a failure instead of throwing, so the next
			// heartbeat fails the task with this exception.
			if (soapCall == null) {
				exception = new Exception("Call object was null");
				soapCallFailure = true;
				stopped = true;
				return;
			}
			try {
				if (isInvokeOneWay()) {
					// One-way invocation leaves callResult untouched, so it may still hold the
					// result of an earlier call.
					soapCall.invokeOneWay(getParameterValues());
				}
				else {
					callResult = soapCall.invoke(getParameterValues());
				}
				// Reset on success so a failure from a previous run does not fail this one.
				soapCallFailure = false;
			} catch (Exception e) {
				exception = e;
				soapCallFailure = true;
			}
			// Set last, after the result and failure flag, because the heartbeat reads those only
			// once this flag is true.
			stopped = true;
		}

		public void stop() {
			// not implemented

		}

		public boolean isStopped() {
			return stopped;
		}

		public Exception getException() {
			return exception;
		}
	}
	
	/** This is not to be called by users of this API, but is used by the AFC*/

	public void handleHeartbeat() {
		// Polled by the framework; the task stays running until the runner has finished, and with
		// no timeout a call that never returns keeps it running.
		if (runner.isStopped()) {
			if (soapCallFailure) {
				fail(runner.getException());
			}
			else {
				succeed();
			}
		}
	}
	
	/** Convenience method that should only be used for testing, or if the SOAP
	 * productions are used outside of the AFC context.
	 * Please note, This method *blocks* waiting for a response 
	 * sent from a remote webservice.  It can be used to obtain the "Call Result"
	 * object */
	public Object makeBlockingTestCall() throws RemoteException {
		if (soapCall == null) {
			System.err.println("[SendRPCMessageTask] Error, " +
					"Call object was null.");
			return null;
		}
		try {
			if (isInvokeOneWay()) {
				// Cleared here, unlike the asynchronous path, so a one-way call always returns
				// null.
				callResult = null;
				soapCall.invokeOneWay(getParameterValues());
			}
			else {
				callResult = soapCall.invoke(getParameterValues());
			}
		} catch (RemoteException re) {
			System.err.println("ERROR" + re.getMessage());
			callResult = null;
		} catch (Exception re) {
			System.err.println("ERROR" + re.getMessage());
			callResult = null;
		}

		return getCallResult();
	}

	/** Testing/example function only, to test this Task by itself */
	public static void main(String args[]) {
		String WEBSERVICE_LOCATION = "http://soap-host.example:8080/soap/servlet/rpcrouter";
		String WEBSERVICE_ENCODING_URI = "urn:MyBubble-SoapServices";
		System.err.println("This is a test of the webservice ");
		System.err.println("at  " + WEBSERVICE_LOCATION);
		java.util.Date date = new java.util.Date();
		System.err.println("Starting call.." + date);
		SendRPCMessageTask task = new SendRPCMessageTask();
		Call call = task.createNewCall();
		if (call == null) {
			throw new RuntimeException("Soap Call construction failed.");
		}
		call.setTargetEndpointAddress(WEBSERVICE_LOCATION);		
		call.setOperationName(new QName(WEBSERVICE_ENCODING_URI,
				"getServiceResponsePublic"));
		call.addParameter("inputText", org.apache.axis.encoding.XMLType.XSD_STRING,
				javax.xml.rpc.ParameterMode.IN);
		call.addParameter("serviceName", org.apache.axis.encoding.XMLType.XSD_STRING,
				javax.xml.rpc.ParameterMode.IN);
		call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
		String[] callArgs = { "Synonym", "automobile" };
		task.setParameterValues(callArgs);
		Object r = null;
		try {
			System.err.println("Making call..");
			r = task.makeBlockingTestCall();
		}catch(RemoteException re) {
			re.printStackTrace();
		}
		System.err.println("Result :"+r);
	}

	public void setParameterValues(Object[] array) {
		theParamArray = array;
	}

	public Object[] getParameterValues() {
		return theParamArray;
	}

	public boolean isInvokeOneWay() {
		return invokeOneWay;
	}

	public void setInvokeOneWay(boolean b) {
		invokeOneWay = b;
	}
}
