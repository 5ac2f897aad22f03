// Backend replacement (stands in for the ticketing backend's InComm retailer search): the stores where
// an InComm order is paid in cash, found near a point (latitude, longitude) or matching an address
// ("<country> <zip>" or "<country> City, ST") within a radius in miles
// (GET /api/incomm/retailers -> data.incomm_store_list, nearest first).
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Retailers {
    /** One store: name, street, city, state, zip, latitude, longitude. */
    private final List<String[]> stores = new ArrayList<>();

    Retailers(Accounts accounts, Router router) {
        router.add("GET", "/api/incomm/retailers", accounts.signedIn(this::search));
        add("Corner Pharmacy", "1001 Main St", "Houston", "TX", "77002", 29.7560, -95.3650);
        add("Quick Mart", "2400 Westheimer Rd", "Houston", "TX", "77098", 29.7420, -95.4150);
        add("Family Dollar", "500 Congress Ave", "Austin", "TX", "78701", 30.2670, -97.7430);
    }

    /** Adds a store to search. */
    public void add(String name, String street, String city, String state, String zip, double latitude, double longitude) {
        stores.add(new String[]{name, street, city, state, zip, String.valueOf(latitude), String.valueOf(longitude)});
    }

    private Reply search(Accounts.Account account, Request request) {
        double radius = request.query("radius") != null ? Double.parseDouble(request.query("radius")) : 10;
        double[] centre;
        if (request.query("latitude") != null && request.query("longitude") != null) {
            centre = new double[]{Double.parseDouble(request.query("latitude")), Double.parseDouble(request.query("longitude"))};
        } else {
            centre = locate(request.query("address"));
            if (centre == null) return Reply.error(ApiErrors.INVALID_REQUEST, "The address was not found");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String[] store : stores) {
            double miles = miles(centre[0], centre[1], Double.parseDouble(store[5]), Double.parseDouble(store[6]));
            if (miles <= radius) found.add(listed(store, miles));
        }
        found.sort(Comparator.comparingDouble(store -> store.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("incomm_store_list", list);
        return Reply.ok(data);
    }

    /** The first store matching "<country> <zip>" or "<country> City, ST", as the search centre. */
    private double[] locate(String address) {
        if (address == null) return null;
        // Addresses are found only among the stores listed here, with no wider lookup: a leading
        // two-letter country is dropped, and the rest must equal a store's zip or its "city, ST"
        // (ignoring case and spacing around the comma). For example, "US 77002" gives Corner
        // Pharmacy's point, and a place with no listed store answers invalid request.
        String text = address.trim().replaceFirst("^[A-Za-z]{2}\\s+", "").trim().toLowerCase(Locale.ROOT);
        for (String[] store : stores) {
            String cityState = (store[2] + ", " + store[3]).toLowerCase(Locale.ROOT);
            if (text.equals(store[4]) || text.replaceAll("\\s*,\\s*", ", ").equals(cityState)) {
                return new double[]{Double.parseDouble(store[5]), Double.parseDouble(store[6])};
            }
        }
        return null;
    }

    private static JsonObject listed(String[] store, double miles) {
        JsonObject merchant = new JsonObject();
        merchant.addProperty("name", store[0]);
        JsonObject address = new JsonObject();
        address.addProperty("formatted_address", store[1] + ", " + store[2] + ", " + store[3] + " " + store[4]);
        JsonObject coordinates = new JsonObject();
        coordinates.addProperty("latitude", Double.parseDouble(store[5]));
        coordinates.addProperty("longitude", Double.parseDouble(store[6]));
        JsonObject listed = new JsonObject();
        listed.add("merchant", merchant);
        listed.add("address", address);
        listed.add("coordinates", coordinates);
        listed.addProperty("distance", Math.round(miles * 10) / 10.0);
        return listed;
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
