// Backend replacement (stands in for the host of the timetable database that conf.json's gtfs_url
// names): GET /gtfs/GTFS.db answers the bytes of the database file, by default the one the app's
// build puts in its assets (app/target/assets/GTFS.db, relative to the app module).
package co.tallato.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class GtfsFeed implements HttpHandler {
    /** The file served; tests may point it elsewhere. */
    public volatile File file = new File(System.getProperty("tallato.gtfs", "target/assets/GTFS.db"));
    private final AtomicInteger downloads = new AtomicInteger();

    /** How many times the file was served. */
    public int downloads() {
        return downloads.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File served = file;
        if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/gtfs/GTFS.db")
                || !served.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(served.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        downloads.incrementAndGet();
    }
}
