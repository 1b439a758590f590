/*
 * Turns one stored resumen and its v_detresumen lines into a SummaryDocuments XML, zips it, posts
 * it to the SUNAT web service and stores the answer on the resumen row. sendSummary drives the
 * sequence: it reads the header, appends one SummaryDocumentsLine per detail row, closes the root,
 * compresses with comprimir, sends with enviar and updates. The three templates are filled for
 * each line, and monto renders every amount. If enviar throws, the update never runs, so a failed
 * send leaves the row as it was.
 */
package BelmeRa;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import util.Gutil;

/**
 * The daily summary of boletas (SUNAT's SummaryDocuments): written as UBL XML, zipped and sent by
 * billService's sendSummary; the ticket that SUNAT answers is recorded on the summary.
 */
public class SummaryDocuments {

    /**
     * One line per boleta: %3$s reuses the third argument, the numero, as both
     * StartDocumentNumberID and EndDocumentNumberID, so each line covers a single document. The
     * element stays open for the payments, charge and taxes appended after it.
     */
    private static final String LINEA = "<sac:SummaryDocumentsLine><cbc:LineID>%d</cbc:LineID>"
            + "<cbc:DocumentTypeCode>%s</cbc:DocumentTypeCode><sac:DocumentSerialID>%s</sac:DocumentSerialID>"
            + "<sac:StartDocumentNumberID>%s</sac:StartDocumentNumberID><sac:EndDocumentNumberID>%3$s</sac:EndDocumentNumberID>"
            + "<sac:TotalAmount currencyID=\"PEN\">%s</sac:TotalAmount>";
    /**
     * One BillingPayment, filled with an amount and the instruction code that sendSummary pairs
     * with it.
     */
    private static final String PAGO = "<sac:BillingPayment><cbc:PaidAmount currencyID=\"PEN\">%s</cbc:PaidAmount>"
            + "<cbc:InstructionID>%s</cbc:InstructionID></sac:BillingPayment>";
    /**
     * One tax total: %1$s writes the same amount in TaxTotal and in its single TaxSubtotal, and
     * the next three arguments are the scheme's ID, Name and TaxTypeCode.
     */
    private static final String IMPUESTO = "<cac:TaxTotal><cbc:TaxAmount currencyID=\"PEN\">%s</cbc:TaxAmount>"
            + "<cac:TaxSubtotal><cbc:TaxAmount currencyID=\"PEN\">%1$s</cbc:TaxAmount><cac:TaxCategory><cac:TaxScheme>"
            + "<cbc:ID>%s</cbc:ID><cbc:Name>%s</cbc:Name><cbc:TaxTypeCode>%s</cbc:TaxTypeCode>"
            + "</cac:TaxScheme></cac:TaxCategory></cac:TaxSubtotal></cac:TaxTotal>";

    private final Gutil format = new Gutil();

