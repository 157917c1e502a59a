package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the novel SDK's servers (domain, token, device check and home page, banner config, ad
 * launch, logs, tracking, the IP lookup), for runs and tests on this machine. It listens on 127.0.0.1 and becomes the JVM's HTTP
 * and HTTPS proxy, so every request to a host that the code names reaches it unchanged. HTTPS ends here with a
 * certificate made at the first start for the hosts that are reached over HTTPS, which the JVM is told to trust.
 * Answers are computed from the request and from stubs/server/inventory.json; every request is recorded.
 */
public class SdkServer {
    public static final Path DIR = Paths.get("stubs", "server");
    private static SSLContext made;

    public final HttpServer http;
    public final ServerSocket tunnel;
    private final SSLContext tls;
    public final JsonObject inventory;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public SdkServer() throws IOException {
        inventory = new Gson().fromJson(new String(Files.readAllBytes(DIR.resolve("inventory.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        tls = tls(URI.create(inventory.get("domain").getAsString()).getHost());
    }

    /**
     * Starts a server and points the JVM's proxy settings at it.
     */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
        daemon(server::acceptTunnels);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The HTTPS proxy: each CONNECT is answered, its TLS ended here and the requests inside handed to the HTTP server.
     */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int end = 0; end < 4; ) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("no CONNECT request");
                }
                end = b == "\r\n\r\n".charAt(end) ? end + 1 : (b == '\r' ? 1 : 0);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, client.getInetAddress().getHostAddress(),
                    client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            daemon(() -> pipe(secure, plain));
            daemon(() -> pipe(plain, secure));
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A key and a self-signed certificate for the hosts that the code and the inventory reach over HTTPS, made once
     * with the JDK's keytool; the same certificate is the only one trusted.
     */
    private static synchronized SSLContext tls(String domainHost) throws IOException {
        if (made == null) {
            Path store = Files.createTempDirectory("sdk-server").resolve("server.p12");
            char[] password = "sdk-server".toCharArray();
            String hosts = "SAN=dns:api.novel-sdk.example,dns:adx.example,dns:" + domainHost;
            try {
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(password),
                        "-alias", "server", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=sdk-server", "-ext", hosts)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, password);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                made = SSLContext.getInstance("TLS");
                made.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            } catch (InterruptedException | GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return made;
    }

    /**
     * The recorded requests ("METHOD url body") that contain the text.
     */
    public List<String> received(String text) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(text)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (!uri.isAbsolute()) {
            // a request through the HTTPS tunnel names its host in the header alone
            uri = URI.create("https://" + exchange.getRequestHeaders().getFirst("Host") + uri);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + uri + " " + body);
        String path = uri.getPath();
        // Every .png path gets the same bytes from ad.png, whatever image the URL names.
        if (path.endsWith(".png")) {
            reply(exchange, "image/png", Files.readAllBytes(DIR.resolve("ad.png")));
            return;
        }
        String answer;
        // Answers with the address the request came from, which here is the loopback, and the
        // fixed city "local", where a public IP lookup gives the caller's public address and its
        // city.
        if (path.endsWith("/cityjson")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            answer = "var returnCitySN = {\"cip\": \"" + ip + "\", \"cname\": \"local\"};";
        } else if (path.endsWith("/geDomain")) {
            answer = ok(inventory.get("domain"));
        } else if (path.endsWith("/sdkapplaction")) {
            String appKey = query(uri, "appKey");
            answer = inventory.getAsJsonObject("apps").has(appKey) ? ok("tk-" + md5(appKey).substring(0, 12)) : fail("unknown app");
        } else if (path.endsWith("/novel-sdk")) {
            JsonObject params = new Gson().fromJson(body, JsonObject.class);
            answer = signed(params.get("appKey").getAsString(), params.get("timestamp").getAsString(),
                    String.valueOf(params.has("consumerId") ? params.get("consumerId").getAsString() : null), params.get("sign").getAsString()) ? ok("") : fail("sign error");
        } else if (path.endsWith("/novel")) {
            // The home page is one fixed line of HTML, whatever the query.
            answer = "<!DOCTYPE html><html><body>novel home</body></html>";
        } else if (path.endsWith("/banner/recommendSdkAd")) {
            JsonElement position = inventory.getAsJsonObject("positions").get(query(uri, "positionValue"));
            answer = position == null ? fail("no ad for this position") : ok(position.toString());
        } else if (path.endsWith("/saasAdvert/launch")) {
            JsonObject params = new Gson().fromJson(body, JsonObject.class);
            if (!params.has("advertId")) {
                JsonElement video = inventory.getAsJsonObject("videos").get(params.get("positionValue").getAsString());
                reply(exchange, "text/plain;charset=UTF-8", (video == null ? fail("no video") : ok(video.toString())).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement ad = inventory.getAsJsonObject("ads").get(params.get("advertId").getAsString());
            JsonObject group = new JsonObject();
            group.add("ads", new JsonArray());
            if (ad != null) {
                group.getAsJsonArray("ads").add(ad);
            }
            JsonObject data = new JsonObject();
            data.add("groups", new JsonArray());
            data.getAsJsonArray("groups").add(group);
            answer = ok(data.toString());
        } else if (path.endsWith("/userLog/saLog")) {
            answer = ok("");
        } else {
            answer = "ok";
        }
        reply(exchange, "text/plain;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The sign is the MD5 of the app key, its secret, the timestamp and the consumer id.
     */
    private boolean signed(String appKey, String timestamp, String consumerId, String sign) {
        JsonElement secret = inventory.getAsJsonObject("apps").get(appKey);
        return secret != null && md5("appKey=" + appKey + "secretKey=" + secret.getAsString() + "timestamp=" + timestamp
                + "consumerId=" + consumerId).equals(sign);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("desc", "");
        reply.addProperty("data", data instanceof JsonElement ? ((JsonElement) data).getAsString() : (String) data);
        return reply.toString();
    }

    private static String fail(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("desc", desc);
        reply.addProperty("data", "");
        return reply.toString();
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
