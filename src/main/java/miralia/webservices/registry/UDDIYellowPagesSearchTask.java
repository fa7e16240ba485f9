package miralia.webservices.registry;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.BusinessList;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.KeyedReference;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Heartbeat;
import miralia.util.multithread.StoppableRunnable;

/** 

 * UDDIYellowPagesSearchTask is a task that performs the UDDI-find_business call for the given category.
 * 
 * UDDIYellowPagesSearchTask has 2 variables:
 * categories to search for and UDDI Inquirey URL.
 * 
 * tModel keys used for the categories:
 * 				 ('A035A07C-F362-44dd-8F95-E2B134BF43B4' , generic key/value category)
 * 				 ('4E49A8D6-D5A2-4FC2-93A0-0411D8D19E88' , 'ISO 3166 Country code') 
 * 				 ('CD153257-086A-4237-B336-6BDCBDCC6634' , 'UNSPSC version 7.3')
 * 				 ('DB77450D-9FA8-45D4-A7BC-04411D14E384' , 'UNSPSC version 3.1')
 * 				 ('B1B1BAF5-2329-43E6-AE13-BA8E97195039' , 'Thomas registry codes') 
 * 				 ('8609C81E-EE1F-4D5A-B202-3EB13AD01823' , 'DUNS registry') 
 * 				 ('C0B9FE13-179F-413D-8A5B-5004DB8E5BB2' , 'NAISC code')
*/
public class UDDIYellowPagesSearchTask extends DefaultTask {
	/**
	 * Used as the key name of every coded category reference. Only addCategoryGeneric takes a key
	 * from the caller.
	 */
	private static final String BOGUS_CATOGORY = "XYZ"; 
	private String  UDDIInquiryURL;
	private int maximumResults = 5;
	private UDDIProxy uddiProxy;
    private String nameSearched;
	private List namesSearched;
	private BusinessList businessFound;
	/**
	 * One bag for the task's lifetime. Each addCategory call appends a reference and nothing here
	 * removes them, so categories accumulate across calls.
	 */
	private CategoryBag categoryBag= new CategoryBag();
	
	private ProxyCall proxyCall = new ProxyCall();
	
	public UDDIYellowPagesSearchTask() {
		super();
	}
	
