/*
 * Plain stand-in for the game server behind InitHttp.host, which can't be had here. It answers
 * HTTPS on this machine, port 443, reached through a JVM hosts file and a trust store (see the
 * README): pack/init answers the init JSON of a data file, pack/report events are logged and kept,
 * game/init/... answers the game url of that file, and any other path is a file of the files
 * folder (videos, APKs), else 404.
 */
package gameserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    /** The pack/init answer; a missing file answers 404. */
    public static volatile File initJson = new File("stubs/gameserver/init.json");
    /** Where the served files lie. */
    public static volatile File filesDir = new File("stubs/gameserver/files");
    /** Every request taken, as "path body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    /** Starts the server with the key store server.p12 of the tls.dir folder, once. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("tls.dir", "target/tls"), "server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", GameServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request;
        try (InputStream in = exchange.getRequestBody()) {
            request = in.readAllBytes();
        }
        String text = new String(request, StandardCharsets.UTF_8);
        requests.add(path + " " + text);
        File file = path.equals("/pack/init") || path.startsWith("/game/init/") ? initJson : new File(filesDir, path);
        byte[] body = null;
        if (path.equals("/pack/report")) {
            System.out.println("game server: pack/report " + text);
            body = "{\"status\":1,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            if (path.startsWith("/game/init/")) {
                String url = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
                body = ("{\"status\":\"1\",\"resUrl\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
