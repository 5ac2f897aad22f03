// Backend replacement (stands in for the ticketing backend's API under /api/ and its account host
// under /account/): a small HTTP server on 127.0.0.1 with in-memory state, one class per resource
// area. Tests start it in-process on a free port; main starts it for the start command.
package co.tallato.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The client id and organization of the app's assets/conf.json, registered at construction. */
    public static final String APP_CLIENT_ID = "customer-mobile";
    public static final String APP_ORGANIZATION_UUID = "6d7c3a2e-4f1b-4c8e-9a35-0b2d1e7f9c41";

    public final ServerClock clock = new ServerClock();
    public final Router router = new Router(clock);
    public final Clients clients = new Clients();
    public final Accounts accounts = new Accounts();
    public final Captchas captchas = new Captchas();
    public final RemoteConfigs remoteConfigs = new RemoteConfigs(clients, router);
    public final DeviceInstallations installations = new DeviceInstallations(clients, accounts, router);
    public final TwoFactor twoFactor = new TwoFactor(accounts, router);
    public final Registrations registrations = new Registrations(accounts, captchas, router);
    public final FareMedia fareMedia = new FareMedia(accounts, router);
    public final FareActivations fareActivations = new FareActivations(accounts, fareMedia, router);
    public final Notifications notifications = new Notifications(accounts, router);
    public final Passes passes = new Passes(accounts, installations, router);
    public final NotificationSettings notificationSettings = new NotificationSettings(accounts, router);
    public final Agencies agencies = new Agencies(clients, router);
    public final Vouchers vouchers = new Vouchers(accounts, passes, router);
    public final Wallets wallets = new Wallets();
    public final PaymentMethods paymentMethods = new PaymentMethods(accounts, wallets, fareMedia, router);
    public final Autoloads autoloads = new Autoloads(accounts, paymentMethods, router);
    public final Products products = new Products(accounts, router);
    public final Orders orders = new Orders(accounts, products, paymentMethods, passes, fareMedia, wallets, router);
    public final GtfsFeed gtfs = new GtfsFeed();
    public final CardHistories cardHistories = new CardHistories(accounts, fareMedia, router);
    public final Subscriptions subscriptions = new Subscriptions(accounts, router);

    private HttpServer server;

    public BackendServer() {
        new Users(accounts, registrations, router);
        new Sessions(accounts, router);
        new SignIn(accounts, twoFactor, captchas, router);
        new AccountSettings(accounts, router);
        new Forms(router);
        new AccountPages(router);
        fareMedia.histories = cardHistories;
        paymentMethods.products = products;
        new NmiForm(accounts, paymentMethods, router);
        new Retailers(accounts, router);
        clients.register(APP_CLIENT_ID, APP_ORGANIZATION_UUID);
    }

    /** Starts on the given port of 127.0.0.1; 0 picks a free one. */
    public BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", router);
        server.createContext("/gtfs/", gtfs);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    /** The base URL, e.g. "http://127.0.0.1:43123/"; the app's API is under api/, its account host under account/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves on the port given as the first argument (default 8080) until the process ends. */
    public static void main(String[] args) {
        BackendServer backend = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement serving at " + backend.baseUrl());
    }
}
