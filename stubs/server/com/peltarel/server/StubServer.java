package com.peltarel.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that keeps
 * its data in memory, plus the seed files in stubs/server/seed for what only an operator would
 * enter. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so it answers
 * absolute-URI requests for whatever host the code names, by host and path. Each area of the app
 * registers its endpoints in its own class (see AREAS).
 * <p>
 * Like a debugging proxy on a device, it also takes https: a small front on the proxy port hands
 * plain HTTP on to the JDK HttpServer (on an internal loopback port), and answers CONNECT by
 * terminating TLS with its own certificate (made with keytool under target/stub-proxy, its SAN the
 * hosts routed by name and the app's own server), then hands the decrypted requests on, routed by
 * the CONNECT's host.
 * start() makes the JVM trust that certificate, as a device trusts an installed proxy CA.
 */
public final class StubServer
{
    /** One endpoint: answers a request with a JsonElement, a String, a byte[] or a Reply. */
    public interface Api
    {
        Object handle(Call call) throws Exception;
    }

    /** A reply with its own status and content type. */
    public static final class Reply
    {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body)
        {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** The areas, each a class with a constructor taking the server and registering its routes. */
    private static final String[] AREAS = { "AccountApi", "WifiApi", "CommunityApi", "NewsApi",
            "VendorApi", "DealsApi", "RewardsApi", "SocialApi", "UpdateApi" };

    private static StubServer instance;

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    /** The app's own server, reached over https for sign-in, passwords, the update check and logs. */
    private static final String APP_HOST = "203.0.113.10";

    private final HttpServer http;
    private final ServerSocket front;
    private final SSLContext tls;
    /** The host of each CONNECT tunnel, by the local port of its connection to the HttpServer. */
    private final Map<Integer, String> tunnels = new ConcurrentHashMap<>();
    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    /** The paths that requests reached over https (through a CONNECT tunnel). */
    public final Set<String> tlsPaths = ConcurrentHashMap.newKeySet();
    /** Session id (the "sid" cookie) to user id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    /**
     * Starts the server once per JVM on a free loopback port and points the standard proxy
     * properties at it (and the trust store at its certificate, see tlsContext).
     */
    public static synchronized StubServer start()
    {
        if (instance == null)
        {
            try
            {
                instance = new StubServer();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    private StubServer() throws Exception
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon("stub-server", r)));
        for (String area : AREAS)
        {
            try
            {
                Class<?> cls = Class.forName(StubServer.class.getPackage().getName() + "." + area);
                areas.put(cls, cls.getConstructor(StubServer.class).newInstance(this));
            }
            catch (ClassNotFoundException notYet)
            {
                // an area that has no endpoints yet
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(area, e);
            }
        }
        tls = tlsContext();
        http.start();
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon("stub-proxy", () -> {
            while (true)
                try
                {
                    Socket client = front.accept();
                    daemon("stub-proxy", () -> proxy(client)).start();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }).start();
    }

    private static Thread daemon(String name, Runnable r)
    {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** The proxy port. */
    public int port()
    {
        return front.getLocalPort();
    }

    /**
     * The key and certificate for the hosts routed by name and APP_HOST, made once with keytool and
     * kept under target/stub-proxy in one file, which also holds the certificate as trusted: the
     * JVM's trust store from now on (read when its default SSLContext is first made, so before any
     * HTTPS client).
     */
    private SSLContext tlsContext() throws Exception
    {
        TreeSet<String> hosts = new TreeSet<>();
        hosts.add(APP_HOST);
        for (String key : routes.keySet())
            if (!key.startsWith("/"))
                hosts.add(key.substring(0, key.indexOf('/')).replaceAll(":\\d+$", ""));
        StringBuilder san = new StringBuilder();
        for (String host : hosts)
            // an IP as DNS name too: the app's httpclient 4.0 matches DNS names alone
            san.append(san.length() == 0 ? "san=" : ",")
                    .append(host.matches("[\\d.]+") ? "ip:" + host + ",dns:" : "dns:").append(host);
        Path dir = Files.createDirectories(Paths.get("target", "stub-proxy"));
        String name = Integer.toHexString(san.toString().hashCode());
        Path trustStore = dir.resolve(name + ".p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        if (!Files.exists(trustStore))
        {
            Path made = Files.createTempFile(dir, name, ".p12");
            Files.delete(made);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "proxy", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Stub server proxy", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", made.toString(), "-storepass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
            String out = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0)
                throw new IOException("keytool: " + out);
            try (InputStream in = Files.newInputStream(made))
            {
                keyStore.load(in, STORE_PASSWORD);
            }
            keyStore.setCertificateEntry("trusted", keyStore.getCertificate("proxy"));
            try (OutputStream stored = Files.newOutputStream(made))
            {
                keyStore.store(stored, STORE_PASSWORD);
            }
            Files.move(made, trustStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        try (InputStream in = Files.newInputStream(trustStore))
        {
            keyStore.load(in, STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD);
        // the JVM's first TLS provider (under Robolectric: Conscrypt, which SunJSSE can't run beside)
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * One client connection to the proxy port: plain HTTP goes on to the HttpServer as it came; a
     * CONNECT is answered, its TLS ended here and the decrypted requests go on for its host.
     */
    private void proxy(Socket client)
    {
        Socket from = client, to = null;
        try
        {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int last = 0; last != 0x0d0a0d0a;)
            {
                int c = in.read();
                if (c < 0)
                    throw new EOFException();
                head.write(c);
                last = last << 8 | c;
            }
            String[] line = head.toString("ISO-8859-1").split("\r\n", 2)[0].split(" ");
            String tunnel = null;
            if (line[0].equals("CONNECT"))
            {
                tunnel = line[1].replaceAll(":443$", "");
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, tunnel, 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                from = ssl;
                in = ssl.getInputStream();
                head.reset();
            }
            to = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            if (tunnel != null)
                tunnels.put(to.getLocalPort(), tunnel);
            to.getOutputStream().write(head.toByteArray());
            Socket a = from, b = to;
            InputStream back = to.getInputStream();
            daemon("stub-proxy", () -> pipe(back, a, b)).start();
            pipe(in, b, a);
        }
        catch (IOException e)
        {
            // a client that went away: close its side, the server goes on
        }
        finally
        {
            if (to != null)
                tunnels.remove(to.getLocalPort());
            close(from);
            close(to);
        }
    }

    /** Copies one direction of a connection until it ends, then closes both sides. */
    private static void pipe(InputStream in, Socket to, Socket other)
    {
        byte[] buf = new byte[8192];
        try
        {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0;)
            {
                out.write(buf, 0, n);
                out.flush();
            }
        }
        catch (IOException e)
        {
            // the other side closed
        }
        finally
        {
            close(to);
            close(other);
        }
    }

    private static void close(Socket socket)
    {
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
            // already gone
        }
    }

    /** The registered instance of an area, for tests and for areas that share data. */
    public <T> T area(Class<T> cls)
    {
        return cls.cast(areas.get(cls));
    }

    /** Registers an endpoint for any host; the path is matched with repeated slashes collapsed. */
    public void route(String path, Api api)
    {
        routes.put(normalize(path), api);
    }

    /** Registers an endpoint for one host (with its port if not 80), e.g. "content.example". */
    public void route(String host, String path, Api api)
    {
        routes.put(host + normalize(path), api);
    }

    /** Reads a seed file of stubs/server/seed. */
    public static JsonElement seed(String name)
    {
        try
        {
            return JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get("stubs/server/seed", name)), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The reply most endpoints give: {"Code": code, "Message": message}. */
    public static JsonObject result(Object code, String message)
    {
        JsonObject o = new JsonObject();
        o.addProperty("Code", String.valueOf(code));
        o.addProperty("Message", message);
        return o;
    }

    private static String normalize(String path)
    {
        String p = path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException
    {
        try
        {
            URI uri = ex.getRequestURI();
            String tunnel = tunnels.get(ex.getRemoteAddress().getPort());
            String host = tunnel != null ? tunnel : uri.getHost() != null
                    ? uri.getHost() + (uri.getPort() > 0 && uri.getPort() != 80 ? ":" + uri.getPort() : "")
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replace(":80", "");
            // a tunnel's request target is a path, also where it starts with "//" (read as an authority)
            String path = normalize(tunnel != null ? uri.toString().replaceFirst("\\?.*", "")
                    : uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath());
            if (tunnel != null)
                tlsPaths.add(path);
            Api api = routes.get(host + path);
            if (api == null)
                api = routes.get(path);
            if (api == null)
            {
                send(ex, new Reply(404, "text/plain", ("no endpoint " + host + path).getBytes(StandardCharsets.UTF_8)));
                return;
            }
            Call call = new Call(ex, host, path);
            Object out = api.handle(call);
            if (call.streamed)
                ex.close();
            else if (out instanceof Reply)
                send(ex, (Reply) out);
            else if (out instanceof byte[])
                send(ex, new Reply(200, "application/octet-stream", (byte[]) out));
            else
                send(ex, new Reply(200, out instanceof JsonElement ? "application/json; charset=utf-8"
                        : "text/html; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            send(ex, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(reply.body);
        }
    }

    /** One request: its host, path, parameters (query and form or multipart fields) and session. */
    public final class Call
    {
        public final String method;
        public final String host;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        private final HttpExchange ex;

        Call(HttpExchange ex, String host, String path) throws IOException
        {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.host = host;
            this.path = path;
            this.body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(body, StandardCharsets.ISO_8859_1));
            else if (type.startsWith("multipart/form-data"))
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", ""));
        }

        public String param(String name)
        {
            return params.get(name);
        }

        /** The body as JSON, for the requests that post JSON. */
        public JsonElement json()
        {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** A request header, or null. */
        public String header(String name)
        {
            return ex.getRequestHeaders().getFirst(name);
        }

        private boolean streamed;

        /**
         * Sends the reply's headers now and gives its body to write over time (the route then
         * returns null).
         */
        public OutputStream stream(String contentType, long length) throws IOException
        {
            streamed = true;
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, length);
            return ex.getResponseBody();
        }

        /** Sets a header of the reply. */
        public void setHeader(String name, String value)
        {
            ex.getResponseHeaders().set(name, value);
        }

        /** The logged-in user's id, or null. */
        public String userId()
        {
            String sid = cookie("sid");
            return sid == null ? null : sessions.get(sid);
        }

        /** Starts a session for the user: the reply sets the "sid" cookie. */
        public void login(String userId)
        {
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, userId);
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        }

        public void logout()
        {
            String sid = cookie("sid");
            if (sid != null)
                sessions.remove(sid);
        }

        private String cookie(String name)
        {
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList()))
                for (String part : header.split(";"))
                {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name))
                        return kv[1];
                }
            return null;
        }

        private void parseQuery(String query) throws UnsupportedEncodingException
        {
            if (query == null)
                return;
            for (String pair : query.split("&"))
            {
                if (pair.isEmpty())
                    continue;
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        private void parseMultipart(String boundary)
        {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary)))
            {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0)
                    continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n"))
                    value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find())
                    continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename="))
                    files.put(name.group(1), bytes);
                else
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
