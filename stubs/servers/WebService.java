// Stand-in for the app's SOAP web service (a server that can't be had): a small SOAP 1.1 server over HTTP.
// It reads the request the app's org.ksoap2 client POSTs to /vbsvc/Service1.asmx, takes the method (the first
// element of the Body) and its parameters (that element's children), and answers in a SOAP envelope whose
// <Method>Response holds the <Method>Result text. Its data files lie beside it in stubs/servers/:
//   GetSpeedTestServer2  the public servers of public_servers.json, as that JSON array
//   GetAppList           the apps of app_list.txt for the platform asked (rows joined with '~', columns with '`')
//   SetEmailReg          appends the package, address and platform to the file emailList, answers "success" or "error"
//   GET /app_icons/<id>.png  app_icon.png for each app listed in app_list.txt
// Start it on its own with: java -cp target/classes servers.WebService [port]   (port 83 needs root)
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebService
{
	public static final int PORT = 83;
	public static final String DATA = "stubs/servers/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private HttpServer http;
	public String emailList = "target/email_list.txt";

	public WebService(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/vbsvc/Service1.asmx", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				Soap(ex);
			}
		});
		http.createContext("/app_icons/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				Icon(ex);
			}
		});
	}

	public static void main(String[] args) throws Exception
	{
		new WebService(args.length > 0 ? Integer.parseInt(args[0]) : PORT).Start();
		System.out.println("Web service listening on port " + (args.length > 0 ? args[0] : "" + PORT));
	}

	public void Start()
	{
		http.start();
	}

	public void Stop()
	{
		http.stop(0);
	}

	// Answers one method call with its result text; an exception becomes a SOAP fault.
	protected String Call(String method, Map<String, String> params) throws Exception
	{
		if (method.equals("GetSpeedTestServer2"))
			return Read("public_servers.json");
		if (method.equals("GetAppList"))
		{
			String rows = "";
			for (String line : Read("app_list.txt").split("\n"))
				if (line.startsWith(params.get("platform") + "`"))
					rows += (rows.equals("") ? "" : "~") + line.substring(line.indexOf('`') + 1);
			return rows;
		}
		if (method.equals("SetEmailReg"))
		{
			try
			{
				Files.write(Paths.get(emailList), (params.get("packageName") + "`" + params.get("email") + "`" + params.get("platform") + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				return "success";
			}
			catch (IOException e)
			{
				return "error";
			}
		}
		throw new Exception("Unknown method: " + method);
	}

	public static String Read(String file) throws IOException
	{
		return new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
	}

	private void Icon(HttpExchange ex) throws IOException
	{
		String id = ex.getRequestURI().getPath().replaceFirst("^/app_icons/(.*)\\.png$", "$1");
		byte[] png = null;
		for (String line : Read("app_list.txt").split("\n"))
			if (line.split("`").length > 1 && line.split("`")[1].equals(id))
				png = Files.readAllBytes(Paths.get(DATA + "app_icon.png"));
		if (png == null)
		{
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.length);
		OutputStream os = ex.getResponseBody();
		os.write(png);
		os.close();
	}

	private void Soap(HttpExchange ex) throws IOException
	{
		String body;
		int status = 200;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().parse(ex.getRequestBody());
			Element call = HttpTransportSE.FirstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element p = HttpTransportSE.FirstElement(call); p != null; p = HttpTransportSE.NextElement(p))
				params.put(p.getLocalName(), p.getTextContent());
			String method = call.getLocalName();
			body = "<" + method + "Response xmlns=\"" + HttpTransportSE.Escape(call.getNamespaceURI()) + "\"><" + method + "Result>"
				+ HttpTransportSE.Escape(Call(method, params)) + "</" + method + "Result></" + method + "Response>";
		}
		catch (Exception e)
		{
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + HttpTransportSE.Escape("" + e.getMessage()) + "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
			+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}
