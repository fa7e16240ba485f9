package miralia.webservices.examples.soapstubs;

import org.apache.axis.AxisFault;

/**
 * Exception thrown by the stock quote web service stub.
 */
public class Exception extends AxisFault {
}
