/*
 * Answers SOAP 1.1 posts on localhost through the JDK HttpServer. handle takes the first element
 * inside Body as the operation and its child elements as parameters by local name. The
 * synchronized dispatch rescans the package folder on every call, so the in-memory maps are read
 * and changed by one call at a time. It returns a Bean or an Array, which value() turns into typed
 * XML inside envelope(). Any exception is sent back as a soap:Fault with HTTP 500.
 */
package com.soldanor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * STAND-IN for the distribution server, which can't be had here. A small SOAP 1.1 server on
 * localhost that answers the operations the node's Axis stub sends, in the stub's wire format:
 * document/literal wrapped in http://tempuri.org/, beans as elements named after their fields, and
 * an xsi:type on every value. Its packages are the zip files of one folder, read anew on every
 * call; registered nodes, subscriptions, delivery and application states and synced statuses are
 * kept in memory. Every call and state change is logged to the console.
 *
 * Start: java -cp ... com.soldanor.standin.DistributionServerStandIn [port] [package folder]
 */
public class DistributionServerStandIn {
    static final String NS = "http://tempuri.org/";
    static final String ARRAYS_NS = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
    static final String PATH = "/SymedicalDistributionExtService.svc";

    private final int _port;
    private final File _packageFolder;
    private HttpServer _server;

    /** node UID -> node name */
    public final Map<String, String> nodes = new LinkedHashMap<String, String>();
    /** package UID -> node UID that subscribed to it */
    public final Map<String, String> subscriptions = new LinkedHashMap<String, String>();
    /** package UID -> delivery state */
    public final Map<String, String> deliveryStates = new LinkedHashMap<String, String>();
    /** package UID -> node application state and message */
    public final Map<String, String> nodeStates = new LinkedHashMap<String, String>();
    /** package UID -> status ID sent by a sync */
    public final Map<String, Integer> syncedStatuses = new LinkedHashMap<String, Integer>();

    public DistributionServerStandIn(int port, File packageFolder) {
        _port = port;
        _packageFolder = packageFolder;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 16013;
        File folder = new File(args.length > 1 ? args[1] : "packages");
        new DistributionServerStandIn(port, folder).start();
    }

    public void start() throws IOException {
        _server = HttpServer.create(new InetSocketAddress("localhost", _port), 0);
        _server.createContext(PATH, this::handle);
        _server.start();
        log("listening on http://localhost:" + _port + PATH + ", packages in " + _packageFolder.getAbsolutePath());
    }

    public void stop() {
        _server.stop(0);
        log("stopped");
    }

