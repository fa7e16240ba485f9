package miralia.webservices.registry;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.BusinessList;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Heartbeat;
import miralia.util.multithread.StoppableRunnable;

/** 

 * UDDIWhitePagesSearchTask is a task that performs the UDDI find_business call for the given name(s).
 * 
 * UDDIWhitePagesSearchTask has 2 variables:
 * Search name(s) and UDDI Inquirey URL.  <p>
*/
public class UDDIWhitePagesSearchTask extends DefaultTask {
	private String  UDDIInquiryURL;
	private BusinessList businessesFound;
	/**
	 * Default false, which sends no find qualifier at all.
	 */
	private boolean caseSensitive;
	private int maximumResults = 5;
	private UDDIProxy uddiProxy;
    /**
     * A List of plain Strings; each is wrapped in a Name only when the call runs. If it is null at
     * start, the iterator call in run throws, the catch-all yields a null result, and the task
     * fails.
     */
    private List namesSearched;
	
	private ProxyCall proxyCall = new ProxyCall();
	
	public UDDIWhitePagesSearchTask() {
		super();
	}
	
	/**
	 * The routine keeps the list reference passed here, so a later setNamesSearched does not
	 * change the scheduled call. Edits to that same list object would still be seen.
	 */
	public void taskStarted() {
		searchForBusinesses(getNamesSearched());
	}
	
	/**
	 * Gets the URL for this uddi service.
	 * @return a String representation of the Inquiry URL for the UDDI private registry.
	 */
	public String getUDDIInquiryURL() {
			return this.UDDIInquiryURL;
		}
		
   
	/**
	 * sets the URL for this uddi service.
	 * @param UDDIInquiryURL a String representation of the Inquiry URL for the UDDI private registry.
	 */
	public void setUDDIInquiryURL(String UDDIInquiryURL) {
			this.UDDIInquiryURL= UDDIInquiryURL;
	}
			
	/**
	 * Private method that schedules the UDDI call. UDDI call is responsibility of the UDDIProxy.<br>
	 * The following UDDI exceptions are caught: UDDIException, MalformedURLException, and TransportException 
	 */
	private void searchForBusinesses(List names) {
	   proxyCall.setSearchKeys(names);
	   getAgentContext().scheduleRoutine(proxyCall);
    }
	
	public void heartbeatReceived(Heartbeat heartbeat) {
		  super.heartbeatReceived(heartbeat);
		  if(!getState().isActive() ){
				return;
		  }
		  BusinessList blist = null;
		  // Set only at the end of run, after result has been written, so a stopped routine
		  // already holds its final answer.
		  if(proxyCall.isStopped() ) {
			 blist = proxyCall.getResult();
			 // Any non-null list succeeds, including one with no businesses.
			 if (blist != null) {
				businessesFound = blist; 
				// this is a crude heuristic to decide if succeeded, in reality it should be done by the 
				// caller.... but for now assume if there was a non-null results its ok to use this goal
				succeed();
             } else {
				fail();
			 } 
		  } 
	  }
				
	/**
	 * Static method to return a List of Strings that represent businessKeys in the BusinessInfos
	 * parameter. Receiving UDDI caller can also do this operation.
	 * @param binfos the BusinessInfos object to extract the Keys from.
	 * @return a list of Strings with the businessKeys found in the BusinesInfos object. 
	 */
	public static List getBusinessesInfosKeys(BusinessInfos binfos) {
	   // Null input gives an empty Vector, never null, so callers can iterate directly.
	   if (binfos == null) return new Vector();
	   Vector keys = new Vector();
	   // returns a list of all business keys
	   Iterator iter= null;
	   if (binfos != null)
		   iter = binfos.getBusinessInfoVector().iterator();
		else return new Vector();
	   while (iter.hasNext()) {
		  BusinessInfo businessinfo= (BusinessInfo) iter.next();
		  keys.addElement(businessinfo.getBusinessKey());
	   }
	   return keys; 
	}
	
	
	/**
	 * Returns if the name-search is casesensitive. This is set as an 'search-option
	 * to the private repository at call-time. Default is false.
	 * @return true if case-sensitive is set for the name-search (default is false).
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	/**
	 * Set the case-sensitivity for the name-search
	 * @param caseSensitive boolean to force the name-search on same case characters, default false.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	
	/**
 	 * Gets the maximimum amount of business-details to return for this UDDI call (default= 5)
 	 * @return an integer representing the maximum results, possitive.
 	 */
	public int getMaximumResults() {
		return maximumResults;
	}

	/**
 	 * Sets the maximum amount of business-details to return for this UDDI call (default= 5)
 	 * @param maximumResults an integer representing the maximum results, possitive.
 	 */
	public void setMaximumResults(int maximumResults) {
		this.maximumResults = maximumResults;
	}
	
