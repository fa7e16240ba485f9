package miralia.webservices.registry;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.ServiceList;
import org.uddi4j.transport.TransportException;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Heartbeat;
import miralia.util.multithread.StoppableRunnable;

/** 

 * UDDIRetrieveWebServicesTask is a task that performs the UDDI 'find_service' call for the given
 * business key, optionally filtered on service name(s). The task fails when no
 * service list is returned.<br>
 * 
 * UDDIRetrieveWebServicesTask has 3 variables:
 * service name(s), business key, and UDDI Inquirey URL. <p>
 * 
 * <em> The tmodel is ignored for the time being.</em>
*/
public class UDDIRetrieveWebServicesTask extends DefaultTask {
	/**
	 * Created lazily by the first run of ProxyCall and reused after that, so getUDDIProxy returns
	 * null until the call has started.
	 */
	private UDDIProxy uddiProxy;
	/**
	 * Holds uddi4j Name objects, not Strings, because addServiceNameToSearchKeys wraps each name.
	 * An empty vector means no name filter is applied.
	 */
	private Vector filteredServiceNames = new Vector();
	private int maximumResults = 5;
	private ServiceInfos serviceInfoList;
	private BusinessInfo businessInfo;
	private String  UDDIInquiryURL;
	
	/**
	 * There is a single routine per task. Its done flag is only ever set to true, so once it
	 * finishes, every later heartbeat sees it as stopped.
	 */
	private ProxyCall proxyCall = new ProxyCall();
	
	public UDDIRetrieveWebServicesTask() {
		super();
	}
	
	/**
	 * A businessInfo must be set before start, through setBusinessInfo or setBusinessInfoKey. Only
	 * its business key is read.
	 */
	public void taskStarted() {
		String key = getBusinessInfo().getBusinessKey();
		findAllServicesForBusinessKey(key);
	}
	
		public UDDIProxy getUDDIProxy() {
			return uddiProxy;
		}
        
		/**
		 *  Private method that schedules the UDDI call. UDDI call is responsibility of the UDDIProxy.<br>
		 *  The following UDDI exceptions are caught: UDDIException, MalformedURLException, and TransportException 
		 */
		private void findAllServicesForBusinessKey(String businesskey) {
		   // The key is stored before scheduling so the routine finds it when it runs. The outcome
		   // is picked up later in heartbeatReceived, not here.
		   proxyCall.setSearchKey(businesskey);
		   getAgentContext().scheduleRoutine(proxyCall);
		}
		
		/**
		 * Static method to return a List of Strings that represent serviceKeys in the ServiceInfos
		 * parameter. Receiving UDDI caller can also do this operation.
		 * @param sInfos The ServiceInfos object to extract the Keys from.
		 * @return a list of Strings with the serviceKeys. 
		 */
		public static List getServicesFoundAsUDDIKeyStrings(ServiceInfos sInfos) {
		   // Null input gives null, not an empty list, so callers must check before iterating.
		   if (sInfos == null) return null;
		   Vector keys = new Vector();
		   
		   Iterator iter = sInfos.getServiceInfoVector().iterator();
		   while (iter.hasNext()) {
			  ServiceInfo serviceinfo= (ServiceInfo) iter.next();
			  keys.addElement(serviceinfo.getServiceKey());
		   }
		   return keys; 
		}
		
		/**
		 * Gets the maximimum amount of service-details to return for this UDDI call (default= 5)
		 * @return an integer representing the maximum results, possitive.
		 */
			public int getMaximumResults() {
				return maximumResults;
			}
		
		/**
		 * Sets the maximum amount of service-details to return for this UDDI call (default= 5)
		 * @param maximumResults an integer representing the maximum results, possitive.
		 */
			public void setMaximumResults(int maximumResults) {
				this.maximumResults = maximumResults;
			}
		
		/**
		 * Add a String as the service name to search for in the registry.
		 * @param servicename a name of the service to look for.
		 */
			public void addServiceNameToSearchKeys(String servicename) {
				// Duplicates are kept; adding the same name twice sends it twice.
				filteredServiceNames.add(new Name(servicename));
			}
		
		/**
		 * Returns an Iterator over all service names to search for.
		 * @return an iterator to all service names that are searched for.
		 */
				public Iterator getServiceNamesSearchKeys() {
					return filteredServiceNames.iterator();
				}
		
		/**
		 * Return a UDDI ServiceInfos object with the found services (maybe null).
		 * @return ServiceInfos from UDDI returned by the UDDI-server
		 */
			 public ServiceInfos getServiceInfoList() {
				 return serviceInfoList;
			 }
			 
		/**
		 * Return the first service-info from the server or null if none.
		 * @return the first entry in the serviceInfos vector or null. 
		 */
			 public ServiceInfo getFirstServiceInfo(){
				// Null before a result arrives, after a failed call (serviceInfoList is only
				// assigned on success), or when the list is empty.
				if (serviceInfoList == null) return null;
				if (serviceInfoList.getServiceInfoVector().size() >0 )
				   return (ServiceInfo) serviceInfoList.getServiceInfoVector().firstElement();
				return null;
			 }
 
		/**
		 * Return the UDDI businessInfo set to return services from.
		 * @return the businessInfo for services to return.
		 */
			 public BusinessInfo getBusinessInfo() {
				 return businessInfo;
			 }
		
