// Stands in for the app's backend (BaseUrlManager.HOST): answers every call from a JSON data file and logs what it got.
// As the start's http proxy it also stands in for the outside short-link service the app calls (ShareUtil.getShortUrl).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A plain HTTP server on 127.0.0.1 for the app's backend. Every path is answered, GET or POST, with
 * a JSON, form or multipart body. A call is named by its path under the base URL ("user/login",
 * slashes collapsed), and a routing call ("busapi/routing") by its "interfacename" parameter.
 * <p>
 * The data file maps each name to the top-level keys of its answer, e.g.
 * {"user/login": {"data": {...}, "access_token": "t1"}}; they are put into
 * {"statuscode":"0000","statusmsg":"ok","data":{}}, so an entry may also give another statuscode.
 * A name the file lacks gets that envelope with empty data. "{base}" in an answer is this server's
 * base address, "http://127.0.0.1:PORT/" (a logo URL on it). Answers are never gzipped. Passwords
 * arrive RSA-encrypted and are taken as they come. A path written with "//" ("//vericode") is read as
 * a path: the port is a small front that hands each connection on to the JDK server (which would read
 * "//vericode" as a host) with the request's path made plain, one request a connection.
 * <p>
 * Used as an http proxy, it gets calls to other hosts (named by host and path in the log): it answers
 * the short-link service's path "short_url/shorten.json" as that service does, a JSON array with
 * url_long and a url_short it made. Other hosts can't be reached from here (502).
 * <p>
 * In-process: {@code new BackendStandIn(json).start(0)}, then {@link #host()} for
 * BaseUrlManager.HOST, {@link #requests()} for the log, {@link #stop()}. Standalone:
 * {@code java -cp ... server.BackendStandIn <port> <data.json>}.
 */
public class BackendStandIn implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    public static final String ROUTING = "busapi/routing";
    /** Written in the data, it answers as this server's base address, "http://127.0.0.1:PORT/" (the port changes each run). */
    public static final String BASE = "{base}";

    /** One call the server got: its name, method, path and parameters (query and body). */
    public static class Request {
        public final String name;
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String name, String method, String path, Map<String, String> params) {
            this.name = name;
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + name + " " + params;
        }
    }

    private volatile JsonObject data;
    private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer server;
    private ServerSocket front;
    private ExecutorService executor;
    private boolean printRequests;

    /** @param dataJson the data file's text: name → top-level keys of the answer */
    public BackendStandIn(String dataJson) {
        setData(dataJson);
    }

    /** Serves another data file's text from now on. */
    public void setData(String dataJson) {
        JsonElement e = new JsonParser().parse(dataJson == null || dataJson.trim().isEmpty() ? "{}" : dataJson);
        data = e.getAsJsonObject();
    }

    public static BackendStandIn fromFile(String path) throws IOException {
        return new BackendStandIn(new String(Files.readAllBytes(Paths.get(path)), UTF8));
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        final ServerSocket accepting = front;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket client = accepting.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(client);
                            }
                        });
                    }
                } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                    // stopped
                }
            }
        });
        return port();
    }

    /** Hands one connection on to the JDK server, its request line's path starting with one "/". */
    private void relay(Socket client) {
        try (Socket c = client; final Socket inner = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                line.write(b);
            }
            String[] request = new String(line.toByteArray(), LATIN1).split(" ", 3);
            if (request.length == 3 && request[1].startsWith("//")) {
                request[1] = request[1].replaceFirst("^/+", "/");
            }
            final OutputStream out = inner.getOutputStream();
            out.write((String.join(" ", request) + "\n").getBytes(LATIN1));
            final InputStream rest = in;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    copy(rest, out);
                }
            });
            copy(inner.getInputStream(), c.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                front.close();
            } catch (IOException e) {
                // closed
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The value for BaseUrlManager.HOST ("127.0.0.1:port"; the app makes it http://HOST/). */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** The requests got so far, oldest first. */
    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<Request>(log);
        }
    }

    /** The requests got so far under one name. */
    public List<Request> requests(String name) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.name.equals(name)) {
                found.add(r);
            }
        }
        return found;
    }

    public void clearLog() {
        log.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> params = new LinkedHashMap<String, String>();
            String query = uri.getRawQuery();
            if (query != null) {
                parseForm(query, params);
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                parseBody(body, exchange.getRequestHeaders().getFirst("Content-Type"), params);
            }
            String name = path;
            if (uri.getHost() != null) {
                name = uri.getHost() + "/" + path; // a call to another host, through this proxy
            } else if (ROUTING.equals(path) && params.containsKey("interfacename")) {
                name = params.get("interfacename");
            }
            Request request = new Request(name, exchange.getRequestMethod(), path, params);
            log.add(request);
            if (printRequests) {
                System.out.println(request);
            }
            // one request a connection: the front reads only a connection's first request line
            exchange.getResponseHeaders().set("Connection", "close");
            int status = 200;
            byte[] answer;
            if (uri.getHost() == null) {
                answer = answer(name).toString().replace(BASE, "http://" + host() + "/").getBytes(UTF8);
            } else if (path.equals("short_url/shorten.json") && params.containsKey("url_long")) {
                answer = shorten(uri.getHost(), params.get("url_long")).toString().getBytes(UTF8);
            } else {
                status = 502;
                answer = ("can't reach " + uri.getHost() + " from here").getBytes(UTF8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The envelope for one name: the data file's keys over {"statuscode":"0000","statusmsg":"ok","data":{}}. */
    public JsonObject answer(String name) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("statuscode", "0000");
        envelope.addProperty("statusmsg", "ok");
        envelope.add("data", new JsonObject());
        JsonElement entry = data.get(name);
        if (entry != null && entry.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject().entrySet()) {
                envelope.add(e.getKey(), e.getValue());
            }
        }
        return envelope;
    }

    /** The short-link service's answer: [{"url_short": ..., "url_long": ..., "type": 0}], the short link made on its host. */
    private com.google.gson.JsonArray shorten(String host, String longUrl) {
        String shortUrl = "http://" + host + "/" + Integer.toString(longUrl.hashCode() & 0x7fffffff, 36);
        JsonObject link = new JsonObject();
        link.addProperty("url_short", shortUrl);
        link.addProperty("url_long", longUrl);
        link.addProperty("type", 0);
        com.google.gson.JsonArray answer = new com.google.gson.JsonArray();
        answer.add(link);
        return answer;
    }

    private static void parseBody(byte[] body, String contentType, Map<String, String> params) {
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(body, UTF8).trim();
        if (type.startsWith("multipart/") || text.startsWith("--")) {
            parseMultipart(body, contentType, params);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            JsonElement parsed = new JsonParser().parse(text);
            if (!parsed.isJsonObject()) {
                params.put("body", text);
                return;
            }
            for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(text, params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s; // GET parameters may come unencoded
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Text parts become parameters; a file part is logged as "file:NAME (N bytes)". */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        String all = new String(body, LATIN1);
        String boundary = null;
        if (contentType != null && contentType.contains("boundary=")) {
            boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        } else if (all.startsWith("--")) {
            boundary = all.substring(2, all.indexOf("\r\n"));
        }
        if (boundary == null) {
            return;
        }
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            if (name == null) {
                continue;
            }
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                params.put(name, "file:" + filename + " (" + content.length() + " bytes)");
            } else {
                params.put(name, new String(content.getBytes(LATIN1), UTF8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** java -cp ... server.BackendStandIn <port> <data.json> */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: server.BackendStandIn <port> <data.json>");
            System.exit(2);
        }
        BackendStandIn server = fromFile(args[1]);
        server.printRequests = true;
        server.start(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on http://" + server.host() + "/ with " + args[1]);
        // The server's dispatcher thread keeps the JVM running.
    }
}
