// Backend replacement (stands in for the ticketing backend's API and account host): dispatches each
// request to the handler registered for its method and path.
package co.tallato.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router implements HttpHandler {

    /** Answers one request; path groups of the route's pattern are in request.pathParam(i). */
    public interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerClock clock;
    private final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastServed;

    Router(ServerClock clock) {
        this.clock = clock;
    }

    /** Adds a route; path is a regular expression over the whole request path, e.g. "/api/users/([^/]+)". */
    public void add(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    /** The requests served so far, oldest first, each as "METHOD /path", e.g. "PUT /api/users/self". */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    /** Whether no request is being served and none was served in the last given milliseconds. */
    public boolean quietFor(long millis) {
        return running.get() == 0 && System.currentTimeMillis() - lastServed >= millis;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        running.incrementAndGet();
        try {
            serve(exchange);
        } finally {
            lastServed = System.currentTimeMillis();
            running.decrementAndGet();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply = null;
        try {
            String path = exchange.getRequestURI().getPath();
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (matcher.matches()) {
                    pathKnown = true;
                    if (route.method.equals(exchange.getRequestMethod())) {
                        reply = route.handler.handle(new Request(exchange, matcher));
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = pathKnown ? Reply.status(405, "Method not allowed") : Reply.status(404, "Not found");
            }
        } catch (RuntimeException e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] body = reply.body(clock).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        if (reply.location() != null) exchange.getResponseHeaders().set("Location", reply.location());
        exchange.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
    }
}
