package miralia.webservices.registry;

import java.net.MalformedURLException;
import java.util.Vector;

import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.transport.TransportException;
import org.uddi4j.util.CategoryBag;

import miralia.afc.task.DefaultTask;
import miralia.afc.task.Heartbeat;
import miralia.util.multithread.StoppableRunnable;

/**
 * This class retrieves the AccessPoint information of registered UDDI service.
 * The class queries the UDDI registry for a Service ID, parses the resulting information and stores the retured Access Point URL.
 */
public class UDDIRetrieveAccessPointTask extends DefaultTask {

	/**
	 * URL types accepted by isAccessPointaURL, compared ignoring case.
	 */
	private static final String TYPE_ACCESSPOINT_HTTP  = "http"; 
	private static final String TYPE_ACCESSPOINT_HTTPS = "https"; 

	/**
	 * The UDDI4JProxy
	 */
	private UDDIProxy uddiProxy;

	/**
	 * The UDDI registry InquiryURL  
	 */
	private String UDDIInquiryURL;

	/**
	 * The UDDI ServiceDetail that holds the result of the query
	 */
	private ServiceDetail serviceDetail;

	/**
	 * The UDDI Service Info to query for (typicll a service key)
	 */
	private ServiceInfo serviceInfo;

	/**
	 * The lookup runs as a scheduled routine outside the task; heartbeatReceived polls it for
	 * completion.
	 */
	private ProxyCall proxyCall = new ProxyCall();

	public UDDIRetrieveAccessPointTask() {
		super();

	}

	/**
	 * @see miralia.afc.task.ActiveTask#taskStarted()
	 */
	public void taskStarted() {
		// Requires setServiceInfo or setServiceInfoKey first; a null serviceInfo throws
		// NullPointerException here. This only schedules the lookup and returns at once.
		findBusinessServicesForServiceKey(serviceInfo.getServiceKey());
	}

	/**
	 * @return the uddiProxy
	 */
	public UDDIProxy getUDDIProxy() {
		return uddiProxy;
	}

	/**
	 * call of the registry query routine
	 */
	private void findBusinessServicesForServiceKey(String servicekey) {
		proxyCall.setServiceKey(servicekey);
		getAgentContext().scheduleRoutine(proxyCall);
	}

	  /**
	   * @see miralia.afc.task.ActiveTask#heartbeatReceived(Heartbeat)
	   */
	public void heartbeatReceived(Heartbeat heartbeat) {

	    super.heartbeatReceived(heartbeat);
	    // Once the task is no longer active, the routine is not checked again.
	    if(!getState().isActive())
	    	return;

	    ServiceDetail detail = null;
	    // Until the routine stops, the task stays active and waits for the next heartbeat.
	    if (proxyCall.isStopped()) {
	      detail = proxyCall.getResult();
	      // Every exception caught in run leaves result null, so any lookup error ends in fail().
	      if (detail != null) {
	    	  this.serviceDetail = detail;
	    	  succeed();
	      }
	      else 
	    	  fail();
	    }
	  }

	
	/**
	 * method to set the Service Info for this task.
	 * @param sInfo
	 */
	public void setServiceInfo(ServiceInfo sInfo) {
		serviceInfo = sInfo;
	}
	
	/**
	 * Method to set the ServiceKey in manual mode.
	 * @param keyString
	 */
	public void setServiceInfoKey(String keyString) {
		this.serviceInfo = new ServiceInfo();
		serviceInfo.setServiceKey(keyString);
	}
	

	/**
	 * returns the vector of business services for this serviceKey and the inquiryURL.
	 * null if not ready or not succeeded
	 * @see org.uddi4j.response.ServiceDetail#ServiceDetail(org.w3c.dom.Element).
	 * 
	 * @return Vector of BusinessSerivces for this serviceInfo and the 
	 * UDDI Sever specified in this task.
	 */
	public Vector getBusinessServices() {
		// Null until a lookup has succeeded, and after a failed one.
		if (serviceDetail == null)
			return null;
		return serviceDetail.getBusinessServiceVector();
	}

