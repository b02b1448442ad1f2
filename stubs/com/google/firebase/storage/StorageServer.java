// Stands in for the Firebase Storage server: serves a folder over HTTP on 127.0.0.1 at /v0/b/<bucket>/o/<encoded name>?alt=media.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Every bucket maps onto the same folder; the query (alt=media, token) is not checked. */
public final class StorageServer {
    private final HttpServer server;
    private final ExecutorService workers;
    private final Path root;

    private StorageServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
        this.workers = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "storage server");
            thread.setDaemon(true);
            return thread;
        });
        server.createContext("/", this::handle);
        server.setExecutor(workers);
    }

    /** Starts on the settings: port {@code storage.port} (9199), folder {@code storage.root} (stubs/data/storage). */
    public static StorageServer start() throws IOException {
        return start(Integer.getInteger("storage.port", 9199), new File(System.getProperty("storage.root", "stubs/data/storage")));
    }

    /** Starts serving {@code root} on 127.0.0.1; port 0 takes any free port (see {@link #getPort()}). */
    public static StorageServer start(int port, File root) throws IOException {
        if (!root.isDirectory()) {
            throw new FileNotFoundException(root + " is not a folder");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StorageServer storage = new StorageServer(server, root.toPath());
        server.start();
        return storage;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    /**
     * Any method is answered as a download, and neither the bucket nor the "o" segment is checked.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            Path file = fileOf(exchange.getRequestURI().getRawPath());
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            long length = Files.size(file);
            exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } finally {
            exchange.close();
        }
    }

    /** root/<decoded object name> for /v0/b/<bucket>/o/<encoded name>. */
    private Path fileOf(String rawPath) {
        String name = rawPath.split("/", 6)[5];
        // "+" is escaped first so that a plus in the name stays a plus, where URLDecoder alone
        // would turn it into a space.
        return root.resolve(URLDecoder.decode(name.replace("+", "%2B"), StandardCharsets.UTF_8));
    }
}
