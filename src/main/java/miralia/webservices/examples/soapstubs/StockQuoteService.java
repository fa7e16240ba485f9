package miralia.webservices.examples.soapstubs;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * StockQuoteService is an interface that returns a stock quote for a given symbol
 **/
public interface StockQuoteService extends Remote {
    /**
     * Exception here is this package's AxisFault subclass, not java.lang.Exception.
     */
    public float getQuote(java.lang.String symbol) throws RemoteException, Exception;
}