    /**
     * resumen_id must parse as an int, or NumberFormatException is thrown before any connection is
     * opened.
     */
    public void sendSummary(String resumen_id) throws Exception {
        int id = Integer.parseInt(resumen_id);
        Properties params = format.paramsDatabase();
        // One connection serves both reads and the final update, and it closes when the method
        // ends, whether the send succeeded or not.
        try (Connection cn = DriverManager.getConnection(params.getProperty("url"), params)) {
            String ruc;
            String archivo;
            StringBuilder xml = new StringBuilder();
            try (PreparedStatement ps = cn.prepareStatement(
                    "select ruc, nombre_resumen, fecha_emision, fecha_resumen from resumen where id = ?")) {
                ps.setInt(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    // The header row for id is read once, and ruc and archivo are kept for the
                    // file names, the SOAP user and the update.
                    rs.next();
                    ruc = rs.getString("ruc");
                    // archivo is the base name of both files: with nombre_resumen RC-<yyyyMMdd>-1
                    // the zip is <ruc>-RC-<yyyyMMdd>-1.zip and the entry inside it is
                    // <ruc>-RC-<yyyyMMdd>-1.xml.
                    archivo = ruc + "-" + rs.getString("nombre_resumen");
                    // ReferenceDate is the boletas' emission date and IssueDate is the summary's
                    // date; java.sql.Date prints both as yyyy-MM-dd.
                    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                            .append("<SummaryDocuments xmlns=\"urn:sunat:names:specification:ubl:peru:schema:xsd:SummaryDocuments-1\"")
                            .append(" xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\"")
                            .append(" xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\"")
                            .append(" xmlns:sac=\"urn:sunat:names:specification:ubl:peru:schema:xsd:SunatAggregateComponents-1\">")
                            .append("<cbc:UBLVersionID>2.0</cbc:UBLVersionID><cbc:CustomizationID>1.0</cbc:CustomizationID>")
                            .append("<cbc:ID>").append(rs.getString("nombre_resumen")).append("</cbc:ID>")
                            .append("<cbc:ReferenceDate>").append(rs.getDate("fecha_emision")).append("</cbc:ReferenceDate>")
                            .append("<cbc:IssueDate>").append(rs.getDate("fecha_resumen")).append("</cbc:IssueDate>")
                            .append("<cac:AccountingSupplierParty><cbc:CustomerAssignedAccountID>").append(ruc)
                            .append("</cbc:CustomerAssignedAccountID><cbc:AdditionalAccountID>6</cbc:AdditionalAccountID>")
                            .append("</cac:AccountingSupplierParty>");
                }
            }
            try (PreparedStatement ps = cn.prepareStatement("select * from v_detresumen where resumen_id = ? order by id")) {
                ps.setInt(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    // LineID counts from 1 within each summary, so the third detail row gets
                    // LineID 3. With no detail rows the summary has no lines.
                    for (int linea = 1; rs.next(); linea++) {
                        xml.append(String.format(LINEA, linea, rs.getString("tipo"), rs.getString("serie"),
                                rs.getString("numero"), monto(rs.getBigDecimal("total"))));
                        // Each amount column maps to a fixed InstructionID: gravada 01, exonerada
                        // 02, inafecta 03, gratuita 05. All four payments are written even when an
                        // amount is zero.
                        String[][] pagos = {{"gravada", "01"}, {"exonerada", "02"}, {"inafecta", "03"}, {"gratuita", "05"}};
                        for (String[] pago : pagos) {
                            xml.append(String.format(PAGO, monto(rs.getBigDecimal(pago[0])), pago[1]));
                        }
                        // Otros cargos go out as a charge (ChargeIndicator true). ISC and then IGV
                        // follow, each with its scheme triple passed to IMPUESTO, and the line
                        // element closes last.
                        xml.append("<cac:AllowanceCharge><cbc:ChargeIndicator>true</cbc:ChargeIndicator><cbc:Amount currencyID=\"PEN\">")
                                .append(monto(rs.getBigDecimal("otros_cargos"))).append("</cbc:Amount></cac:AllowanceCharge>")
                                .append(String.format(IMPUESTO, monto(rs.getBigDecimal("isc")), "2000", "ISC", "EXC"))
                                .append(String.format(IMPUESTO, monto(rs.getBigDecimal("igv")), "1000", "IGV", "VAT"))
                                .append("</sac:SummaryDocumentsLine>");
                    }
                }
            }
            xml.append("</SummaryDocuments>");

            // Compresses in memory and sends. enviar throws on a refused connection or on an
            // answer without a ticket, which skips the update below.
            String ticket = enviar(ruc, archivo + ".zip", comprimir(archivo + ".xml", xml.toString()));

            // Reached only once a ticket has come back; status 1, the database's current time and
            // the zip name are stored with it.
            try (PreparedStatement ps = cn.prepareStatement("update resumen set ticket = ?, fecha_envio = now(),"
                    + " nombre_archivo = ?, resumen_enviado_status = 1 where id = ?")) {
                ps.setString(1, ticket);
                ps.setString(2, archivo + ".zip");
                ps.setInt(3, id);
                ps.executeUpdate();
            }
        }
    }

    /**
     * Renders an amount as plain text with two decimals, so 1234.5 becomes 1234.50. setScale(2)
     * without a rounding mode throws ArithmeticException for a value such as 1.005 that would need
     * rounding, and a null column throws NullPointerException.
     */
    private static String monto(BigDecimal amount) {
        return amount.setScale(2).toPlainString();
    }

    /**
     * Builds a zip in memory holding one entry named nombre, with the XML as UTF-8 bytes. Closing
     * the ZipOutputStream writes the zip's central directory, so the bytes are taken only after
     * the try block.
     */
    private static byte[] comprimir(String nombre, String xml) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(nombre));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** Calls billService's sendSummary: the ticket, or an exception with SUNAT's fault code and message. */
    private static String enviar(String ruc, String fileName, byte[] zip) throws Exception {
        // The SOAP user is the RUC followed by the sunat.usuario setting, and the zip travels
        // Base64-encoded in contentFile.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:ser=\"http://service.sunat.gob.pe\""
                + " xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                + "<soapenv:Header><wsse:Security><wsse:UsernameToken>"
                + "<wsse:Username>" + ruc + Gutil.setting("sunat.usuario") + "</wsse:Username>"
                + "<wsse:Password>" + Gutil.setting("sunat.clave") + "</wsse:Password>"
                + "</wsse:UsernameToken></wsse:Security></soapenv:Header>"
                + "<soapenv:Body><ser:sendSummary><fileName>" + fileName + "</fileName>"
                + "<contentFile>" + Base64.getEncoder().encodeToString(zip) + "</contentFile>"
                + "</ser:sendSummary></soapenv:Body></soapenv:Envelope>";
        // setDoOutput(true) makes the request a POST carrying the envelope. A host that refuses
        // the connection throws ConnectException from getOutputStream.
        HttpURLConnection http = (HttpURLConnection) new URL(Gutil.setting("sunat.url")).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.setRequestProperty("SOAPAction", "urn:sendSummary");
        try (OutputStream out = http.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document answer;
        // Statuses of 400 and above put their body on the error stream, where a SOAP fault
        // arrives; both streams are parsed the same way.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            answer = factory.newDocumentBuilder().parse(in);
        }
        // A ticket element means success. Otherwise the fault's code and string form the message,
        // and either one prints as null when it is absent.
        String ticket = texto(answer, "ticket");
        if (ticket == null) {
            throw new Exception("SUNAT " + texto(answer, "faultcode") + ": " + texto(answer, "faultstring"));
        }
        return ticket;
    }

    /**
     * Returns the first element, in document order, whose tag name equals tag, as its text with
     * its descendants' text joined; null when there is none.
     */
    private static String texto(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
