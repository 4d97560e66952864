/*
 * Stand-in for sardine-android (com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine), not served by
 * any registry. Written from the app's calls (WebDavSettingFragment.kt, PrivateTextRepository.kt).
 * Real WebDAV over OkHttp with basic auth: PROPFIND (depth 0 for exists, depth 1 for list, the
 * multistatus reply parsed with the JDK's DOM parser), MKCOL, PUT and GET.
 */
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpSardine implements Sardine {

    private static final String DAV = "DAV:";
    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");
    /**
     * Only these three properties are requested, so each resource that list returns holds just its
     * modification date, content length and collection flag, whereas the library's list asks the
     * server for all properties (allprop).
     */
    private static final String PROPFIND_BODY =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<D:propfind xmlns:D=\"DAV:\"><D:prop>"
                    + "<D:resourcetype/><D:getlastmodified/><D:getcontentlength/>"
                    + "</D:prop></D:propfind>";

    private final OkHttpClient client;
    private String authorization;

    public OkHttpSardine() {
        this(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build());
    }

    public OkHttpSardine(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void setCredentials(String username, String password) {
        authorization = Credentials.basic(username == null ? "" : username, password == null ? "" : password);
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = execute(propfind(url, "0"))) {
            if (response.code() == 404) return false;
            check(response);
            return true;
        }
    }

    @Override
    public void createDirectory(String url) throws IOException {
        try (Response response = execute(request(url).method("MKCOL", null).build())) {
            check(response);
        }
    }

    @Override
    public void put(String url, File localFile, String contentType) throws IOException {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        RequestBody body = RequestBody.create(localFile, type);
        try (Response response = execute(request(url).put(body).build())) {
            check(response);
        }
    }

    @Override
    public InputStream get(String url) throws IOException {
        Response response = execute(request(url).get().build());
        try {
            check(response);
        } catch (IOException e) {
            response.close();
            throw e;
        }
        ResponseBody body = response.body();
        if (body == null) {
            response.close();
            throw new IOException("GET " + url + ": no body");
        }
        return body.byteStream();
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        try (Response response = execute(propfind(url, "1"))) {
            check(response);
            ResponseBody body = response.body();
            if (body == null) throw new IOException("PROPFIND " + url + ": no body");
            return parseMultistatus(body.byteStream(), response.request().url().uri());
        }
    }

    private Request.Builder request(String url) {
        Request.Builder b = new Request.Builder().url(url);
        if (authorization != null) b.header("Authorization", authorization);
        return b;
    }

    private Request propfind(String url, String depth) {
        return request(url)
                .header("Depth", depth)
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, XML))
                .build();
    }

    private Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    private static void check(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException(response.request().method() + " " + response.request().url()
                    + " failed: " + response.code() + " " + response.message());
        }
    }

    static List<DavResource> parseMultistatus(InputStream in, URI requestUri) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder builder = f.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (Exception e) {
            throw new IOException("Bad PROPFIND reply: " + e.getMessage(), e);
        }
        List<DavResource> out = new ArrayList<>();
        NodeList responses = doc.getElementsByTagNameNS(DAV, "response");
        for (int i = 0; i < responses.getLength(); i++) {
            Element r = (Element) responses.item(i);
            String href = text(first(r, "href"));
            if (href == null) continue;
            URI uri;
            try {
                uri = requestUri.resolve(new URI(href.trim().replace(" ", "%20")));
                // Keep the href as the server gave it when it was server-absolute.
                if (href.trim().startsWith("/")) uri = new URI(href.trim().replace(" ", "%20"));
            } catch (Exception e) {
                continue;
            }
            Date modified = null;
            long length = -1;
            boolean directory = false;
            NodeList propstats = r.getElementsByTagNameNS(DAV, "propstat");
            for (int p = 0; p < propstats.getLength(); p++) {
                Element ps = (Element) propstats.item(p);
                String status = text(first(ps, "status"));
                if (status != null && !status.contains(" 200")) continue;
                String lm = text(first(ps, "getlastmodified"));
                if (lm != null) modified = parseDate(lm.trim());
                String cl = text(first(ps, "getcontentlength"));
                if (cl != null) {
                    try {
                        length = Long.parseLong(cl.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                Element rt = first(ps, "resourcetype");
                if (rt != null && first(rt, "collection") != null) directory = true;
            }
            out.add(new DavResource(uri, modified, length, directory));
        }
        return out;
    }

    private static Element first(Element parent, String localName) {
        NodeList l = parent.getElementsByTagNameNS(DAV, localName);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static String text(Node n) {
        return n == null ? null : n.getTextContent();
    }

    private static Date parseDate(String s) {
        String[] patterns = {"EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return f.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