		/**
		 * Set the UDDI businessInfo set to return services from.
		 * @param abusinessInfo a UDDI BusinessInfo object describing the businesskey where services
		 * are needed. Ignores other fields of the businessInfo.
		 */
			 public void setBusinessInfo(BusinessInfo abusinessInfo) {
				 businessInfo = abusinessInfo;
			 }
			 
		/**
		 * Set the UDDI businessInfo set to return services from giving a UDDI businesskey String as
		 * parameter.
		 * @param keyString a String representing a business key as 'used' by UDDI. 
		 */
				public void setBusinessInfoKey (String keyString) {
					businessInfo = new BusinessInfo();
					businessInfo.setBusinessKey(keyString);
					
				}
			 
		/**
		 * Sets the URL to the UDDI inquiry api for getting serviceinfo.
		 * @param UDDIInquiryURL a String representing the UDDI query service.      
		 */
				public void setUDDIInquiryURL(String UDDIInquiryURL) {
					this.UDDIInquiryURL= UDDIInquiryURL;
				}
		/**
		 * Gets the URL to the UDDI inquiry api for getting serviceinfo.
		 */
				public String getUDDIInquiryURL() {
					return this.UDDIInquiryURL;
				}
				
		
		public void clearServiceNames() {
			filteredServiceNames.clear();	
		}
		public void heartbeatReceived(Heartbeat heartbeat) {
			  super.heartbeatReceived(heartbeat);
			  // Inactive tasks ignore the routine. Active ones poll its done flag on each
			  // heartbeat until it is set.
			  if(!getState().isActive() ){
					return;
			  }
			  ServiceInfos serviceInfos = null;
			  // The flag is set only at the end of run, after result has been written, so a
			  // stopped routine already holds its final result.
			  if(proxyCall.isStopped()) {
				 // done, get result
				 serviceInfos= proxyCall.getResult();
				 // A null result, from any exception or a missing service list, fails the task. An
				 // empty but non-null ServiceInfos still succeeds.
				 if (serviceInfos != null) {
					serviceInfoList = serviceInfos;
					succeed();
				 } else {
					fail();
				 }
			  }
		  }
				
		/**
		 * Inner-class that implements StoppablRunnable to access the UDDI APIs as to catch errors. 
		 */

		private class ProxyCall implements StoppableRunnable {
			   public ServiceInfos  result;
			   private volatile boolean stopped=false;
			   private String searchKey;
			   
			   void setSearchKey(String serviceKey) {
			   	 searchKey= serviceKey;
			   }
			   
			   ServiceInfos getResult() {
			   		return result;
			   }

			   public void run() {

					if (uddiProxy == null) {
						uddiProxy = new UDDIProxy();
					}
					
					// No copy is made; the call uses the task's own vector. An empty filter is
					// sent as null so find_service is not restricted by name.
					Vector namesvector = filteredServiceNames;
					if (namesvector.size() ==0) {
					   namesvector = null;
					}
					
					ServiceList serviceList = null;
					try {
						uddiProxy.setInquiryURL(getUDDIInquiryURL());
					    // The nulls leave the other search criteria unset. The last argument caps
					    // the rows returned, using getMaximumResults (default 5).
					    serviceList = uddiProxy.find_service(searchKey,namesvector,
							                                  null,
							                                  null,
                                                              null,
															  getMaximumResults());
                    } catch (UDDIException ue) {
						System.err.println(ue.getMessage());
						ue.printStackTrace();
						serviceList = null;
					} catch (TransportException te) {
						System.err.println(te.getMessage());
						te.printStackTrace();
						serviceList =null;
					} catch (MalformedURLException me) {
						System.err.println(me.getMessage());
						me.printStackTrace();
						serviceList=null;
					} catch (Exception e) {
						System.err.println(e.getMessage());
						e.printStackTrace();
						serviceList=null;
					} 
					// When no service list came back, result keeps its null default.
					if (serviceList != null) {
					   result= serviceList.getServiceInfos();
					}
					// mark as done only after the result is available, also on errors
					stopped=true;
			   }

			   /**
			    * Intentionally empty: the routine cannot be interrupted and only ends when run
			    * returns.
			    */
			   public void stop() {
			   }

			   public boolean isStopped() {
			              return stopped;
			   }

			}
			
			/**
			 * Main method for standalone testing of the UDDIRetrieveWebservices task. Doesn't agent-enable it.
			 */
			public static void main(String[] args) {
			
			   UDDIRetrieveWebServicesTask task= new UDDIRetrieveWebServicesTask();
			   System.err.println("Starting task ");
			   task.setUDDIInquiryURL("http://www-3.ibm.com/services/uddi/testregistry/inquiryapi");
			   System.err.println("Using the UDDI server at " +task.getUDDIInquiryURL());
			   task.setBusinessInfoKey("74F73850-3D82-11D6-BC3E-000C0E00ACDD");
			   	task.taskStarted();
				 ServiceInfos serviceinfos = task.getServiceInfoList();
				 getServicesFoundAsUDDIKeyStrings(serviceinfos);
				 System.err.println(" Found the following Service keys  : "+getServicesFoundAsUDDIKeyStrings(serviceinfos));
				 ServiceInfo first = task.getFirstServiceInfo();
				 if (first != null) {
					 System.err.println("Name of first service: "+first.getNameString());
				 } else {
					 System.err.println("No service found.");
				 }
			}            
			
		
		
}
