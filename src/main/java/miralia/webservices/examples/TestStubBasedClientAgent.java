package miralia.webservices.examples;

import miralia.afc.agent.Agent;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.are.TransientAgent;
import miralia.util.multithread.StoppableRunnable;
import miralia.webservices.examples.soapstubs.StartService;

/**
 * <p/>
 * This class shows an example of how stubs made using Apache Axis
 * can be wrapped in a Task, which is used to model and start web service calls.
 * The remote service is an on the fly JWS webservice called "StockQuoteService"
 * at {@link #STOCK_QUOTE_SERVICE_LOCATION}.
 *
 * @see miralia.webservices.client.SendRPCMessageTask
 */
public class TestStubBasedClientAgent extends Agent implements TransientAgent {

    public static final String STOCK_QUOTE_SERVICE_LOCATION = "http://localhost:8080/axis/StockQuoteService.jws";

    /**
     * Set in InnerTest.taskStarted so taskEnded can match the event source and read the stub's
     * results.
     */
    private TestStubBasedSOAPTask soapClient;    //After the TestStubBasedSOAPTask has made its call to the jws service, we want to show the result.

    public void agentStarted() {

        Task t = new TestStubBasedClientAgent.InnerTest(this);

        System.out.println("TestStubBasedClient agent started.");

        addTask(t);
    }

    public static class InnerTest extends DefaultTask implements TaskListener {

        private final TestStubBasedClientAgent outer;

        public InnerTest(TestStubBasedClientAgent outer) {
            this.outer = outer;
        }

        public void taskStarted() {

            outer.soapClient = new TestStubBasedSOAPTask(outer);
            outer.soapClient.addTaskListener(this);
            addTask(outer.soapClient);

            //after this task completes it will send results back
        }

        public void taskStarted(TaskEvent e) {
        }

        /**
         * After the TestStubBasedSOAPTask is finished executing,
         * we print out what the results of the webservice call were.
         * note that these didn't have to be cast, because we can directly extract values from the call.
         */
        public void taskEnded(TaskEvent e) {

            // Guards against end events from other tasks this listener may be attached to.
            if (e.getSource() == outer.soapClient) {  //doesn't have to be the case if this is the only task that spawned this listener, but let's be careful

                StartService service = outer.soapClient.getWebServiceClient();

                if (service.isStatusError()) {
                    System.err.println("Could not complete the service call to " + service.getWebServiceURL() +
                            "\nIs the StockQuote service running on localhost:8080?");
                } else {
                    System.err.println("Called StockQuote Server at " + STOCK_QUOTE_SERVICE_LOCATION);
                    System.err.println("for the symbol " + service.getStockSymbol());

                    // A response of zero or below is reported as illegal rather than printed.
                    if (service.getResponse() <= 0f) {
                        System.err.println("StockQuote Result was <= 0, illegal.");
                    } else {
                        System.err.println("The result is : " + service.getResponse());
                    }
                }
            }
            // The parent always succeeds, even when the service call reported an error.
            succeed();
        }
    }

    /**
     * This task is used to make a SOAP call using the stubs.
     */
    static class TestStubBasedSOAPTask extends DefaultTask {

        private StartService service;

        private StoppableRunnable runner;

        private final TestStubBasedClientAgent outer;

        public StartService getWebServiceClient() {
            return service;
        }

        public TestStubBasedSOAPTask(TestStubBasedClientAgent outer) {
            this.outer = outer;
            service = new StartService();
            // The runner is made once per task; a restart would reuse it with isFinished already
            // true.
            runner = new WebServiceCall();
        }

        public void taskStarted() {
            getAgentContext().scheduleRoutine(runner);
        }

        class WebServiceCall implements StoppableRunnable {

            volatile boolean isFinished = false;

            public void run() {
                service.setStockSymbol("XXX");
                // Blocks the scheduled routine until the stub call returns; any error is read
                // afterwards through isStatusError.
                service.callService(TestStubBasedClientAgent.STOCK_QUOTE_SERVICE_LOCATION);
                // Set even when the call failed, because success is judged by the listener from
                // the stub's status.
                isFinished = true;
            }

            public void stop() {
            }

            public boolean isStopped() {
                return isFinished;
            }
        }

        public void handleHeartbeat() {
            if (runner.isStopped()) {
                // The task never fails here; the outcome is read from the stub's status in the
                // listener.
                succeed();
            }
        }
    }
}
