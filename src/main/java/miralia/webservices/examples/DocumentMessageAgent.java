package miralia.webservices.examples;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.Call;
import javax.xml.soap.SOAPException;

import org.apache.axis.message.RPCElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.utils.Options;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import miralia.afc.agent.Agent;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.are.TransientAgent;

/** This agent can be used to send SOAP messages to DocumentMessageWebservice. 
 * This class is meant as a example.
 */
public class DocumentMessageAgent extends Agent implements TransientAgent {

	/** The DocumentMessageTask */
	private DocumentMessageTask task;
	
	/**
	 * One shared task instance; its Call and parameters are overwritten each time sendOrder runs.
	 */
	private miralia.webservices.client.SendRPCMessageTask rpcTask = new miralia.webservices.client.SendRPCMessageTask();
	
	/** Called when the AFC started this Agent. */
	public void agentStarted() {
		System.err.println("DocumentMessageAgent started.");
		task = new DocumentMessageTask(this);
		addTask( task );
	}
	/** This Task sends a DOM Document representing a SOAP message to the DocumentMessageWebservice.
	 * 
	 */
	static class DocumentMessageTask extends DefaultTask implements TaskListener {
		private String serviceURL;
		private String XML_MESSAGE;
		
		private final DocumentMessageAgent outer;
		{
			// note: change if needed!
			this.serviceURL = "http://localhost:8080/axis/services/DocumentMessageWebservice";
			
			// note: change if needed!
			this.XML_MESSAGE = "purchaseOrder.xml";
		}
		
		/**
		 * Constructor
		 */
		DocumentMessageTask( DocumentMessageAgent outer) {
			this.outer = outer;
		}
		/** Starts the  DocumentMessageTask. */
		public void taskStarted() {
			try {
				sendOrder();
			} catch ( Exception ex ) {
				ex.printStackTrace();
				fail(ex);
			}
		}
		public void taskStarted(TaskEvent event) {
			// nothing
			
		}
		/** Ends the DocumentMessageTask. */
		public void taskEnded(TaskEvent event) {
			
			// Fires when rpcTask ends, because sendOrder registers this task as its listener.
			if (outer.rpcTask.getState().isSucceeded()){
				
				// the result is expected as a Vector of org.apache.axis.message.RPCElement
				Vector elems = (Vector)outer.rpcTask.getCallResult();
				// Throws if the result is not a non-empty Vector, for example after a one-way
				// call.
				RPCElement elem = (RPCElement)elems.get(0);
				Document res = null;
				try {
					res = elem.getAsDocument();
				} catch (Exception ex) {
					System.err.println("Exception while try to process the response");
					ex.printStackTrace();
					fail(ex);
					return;
				}
				
				System.err.println("Received response from the DocumentMessageWebservice " +
				"on the order:");
				System.err.println(XMLUtils.DocumentToString(res));
				
				succeed();
			} else {
				System.out.println("Failure because "+
						outer.rpcTask.getFinishValue());
				fail();
			}
		}
	 /**
	   * Reads the order from the file XML_MESSAGE and sends it as a
	   * SOAPBodyElement to the webservice.
	   * An order consists of a list of sweets that we want to order. 
	   */
	  private void sendOrder( ) throws Exception {

	    // Options parses this one-element array; the service URL is then set explicitly as the
	    // default.
	    String[] args = {""};
	    
		Options opts = new Options(args);
		opts.setDefaultURL( serviceURL );

	    //find the file
	    File f = new File(XML_MESSAGE);
	    
	    System.err.println("File containing XML doc to parse: "+f.getAbsolutePath());
	    // Relative path, resolved against the process working directory as printed above.
	    FileReader reader = new FileReader(f);

	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
	    DocumentBuilder builder = dbf.newDocumentBuilder();
	    
	    //parse the file
	    Document doc;
	    try {
	      doc = builder.parse(new InputSource(reader));
	    } finally {
	      reader.close();
	    }
	    if (doc == null) {
	      throw new SOAPException("Error parsing XML message.");
	    }
	    
	    // createNewCall stores the new Call inside rpcTask, which is what rpcTask later invokes.
	    Call call = outer.rpcTask.createNewCall();
	    if (call == null) {
	      throw new RuntimeException("[MySoapTestAgent] ERROR: Soap Call construction failed");
	    }

	    call.setTargetEndpointAddress(opts.getURL());
	    SOAPBodyElement[] input=new SOAPBodyElement[1];
	    
	    
	    // The whole parsed document root goes as a single body element, so the service receives it
	    // as orderElements[0].
	    input[0]=new SOAPBodyElement(doc.getDocumentElement());
	    
	    outer.rpcTask.setParameterValues(input);
	    
	    // The listener is added after the subtask; taskEnded depends on that registration to
	    // receive the end event.
	    addTask(outer.rpcTask);
	    outer.rpcTask.addTaskListener(this);	

	  }
		
	}
	
}
