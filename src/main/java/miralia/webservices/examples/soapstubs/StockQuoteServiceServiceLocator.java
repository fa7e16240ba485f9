/*
 * Builds StockQuoteService proxies on top of the Axis client Service. It holds one fixed endpoint
 * address, turns it into a URL, and creates a SOAP binding stub for that URL with this locator as
 * its service. Both factory methods return null instead of throwing when the URL cannot be parsed
 * or the stub constructor raises an AxisFault.
 */
package miralia.webservices.examples.soapstubs;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

public class StockQuoteServiceServiceLocator extends Service implements miralia.webservices.examples.soapstubs.StockQuoteServiceService {

    // Use to get a proxy class for StockQuoteService
    private final java.lang.String StockQuoteService_address = "http://localhost:8080/axis/StockQuoteService.jws";

    public java.lang.String getStockQuoteServiceAddress() {
        return StockQuoteService_address;
    }

    public miralia.webservices.examples.soapstubs.StockQuoteService getStockQuoteService() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(StockQuoteService_address);
        }
        catch (MalformedURLException e) {
            // A parse failure of the fixed address gives null, so callers must check the result
            // before using it.
            return null;
        }
        return getStockQuoteService(endpoint);
    }

    public miralia.webservices.examples.soapstubs.StockQuoteService getStockQuoteService(URL portAddress) throws ServiceException {
        try {
            // The same locator instance is passed to each stub it creates.
            return new miralia.webservices.examples.soapstubs.StockQuoteServiceSoapBindingStub(portAddress, this);
        }
        catch (AxisFault e) {
            return null;
        }
    }

}