	/**
	 * Returns the first of the services in the ServiceDetail.
	 * Null if there are no services in the particular vector
	 * @return BusinessService (ServiceDetail firstElement(0))
	 */
	public BusinessService getFirstBusinessService() {
		Vector v = getBusinessServices();
		if (v == null)
			return null;
		if (v.size() > 0)
			return (BusinessService) v.firstElement();
		return null;
	}
	
	/**
	 * Retrieves the access points of the first of the service detail vector
	 * @return AccessPoint
	 */
	public AccessPoint getFirstAccessPoint() {
		BusinessService bs = getFirstBusinessService();
		AccessPoint apoint = null;
		if (!(bs == null))
		{
		Vector bindingtemplates =
		bs.getBindingTemplates().getBindingTemplateVector();
		BindingTemplate firsttemplate = null;
		// With no binding templates, the access point stays null.
		if (bindingtemplates.size() > 0) {
		firsttemplate= (BindingTemplate) bindingtemplates.firstElement();
		}
		if (firsttemplate != null) {
		apoint = firsttemplate.getAccessPoint();
		}
		}
		return apoint;
	}

	/**
	 * @return String URL string of the first Access Point in this Vector or null.
	 * Check also if this AccessPoint really exists
	 */
	public String getFirstAccessPointURLString() {
		AccessPoint ap = getFirstAccessPoint();
		if (ap == null)
			return null;
		return ap.getText();
	}



	/**
	 * @param UDDIInquiryURL
	 */
	public void setUDDIInquiryURL(String UDDIInquiryURL) {
		this.UDDIInquiryURL = UDDIInquiryURL;
	}

	
	/**
	 * @return the UDDI registry InquiryURL
	 */
	public String getUDDIInquiryURL() {
		return UDDIInquiryURL;
	}
	
	/**
	 * Return the ServiceDetail
	 * Actually this is not useful for the task, but nevertheless
	 */
	public ServiceDetail getServiceDetail() {
		return serviceDetail;
	}

	/**
	 * Return the serviceInfo
	 * Actually this is not useful for the task, but nevertheless
	 */
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	/**
	 * Returns true if the (first) Access point is a URL (http, https)
	 */
	public boolean isAccessPointaURL()
	{
		AccessPoint accesspoint = this.getFirstAccessPoint();
		if (accesspoint == null) 
			return false;
		// Only the first access point is checked.
		return (
			accesspoint.getURLType().equalsIgnoreCase(TYPE_ACCESSPOINT_HTTP) 
				|| 
			accesspoint.getURLType().equalsIgnoreCase(TYPE_ACCESSPOINT_HTTPS) );
		

	}
	/**
	 * The default Description string, 
	 * if the first businessService is null, this is also null
	 */
	public String getDefaultDescriptionString(){
		BusinessService businessService = this.getFirstBusinessService();
		if (businessService == null)
			return null;
		return businessService.getDefaultDescriptionString();
	}
	
	/**
	 * 
	 * @return Vector of descriptions.
	 */
	public Vector getDescriptionVector() {
		BusinessService businessService = this.getFirstBusinessService();
		if (businessService == null)
			return null;
		return businessService.getDescriptionVector();
	}
	
	
	/**
	 * @see org.uddi4j.datatype.HasName#getDefaultNameString()
	 */
	public String getDefaultNameString()
	{
		BusinessService businessService = this.getFirstBusinessService();
		if (businessService == null)
			return null;
		return businessService.getDefaultNameString();
	}
	
	/**
	 * Returns the whole category bag of a service
	 * @return CategoryBag of the service if any was given in the businessService description
	 */
	public CategoryBag getCategoryBag(){
		BusinessService businessService = this.getFirstBusinessService();
		if (businessService == null)
			return null;
		return businessService.getCategoryBag();
		
	}

