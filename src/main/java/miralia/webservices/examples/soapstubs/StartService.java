package miralia.webservices.examples.soapstubs;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Simple helper class that uses the generated Axis stubs to communicate
 * with the stock quote SOAP service.
 */
public class StartService {

  private String lastErrorMessage = null;
  /**
   * Starts as true so that an instance never called reports an error.
   */
  private boolean errorOccurred = true;
  private float response;
  private String stockSymbol = "XXX";

  public static void main(String[] args) {
    StartService s = new StartService();
    s.callService(
        new StockQuoteServiceServiceLocator().getStockQuoteServiceAddress());

  }

  /**
   * Calls the stock quote service at the given URL for the current stock
   * symbol and stores the result; on failure the response is -1.
   */
  public void callService(String locationURLString) {

    // Local shadowing the field; it stays -1 unless getQuote returns, and is always copied to the
    // field at the end, so a failed call overwrites any earlier quote with -1.
    float response = -1.0f;

    try {
      StockQuoteServiceServiceLocator sqLocator =
          new StockQuoteServiceServiceLocator();
      URL locationURL = new URL(locationURLString);

      StockQuoteService service = sqLocator.getStockQuoteService(locationURL);

      response = service.getQuote(getStockSymbol());
      // Cleared only after getQuote returns normally.
      errorOccurred = false;

    } catch (RemoteException re) {
      re.printStackTrace();
      errorOccurred = true;
      lastErrorMessage = re.getMessage();

    } catch (ServiceException sexception) {
      sexception.printStackTrace();
      errorOccurred = true;
      lastErrorMessage = sexception.getMessage();

    } catch (MalformedURLException me) {
      me.printStackTrace();
      errorOccurred = true;
      lastErrorMessage = me.getMessage();

    } catch (java.lang.Exception e) {
      e.printStackTrace();
      errorOccurred = true;
      lastErrorMessage = e.getMessage();

    }
    // Runs on success and failure alike.
    this.setResponse(response);
  }


  /**
   * @return true, when the call to the SOAP server has failed in some way
   */
  public boolean isStatusError() {
    return errorOccurred;
  }

  /**
   * @return the detailed error message from the last unsuccessful call to the SOAP
   *         server
   */
  public String getErrorMessage() {
    return lastErrorMessage;
  }

  /**
   * @return the URL of this Web Service
   */
  public String getWebServiceURL() {
    // A new locator each time; the address is the fixed local default, not any URL passed to
    // callService.
    StockQuoteServiceServiceLocator sqLocator =
        new StockQuoteServiceServiceLocator();
    return sqLocator.getStockQuoteServiceAddress();
  }

  /**
   * @return the response returned from the SOAP server after we make a
   * successful call to it
   */
  public float getResponse() {
    return response;
  }

  public void setResponse(float response) {
    this.response = response;
  }

  public String getStockSymbol() {
    return stockSymbol;
  }

  public void setStockSymbol(String stockSymbol) {
    this.stockSymbol = stockSymbol;
  }
}
