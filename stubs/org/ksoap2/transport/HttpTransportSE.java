// Stand-in for kSOAP2's HttpTransportSE (no registry serves kSOAP2): POSTs a SOAP 1.1 request and parses the answer.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE
{
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception
	{
		SoapObject request = (SoapObject) envelope.bodyOut;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>";
		xml += "<" + request.getName() + " xmlns=\"" + Escape(request.getNamespace()) + "\">";
		for (int i = 0; i < request.getPropertyCount(); i++)
		{
			PropertyInfo pi = request.getPropertyInfo(i);
			xml += "<" + pi.getName() + ">" + Escape(String.valueOf(pi.getValue())) + "</" + pi.getName() + ">";
		}
		xml += "</" + request.getName() + "></soap:Body></soap:Envelope>";

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream os = conn.getOutputStream();
		os.write(xml.getBytes("UTF-8"));
		os.close();

		Document doc;
		InputStream is = conn.getInputStream();
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			doc = dbf.newDocumentBuilder().parse(is);
		}
		finally
		{
			is.close();
			conn.disconnect();
		}

		Element body = (Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
		Element answer = FirstElement(body);
		if (answer == null)
			throw new IOException("No answer in the SOAP body.");
		// Here a SOAP fault throws an IOException from call, whereas kSOAP2 parses the fault into
		// a SoapFault.
		if ("Fault".equals(answer.getLocalName()))
			throw new IOException("SOAP fault: " + answer.getTextContent());

		SoapObject result = new SoapObject(answer.getNamespaceURI(), answer.getLocalName());
		for (Element e = FirstElement(answer); e != null; e = NextElement(e))
		{
			PropertyInfo pi = new PropertyInfo();
			pi.setName(e.getLocalName());
			// Each child's whole text is stored as a plain String, and nested elements are
			// flattened, unlike kSOAP2, which can build nested SoapObject values.
			pi.setValue(e.getTextContent());
			result.addProperty(pi);
		}
		envelope.bodyIn = result;
	}

	// The first element under parent (also used by the web-service stand-in of stubs/servers).
	public static Element FirstElement(Node parent)
	{
		Node n = (parent == null) ? null : parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	public static Element NextElement(Node node)
	{
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	public static String Escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
