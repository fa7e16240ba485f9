/*
 * Runs a chain of four UDDI inquiry tasks against one registry as a test, where each step starts
 * only when the previous one ends. When the agent starts, it adds an InnerTest task. InnerTest
 * starts a white pages search by business name and also listens for the end of every subtask. Its
 * taskEnded handler checks which subtask sent the event, then starts the yellow pages search, then
 * the service retrieval, then the access point lookup. The business key found in the first step is
 * stored on the agent and read again in the third step. An empty result at a step calls fail(),
 * and finishing the last step calls succeed().
 */
package miralia.webservices.examples;

import java.util.Iterator;
import java.util.List;

import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceInfos;

import miralia.afc.agent.Agent;
import miralia.afc.task.DefaultTask;
import miralia.afc.task.Task;
import miralia.afc.task.TaskEvent;
import miralia.afc.task.TaskListener;
import miralia.are.TransientAgent;
import miralia.webservices.registry.UDDIRetrieveAccessPointTask;
import miralia.webservices.registry.UDDIRetrieveWebServicesTask;
import miralia.webservices.registry.UDDIWhitePagesSearchTask;
import miralia.webservices.registry.UDDIYellowPagesSearchTask;

/**
 * Agent that sets the UDDI transport when it is built and runs InnerTest once started; InnerTest
 * writes to its non-static fields directly.
 */
public class TestUDDITaskAgent extends Agent implements TransientAgent {
    /**
     * Inquiry URL given to all four subtasks, so every step queries the same registry.
     */
    private static final String UDDI_LOCATION = "http://www-3.ibm.com/services/uddi/testregistry/inquiryapi";
    /**
     * Name used for the white pages search; the first result's name is also compared with it, and
     * a mismatch only prints a warning.
     */
    private static final String BUSINESS_NAME = "AgentWebservicesTest";
    final String REGISTERED_BUSINESSNAME = "AgentWebservicesTest";
    final String REGISTERED_SERVICENAME = "JavaCodeChecking";
    /**
     * Stays null until the white pages step finds a business; the service retrieval step reads it,
     * so that step must come after.
     */
    String REGISTERED_BUSINESS_KEY = null;

    public TestUDDITaskAgent() {
        super();
        // Sets the uddi4j transport class as a system property; it is set in the constructor,
        // before agentStarted creates any task that contacts the registry.
        System.setProperty("org.uddi4j.TransportClassName",
                "org.uddi4j.transport.ApacheAxisTransport");
    }

    public void agentStarted() {
        // The task gets this agent so it can store the business key found in the first search.
        Task test = new InnerTest(this);
        System.out.println("\n TestUDDITaskAgent started.");
        addTask(test);
    }


    /**
     * Inner class for testing out UDDI search
     */
    public static class InnerTest extends DefaultTask implements TaskListener {

        private UDDIWhitePagesSearchTask whiteuddiTask;
        private UDDIYellowPagesSearchTask yellowuddiTask;
        private UDDIRetrieveWebServicesTask retrieveServicesTask;
        private UDDIRetrieveAccessPointTask accesspointTask;
        private final TestUDDITaskAgent agent;

        /**
         * All four subtasks are created here but left unconfigured; each one gets its URL, search
         * terms and listener only when its turn in the chain comes.
         */
        public InnerTest(TestUDDITaskAgent agent) {
            this.agent = agent;
            whiteuddiTask = new UDDIWhitePagesSearchTask();
            yellowuddiTask = new UDDIYellowPagesSearchTask();
            retrieveServicesTask = new UDDIRetrieveWebServicesTask();
            accesspointTask = new UDDIRetrieveAccessPointTask();
        }

        /**
         * Only the first search is configured and added here; every later step is started from
         * taskEnded.
         */
        public void taskStarted() {
            System.out.println();
            System.out.println("\n Starting White Pages Search.");
            whiteuddiTask.setNameSearched(BUSINESS_NAME);
            whiteuddiTask.setUDDIInquiryURL(UDDI_LOCATION);
            whiteuddiTask.addTaskListener(this);
            addTask(whiteuddiTask);
        }

