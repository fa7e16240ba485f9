/*
 * Handles a purchase order delivered as DOM elements. processOrder reads the first input element
 * and logs each sweet found inside its first order element. It then builds and returns a response
 * element. The response content is fixed in the method and does not depend on the order received;
 * only the log output does.
 */
package miralia.webservices.examples;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** This class can be seen as a webservice. It receives the orders sent by
 * the {@link miralia.webservices.examples.DocumentMessageAgent miralia.examples.DocumentMessageAgent}.
 * 
 */
public class DocumentMessageWebservice {
	
	/**
	 * This method is called as a webservice
	 */
	public Element[] processOrder(Element[] orderElements){
		
		// this is not very generic, but we know there is only 1 element
		Element purchaseOrder = orderElements[0];
		
		// Precondition: the first input element contains at least one order element. Only the
		// first match is read.
		Element order = (Element)purchaseOrder.getElementsByTagName("order").item(0);
		// getElementsByTagName searches the whole subtree, so sweet elements at any depth below
		// the order are listed, in document order.
		NodeList sweets = order.getElementsByTagName("sweet");

		System.err.println("An order was placed for:");
		String candy = null;
		String flavour = null;

		// candy and flavour are overwritten on each pass and serve only the log line inside the
		// loop.
		int len = sweets.getLength();
		for (int i=0; i<len; i++)
		{
			Element sweetElement = (Element)sweets.item(i);
			candy =sweetElement.getAttribute("candy");
			flavour =sweetElement.getAttribute("flavour");

			System.err.println("item: " + candy + ", flavour: " + flavour);

		}
		
		/* response */
		List orderedSweets = new LinkedList();
		Hashtable failedSweets = new Hashtable();
		
		// Fixed answer: these two entries are reported as ordered whatever the request listed.
		orderedSweets.add("Wine gums/Apple");
		orderedSweets.add("Chupa-chups/Cherry");
		
		// The key becomes the failedSweet's candy attribute at 471, and the value becomes its text
		// content at 472.
		failedSweets.put("Wine gums/Cola", "This item is currently not in stock");
		
		
		/* create document consisting of response */
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch( ParserConfigurationException ex ) {
			ex.printStackTrace();
		}
		
		Document doc = builder.newDocument();
		
		/* create elements */
		Element response = doc.createElement("response");
		Element orderedSweetsElement = doc.createElement("orderedSweets");
		Element failedSweetsElement = doc.createElement("failedSweets");
		
		// The response root holds the two containers in this order, orderedSweets before
		// failedSweets, and the loops below fill each one.
		response.appendChild(orderedSweetsElement);
		response.appendChild(failedSweetsElement);
				
		/* add all ordered sweets */
		Iterator i = orderedSweets.iterator();
		while ( i.hasNext() ) {
			String sweet = (String)i.next();
			Element sweetElement = doc.createElement("orderedSweet");
			sweetElement.setAttribute( "candy", sweet );
			orderedSweetsElement.appendChild( sweetElement );
		}
		
		/* add all failed sweets */
		Enumeration keys = failedSweets.keys();
		// Hashtable key enumeration does not follow insertion order, so with several failed items
		// the order of the failedSweet elements can vary.
		while ( keys.hasMoreElements() ) {
			String item = (String)keys.nextElement();
			String error = (String)failedSweets.get( item );
			
			Element failedElement = doc.createElement("failedSweet");
			failedElement.setAttribute( "candy", item );
			failedElement.appendChild(doc.createTextNode( error ) );
			failedSweetsElement.appendChild(failedElement);
		}
		// response is created by doc but never appended to it, so it is returned as a detached
		// node. It is wrapped in a one-element array matching the shape of the parameter.
		Element[] res = new Element[1];
		res[0] = response;
		return res;
	}

}