	/**
	 * Returns the BindingTemplates.
	 * @return BindingTemplates.
	 */
	public BindingTemplates getBindingTemplates(){
		BusinessService businessService = this.getFirstBusinessService();
		if (businessService == null)
			return null;
		return businessService.getBindingTemplates();
	}

	/**
	 * Routine that queries the UDDI registry for the service detail of a service key.
	 */
	private class ProxyCall implements StoppableRunnable {

		/**
		 * Written before stopped is set. The volatile write and read of stopped make it visible to
		 * whoever sees isStopped() return true.
		 */
		public ServiceDetail result;
		
		/**
		 * Volatile because run sets it while heartbeatReceived reads it.
		 */
		private volatile boolean stopped = false;

		private String serviceKey;

		/**
		 * Constructor for ProxyCall.
		 */
		ProxyCall() {
			super();
		}

		/**
		 * @param serviceKey
		 */
		void setServiceKey(String serviceKey) {
			this.serviceKey = serviceKey;
		}

		/**
		 * Method getResult.
		 * @return ServiceDetail
		 */
		ServiceDetail getResult() {
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// The proxy is created on first use and kept for later lookups. The inquiry URL is set
			// again on each run.
			if (uddiProxy == null)
				uddiProxy = new UDDIProxy();
			try {
				uddiProxy.setInquiryURL(getUDDIInquiryURL());
				result = uddiProxy.get_serviceDetail(serviceKey);
			} catch (UDDIException ue) {
				System.err.println(ue.getMessage());
				ue.printStackTrace();
				result = null;

			} catch (TransportException te) {
				System.err.println(te.getMessage());
				te.printStackTrace();
				result = null;

			} catch (MalformedURLException me) {
				System.err.println(me.getMessage());
				me.printStackTrace();
				result = null;
			} catch (Exception e) {
			    System.err.println(e.getMessage());
			    e.printStackTrace();
			    result = null;
			}
			// Set last, after result, on every path including errors.
			stopped = true;
		}

		/**
		 * 
		 * @see miralia.util.multithread.StoppableRunnable#stop()
		 */
		public void stop() {
			// TODO Find a way to stop this
		}

		/**
		 * 
		 * @see miralia.util.multithread.StoppableRunnable#isStopped()
		 */
		public boolean isStopped() {
			return stopped;
		}

	}
	
	
	public static 	void main(String[] args) 
	{
		
		UDDIRetrieveAccessPointTask task = new UDDIRetrieveAccessPointTask(); 

		System.err.println("Starting task ");
		// Fixed registry address and service key for this standalone lookup.
		task.setUDDIInquiryURL("http://www-3.ibm.com/services/uddi/testregistry/inquiryapi");
		System.err.println("Using the UDDI server at " + task.getUDDIInquiryURL());
		task.setServiceInfoKey("E7E5CD30-47DD-11D6-BC3E-000C0E00ACDD");
		System.err.println("Searching key for :" + task.serviceInfo.getServiceKey());
		task.taskStarted();
	
		ServiceDetail sDetail = task.getServiceDetail();
		if (sDetail == null) {
			System.err.println("ERROR, the search could not be completed.");
			return;
			
		}
	
		System.err.println("ServiceDetail :" + sDetail);
		System.err.println("Business Service Vector  :" + sDetail.getBusinessServiceVector());
		BusinessService firstService = task.getFirstBusinessService();
		System.err.println("First BusinessSerrvice: " + firstService);
		
		if (firstService!= null) {
			System.err.println("Business Service Name :" + firstService.getDefaultNameString());
			System.err.println("Business Service Descr :" + firstService.getDefaultDescriptionString());
		}

		AccessPoint accesspoint= task.getFirstAccessPoint();
		System.err.println("Accespoint url " + accesspoint);
		System.err.println("Accespoint url " + task.getFirstAccessPointURLString());
		
		System.err.println("Accespoint type " +  accesspoint.getURLType()); 
		
	}
}
