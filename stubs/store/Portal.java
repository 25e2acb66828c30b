/*
 * Keeps the seed's users and apps, plus one map from each login token to its user id. Every route
 * shares that map, so handle is synchronized. login needs the email, ignoring case and surrounding
 * spaces, and the exact password. user-app returns the token holder's matching apps 30 at a time
 * unless limit is given, so page 2 skips the first 30. logout forgets the token.
 */
package stubs.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubs.store.StoreServer.Reply;
import stubs.store.StoreServer.Request;

/**
 * Part of the stand-in for the store's server (see StoreServer), for the tests and the start
 * command: the platform's user API below AMS_LINK (https://admin.platform.example/api/user/), which
 * the demo build's portal screens use. Its users and their apps come from catalogue.json; the one
 * app there is the store Shop serves, with Shop's client id and secret. Every answer is a JSON
 * object whose "code" says how it went (200, 201: nothing found, 401: not signed in) and whose
 * "data" carries the result or the message.
 */
final class Portal {
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> apps = new ArrayList<>();
    /** Tokens given at login, each to the id of its user. */
    private final Map<String, Integer> tokens = new HashMap<>();

    Portal(JsonObject seed, Shop shop) {
        JsonObject portal = seed.getAsJsonObject("portal");
        portal.getAsJsonArray("users").forEach(e -> users.add(e.getAsJsonObject()));
        for (JsonElement e : portal.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            app.addProperty("client_id", shop.clientId);
            app.addProperty("client_secret", shop.clientSecret);
            apps.add(app);
        }
    }

    synchronized Reply handle(Request r) {
        switch (r.route) {
            case "login": return login(r.json());
            case "user-app": return userApps(r);
            case "logout": return logout(r);
            default: return Reply.error(404, "rest_no_route", "No route was found matching the URL and request method.");
        }
    }

    private static Reply answer(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data);
        return Reply.json(o);
    }

    private static Reply message(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", text);
        return Reply.json(o);
    }

    /** {email, password}: a token for the user, with the user's name and email. */
    private Reply login(JsonObject b) {
        for (JsonObject u : users) {
            if (Shop.s(u, "email").equalsIgnoreCase(Shop.s(b, "email").trim()) && Shop.s(u, "password").equals(Shop.s(b, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.get("id").getAsInt());
                JsonObject data = new JsonObject();
                data.addProperty("token_type", "Bearer");
                data.addProperty("access_token", token);
                data.addProperty("user_id", u.get("id").getAsInt());
                data.addProperty("name", Shop.s(u, "name"));
                data.addProperty("email", Shop.s(u, "email"));
                return answer(200, data);
            }
        }
        return message(401, "These credentials do not match our records.");
    }

    /** page, limit, search_field (query): the signed-in user's apps whose name holds the search text. */
    private Reply userApps(Request r) {
        Integer user = tokens.get(r.bearer());
        if (user == null) return message(401, "Unauthenticated.");
        String search = r.q("search_field").toLowerCase(Locale.ROOT);
        int limit = Math.max(1, Shop.num(r.q("limit").isEmpty() ? "30" : r.q("limit")));
        int page = Math.max(1, Shop.num(r.q("page")));
        JsonArray data = new JsonArray();
        apps.stream().filter(a -> a.get("user_id").getAsInt() == user)
                .filter(a -> Shop.s(a, "app_name").toLowerCase(Locale.ROOT).contains(search))
                .skip((long) (page - 1) * limit).limit(limit).forEach(data::add);
        return data.size() == 0 ? message(201, "No apps found.") : answer(200, data);
    }

    private Reply logout(Request r) {
        if (tokens.remove(r.bearer()) == null) return message(401, "Unauthenticated.");
        return message(200, "Logged out successfully.");
    }
}
