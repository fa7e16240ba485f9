/*
 * Declares a JAX-RPC service that gives the stock quote endpoint address and a StockQuoteService
 * proxy, either for that address or for a given port URL.
 */
package miralia.webservices.examples.soapstubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface StockQuoteServiceService extends Service {
    public java.lang.String getStockQuoteServiceAddress();

    public miralia.webservices.examples.soapstubs.StockQuoteService getStockQuoteService() throws ServiceException;

    public miralia.webservices.examples.soapstubs.StockQuoteService getStockQuoteService(URL portAddress) throws ServiceException;
}