	/**
	 * Sets the name to search for.
	 * WARNING: not compatible with setting numerous names.
	 * @param nameSearched a String to search for as quotaded by UDDI spec 
	 */
	public void setNameSearched(String nameSearched) {
        // Replaces any list set earlier with a one-element Vector.
        Vector nameinvector = new Vector();
		nameinvector.addElement(nameSearched);
		this.namesSearched= nameinvector; 
	}
	
	
	/**
	 * Get the List with all names searched for
	 * @return a List with the Strings of name(s) that are used as search argument..
	 */
	public List getNamesSearched() {
		return namesSearched;
	}
	
	/**
	 * sets the names to search for
	 * @param namesSearched a List of Strings to search for as quotaded by UDDI spec 
	 */
	public void setNamesSearched(List namesSearched) {
		// Stored by reference; the caller's list is not copied.
		this.namesSearched= namesSearched;
	}

	/**
	 * Return a UDDI BusinessInfos object with the found business (maybe null).
	 * @return BusinessInfos from UDDI returned by the UDDI-server
	 */
		public BusinessInfos getBusinessInfos() {
			// Null until the task succeeded, and after a failed search.
			return businessesFound == null ? null : businessesFound.getBusinessInfos();
		}
	
	/**
	 * Return a UDDI businessinfo object from the object array list in the first BusinessInfo object
	 * that is returned after the call.   
	 */
		public BusinessInfo getFirstBusinessInfo() {
			// Returns null before a successful result or when no business matched.
			if (businessesFound != null) {
				List bfList = businessesFound.getBusinessInfos().getBusinessInfoVector();
				if (bfList.size() > 0) {
					return (BusinessInfo) bfList.get(0);
				}
			}
			return null;
		}

	public UDDIProxy getUDDIProxy() {
		return uddiProxy;
	}
	
		/*****************************************************
		 Inner ProxyCall used in separate (internal) thread.
		******************************************************/
		private class ProxyCall implements StoppableRunnable {
				   public BusinessList  result;
				   private volatile boolean stopped=false;
				   private List searchList;
				   
				   void setSearchKeys(List asearchList) {
				   	 searchList= asearchList;
				   }
				   
				   BusinessList getResult() {
				   		return result;
				   }

				   public void run() {
						if (uddiProxy == null) {
							uddiProxy = new UDDIProxy();
						}
                        try {
							// Reads the field directly; this is the same value getUDDIInquiryURL
							// returns.
							uddiProxy.setInquiryURL(UDDIInquiryURL);
							Iterator namesit = searchList.iterator();
							Vector namesVector = new Vector();
							while (namesit.hasNext()) {
								Name businessName = new Name ((String) namesit.next());
								namesVector.addElement(businessName);
							}
						    // When case-insensitive, an empty qualifier vector is sent, so no
						    // qualifier is added.
						    FindQualifiers findQualifiers = new FindQualifiers();
						    Vector qualifier = new Vector();
						    if (isCaseSensitive())   {
						 	   // The qualifier string must match the UDDI find qualifier name
						 	   // exactly.
						 	   qualifier.add(new FindQualifier("caseSensitiveMatch"));
						    }
						    findQualifiers.setFindQualifierVector(qualifier);
						    int maxrows = getMaximumResults();
						    // The nulls leave discovery URLs, identifiers, categories and tModels
						    // unset. The last argument caps the rows returned (default 5).
						    result= uddiProxy.find_business(namesVector, 
																null,
																null,
																null,
																null,
																findQualifiers,
																maxrows);
                         } catch (MalformedURLException mue) {
							System.err.println(mue.toString());mue.printStackTrace();
							result=null;
						 } catch (UDDIException ue) {
							System.err.println(ue.toString());ue.printStackTrace();
							result=null;
						 } catch (TransportException te) {
							System.err.println(te.toString());te.printStackTrace();
							result=null;
						 } catch (Exception e) {
							System.err.println(e.toString());e.printStackTrace();
							result=null;
						 }
						 // done now, also on errors
						 stopped=true;
				   }
                   
				   /**
				    * Intentionally empty; the call cannot be interrupted.
				    */
				   public void stop() {
				   }
				   public boolean isStopped() {
				              return stopped;
				   }

			}
	/**
	 * MAIN TEST METHOD for standalone module.
	 */
		public static void main(String[] args) {
							   
			UDDIWhitePagesSearchTask task= new UDDIWhitePagesSearchTask();
			System.err.println("Starting Main test method, starting  task ");
			task.setUDDIInquiryURL("http://www-3.ibm.com/services/uddi/testregistry/inquiryapi");
			task.setNameSearched("AgentWebservicesTest");
			task.taskStarted();
			BusinessInfos blist = task.getBusinessInfos();
			System.err.println(" Found the following keys : "+getBusinessesInfosKeys(blist));
			System.err.println(".. in the businesslist : "+blist);
			BusinessInfo binfo = task.getFirstBusinessInfo();
			if (binfo != null) {
				System.err.println("First businessInfo "+binfo.toString());
				System.err.println("Businessinfo name: "+binfo.getName().getText());
				System.err.println("Businessinfo name: "+binfo.getName().getText());
			} else {
				System.err.println("No business found.");
			}
		}
}