        /**
         * Start events from subtasks need no handling; only their ends move the chain forward.
         */
        public void taskStarted(TaskEvent e) {
        }

        /**
         * The four checks compare the event source by identity with four distinct subtask objects,
         * so each event runs at most one branch.
         */
        public void taskEnded(TaskEvent e) {
            // check where our event came from

            if (e.getSource() == whiteuddiTask) {
                List blist = whiteuddiTask.getBusinessesInfosKeys(whiteuddiTask
                        .getBusinessInfos());

                // An empty key list means no business matched the name, so the else branch fails
                // the test and no yellow pages search starts.
                boolean hasResult = blist.size() > 0;
                if (hasResult) {
                    System.out.println("[WhitePagesSearch]: the keylist of found business entities: ");

                    for (int i = 0; i < blist.size(); i++) {
                        System.err.println(blist.get(i));
                    }

                    BusinessInfo firstbusiness = whiteuddiTask
                            .getFirstBusinessInfo();

                    System.err.println(
                            "[WhitePagesSearch]: the first business found: " +
                            firstbusiness.getNameString());

                    if (!BUSINESS_NAME.equals(firstbusiness.getNameString())) {
                        System.err.println(
                                "WARNING: found business name is different than expected.");
                        System.err.println("Expected: " + BUSINESS_NAME);
                    }

                    // The first match's key is kept on the outer agent because the yellow pages
                    // step does not carry it forward and the retrieval step needs it.
                    agent.REGISTERED_BUSINESS_KEY = firstbusiness.getBusinessKey();

                    yellowuddiTask.setUDDIInquiryURL(UDDI_LOCATION);
                    // Limits the yellow pages search to the ISO 3166 category "NL"; its results
                    // are only printed and checked for being non-empty.
                    yellowuddiTask.addCategoryISO3166("NL");
                    // InnerTest.this is the same object as this here; it registers this task to
                    // get the yellow pages end event.
                    yellowuddiTask.addTaskListener(InnerTest.this);
                    addTask(yellowuddiTask);
                    System.err.println("\n Starting Yellow Pages Search.");
                } else {
                    System.err.println(
                            "Could not find any businesses matching " +
                            BUSINESS_NAME + " at " + UDDI_LOCATION);
                    fail();
                }
            }

            // With an empty result nothing more is added, so the chain ends here and this task
            // fails.
            if (e.getSource() == yellowuddiTask) {
                List blist = yellowuddiTask.getBusinessesInfosKeys(yellowuddiTask
                        .getBusinessInfos());

                // Only whether the list is empty matters for going on; the first business found
                // here is printed but its key is not used later.
                boolean hasResult = blist.size() > 0;
                if (hasResult) {
                    BusinessInfo firstbusiness = yellowuddiTask
                            .getFirstBusinessInfo();

                    System.err.println(
                            "[Yellow Pages Search]: the first business found: " +
                            firstbusiness.getNameString());

                    System.err.println(
                            "[Yellow Pages Search]: business keys list found: ");
                    System.err.println(blist.toString());

                    retrieveServicesTask.addTaskListener(InnerTest.this);

                    // use the business key to find the key of javacodechecking
                    retrieveServicesTask.setBusinessInfoKey(agent.REGISTERED_BUSINESS_KEY);
                    retrieveServicesTask.setUDDIInquiryURL(UDDI_LOCATION);
                    // Narrows the retrieval to the service named by REGISTERED_SERVICENAME within
                    // the business key stored earlier.
                    retrieveServicesTask.addServiceNameToSearchKeys(agent.REGISTERED_SERVICENAME);

                    System.err.println(
                            "\n Starting the UDDIRetrieveWebServicesTask.");
                    System.err.println(
                            "[RetrieveWebServices]: Looking for a service named: " +
                            agent.REGISTERED_SERVICENAME);
                    System.err.println(
                            "belonging to a business named " +
                            agent.REGISTERED_BUSINESSNAME);
                    System.err
                            .println(
                                    "In case this test fails, first check" +
                                    "whether mentioned entries still exist on the UDDI server at " +
                                    UDDI_LOCATION);
                    addTask(retrieveServicesTask);
                } else {
                    fail();
                }
            }

            if (e.getSource() == retrieveServicesTask) {
                ServiceInfos sinfos = retrieveServicesTask.getServiceInfoList();
                // Staying at 0 also covers a null ServiceInfos, so the size check below needs no
                // separate null case.
                int servicelistsize = 0;

                if (sinfos!=null){
                    servicelistsize = sinfos.getServiceInfoVector().size();
                }
                // An empty list only prints a message; whether the chain goes on is decided by
                // getFirstServiceInfo below.
                if (servicelistsize<=0) {
                    System.err.println("[RetrieveWebServices]: could not find services for the given business.");
                }
                ServiceInfo serviceinfo = retrieveServicesTask.getFirstServiceInfo();
                // When no ServiceInfo is found the chain ends here and this task fails.
                if (serviceinfo != null) {
                    System.err.println("[RetrieveWebServices]: found a service with name : \n" + serviceinfo.getNameString());
                    System.err.println("[RetrieveWebServices]: UDDI Business key of the business is : \n" + serviceinfo.getBusinessKey());
                    System.err.println("[RetrieveWebServices]: UDDI Service key of the service is : \n" + serviceinfo.getServiceKey());
                    accesspointTask.addTaskListener(InnerTest.this);
                    // The found service's key is the only input the access point lookup needs
                    // besides the inquiry URL.
                    accesspointTask.setServiceInfoKey(serviceinfo.getServiceKey());
                    accesspointTask.setUDDIInquiryURL(UDDI_LOCATION);
                    addTask(accesspointTask);
                    System.err.println("\n Starting UDDIRetrieveAccessPointTask.");
                }
                else {
                    System.err.println("[RetrieveWebServices]: could not find any ServiceInfo for the given business");
                    fail();
                }
            }

            if (e.getSource() == accesspointTask) {
                ServiceDetail sDetail = accesspointTask.getServiceDetail();
                // On a null detail this task fails.
                if (sDetail == null) {
                    System.err.println("[RetrieveAccessPoint]: did not get a ServiceDetail for key" +  accesspointTask.getServiceInfo().getServiceKey());
                    fail();
                    return;
                }

                System.err.println("[RetrieveAccessPoint]: Business Services Vector is");
                // Prints the default name of each BusinessService in the detail, one per line.
                Iterator i = sDetail.getBusinessServiceVector().iterator();

                while (i.hasNext()) {
                    BusinessService item = (BusinessService) i.next();
                    System.err.println(item.getDefaultNameString());
                }

                // The first business service is optional; its name and description are printed
                // only when it is present.
                BusinessService firstService =  accesspointTask.getFirstBusinessService();
                if (null!=firstService){
                    System.err.println("[RetrieveAccessPoint]: first Business Service name - " + firstService.getDefaultNameString());
                    System.err.println("[RetrieveAccessPoint]: first Business Service description - "+firstService.getDefaultDescriptionString());
                }

                // A missing access point is only reported and does not stop the test from
                // succeeding.
                AccessPoint accesspoint = accesspointTask.getFirstAccessPoint();
                if (accesspoint != null) {
                    System.err.println("[RetrieveAccessPoint]: accespoint URL " + accesspointTask.getFirstAccessPointURLString());
                    System.err.println("[RetrieveAccessPoint]: accespoint type " + accesspoint.getURLType());
                }
                else {
                    System.err.println("[RetrieveAccessPoint]: found no accesspoint.");
                }

                // Reached whenever a non-null ServiceDetail came back, whether or not an access
                // point was found.
                this.succeed();
            }
        }
    }
}
