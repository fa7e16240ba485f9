/*
 * Calls the stock quote service through StartService at the JWS page the Axis host serves,
 * checking a good quote and that failures set the error status and a response of -1.
 */
package miralia.webservices.examples.soapstubs;

import org.junit.Test;

import miralia.AxisHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StockQuoteTest extends AxisHost {

	@Test
	public void theQuoteOfXXXComesFromTheJwsService() {
		StartService service = new StartService();
		service.callService(new StockQuoteServiceServiceLocator().getStockQuoteServiceAddress());

		assertFalse(service.getErrorMessage(), service.isStatusError());
		assertEquals(55.25f, service.getResponse(), 0f);
	}

	@Test
	public void aFailedCallReportsAnErrorAndMinusOne() {
		StartService service = new StartService();
		service.setStockSymbol("NONE");
		service.callService("http://localhost:8080/axis/StockQuoteService.jws");
		assertTrue(service.isStatusError());
		assertTrue(service.getErrorMessage(), service.getErrorMessage().contains("No quote for NONE"));
		assertEquals(-1f, service.getResponse(), 0f);

		service.setStockSymbol("XXX");
		// The same StartService is reused, now at a port with no server, so a refused call reports
		// an error as well.
		service.callService("http://localhost:8079/axis/StockQuoteService.jws");
		assertTrue(service.isStatusError());
		assertEquals(-1f, service.getResponse(), 0f);
	}
}
