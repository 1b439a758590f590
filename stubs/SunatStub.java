/*
 * STAND-IN for SUNAT's billService, which can't be reached from here. It is not SUNAT's service.
 * It answers the one operation that the program calls, sendSummary (SOAP 1.1 over HTTP on localhost):
 * it unzips the content, checks that the zip holds the XML named like the file, that its root is
 * SummaryDocuments and that its ID and its supplier's RUC match the file's name, and answers a new
 * ticket; else a SOAP fault that names what is wrong. It checks no signature and no SOL user.
 *
 * Start: java stubs/SunatStub.java [port]   (port 8089 by default, the one config.properties names)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves every path on the loopback address: handle reads the request body, parse builds a
 * namespace-aware DOM, and sendSummary runs its checks in order, each failure throwing an
 * exception whose message becomes the faultstring of a soap-env:Client fault sent with HTTP 500.
 * Tickets come from one shared counter seeded with the start-up clock in milliseconds, so they
 * rise by one for each accepted summary.
 */
public class SunatStub {

    private static final String CBC = "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2";
    private static final AtomicLong TICKETS = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SunatStub::handle);
        server.start();
        System.out.println("SUNAT stand-in listening on http://localhost:" + port + "/billService");
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String answer;
        int status = 200;
        try {
            answer = "<br:sendSummaryResponse xmlns:br=\"http://service.sunat.gob.pe\"><ticket>"
                    + sendSummary(parse(exchange.getRequestBody().readAllBytes())) + "</ticket></br:sendSummaryResponse>";
        } catch (Exception ex) {
            status = 500;
            answer = "<soap-env:Fault><faultcode>soap-env:Client</faultcode><faultstring>" + ex.getMessage()
                    + "</faultstring></soap-env:Fault>";
            System.out.println("fault: " + ex.getMessage());
        }
        byte[] body = ("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap-env:Body>"
                + answer + "</soap-env:Body></soap-env:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String text(Document doc, String namespace, String name) throws Exception {
        NodeList nodes = doc.getElementsByTagNameNS(namespace, name);
        if (nodes.getLength() == 0) {
            throw new Exception("no " + name);
        }
        return nodes.item(0).getTextContent().trim();
    }

    private static String sendSummary(Document request) throws Exception {
        if (request.getElementsByTagNameNS("*", "sendSummary").getLength() == 0) {
            throw new Exception("the only operation served is sendSummary");
        }
        String fileName = text(request, "*", "fileName");
        if (!fileName.endsWith(".zip")) {
            throw new Exception("fileName " + fileName + " is not a .zip");
        }
        String name = fileName.substring(0, fileName.length() - 4);
        byte[] content = Base64.getMimeDecoder().decode(text(request, "*", "contentFile"));
        Document summary;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null || !entry.getName().equals(name + ".xml")) {
                throw new Exception("the zip does not hold " + name + ".xml");
            }
            summary = parse(zip.readAllBytes());
        }
        Element root = summary.getDocumentElement();
        if (!"SummaryDocuments".equals(root.getLocalName())) {
            throw new Exception("the root of " + name + ".xml is " + root.getLocalName() + ", not SummaryDocuments");
        }
        String id = text(summary, CBC, "ID");
        String ruc = text(summary, CBC, "CustomerAssignedAccountID");
        if (!name.equals(ruc + "-" + id)) {
            throw new Exception("the summary " + id + " of RUC " + ruc + " does not match the file name " + fileName);
        }
        long ticket = TICKETS.incrementAndGet();
        int lines = summary.getElementsByTagNameNS("*", "SummaryDocumentsLine").getLength();
        System.out.println("sendSummary " + fileName + ": " + lines + " lines, ticket " + ticket);
        return String.valueOf(ticket);
    }
}
