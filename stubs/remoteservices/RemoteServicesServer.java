// Stand-in for the remote SOAP servers and the UDDI registry that the examples call at fixed
// addresses (see README, "Stand-ins"). Programs reach it through the JVM settings
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8090 -Dhttp.nonProxyHosts=localhost.
package remoteservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.uddi4j.UDDIElement;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.business.BusinessEntity;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.request.FindBusiness;
import org.uddi4j.request.FindService;
import org.uddi4j.request.GetServiceDetail;
import org.uddi4j.response.BusinessDetail;
import org.uddi4j.response.BusinessInfo;
import org.uddi4j.response.BusinessInfos;
import org.uddi4j.response.BusinessList;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.ServiceList;
import org.uddi4j.util.CategoryBag;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;
import org.uddi4j.util.KeyedReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;

/**
 * Serves getServiceResponsePublic at the two rpcrouter paths (service Synonym: the WordNet
 * synonyms of a text) and UDDI v2 inquiries (find_business, find_service, get_serviceDetail) over
 * a registry file, on localhost.
 *
 * Start: RemoteServicesServer [PORT [REGISTRY-FILE]], by default 8090 and stubs/uddi-registry.xml.
 */
public class RemoteServicesServer {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String UDDI_PATH = "/services/uddi/testregistry/inquiryapi";

	private final HttpServer server;
	private final List businesses;
	private Dictionary dictionary;

