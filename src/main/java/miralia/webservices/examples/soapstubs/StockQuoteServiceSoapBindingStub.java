/*
 * Calls getQuote over SOAP RPC with Axis: the constructor keeps an endpoint and a service, and
 * each getQuote builds a new Call for that endpoint, sends the symbol as one string parameter and
 * turns the reply into a float.
 */
package miralia.webservices.examples.soapstubs;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

/**
 * Axis binding stub for the StockQuoteService: a SOAP RPC call of getQuote at the address it is
 * given.
 */
public class StockQuoteServiceSoapBindingStub extends Stub implements StockQuoteService {

    public StockQuoteServiceSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a new Axis client Service, so createCall below always has
        // a service to use.
        this.service = service == null ? new org.apache.axis.client.Service() : service;
        this.cachedEndpoint = endpointURL;
    }

    public float getQuote(java.lang.String symbol) throws RemoteException, Exception {
        Call call;
        try {
            call = (Call) service.createCall();
        }
        catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        // The operation's namespace is the endpoint URL's text itself.
        call.setOperationName(new QName(cachedEndpoint.toString(), "getQuote"));
        call.addParameter("symbol", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(XMLType.XSD_FLOAT);
        Object result = call.invoke(new Object[] { symbol });
        return ((Float) org.apache.axis.utils.JavaUtils.convert(result, float.class)).floatValue();
    }
}