	/**
	 * The bag itself is handed to the routine, not a copy.
	 */
	public void taskStarted() {
		searchForBusinesses(categoryBag);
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
	private void searchForBusinesses(CategoryBag acategorybag) {
	   proxyCall.setCategoryBag(acategorybag);
	   getAgentContext().scheduleRoutine(proxyCall);
    }
	
	/**
	 * Adds a general category to the categorybag.
	 * @param key Bag key you want to specify.
	 * @param value Keyed Value of the bag string.
	 */
	public void addCategoryGeneric(String key, String value) {
		KeyedReference kr = new KeyedReference(key, value);
		// tModel keys carry the "UUID:" prefix. Each addCategory method pins one taxonomy listed
		// in the class comment.
		kr.setTModelKey("UUID:A035A07C-F362-44dd-8F95-E2B134BF43B4");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a NAISC category based on code.
	 * @param value category code.
	 */
	public void addCategoryNAISC(String value) {
		// Only the value varies per call; the key name is fixed and the tModel selects the
		// taxonomy.
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a UNSPSC version 3.1 category based on code.
	 * @param value category code.
	 */
	public void addCategoryUNSPSCv3_1(String value) {
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:DB77450D-9FA8-45D4-A7BC-04411D14E384");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a UNSPSC version 7.3 category based on code.
	 * @param value category code.
	 */
	public void addCategoryUNSPSCv7_3(String value) {
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:CD153257-086A-4237-B336-6BDCBDCC6634");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a ISO3166 category based on country code.
	 * @param value Country geographic code. 
	 */
	public void addCategoryISO3166(String value) {
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:4E49A8D6-D5A2-4FC2-93A0-0411D8D19E88");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a ThomasRegistryCodes category based on code.
	 * @param value category code. 
	 */
	public void addCategoryThomasRegistryCodes(String value) {
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:B1B1BAF5-2329-43E6-AE13-BA8E97195039");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	/**
	 * Adds a DUNSRegistry (UDDI specific) category based on code.
	 * @param value Code number (digits).
	 */
	public void addCategoryDUNSRegistry (String value) {
		KeyedReference kr = new KeyedReference(BOGUS_CATOGORY, value);
		kr.setTModelKey("UUID:8609C81E-EE1F-4D5A-B202-3EB13AD01823");
		categoryBag.getKeyedReferenceVector().addElement(kr);
	}
	
	/**
	 * Static method to return a List of Strings that represent businessKeys in the BusinessInfos
	 * parameter. Receiving UDDI caller can also do this operation.
	 * @param binfos the BusinessInfos object to extract the Keys from.
	 * @return a list of Strings with the businessKeys found in the BusinesInfos object. 
	 */
	public static List getBusinessesInfosKeys(BusinessInfos binfos) {
	   // Null input gives an empty Vector, as in the white-pages version.
	   if (binfos == null) return new Vector();
	   Vector keys = new Vector();
	   // returns a list of all business keys
	   Iterator iter = binfos.getBusinessInfoVector().iterator();
	   while (iter.hasNext()) {
		  BusinessInfo businessinfo= (BusinessInfo) iter.next();
		  keys.addElement(businessinfo.getBusinessKey());
	   }
	   return keys; 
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
	 * Return a UDDI BusinessInfos object with the found business (maybe null).
	 * @return BusinessInfos from UDDI returned by the UDDI-server
	 */
	public BusinessInfos getBusinessInfos() {
		// Null until the task succeeded, and after a failed search.
		return businessFound == null ? null : businessFound.getBusinessInfos();
	}
	
	/**
	 * Return a UDDI businessinfo object from the object array list in the first BusinessInfo object
	 * that is returned after the call.   
	 */
	public BusinessInfo getFirstBusinessInfo() {
		// Returns null before a successful result or when no business matched.
		if (businessFound== null) return null;
		if (businessFound.getBusinessInfos().getBusinessInfoVector().size() >0 )
		   return (BusinessInfo) businessFound.getBusinessInfos().getBusinessInfoVector().firstElement();
		else return null;
	}
	
	public UDDIProxy getUDDIProxy() {
		return uddiProxy;
	}
    
	public void heartbeatReceived(Heartbeat heartbeat) {
	  super.heartbeatReceived(heartbeat);
	  if(!getState().isActive() ){
			return;
	  }
	  BusinessList blist = null;
	  // Set only at the end of run, after result has been written, so a stopped routine already
	  // holds its final answer.
	  if(proxyCall.isStopped()) {
		 // done, get result
		 blist = proxyCall.getResult();
		 // Any non-null list succeeds, including one with no businesses.
		 if (blist != null) {
			businessFound = blist; 
			succeed();
		 }else{
		 	fail();
		 }
	} 
  }
		/*****************************************************
		Inner ProxyCall used in separate (internal) thread.
		******************************************************/
		private class ProxyCall implements StoppableRunnable {
			   public BusinessList  result;
			   private volatile boolean stopped=false;
			   private CategoryBag aCategoryBag;
			   
			   void setCategoryBag(CategoryBag aCategoryBag) {
			   	 this.aCategoryBag= aCategoryBag;
			   }
			   
			   BusinessList getResult() {
			   		return result;
			   }

			   public void run() {

					if (uddiProxy == null) {
						uddiProxy = new UDDIProxy();
					}
					
					// The bag is read when the routine runs, so references added before this point
					// are included.
					CategoryBag categories = aCategoryBag; 
					
					int maxrows = getMaximumResults();
					try {
						uddiProxy.setInquiryURL(getUDDIInquiryURL());   
					    // Searches only by category bag. Names, discovery URLs, identifiers,
					    // tModels and qualifiers are null. The last argument caps the rows
					    // returned (default 5).
					    result= uddiProxy.find_business(null, null, null, categories, null, null, maxrows);
                   } catch (MalformedURLException mue) {
						// These handlers print only the message, with no stack trace. Every path
						// still sets result to null and reaches the done flag.
						System.err.println(mue.toString());result=null;
					 } catch (UDDIException ue) {
						System.err.println(ue.toString());result=null;
					 } catch (TransportException te) {
						System.err.println(te.toString());result=null;
					 } catch (Exception e) {
						// Catch-all so runtime exceptions also end in a null result and a failed
						// task instead of endless polling.
						System.err.println(e.toString());result=null;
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
		 * Main testmethod for use with standalone mode
		 */
			public static void main(String[] args) {
			   UDDIYellowPagesSearchTask task= new UDDIYellowPagesSearchTask();
			   System.err.println("Starting task ");
			   task.setUDDIInquiryURL("http://www-3.ibm.com/services/uddi/testregistry/inquiryapi");
			   task.addCategoryISO3166("NL");
			   task.taskStarted();
			   BusinessInfos binfos = task.getBusinessInfos();
			   System.err.println(".. in the businesslist : "+binfos);
			   BusinessInfo binfo = task.getFirstBusinessInfo();
			   // A null return means nothing matched or no result is available yet, so it is
			   // checked before use.
			   if (binfo != null) {
			   		System.err.println("First businessInfo "+binfo.toString());
					System.err.println("Businessinfo name: "+binfo.getName().getText());
			   } else { 
			   	  System.err.println("No business found.");
				}
			}    
	
}
