/*
 * Shows an agent that calls a remote RPC-style SOAP operation through SendRPCMessageTask. On
 * start, the agent adds InnerTest, which builds and configures a Call, hands the task its argument
 * values, and adds the RPC task as a subtask with itself as listener. SendRPCMessageTask performs
 * the call in a scheduled routine and ends on a later heartbeat. InnerTest's taskEnded then prints
 * the result and mirrors the subtask's success or failure.
 */
package miralia.webservices.examples;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;

import miralia.afc.agent.Agent;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.are.TransientAgent;
import miralia.webservices.client.SendRPCMessageTask;

/**
 * This class is an example of how to use the Axis framework
 * in order to test a webservice.
 * @see miralia.webservices.client.SendRPCMessageTask
 */
public class MySOAPTestAgent extends Agent implements TransientAgent {

    private static final String WEBSERVICE_LOCATION = "http://info-server.example:8080/InfoServer/servlet/rpcrouter";

    private static final String WEBSERVICE_ENCODING_URI = "urn:MBWS-SoapServices";

    public void agentStarted() {

        Task t = new MySOAPTestAgent.InnerTest(this);

        System.out.println("MySOAPTestAgent started.");

        addTask(t);
    }

    public static class InnerTest extends DefaultTask implements TaskListener {

        private SendRPCMessageTask rpcTask;

        private final MySOAPTestAgent outer;

        {
            rpcTask = new SendRPCMessageTask();
        }

        public InnerTest(MySOAPTestAgent outer) {
            this.outer = outer;
        }

        public void taskStarted() {

            System.out.println("Sending a SOAP message to the Bubble Service");

            // createNewCall also stores the Call inside rpcTask, so the settings made below on
            // call are the ones the task invokes. A null return becomes a RuntimeException thrown
            // out of taskStarted, outside the try.
            Call call = rpcTask.createNewCall();
            if (call == null) {
                throw new RuntimeException("[MySoapTestAgent] ERROR: Soap Call construction failed");
            }
            try {
                call.setTargetEndpointAddress(MySOAPTestAgent.WEBSERVICE_LOCATION);

                call.setOperationName(new QName(MySOAPTestAgent.WEBSERVICE_ENCODING_URI, "getServiceResponsePublic"));
                call.addParameter("inputText", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
                call.addParameter("serviceName", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
                call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
                // Arguments are positional: "Synonym" goes to inputText and "automobile" to
                // serviceName, matching the addParameter order above.
                String[] callArgs = {"Synonym", "automobile"};
                rpcTask.setParameterValues(callArgs);

                addTask(rpcTask);
                rpcTask.addTaskListener(this);
            } catch (Exception e) {
                System.out.println("test error");
                e.printStackTrace();
            }
        }

        public void taskStarted(TaskEvent e) {
            // method unused
        }

        public void taskEnded(TaskEvent e) {
            System.out.println("Received result: ");
            System.err.println("");
            // This is printed before the state check. After a failure it shows null, because this
            // fresh rpcTask stores a result only when invoke returns.
            System.err.println(rpcTask.getCallResult());

            if (rpcTask.getState().isSucceeded()) {
                succeed();
            } else {
                System.out.println("Failure because " + rpcTask.getFinishValue());
                fail();
            }
        }
    }
}