	public RemoteServicesServer(int port, File registry) throws Exception {
		Element detail = parse(java.nio.file.Files.newInputStream(registry.toPath())).getDocumentElement();
		businesses = new BusinessDetail(detail).getBusinessEntityVector();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File registry = new File(args.length > 1 ? args[1] : "stubs/uddi-registry.xml");
		new RemoteServicesServer(port, registry);
		System.out.println("Remote services stand-in listening on localhost:" + port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Document response = newDocument();
		Element body = (Element) response.appendChild(response.createElementNS(SOAP_ENV, "soapenv:Envelope"))
				.appendChild(response.createElementNS(SOAP_ENV, "soapenv:Body"));
		int status = 200;
		try {
			Element request = child(child(parse(exchange.getRequestBody()).getDocumentElement(), "Body"), null);
			if (path.endsWith("/servlet/rpcrouter"))
				answerRpc(request, body);
			else if (path.equals(UDDI_PATH))
				answerInquiry(request, body);
			else
				throw new IllegalArgumentException("Nothing is served at " + path);
		}
		catch (Exception e) {
			// Every error, including one from a UDDI inquiry, becomes a plain SOAP server fault
			// carrying the exception text, without the dispositionReport and error code that a
			// UDDI v2 registry puts in its fault detail.
			status = 500;
			while (body.getFirstChild() != null)
				body.removeChild(body.getFirstChild());
			Element fault = (Element) body.appendChild(response.createElementNS(SOAP_ENV, "soapenv:Fault"));
			fault.appendChild(response.createElement("faultcode")).setTextContent("soapenv:Server");
			fault.appendChild(response.createElement("faultstring")).setTextContent(e.toString());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(out));
		}
		catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.size());
		try (OutputStream stream = exchange.getResponseBody()) {
			out.writeTo(stream);
		}
	}

	/** getServiceResponsePublic: a service name and a text, in that order. */
	private void answerRpc(Element call, Element body) throws Exception {
		if (!"getServiceResponsePublic".equals(call.getLocalName()))
			throw new IllegalArgumentException("No operation " + call.getLocalName());
		Element service = child(call, null);
		Element text = element(service.getNextSibling(), null);
		if (!"Synonym".equals(service.getTextContent()))
			throw new IllegalArgumentException("Unknown service: " + service.getTextContent());
		Document document = body.getOwnerDocument();
		Element response = (Element) body.appendChild(
				document.createElementNS(call.getNamespaceURI(), "ns1:getServiceResponsePublicResponse"));
		Element result = (Element) response.appendChild(document.createElement("return"));
		result.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "xsd:string");
		result.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		result.setTextContent(synonyms(text.getTextContent().trim()));
	}

	private synchronized String synonyms(String text) throws Exception {
		if (dictionary == null)
			dictionary = Dictionary.getDefaultResourceInstance();
		Set words = new LinkedHashSet();
		for (POS pos : POS.getAllPOS()) {
			IndexWord indexWord = dictionary.getIndexWord(pos, text);
			if (indexWord == null)
				continue;
			for (Synset sense : indexWord.getSenses())
				for (Word word : sense.getWords())
					if (!word.getLemma().equalsIgnoreCase(text))
						words.add(word.getLemma());
		}
		return String.join(", ", words);
	}

	private void answerInquiry(Element request, Element body) throws Exception {
		UDDIElement answer;
		if ("find_business".equals(request.getLocalName()))
			answer = findBusiness(new FindBusiness(request));
		else if ("find_service".equals(request.getLocalName()))
			answer = findService(new FindService(request));
		else if ("get_serviceDetail".equals(request.getLocalName()))
			answer = getServiceDetail(new GetServiceDetail(request));
		else
			throw new IllegalArgumentException("Unsupported inquiry: " + request.getLocalName());
		answer.saveToXML(body);
	}

	private BusinessList findBusiness(FindBusiness find) {
		Vector infos = new Vector();
		boolean truncated = false;
		for (Iterator i = businesses.iterator(); i.hasNext();) {
			BusinessEntity business = (BusinessEntity) i.next();
			// Only names and the category bag filter businesses here; any identifierBag, tModelBag
			// or discoveryURLs in the request is ignored, whereas a UDDI v2 registry filters on
			// those as well.
			if (!matchesName(business.getNameVector(), find.getNameVector(), find.getFindQualifiers())
					|| !inCategories(business.getCategoryBag(), find.getCategoryBag()))
				continue;
			if (find.getMaxRows() != null && infos.size() >= find.getMaxRowsInt()) {
				truncated = true;
				break;
			}
			Vector services = new Vector();
			for (Iterator s = business.getBusinessServices().getBusinessServiceVector().iterator(); s.hasNext();)
				services.add(serviceInfo((BusinessService) s.next()));
			BusinessInfo info = new BusinessInfo(business.getBusinessKey(), business.getNameString(), serviceInfos(services));
			info.setDescriptionVector(business.getDescriptionVector());
			infos.add(info);
		}
		BusinessInfos businessInfos = new BusinessInfos();
		businessInfos.setBusinessInfoVector(infos);
		// The operator attribute of each answer here, including the service list and service
		// detail below, is one fixed string, whereas a UDDI v2 registry puts its own operator name
		// there.
		BusinessList list = new BusinessList("stand-in", businessInfos);
		list.setTruncated(truncated);
		return list;
	}

	private ServiceList findService(FindService find) {
		Vector infos = new Vector();
		boolean truncated = false;
		for (Iterator i = businesses.iterator(); i.hasNext();) {
			BusinessEntity business = (BusinessEntity) i.next();
			if (find.getBusinessKey() != null && !find.getBusinessKey().equalsIgnoreCase(business.getBusinessKey()))
				continue;
			for (Iterator s = business.getBusinessServices().getBusinessServiceVector().iterator(); s.hasNext();) {
				BusinessService service = (BusinessService) s.next();
				// Services are filtered only by business key and name here; a categoryBag or
				// tModelBag in find_service is ignored, unlike in a UDDI v2 registry.
				if (!matchesName(service.getNameVector(), find.getNameVector(), find.getFindQualifiers()))
					continue;
				if (find.getMaxRows() != null && infos.size() >= find.getMaxRowsInt())
					truncated = true;
				else
					infos.add(serviceInfo(service));
			}
		}
		ServiceList list = new ServiceList("stand-in", serviceInfos(infos));
		list.setTruncated(truncated);
		return list;
	}

	private ServiceDetail getServiceDetail(GetServiceDetail get) {
		Vector found = new Vector();
		for (Iterator i = businesses.iterator(); i.hasNext();) {
			Iterator s = ((BusinessEntity) i.next()).getBusinessServices().getBusinessServiceVector().iterator();
			while (s.hasNext()) {
				BusinessService service = (BusinessService) s.next();
				for (Iterator k = get.getServiceKeyStrings().iterator(); k.hasNext();)
					if (service.getServiceKey().equalsIgnoreCase((String) k.next()))
						found.add(service);
			}
		}
		// An unknown service key simply adds nothing here, so the detail may come back empty,
		// whereas a UDDI v2 registry answers get_serviceDetail with an E_invalidKeyPassed error.
		ServiceDetail detail = new ServiceDetail("stand-in");
		detail.setBusinessServiceVector(found);
		return detail;
	}

	private static ServiceInfos serviceInfos(Vector infos) {
		ServiceInfos serviceInfos = new ServiceInfos();
		serviceInfos.setServiceInfoVector(infos);
		return serviceInfos;
	}

	private static ServiceInfo serviceInfo(BusinessService service) {
		ServiceInfo info = new ServiceInfo(service.getServiceKey(), service.getDefaultNameString());
		info.setBusinessKey(service.getBusinessKey());
		return info;
	}

	/** Leftmost name match, case-insensitive unless caseSensitiveMatch is asked; no names match all. */
	private static boolean matchesName(Vector names, Vector wanted, FindQualifiers qualifiers) {
		if (wanted == null || wanted.isEmpty())
			return true;
		// Of the find qualifiers, only caseSensitiveMatch is read; exactNameMatch and the sort
		// qualifiers of UDDI v2 are ignored, so a name always matches by prefix and results follow
		// the registry file's order.
		boolean caseSensitive = false;
		for (int q = 0; qualifiers != null && q < qualifiers.getFindQualifierVector().size(); q++)
			caseSensitive |= FindQualifier.caseSensitiveMatch.equals(
					((FindQualifier) qualifiers.getFindQualifierVector().get(q)).getText());
		for (int w = 0; w < wanted.size(); w++)
			for (int n = 0; n < names.size(); n++) {
				String name = ((Name) names.get(n)).getText();
				String prefix = ((Name) wanted.get(w)).getText();
				if (caseSensitive ? name.startsWith(prefix) : name.toLowerCase().startsWith(prefix.toLowerCase()))
					return true;
			}
		return false;
	}

	/** Every reference asked for stands in the bag, by tModel key and value. */
	private static boolean inCategories(CategoryBag bag, CategoryBag wanted) {
		if (wanted == null)
			return true;
		Vector references = bag == null ? new Vector() : bag.getKeyedReferenceVector();
		for (Iterator w = wanted.getKeyedReferenceVector().iterator(); w.hasNext();) {
			KeyedReference reference = (KeyedReference) w.next();
			boolean found = false;
			for (Iterator b = references.iterator(); b.hasNext();) {
				KeyedReference held = (KeyedReference) b.next();
				found |= held.getTModelKey().equalsIgnoreCase(reference.getTModelKey())
						&& held.getKeyValue().equals(reference.getKeyValue());
			}
			if (!found)
				return false;
		}
		return true;
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder().parse(in);
		}
		finally {
			in.close();
		}
	}

	private static Document newDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first child element of parent with that local name (any name when named is null). */
	private static Element child(Node parent, String named) {
		return element(parent.getFirstChild(), named);
	}

	/** The first element from node on among its siblings with that local name (any when null). */
	private static Element element(Node node, String named) {
		for (; node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE && (named == null || named.equals(node.getLocalName())))
				return (Element) node;
		throw new IllegalArgumentException("No element " + (named == null ? "" : named) + " in the request");
	}
}