    static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] response;
        int code = 200;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
            Element operation = firstChild(body, null);
            Map<String, Element> params = new LinkedHashMap<String, Element>();
            for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    params.put(n.getLocalName(), (Element) n);
            String name = operation.getLocalName();
            log("call " + name + " " + describe(params));
            Object result = dispatch(name, params);
            response = envelope("<t:" + name + "Response><t:" + name + "Result" + value(result) + "</t:" + name + "Result></t:" + name + "Response>");
        } catch (Exception ex) {
            log("fault: " + ex.getMessage());
            code = 500;
            response = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(ex.getMessage())) + "</faultstring></soap:Fault>");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
    }

    private synchronized Object dispatch(String operation, Map<String, Element> p) throws Exception {
        String group = text(p, "IN_DISTRIBUTION_GROUP_MNEMONIC");
        List<PackageInfo> packages = packages();
        switch (operation) {
        case "registerDistributionNodeV2": {
            String node = text(p, "IN_DISTRIBUTION_NODE_UID");
            if (node == null || node.isEmpty())
                return status(false, "A distribution node UID is required.", null);
            nodes.put(node, text(p, "IN_DISTRIBUTION_NODE_NAME"));
            log("registered node " + node + " (" + text(p, "IN_DISTRIBUTION_NODE_NAME") + ") in group " + group);
            return status(true, "Node registered.", null);
        }
        case "getAllAvailablePackageLists": {
            List<Bean> items = new ArrayList<Bean>();
            for (PackageInfo info : packages) {
                Bean item = new Bean(NS, "DistributionPackageListItem");
                item.put("PackageTemplateName", info.templateName);
                item.put("PackageTemplateUID", info.templateUID);
                item.put("PackageTemplateDescription", info.templateName + " (" + info.type + " package " + info.fileName + ")");
                item.put("PackageUID", info.packageUID);
                item.put("PackageFileName", info.fileName);
                item.put("PackageTemplateIsSubscribed", isTemplateSubscribed(packages, info.templateUID));
                item.put("PackageApprovedToSubscribe", Boolean.TRUE);
                item.put("PackageTemplateRequiresApprovalToSubscribe", Boolean.FALSE);
                if (info.licenseText != null) {
                    Bean licensing = new Bean(NS, "PackageTemplateLicensing");
                    licensing.put("LicenseAgreementText", info.licenseText);
                    item.put("PackageTemplateLicensing", licensing);
                }
                items.add(item);
            }
            return new Array(NS, "DistributionPackageListItem", items);
        }
        case "addPackageSubscription": {
            PackageInfo info = find(packages, text(p, "IN_PACKAGE_UID"));
            if (info == null)
                return status(false, "Unknown package " + text(p, "IN_PACKAGE_UID") + ".", null);
            subscriptions.put(info.packageUID, text(p, "IN_DISTRIBUTION_NODE_UID"));
            log("node " + text(p, "IN_DISTRIBUTION_NODE_UID") + " subscribed to " + info.packageUID);
            return status(true, "Subscribed.", null);
        }
        case "removePackageSubscription": {
            PackageInfo info = find(packages, text(p, "IN_PACKAGE_UID"));
            if (info == null)
                return status(false, "Unknown package " + text(p, "IN_PACKAGE_UID") + ".", null);
            for (PackageInfo other : packages)
                if (other.templateUID.equals(info.templateUID) && subscriptions.remove(other.packageUID) != null)
                    log("node " + text(p, "IN_DISTRIBUTION_NODE_UID") + " unsubscribed from " + other.packageUID);
            return status(true, "Unsubscribed.", null);
        }
        case "findPendingDownloadPackagesV3": {
            List<Bean> files = new ArrayList<Bean>();
            for (PackageInfo info : packages) {
                if (!subscriptions.containsKey(info.packageUID) || "SENT_CONFIRMED".equals(deliveryStates.get(info.packageUID)))
                    continue;
                Bean file = new Bean(NS, "PackageFile");
                file.put("DistributionPackageUID", info.packageUID);
                file.put("PackageName", info.fileName);
                file.put("PackageHash", info.hash);
                file.put("PackageSize", Long.valueOf(info.file.length()));
                file.put("IsFullPackage", info.isFull);
                files.add(file);
            }
            return status(true, files.size() + " package(s) pending download.", argument("Recipients", new Array(NS, "PackageFile", files)));
        }
        case "downloadPackageSetStateV2": {
            String pkg = text(p, "IN_DISTRIBUTION_PACKAGE_UID");
            if (find(packages, pkg) == null)
                return status(false, "Unknown package " + pkg + ".", null);
            deliveryStates.put(pkg, text(p, "IN_PACKAGE_DELIVERY_STATE"));
            log("delivery state of " + pkg + " is " + text(p, "IN_PACKAGE_DELIVERY_STATE"));
            return status(true, "Delivery state recorded.", null);
        }
        case "requestDownloadPackageDataV2": {
            PackageInfo info = find(packages, text(p, "IN_DISTRIBUTION_PACKAGE_UID"));
            if (info == null)
                return status(false, "Unknown package " + text(p, "IN_DISTRIBUTION_PACKAGE_UID") + ".", null);
            long offset = Long.parseLong(text(p, "IN_PACKAGE_SEEK_OFFSET"));
            int count = Integer.parseInt(text(p, "IN_BYTE_TO_DOWNLOAD"));
            if (offset < 0 || offset > info.file.length())
                return status(false, "Offset " + offset + " is past the end of " + info.fileName + ".", null);
            byte[] chunk = new byte[(int) Math.min(count, info.file.length() - offset)];
            try (RandomAccessFile raf = new RandomAccessFile(info.file, "r")) {
                raf.seek(offset);
                raf.readFully(chunk);
            }
            return status(true, chunk.length + " bytes from " + offset + ".", argument("Data", chunk));
        }
        case "processSetNodeState": {
            String pkg = text(p, "IN_DISTRIBUTION_PACKAGE_UID");
            nodeStates.put(pkg, text(p, "IN_PACKAGE_APPLICATION_STATE") + ": " + text(p, "IN_STATUS_MESSAGE"));
            log("node " + text(p, "IN_DISTRIBUTION_NODE_UID") + " state of " + pkg + " is " + nodeStates.get(pkg));
            return status(true, "Node state recorded.", null);
        }
        case "syncDistributionNodeV2": {
            Element syncPackages = p.get("IN_SYNC_PACKAGES");
            int count = 0;
            for (Node n = syncPackages == null ? null : syncPackages.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element))
                    continue;
                Map<String, Element> fields = new LinkedHashMap<String, Element>();
                for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling())
                    if (f instanceof Element)
                        fields.put(f.getLocalName(), (Element) f);
                String pkg = text(fields, "DistributionPackageUID");
                syncedStatuses.put(pkg, Integer.valueOf(text(fields, "DistributionNodeApplicationStatusID")));
                log("synced " + pkg + " status " + syncedStatuses.get(pkg) + " (" + text(fields, "ApplicationStatusMessage") + ")");
                count++;
            }
            return status(true, count + " package status(es) synced.", null);
        }
        default:
            throw new UnsupportedOperationException("The distribution server stand-in lacks the operation " + operation + ".");
        }
    }

    private boolean isTemplateSubscribed(List<PackageInfo> packages, String templateUID) {
        for (PackageInfo info : packages)
            if (info.templateUID.equals(templateUID) && subscriptions.containsKey(info.packageUID))
                return true;
        return false;
    }

    private static PackageInfo find(List<PackageInfo> packages, String packageUID) {
        for (PackageInfo info : packages)
            if (info.packageUID.equalsIgnoreCase(String.valueOf(packageUID)))
                return info;
        return null;
    }

    /** The folder's packages, sorted by file name. */
    List<PackageInfo> packages() throws IOException {
        List<PackageInfo> rv = new ArrayList<PackageInfo>();
        File[] files = _packageFolder.listFiles((dir, name) -> name.endsWith(".zip"));
        if (files == null)
            return rv;
        java.util.Arrays.sort(files);
        for (File file : files) {
            try {
                rv.add(new PackageInfo(file));
            } catch (Exception ex) {
                log("skipping " + file.getName() + ": " + ex.getMessage());
            }
        }
        return rv;
    }

    static final class PackageInfo {
        final File file;
        final String fileName, packageUID, templateUID, templateName, type, hash;
        final boolean isFull;
        String licenseText;

        PackageInfo(File file) throws Exception {
            this.file = file;
            fileName = file.getName();
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry manifest = zip.getEntry("!MANIFEST");
                if (manifest == null)
                    throw new IOException("no !MANIFEST");
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(manifest)).getDocumentElement();
                packageUID = root.getAttribute("DistPackageGUID").toUpperCase();
                templateUID = root.getAttribute("DistPackageTemplateGUID").toUpperCase();
                type = root.getAttribute("Type");
                isFull = "FULL".equalsIgnoreCase(type);
                NodeList namespaces = root.getElementsByTagName("Namespace");
                templateName = namespaces.getLength() > 0 ? ((Element) namespaces.item(0)).getAttribute("Name") : root.getAttribute("Name");
                for (int i = 0; i < namespaces.getLength() && licenseText == null; i++) {
                    ZipEntry license = zip.getEntry("data/" + ((Element) namespaces.item(i)).getAttribute("ID") + "/DTS_CONTENT_LICENSE.full");
                    if (license != null) {
                        String[] lines = new String(zip.getInputStream(license).readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
                        if (lines.length > 1 && lines[1].split("\t").length > 1)
                            licenseText = lines[1].split("\t")[1];
                    }
                }
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;)
                    digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest())
                sb.append(String.format("%02x", b));
            hash = sb.toString();
        }
    }

    /** A bean: its XML type and its fields in order; null fields are left out. */
    static final class Bean extends LinkedHashMap<String, Object> {
        final String namespace, type;

        Bean(String namespace, String type) {
            this.namespace = namespace;
            this.type = type;
        }
    }

    /** An array, ArrayOf&lt;item type&gt;, with one item element per entry. */
    static final class Array {
        final String namespace, itemType;
        final List<?> items;

        Array(String namespace, String itemType, List<?> items) {
            this.namespace = namespace;
            this.itemType = itemType;
            this.items = items;
        }
    }

    static Bean status(boolean isGood, String message, Bean messageItem) {
        Bean status = new Bean(NS, "DistributionRequestStatus");
        status.put("IsGood", isGood);
        status.put("Message", message);
        status.put("MessageItem", messageItem);
        log("answer " + (isGood ? "good: " : "refused: ") + message);
        return status;
    }

    static Bean argument(String key, Object value) {
        Bean pair = new Bean(ARRAYS_NS, "KeyValueOfstringanyType");
        pair.put("Key", key);
        pair.put("Value", value);
        Bean messageItem = new Bean(NS, "MessageItem");
        messageItem.put("Arguments", new Array(ARRAYS_NS, "KeyValueOfstringanyType", java.util.Collections.singletonList(pair)));
        return messageItem;
    }

    /** The rest of an element's start tag (its xsi:type), its content and nothing else. */
    static String value(Object v) {
        if (v instanceof Bean) {
            Bean bean = (Bean) v;
            String prefix = NS.equals(bean.namespace) ? "t" : "a";
            StringBuilder sb = new StringBuilder(" xsi:type=\"" + prefix + ":" + bean.type + "\">");
            for (Map.Entry<String, Object> field : bean.entrySet())
                if (field.getValue() != null)
                    sb.append("<" + prefix + ":" + field.getKey() + value(field.getValue()) + "</" + prefix + ":" + field.getKey() + ">");
            return sb.toString();
        }
        if (v instanceof Array) {
            Array array = (Array) v;
            String prefix = NS.equals(array.namespace) ? "t" : "a";
            StringBuilder sb = new StringBuilder(" xsi:type=\"" + prefix + ":ArrayOf" + array.itemType + "\">");
            for (Object item : array.items)
                sb.append("<" + prefix + ":" + array.itemType + value(item) + "</" + prefix + ":" + array.itemType + ">");
            return sb.toString();
        }
        if (v instanceof byte[])
            return " xsi:type=\"xsd:base64Binary\">" + Base64.getEncoder().encodeToString((byte[]) v);
        if (v instanceof Boolean)
            return " xsi:type=\"xsd:boolean\">" + v;
        if (v instanceof Long)
            return " xsi:type=\"xsd:long\">" + v;
        return " xsi:type=\"xsd:string\">" + escape(String.valueOf(v));
    }

    static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:t=\"" + NS + "\" xmlns:a=\"" + ARRAYS_NS + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>")
            .getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        throw new IllegalArgumentException("Malformed SOAP request: no " + (localName == null ? "operation" : localName) + " element.");
    }

    /** A parameter's text; null when it is absent or nil. */
    private static String text(Map<String, Element> params, String name) {
        Element e = params.get(name);
        if (e == null || "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
            return null;
        return e.getTextContent();
    }

    private static String describe(Map<String, Element> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Element> e : params.entrySet()) {
            String v = e.getValue().getTextContent();
            sb.append(e.getKey()).append('=').append(v.length() > 60 ? v.substring(0, 60) + "..." : v).append(' ');
        }
        return sb.toString().trim();
    }
}
