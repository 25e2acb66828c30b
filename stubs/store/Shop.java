/*
 * Keeps the catalogue, customers, orders and tokens as mutable JSON and computes each reply from
 * them, so handle and the test hooks (orders, addCategory, putProduct) all lock the one instance.
 * Catalogue records pass through productJson or variationJson, which derive price, stock, rating,
 * tax and image fields, and then through forApp, which renames keys for the app's models. Cart
 * checks, points, shipping and orders all resolve their lines through lineItem, so they always
 * read the current catalogue. Sign-in and sign-up put a UUID in tokens, and customer(r) turns the
 * request's bearer token back into a customer for every signed-in route.
 */
package stubs.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.store.StoreServer.Reply;
import stubs.store.StoreServer.Request;

/**
 * Part of the stand-in for the store's server (see StoreServer), for the tests and the start
 * command: the store's API below ams_url + "/api/wc/". It holds the store's state in memory, seeded
 * from catalogue.json, and computes every answer from that state and the request, in the JSON
 * shapes the app's callers and models read.
 */
final class Shop {
    final String clientId;
    final String clientSecret;

    private final JsonObject store;
    private final JsonArray settings;
    private final JsonArray countries;
    private final List<JsonObject> categories;
    private final List<JsonObject> attributes;
    private final List<JsonObject> products;
    private final List<JsonObject> variations;
    private final List<JsonObject> reviews;
    private final List<JsonObject> coupons;
    private final List<JsonObject> zones;
    private final List<JsonObject> taxRates;
    private final JsonArray gateways;
    private final JsonObject checkoutFields;
    private final List<JsonObject> postCategories;
    private final List<JsonObject> posts;
    private final List<JsonObject> pages;
    private final JsonObject menus;
    private final JsonArray dashboard;
    private final JsonObject pointsSettings;
    private final List<JsonObject> customers;
    private final List<JsonObject> orders = new ArrayList<>();
    /** Access and refresh tokens, each to the id of the customer it was given to. */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();

    private static final DateTimeFormatter WP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    Shop(JsonObject seed) {
        JsonObject client = seed.getAsJsonObject("client");
        clientId = client.get("id").getAsString();
        clientSecret = client.get("secret").getAsString();
        store = seed.getAsJsonObject("store");
        settings = seed.getAsJsonArray("settings");
        countries = seed.getAsJsonArray("countries");
        categories = list(seed, "categories");
        attributes = list(seed, "attributes");
        products = list(seed, "products");
        variations = list(seed, "variations");
        reviews = list(seed, "reviews");
        coupons = list(seed, "coupons");
        zones = list(seed, "shipping_zones");
        taxRates = list(seed, "tax_rates");
        gateways = seed.getAsJsonArray("payment_gateways");
        checkoutFields = seed.getAsJsonObject("checkout_fields");
        postCategories = list(seed, "post_categories");
        posts = list(seed, "posts");
        pages = list(seed, "pages");
        menus = seed.getAsJsonObject("menus");
        dashboard = seed.getAsJsonArray("dashboard");
        pointsSettings = seed.getAsJsonObject("points_settings");
        customers = list(seed, "customers");
        // The seed's orders are placed like any other: the catalogue's stock is that before them.
        for (JsonObject o : list(seed, "orders")) {
            JsonObject order = placeOrder(o, s(o, "status"), o.get("customer_id").getAsInt());
            order.addProperty("date_created", s(o, "date_created"));
        }
    }

    synchronized Reply handle(Request r) {
        String route = r.route;
        String[] part = route.split("/");
        switch (route) {
            case "default": return storeInfo(r);
            case "async-dashboard": return Reply.json(dashboard());
            case "menu": return Reply.json(menu(s(r.json(), "menu_name")));
            case "products/all-categories": return Reply.json(categoryTree(categories, num(r.q("category")), "product_cat"));
            case "all-blog-categories": return Reply.json(categoryTree(postCategories, 0, "category"));
            case "pages": return Reply.json(pages(r));
            case "settings": return Reply.json(settings);
            case "countries": return Reply.json(countries);
            case "country": return allowedCountries(s(r.json(), "uses"));
            case "products": return Reply.json(forApp(productList(r, false)));
            case "search-products": return Reply.json(forApp(productList(r, true)));
            case "getRelatedProducts": return relatedProducts(r.json());
            case "products/attributes": return Reply.json(attributeList());
            case "products/reviews": return Reply.json(reviewList(num(r.q("product_id")), r));
            case "products/reviews/star-ratings": return Reply.json(starRatings(num(r.q("product_id"))));
            case "products/submit-reviews": return submitReview(r.json());
            case "getProductAllReviews": return allReviews(r);
            case "verify-cart-items": return Reply.json(verifyCart(r.json()));
            case "wc-points-rewards-settings": return Reply.json(pointsSettings);
            case "wc-points-rewards-effective-discount": return pointsDiscount(r);
            case "applicable-shipping-method": return Reply.json(shippingMethods(r.json()));
            case "paymentgateways": return Reply.json(enabledGateways());
            case "checkout-fields": return Reply.json(checkoutFields);
            case "orders": return myOrders(r);
            case "cancel-order": return cancelOrder(r);
            case "createorder": return createOrder(r, false);
            case "create-guest-order": return createOrder(r, true);
            case "login": return signIn(r.json());
            case "register": return signUp(r.json());
            case "logout": return signOut(r);
            case "lost-password": return lostPassword(r.json());
            case "user/profile": return "GET".equals(r.method) ? profile(r) : editProfile(r);
            case "blogs": return Reply.json(postList(r, "post", "categories"));
            case "getPostData": return postData(num(s(r.json(), "id")));
            default:
        }
        if (part.length == 2 && part[0].equals("product-details")) return productDetails(num(part[1]));
        if (part.length == 3 && part[0].equals("products") && part[2].equals("variations")) {
            return Reply.json(forApp(variationList(num(part[1]), r)));
        }
        if ((part.length == 3 || part.length == 4 && part[3].equals("terms"))
                && part[0].equals("products") && part[1].equals("attributes")) {
            return attributeTerms(num(part[2]));
        }
        if (part.length == 2 && part[0].equals("coupons")) return couponLookup(part[1]);
        if (part.length == 2 && part[0].equals("custom-posts")) return customPosts(part[1], r);
        return Reply.error(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    // ---------------------------------------------------------------- store, settings, menus

    /** GET: the store (StoreData). POST {type:getstore, countrycode}: the same, wrapped in success/data. */
    private Reply storeInfo(Request r) {
        JsonObject s = store.deepCopy();
        s.addProperty("currency", setting("woocommerce_currency"));
        s.addProperty("currency_symbol", s(store, "currency_symbol"));
        JsonArray account = new JsonArray();
        for (JsonElement e : settings) {
            if (s(e.getAsJsonObject(), "group_id").equals("account")) account.add(e);
        }
        s.add("account_settings", account);
        JsonArray pageList = new JsonArray();
        for (JsonObject p : pages) {
            JsonObject page = new JsonObject();
            page.addProperty("id", p.get("id").getAsInt());
            page.addProperty("title", s(p, "title"));
            pageList.add(page);
        }
        s.add("pages", pageList);
        if ("getstore".equals(s(r.json(), "type"))) {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.add("data", s);
            return Reply.json(o);
        }
        return Reply.json(s);
    }

    private String setting(String id) {
        for (JsonElement e : settings) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "id").equals(id)) return o.get("value").isJsonPrimitive() ? o.get("value").getAsString() : "";
        }
        return "";
    }

    /** Sets one of the store's settings, as its admin would. */
    void setting(String id, String value) {
        for (JsonElement e : settings) {
            if (s(e.getAsJsonObject(), "id").equals(id)) e.getAsJsonObject().addProperty("value", value);
        }
    }


    /**
     * {type:country, uses}: the names of the countries a billing ("billing") or shipping
     * ("shipping") address may use, as the store's selling and shipping settings say.
     */
    private Reply allowedCountries(String uses) {
        String mode = setting("woocommerce_allowed_countries");
        String listKey = mode.equals("all_except") ? "woocommerce_all_except_countries" : "woocommerce_specific_allowed_countries";
        Set<String> selling = codes(listKey);
        String ship = setting("woocommerce_ship_to_countries");
        JsonArray names = new JsonArray();
        for (JsonElement e : countries) {
            String code = s(e.getAsJsonObject(), "code");
            boolean ok = mode.equals("specific") ? selling.contains(code) : !mode.equals("all_except") || !selling.contains(code);
            if (uses.equals("shipping") && ship.equals("specific")) ok = codes("woocommerce_specific_ship_to_countries").contains(code);
            if (uses.equals("shipping") && ship.equals("disabled")) ok = false;
            if (ok) names.add(s(e.getAsJsonObject(), "name"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", names);
        return Reply.json(o);
    }

    private Set<String> codes(String settingId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : settings) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "id").equals(settingId) && o.get("value").isJsonArray()) o.getAsJsonArray("value").forEach(c -> out.add(c.getAsString()));
        }
        return out;
    }

    /**
     * A named menu's items as a tree (GenericDrawer.Data); no name means the store's first default
     * menu, and an unknown name gives no items.
     */
    private JsonArray menu(String name) {
        if (name.isEmpty()) {
            JsonArray defaults = store.getAsJsonObject("theme").getAsJsonObject("app_settings")
                    .getAsJsonObject("menu").getAsJsonArray("default_menus");
            name = defaults.size() > 0 ? defaults.get(0).getAsString() : "";
        }
        JsonArray out = new JsonArray();
        JsonElement items = menus.get(name);
        if (items != null) items.getAsJsonArray().forEach(e -> out.add(menuItem(e.getAsJsonObject())));
        return out;
    }

    private JsonObject menuItem(JsonObject m) {
        String object = s(m, "object");
        int id = num(s(m, "object_id"));
        JsonObject o = new JsonObject();
        o.addProperty("title", s(m, "title"));
        o.addProperty("post_content", "");
        String site = s(store, "site_url");
        switch (object) {
            case "product_cat": {
                JsonObject c = byId(categories, id);
                o.addProperty("url", site + "/product-category/" + s(c, "slug") + "/");
                o.addProperty("type", "taxonomy");
                break;
            }
            case "category": {
                JsonObject c = byId(postCategories, id);
                o.addProperty("url", site + "/category/" + s(c, "slug") + "/");
                o.addProperty("type", "taxonomy");
                break;
            }
            case "page":
            case "post": {
                JsonObject p = byId(object.equals("page") ? pages : posts, id);
                o.addProperty("url", site + "/" + s(p, "slug") + "/");
                o.addProperty("type", "post_type");
                o.addProperty("post_content", s(p, "content"));
                break;
            }
            case "product": {
                JsonObject p = byId(products, id);
                o.addProperty("url", site + "/product/" + s(p, "slug") + "/");
                o.addProperty("type", "post_type");
                break;
            }
            default:
                object = "custom";
                id = m.get("id").getAsInt();
                o.addProperty("url", s(m, "url"));
                o.addProperty("type", "custom");
        }
        o.addProperty("id", id);
        o.addProperty("object", object);
        JsonArray sub = new JsonArray();
        if (m.has("children")) m.getAsJsonArray("children").forEach(e -> sub.add(menuItem(e.getAsJsonObject())));
        o.add("sub_categories", sub);
        return o;
    }

    /** The categories below parent (0: the top), each with its own below it in sub_categories. */
    private JsonArray categoryTree(List<JsonObject> from, int parent, String taxonomy) {
        JsonArray out = new JsonArray();
        for (JsonObject c : from) {
            if (num(s(c, "parent")) != parent) continue;
            int id = c.get("id").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", s(c, "name"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("slug", s(c, "slug"));
            o.addProperty("url", s(store, "site_url") + (taxonomy.equals("category") ? "/category/" : "/product-category/") + s(c, "slug") + "/");
            o.addProperty("type", "taxonomy");
            o.addProperty("object", taxonomy);
            o.addProperty("post_content", "");
            o.addProperty("count", taxonomy.equals("category")
                    ? (int) posts.stream().filter(p -> inCategory(p, id, postCategories)).count()
                    : (int) products.stream().filter(p -> isPublic(p) && inCategory(p, id, categories)).count());
            if (c.has("image")) o.add("image", image(s(c, "image"), 0));
            o.add("sub_categories", categoryTree(from, id, taxonomy));
            out.add(o);
        }
        return out;
    }

    /** Whether a product or post is in a category or one below it. */
    private boolean inCategory(JsonObject item, int category, List<JsonObject> tree) {
        for (JsonElement e : item.getAsJsonArray("categories")) {
            for (int c = e.getAsInt(); c != 0; c = num(s(byId(tree, c), "parent"))) {
                if (c == category) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- dashboard

    /** The dashboard's sections, each with its items computed from the catalogue (DashboardItems). */
    private JsonArray dashboard() {
        JsonArray out = new JsonArray();
        int position = 0;
        for (JsonElement e : dashboard) {
            JsonObject spec = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", s(spec, "name"));
            o.addProperty("label", s(spec, "label"));
            o.addProperty("enable", 1);
            o.addProperty("position", String.valueOf(position++));
            o.add("style", spec.get("style"));
            int limit = spec.has("limit") ? spec.get("limit").getAsInt() : 8;
            List<JsonObject> shown = products.stream().filter(this::isPublic).map(this::productJson).collect(Collectors.toList());
            JsonArray value = new JsonArray();
            switch (s(spec, "source")) {
                case "banners":
                    for (JsonElement b : spec.getAsJsonArray("banners")) {
                        JsonObject banner = new JsonObject();
                        banner.addProperty("id", value.size() + 1);
                        banner.addProperty("image_src", media(s(b.getAsJsonObject(), "image")));
                        banner.addProperty("target_url", s(b.getAsJsonObject(), "target_url"));
                        value.add(banner);
                    }
                    break;
                case "product_categories":
                case "post_categories":
                    boolean ofPosts = s(spec, "source").equals("post_categories");
                    for (JsonElement c : ofPosts ? categoryTree(postCategories, 0, "category") : categoryTree(categories, 0, "product_cat")) {
                        JsonObject cat = c.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.addProperty("id", cat.get("id").getAsInt());
                        item.addProperty("name", s(cat, "name"));
                        item.addProperty("slug", s(cat, "slug"));
                        JsonArray imgs = new JsonArray();
                        if (cat.has("image")) imgs.add(cat.get("image"));
                        item.add("images", imgs);
                        value.add(item);
                    }
                    break;
                case "featured":
                    shown.stream().filter(p -> p.get("featured").getAsBoolean()).limit(limit).forEach(p -> value.add(forApp(p)));
                    break;
                case "on_sale":
                    shown.stream().filter(p -> p.get("on_sale").getAsBoolean()).limit(limit).forEach(p -> value.add(forApp(p)));
                    break;
                case "newest":
                    shown.stream().sorted(Comparator.comparing((JsonObject p) -> s(p, "date_created")).reversed())
                            .limit(limit).forEach(p -> value.add(forApp(p)));
                    break;
                case "posts":
                    posts.stream().sorted(Comparator.comparing((JsonObject p) -> s(p, "date")).reversed())
                            .limit(limit).forEach(p -> value.add(dashboardPost(p)));
                    break;
                case "pages":
                    pages.stream().limit(limit).forEach(p -> value.add(postJson(p)));
                    break;
                default:
            }
            o.add("value", value);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- products

    private boolean isPublic(JsonObject p) {
        return s(p, "status").equals("publish");
    }

    private static final String[] VIEW_FIELDS = {"price", "regular_price", "sale_price", "on_sale", "stock_status"};

    /** A product as the app reads it (WooCommerce's product JSON plus the store's own ams_ fields). */
    private JsonObject productJson(JsonObject p) {
        JsonObject o = p.deepCopy();
        int id = p.get("id").getAsInt();
        List<JsonObject> vars = variations.stream().filter(v -> v.get("parent_id").getAsInt() == id)
                .map(v -> variationJson(v, p)).collect(Collectors.toList());
        if (s(p, "type").equals("variable") && !vars.isEmpty()) {
            JsonObject cheapest = vars.stream().min(Comparator.comparingDouble(v -> dec(s(v, "price")))).get();
            for (String f : VIEW_FIELDS) o.add(f, cheapest.get(f));
            boolean anyInStock = vars.stream().anyMatch(v -> !s(v, "stock_status").equals("outofstock"));
            o.addProperty("stock_status", anyInStock ? "instock" : "outofstock");
            o.addProperty("on_sale", vars.stream().anyMatch(v -> v.get("on_sale").getAsBoolean()));
        } else {
            pricesAndStock(o, p);
        }
        o.addProperty("name", s(p, "name"));
        o.addProperty("parent_id", 0);
        o.addProperty("product_type", s(p, "type"));
        o.addProperty("permalink", s(store, "site_url") + "/product/" + s(p, "slug") + "/");
        o.addProperty("price_html", priceHtml(o));
        o.addProperty("purchasable", isPublic(p) && !s(o, "price").isEmpty());
        o.addProperty("backorders_allowed", backorders(p));
        if (!o.has("stock_quantity")) o.addProperty("stock_quantity", 0);
        // Always false, where WooCommerce reports true for an item on backorder, the case that
        // stock_status onbackorder marks here.
        o.addProperty("backordered", false);
        o.addProperty("shipping_required", !p.get("virtual").getAsBoolean());
        // Always true, where WooCommerce reports false for a product that needs no shipping or
        // whose tax status is none.
        o.addProperty("shipping_taxable", true);
        // Follows only the store setting, where WooCommerce reports each product's own reviews
        // switch.
        o.addProperty("reviews_allowed", setting("woocommerce_enable_reviews").equals("yes"));
        List<JsonObject> approved = approvedReviews(id);
        o.addProperty("rating_count", approved.size());
        o.addProperty("average_rating", String.format(Locale.ROOT, "%.2f",
                approved.stream().mapToInt(rv -> rv.get("rating").getAsInt()).average().orElse(0)));
        JsonArray cats = new JsonArray();
        for (JsonElement c : p.getAsJsonArray("categories")) {
            JsonObject cat = byId(categories, c.getAsInt());
            JsonObject ref = new JsonObject();
            ref.addProperty("id", c.getAsInt());
            ref.addProperty("name", s(cat, "name"));
            ref.addProperty("slug", s(cat, "slug"));
            cats.add(ref);
        }
        o.add("categories", cats);
        slugs(o);
        JsonArray imgs = new JsonArray();
        int n = 0;
        for (JsonElement img : p.getAsJsonArray("images")) imgs.add(image(img.getAsString(), id * 10 + n++));
        o.add("images", imgs);
        JsonArray related = new JsonArray();
        // Takes the first four other public products that share a category, in catalogue order and
        // the same on every call. WooCommerce shuffles related products and matches shared tags as
        // well.
        products.stream().filter(q -> q != p && isPublic(q) && sharesCategory(p, q)).limit(4)
                .forEach(q -> related.add(q.get("id").getAsInt()));
        o.add("related_ids", related);
        JsonArray varIds = new JsonArray();
        vars.forEach(v -> varIds.add(v.get("id").getAsInt()));
        o.add("variations", varIds);
        o.addProperty("ams_default_variation_id", defaultVariation(p, vars));
        amsPrices(o, p);
        return o;
    }

    /** A variation as the app reads it: a product of type "variation" below its parent. */
    private JsonObject variationJson(JsonObject v, JsonObject parent) {
        JsonObject o = v.deepCopy();
        pricesAndStock(o, v);
        int id = v.get("id").getAsInt();
        List<String> options = new ArrayList<>();
        v.getAsJsonArray("attributes").forEach(a -> options.add(s(a.getAsJsonObject(), "option")));
        o.addProperty("name", s(parent, "name") + " - " + String.join(", ", options));
        o.addProperty("type", "variation");
        o.addProperty("product_type", "variation");
        o.addProperty("status", s(parent, "status"));
        o.addProperty("permalink", s(store, "site_url") + "/product/" + s(parent, "slug") + "/?variation_id=" + id);
        o.addProperty("purchasable", isPublic(parent) && !s(o, "price").isEmpty());
        o.addProperty("virtual", parent.get("virtual").getAsBoolean());
        o.addProperty("sold_individually", parent.get("sold_individually").getAsBoolean());
        o.addProperty("price_html", priceHtml(o));
        JsonObject img = image(v.has("image") ? s(v, "image") : parent.getAsJsonArray("images").get(0).getAsString(), id * 10);
        o.add("image", img);
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        o.add("images", imgs);
        o.addProperty("image_src", s(img, "src"));
        o.add("categories", new JsonArray());
        slugs(o);
        amsPrices(o, parent);
        return o;
    }

    /** Gives each of the view's attributes its attribute's slug (pa_...). */
    private void slugs(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("slug", s(byId(attributes, num(s(a, "id"))), "slug"));
        }
    }

    private void pricesAndStock(JsonObject o, JsonObject p) {
        String regular = s(p, "regular_price");
        String sale = s(p, "sale_price");
        boolean onSale = !sale.isEmpty() && dec(sale) < dec(regular);
        o.addProperty("regular_price", regular);
        o.addProperty("sale_price", onSale ? sale : "");
        o.addProperty("price", onSale ? sale : regular);
        o.addProperty("on_sale", onSale);
        boolean managed = p.get("manage_stock").getAsBoolean();
        if (managed) {
            int qty = p.get("stock_quantity").getAsInt();
            o.addProperty("stock_status", qty > 0 ? "instock" : backorders(p) ? "onbackorder" : "outofstock");
        } else {
            o.addProperty("stock_status", p.has("stock_status") ? s(p, "stock_status") : "instock");
            // An unmanaged stock reads 0 here, where WooCommerce's REST API gives null. forApp
            // drops the key again for the app's views, but verifyCart still reports 0.
            o.addProperty("stock_quantity", 0);
        }
    }

    private static boolean backorders(JsonObject p) {
        return s(p, "backorders").equals("yes") || s(p, "backorders").equals("notify");
    }

    /**
     * The price shown without tax, and the discount in whole percent. With taxes on and prices
     * entered with tax, a taxable product's tax at its class's rate comes off its price.
     */
    private void amsPrices(JsonObject o, JsonObject product) {
        double rate = setting("woocommerce_prices_include_tax").equals("yes") ? taxRate(product) : 0;
        o.addProperty("ams_price_to_display",
                rate > 0 && !s(o, "price").isEmpty() ? money(dec(s(o, "price")) * 100 / (100 + rate)) : s(o, "price"));
        double regular = dec(s(o, "regular_price"));
        double price = dec(s(o, "price"));
        o.addProperty("ams_product_discount_percentage",
                regular > 0 && price < regular ? String.valueOf(Math.round((regular - price) * 100 / regular)) : "0");
    }

    /** The rate in percent that a product bears: its class's with taxes on and the product taxable, else 0. */
    private double taxRate(JsonObject product) {
        return setting("woocommerce_calc_taxes").equals("yes") && s(product, "tax_status").equals("taxable")
                ? taxRate(s(product, "tax_class")) : 0;
    }

    /** The rate in percent of a tax class ("" is the standard one), 0 when it has none. */
    private double taxRate(String taxClass) {
        // The first rate row of the class applies to every address, so one standard row at 20
        // taxes every taxable product at 20 wherever it ships. WooCommerce picks rates by country,
        // state and postcode in priority order and can compound them.
        for (JsonObject r : taxRates) {
            if (s(r, "class").equals(taxClass.isEmpty() ? "standard" : taxClass)) return dec(s(r, "rate"));
        }
        return 0;
    }

    /**
     * Puts the stored price text in a bare amount span, as in <span class="amount">$9.99</span>.
     * WooCommerce's wc_price applies the store's decimals, separators and symbol position and
     * nests woocommerce-Price-amount and currency-symbol spans.
     */
    private String priceHtml(JsonObject o) {
        String symbol = s(store, "currency_symbol");
        String price = "<span class=\"amount\">" + symbol + s(o, "price") + "</span>";
        return o.get("on_sale").getAsBoolean()
                ? "<del><span class=\"amount\">" + symbol + s(o, "regular_price") + "</span></del> <ins>" + price + "</ins>"
                : price;
    }

    private int defaultVariation(JsonObject p, List<JsonObject> vars) {
        if (!p.has("default_attributes") || p.getAsJsonArray("default_attributes").size() == 0) return 0;
        for (JsonObject v : vars) {
            boolean all = true;
            for (JsonElement d : p.getAsJsonArray("default_attributes")) {
                boolean found = false;
                for (JsonElement a : v.getAsJsonArray("attributes")) {
                    found |= s(a.getAsJsonObject(), "name").equalsIgnoreCase(s(d.getAsJsonObject(), "name"))
                            && s(a.getAsJsonObject(), "option").equalsIgnoreCase(s(d.getAsJsonObject(), "option"));
                }
                all &= found;
            }
            if (all) return v.get("id").getAsInt();
        }
        return 0;
    }

    private boolean sharesCategory(JsonObject a, JsonObject b) {
        for (JsonElement x : a.getAsJsonArray("categories")) {
            if (b.getAsJsonArray("categories").contains(x)) return true;
        }
        return false;
    }

    /**
     * The public products that match the request, sorted and paged: page, per_page, search,
     * category, include, on_sale, featured, stock_status, and with filters (search-products)
     * min_price, max_price and filter[attribute slug] = "a, b".
     */
    private JsonArray productList(Request r, boolean filters) {
        List<JsonObject> list = products.stream().filter(this::isPublic).map(this::productJson).collect(Collectors.toList());
        String search = r.q("search").toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) {
            list.removeIf(p -> (s(p, "name") + " " + s(p, "short_description") + " " + s(p, "description") + " " + s(p, "sku"))
                    .toLowerCase(Locale.ROOT).indexOf(search) < 0);
        }
        List<String> include = new ArrayList<>(r.all("include"));
        include.addAll(r.all("include[]"));
        if (!include.isEmpty()) list.removeIf(p -> !include.contains(s(p, "id")));
        if (!r.q("category").isEmpty()) {
            int cat = num(r.q("category"));
            list.removeIf(p -> !inCategory(byId(products, p.get("id").getAsInt()), cat, categories));
        }
        if (truthy(r.q("on_sale"))) list.removeIf(p -> !p.get("on_sale").getAsBoolean());
        if (truthy(r.q("featured"))) list.removeIf(p -> !p.get("featured").getAsBoolean());
        if (!r.q("stock_status").isEmpty()) list.removeIf(p -> !s(p, "stock_status").equals(r.q("stock_status")));
        if (setting("woocommerce_hide_out_of_stock_items").equals("yes")) list.removeIf(p -> s(p, "stock_status").equals("outofstock"));
        if (filters) {
            if (!r.q("min_price").isEmpty()) list.removeIf(p -> dec(s(p, "price")) < dec(r.q("min_price")));
            if (!r.q("max_price").isEmpty()) list.removeIf(p -> dec(s(p, "price")) > dec(r.q("max_price")));
            for (String key : r.query.keySet()) {
                if (!key.startsWith("filter[") || !key.endsWith("]")) continue;
                String slug = key.substring(7, key.length() - 1);
                List<String> wanted = r.all(key).stream().map(w -> w.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
                if (!wanted.isEmpty()) list.removeIf(p -> !hasOption(p, slug, wanted));
            }
        }
        sort(list, r.q("orderby"), r.q("order"), include);
        return page(list, r, 10);
    }

    private boolean hasOption(JsonObject p, String slug, List<String> wanted) {
        for (JsonElement e : p.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject attr = byId(attributes, num(s(a, "id")));
            if (!s(attr, "slug").equals(slug) && !s(a, "name").equalsIgnoreCase(slug)) continue;
            for (JsonElement opt : a.getAsJsonArray("options")) {
                String name = opt.getAsString().toLowerCase(Locale.ROOT);
                if (wanted.contains(name) || wanted.contains(name.replace(' ', '-'))) return true;
            }
        }
        return false;
    }

    private void sort(List<JsonObject> list, String orderby, String order, List<String> include) {
        Comparator<JsonObject> by;
        switch (orderby) {
            case "price": by = Comparator.comparingDouble(p -> dec(s(p, "price"))); break;
            case "popularity": by = Comparator.comparingInt(p -> p.get("total_sales").getAsInt()); break;
            case "rating": by = Comparator.comparingDouble(p -> dec(s(p, "average_rating"))); break;
            case "title": by = Comparator.comparing(p -> s(p, "name")); break;
            case "menu_order": by = Comparator.comparingInt(p -> num(s(p, "menu_order"))); break;
            case "id": by = Comparator.comparingInt(p -> p.get("id").getAsInt()); break;
            case "include": by = Comparator.comparingInt(p -> include.indexOf(s(p, "id"))); break;
            default: by = Comparator.comparing(p -> s(p, "date_created"));
        }
        boolean ascending = order.isEmpty()
                ? orderby.equals("price") || orderby.equals("title") || orderby.equals("menu_order") || orderby.equals("include")
                : order.equalsIgnoreCase("asc");
        list.sort(ascending ? by : by.reversed());
    }

    /** page and per_page (or limit) of the list, 1-based. */
    private static JsonArray page(List<JsonObject> list, Request r, int perPageDefault) {
        int perPage = Math.max(1, Math.min(100, r.q("per_page").isEmpty() ? perPageDefault : num(r.q("per_page"))));
        int page = Math.max(1, num(r.q("page")));
        JsonArray out = new JsonArray();
        list.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(out::add);
        return out;
    }

    /** WooCommerce's product keys that the app's Product model names otherwise (its JSON keys are its field names). */
    private static final String[][] APP_KEYS = {
        {"parent_id", "parentId"}, {"catalog_visibility", "catalogVisibility"}, {"short_description", "shortDescription"},
        {"regular_price", "regularPrice_"}, {"sale_price", "salePrice_"}, {"price_html", "priceHtml"}, {"on_sale", "onSale"},
        {"sold_individually", "soldIndividually"}, {"backorders_allowed", "backordersAllowed"},
        {"shipping_required", "shippingRequired"}, {"shipping_taxable", "shippingTaxable"}, {"reviews_allowed", "reviewsAllowed"},
        {"stock_quantity", "stockQuantity"}, {"total_sales", "totalSales"}, {"tax_class", "taxClass"}, {"tax_status", "taxStatus"},
        {"shipping_class", "shippingClass"}, {"shipping_class_id", "shippingClassId"}, {"purchase_note", "purchaseNote"},
        {"grouped_products", "groupedProducts"}, {"external_url", "externalUrl"}, {"button_text", "buttonText"},
        {"average_rating", "averageRating"}, {"rating_count", "ratingCount"}, {"related_ids", "relatedIds"},
        {"default_attributes", "defaultAttribute"}, {"description", "variation_description"}};

    /**
     * A product or variation view in the app's keys: price_ is the price as text and price the
     * same as a number; a stock that is not managed has no quantity.
     */
    private static JsonObject forApp(JsonObject view) {
        JsonObject o = view.deepCopy();
        boolean variation = s(view, "type").equals("variation");
        if (!view.get("manage_stock").getAsBoolean()) o.remove("stock_quantity");
        o.addProperty("price_", s(view, "price"));
        o.addProperty("price", dec(s(view, "price")));
        for (String[] k : APP_KEYS) {
            if (k[0].equals("description") && !variation) continue;
            JsonElement v = o.remove(k[0]);
            if (v != null) o.add(k[1], v);
        }
        return o;
    }

    private static JsonArray forApp(JsonArray views) {
        JsonArray out = new JsonArray();
        views.forEach(v -> out.add(forApp(v.getAsJsonObject())));
        return out;
    }

    private Reply productDetails(int id) {
        JsonObject p = byId(products, id);
        if (p != null && isPublic(p)) return Reply.json(forApp(productJson(p)));
        JsonObject v = byId(variations, id);
        if (v != null) return Reply.json(forApp(variationJson(v, byId(products, v.get("parent_id").getAsInt()))));
        return Reply.error(404, "woocommerce_rest_product_invalid_id", "Invalid ID.");
    }

    private JsonArray variationList(int parent, Request r) {
        JsonObject p = byId(products, parent);
        List<JsonObject> list = p == null ? List.of() : variations.stream().filter(v -> v.get("parent_id").getAsInt() == parent)
                .map(v -> variationJson(v, p)).collect(Collectors.toList());
        return page(list, r, 10);
    }

    /** {type:getRelatedProducts, product_id, per_page, page}: products sharing a category, in success/data. */
    private Reply relatedProducts(JsonObject body) {
        JsonObject p = byId(products, num(s(body, "product_id")));
        if (p == null) return Reply.error(404, "woocommerce_rest_product_invalid_id", "Invalid ID.");
        List<JsonObject> list = products.stream().filter(q -> q != p && isPublic(q) && sharesCategory(p, q))
                .map(this::productJson).collect(Collectors.toList());
        int perPage = Math.max(1, num(s(body, "per_page")));
        int page = Math.max(1, num(s(body, "page")));
        JsonArray data = new JsonArray();
        list.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(q -> data.add(forApp(q)));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return Reply.json(o);
    }

    /** The attributes used for filtering, each with its terms and how many products use each. */
    private JsonArray attributeList() {
        JsonArray out = new JsonArray();
        for (JsonObject a : attributes) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt());
            o.addProperty("name", s(a, "name"));
            o.addProperty("slug", s(a, "slug"));
            o.addProperty("type", "select");
            o.addProperty("order_by", "menu_order");
            o.addProperty("has_archives", false);
            o.add("filterAttributeOptionsList", terms(a));
            out.add(o);
        }
        return out;
    }

    private Reply attributeTerms(int id) {
        JsonObject a = byId(attributes, id);
        return a == null ? Reply.error(404, "woocommerce_rest_taxonomy_invalid", "Resource does not exist.") : Reply.json(terms(a));
    }

    private JsonArray terms(JsonObject a) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonElement t : a.getAsJsonArray("terms")) {
            String name = t.getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsInt() * 100 + ++n);
            o.addProperty("name", name);
            o.addProperty("slug", name.toLowerCase(Locale.ROOT).replace(' ', '-'));
            o.addProperty("count", (int) products.stream().filter(p -> isPublic(p)
                    && hasOption(p, s(a, "slug"), List.of(name.toLowerCase(Locale.ROOT)))).count());
            o.addProperty("selected", false);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- reviews

    private List<JsonObject> approvedReviews(int productId) {
        return reviews.stream().filter(r -> r.get("product_id").getAsInt() == productId && s(r, "status").equals("approved"))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "date_created")).reversed()).collect(Collectors.toList());
    }

    private JsonObject reviewJson(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("customer_id");
        // Copies the local date unchanged, where WooCommerce converts it to UTC.
        o.addProperty("date_created_gmt", s(r, "date_created"));
        o.addProperty("verified", boughtBy(r.get("product_id").getAsInt(), s(r, "reviewer_email")));
        JsonObject avatars = new JsonObject();
        for (String size : new String[]{"24", "48", "96"}) {
            // The file name is the hex of Java's String hash of the lowercased email, so one email
            // always gets one file, and profileJson builds the same path. Gravatar URLs carry a
            // cryptographic hash of the email instead.
            avatars.addProperty(size, "https://" + StoreServer.MEDIA_HOST + "/avatars/" + size + "/"
                    + Integer.toHexString(s(r, "reviewer_email").toLowerCase(Locale.ROOT).hashCode()) + ".png");
        }
        o.add("reviewer_avatar_urls", avatars);
        return o;
    }

    /** Whether someone with this email has a paid (processing or completed) order with the product. */
    private boolean boughtBy(int productId, String email) {
        for (JsonObject order : orders) {
            if (!List.of("processing", "completed").contains(s(order, "status"))) continue;
            if (!s(order.getAsJsonObject("billing"), "email").equalsIgnoreCase(email)) continue;
            for (JsonElement li : order.getAsJsonArray("line_items")) {
                if (li.getAsJsonObject().get("product_id").getAsInt() == productId) return true;
            }
        }
        return false;
    }

    private JsonArray reviewList(int productId, Request r) {
        List<JsonObject> list = approvedReviews(productId).stream().map(this::reviewJson).collect(Collectors.toList());
        return page(list, r, 10);
    }

    /** Ratings of the product's approved reviews: how many in all, their average, and per star. */
    private JsonObject starRatings(int productId) {
        List<JsonObject> list = approvedReviews(productId);
        JsonObject o = new JsonObject();
        o.addProperty("product_id", productId);
        o.addProperty("total_star_ratings", list.size());
        o.addProperty("average_rating", String.format(Locale.ROOT, "%.2f",
                list.stream().mapToInt(rv -> rv.get("rating").getAsInt()).average().orElse(0)));
        JsonObject stars = new JsonObject();
        for (int star = 5; star >= 1; star--) {
            int s = star;
            stars.addProperty(String.valueOf(star), list.stream().filter(rv -> rv.get("rating").getAsInt() == s).count());
        }
        o.add("star_ratings", stars);
        return o;
    }

    /** getProductAllReviews: product_id (query or body), page, per_page. */
    private Reply allReviews(Request r) {
        int productId = num(r.q("product_id").isEmpty() ? s(r.json(), "product_id") : r.q("product_id"));
        if (byId(products, productId) == null) return Reply.error(404, "woocommerce_rest_product_invalid_id", "Invalid product ID.");
        return Reply.json(reviewList(productId, r));
    }

    /** {product_id, rating, reviewer, reviewer_email, review}: adds an approved review. */
    private Reply submitReview(JsonObject b) {
        JsonObject p = byId(products, num(s(b, "product_id")));
        if (p == null || !isPublic(p)) return Reply.error(404, "woocommerce_rest_product_invalid_id", "Invalid product ID.");
        if (!setting("woocommerce_enable_reviews").equals("yes")) {
            return Reply.error(403, "woocommerce_rest_reviews_disabled", "Reviews are disabled for this store.");
        }
        int rating = num(s(b, "rating"));
        if (s(b, "reviewer").trim().isEmpty() || !validEmail(s(b, "reviewer_email"))) {
            return Reply.error(400, "woocommerce_rest_review_invalid", "A name and a valid email are required.");
        }
        if (s(b, "review").trim().isEmpty()) return Reply.error(400, "woocommerce_rest_review_invalid", "The review is empty.");
        if (rating < 1 && setting("woocommerce_review_rating_required").equals("yes") || rating > 5) {
            return Reply.error(400, "woocommerce_rest_review_invalid", "Please choose a rating from 1 to 5.");
        }
        if (setting("woocommerce_review_rating_verification_required").equals("yes")
                && !boughtBy(p.get("id").getAsInt(), s(b, "reviewer_email"))) {
            return Reply.error(403, "woocommerce_rest_review_not_verified", "Only customers who bought this product may review it.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(reviews));
        r.addProperty("date_created", now());
        r.addProperty("product_id", p.get("id").getAsInt());
        r.addProperty("status", "approved");
        r.addProperty("reviewer", s(b, "reviewer").trim());
        r.addProperty("reviewer_email", s(b, "reviewer_email").trim());
        r.addProperty("review", s(b, "review").trim());
        r.addProperty("rating", rating);
        reviews.add(r);
        return Reply.json(reviewJson(r));
    }

    // ---------------------------------------------------------------- cart, coupons, points, shipping

    /** The catalogue item a cart or order line names: its variation when variation_id is set, or when product_id names one. */
    private JsonObject lineItem(JsonObject line) {
        int variationId = num(s(line, "variation_id"));
        JsonObject p = byId(products, num(s(line, "product_id")));
        if (variationId <= 0 && p == null) variationId = num(s(line, "product_id"));
        if (variationId > 0) {
            JsonObject v = byId(variations, variationId);
            if (v == null) return null;
            return variationJson(v, byId(products, v.get("parent_id").getAsInt()));
        }
        return p == null ? null : productJson(p);
    }

    /** Why a quantity of the item cannot be bought now, or null when it can. */
    private String unavailable(JsonObject item, int quantity) {
        if (item == null) return "trash";
        if (!s(item, "status").equals("publish")) return s(item, "status");
        if (s(item, "stock_status").equals("outofstock")) return "outofstock";
        if (item.get("manage_stock").getAsBoolean() && !backorders(item)
                && item.get("stock_quantity").getAsInt() < quantity) return "outofstock";
        if (item.has("sold_individually") && item.get("sold_individually").getAsBoolean() && quantity > 1) return "sold_individually";
        return null;
    }

    /**
     * {line_items:[{product_id, variation_id?, quantity}]}: each line with the item's current
     * price and stock, and status "publish" when it can be bought in that quantity (else why not).
     */
    private JsonObject verifyCart(JsonObject body) {
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        for (JsonElement e : array(body, "line_items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = lineItem(line);
            int quantity = Math.max(1, num(s(line, "quantity")));
            String problem = unavailable(item, quantity);
            JsonObject o = new JsonObject();
            int variationId = num(s(line, "variation_id"));
            o.addProperty("product_id", variationId > 0 ? variationId : num(s(line, "product_id")));
            o.addProperty("parent_id", num(s(line, "product_id")));
            o.addProperty("variation_id", variationId);
            o.addProperty("quantity", quantity);
            o.addProperty("status", problem == null ? "publish" : problem);
            if (item != null) {
                o.addProperty("name", s(item, "name"));
                o.addProperty("price", s(item, "price"));
                o.addProperty("regular_price", s(item, "regular_price"));
                o.addProperty("sale_price", s(item, "sale_price"));
                o.addProperty("on_sale", item.get("on_sale").getAsBoolean());
                o.addProperty("stock_status", s(item, "stock_status"));
                o.addProperty("manage_stock", item.get("manage_stock").getAsBoolean());
                o.addProperty("stock_quantity", item.get("stock_quantity").getAsInt());
                o.addProperty("line_subtotal", money(dec(s(item, "price")) * quantity));
                if (problem == null) subtotal += dec(s(item, "price")) * quantity;
            }
            lines.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("line_items", lines);
        out.addProperty("subtotal", money(subtotal));
        return out;
    }

    private double cartSubtotal(JsonArray lines) {
        double sum = 0;
        for (JsonElement e : lines) {
            JsonObject item = lineItem(e.getAsJsonObject());
            if (item != null) sum += dec(s(item, "price")) * Math.max(1, num(s(e.getAsJsonObject(), "quantity")));
        }
        return sum;
    }

    /** coupons/CODE: the coupon in a one-element array, or a message when there is none to use. */
    private Reply couponLookup(String code) {
        JsonObject c = coupon(code);
        String problem = c == null || !setting("woocommerce_enable_coupons").equals("yes") ? "Invalid Coupon Code!"
                : expired(c) ? "This coupon has expired."
                : c.get("usage_limit").getAsInt() > 0 && c.get("usage_count").getAsInt() >= c.get("usage_limit").getAsInt()
                ? "Coupon usage limit has been reached." : null;
        if (problem != null) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", problem);
            return Reply.json(o);
        }
        JsonArray out = new JsonArray();
        out.add(c);
        return Reply.json(out);
    }

    private JsonObject coupon(String code) {
        for (JsonObject c : coupons) {
            if (s(c, "code").equalsIgnoreCase(code.trim())) return c;
        }
        return null;
    }

    private static boolean expired(JsonObject c) {
        String date = s(c, "date_expires");
        return !date.isEmpty() && LocalDateTime.parse(date, WP_DATE).isBefore(LocalDateTime.now());
    }

    /** The discount a coupon gives on these priced lines (each {item, quantity}), or -1 when it does not apply. */
    private double couponDiscount(JsonObject c, List<JsonObject[]> lines, double subtotal, String email) {
        if (expired(c)) return -1;
        double min = dec(s(c, "minimum_amount"));
        double max = dec(s(c, "maximum_amount"));
        if (min > 0 && subtotal < min || max > 0 && subtotal > max) return -1;
        if (c.get("usage_limit").getAsInt() > 0 && c.get("usage_count").getAsInt() >= c.get("usage_limit").getAsInt()) return -1;
        JsonArray emails = c.getAsJsonArray("email_restrictions");
        // The billing email, lowercased, must equal a listed entry exactly. WooCommerce also
        // accepts entries with a * wildcard, such as a star before the @ to allow a whole domain.
        if (emails.size() > 0 && !emails.contains(new JsonPrimitive(email.toLowerCase(Locale.ROOT)))) return -1;
        double eligible = 0;
        int eligibleQty = 0;
        for (JsonObject[] line : lines) {
            JsonObject item = line[0];
            int productId = item.has("parent_id") && item.get("parent_id").getAsInt() > 0
                    ? item.get("parent_id").getAsInt() : item.get("id").getAsInt();
            JsonObject product = byId(products, productId);
            if (c.get("exclude_sale_items").getAsBoolean() && item.get("on_sale").getAsBoolean()) continue;
            if (c.getAsJsonArray("product_ids").size() > 0 && !c.getAsJsonArray("product_ids").contains(new JsonPrimitive(productId))) continue;
            if (c.getAsJsonArray("excluded_product_ids").contains(new JsonPrimitive(productId))) continue;
            boolean inCats = c.getAsJsonArray("product_categories").size() == 0;
            for (JsonElement cat : c.getAsJsonArray("product_categories")) inCats |= inCategory(product, cat.getAsInt(), categories);
            boolean excluded = false;
            for (JsonElement cat : c.getAsJsonArray("excluded_product_categories")) excluded |= inCategory(product, cat.getAsInt(), categories);
            if (!inCats || excluded) continue;
            int qty = line[1].get("quantity").getAsInt();
            eligible += dec(s(item, "price")) * qty;
            eligibleQty += qty;
        }
        if (eligibleQty == 0) return -1;
        double amount = dec(s(c, "amount"));
        switch (s(c, "discount_type")) {
            case "percent": return eligible * amount / 100;
            case "fixed_product": return Math.min(eligible, amount * eligibleQty);
            default: return Math.min(eligible, amount);
        }
    }

    /** "points:money" ratio of a points setting, as money per point. */
    private double moneyPerPoint(String setting) {
        String[] ratio = s(pointsSettings, setting).split(":");
        return ratio.length == 2 && dec(ratio[0]) > 0 ? dec(ratio[1]) / dec(ratio[0]) : 0;
    }

    /**
     * {line_items, customer_id, wc_points_rewards_discount_amount (points)}: what those points take
     * off this cart, within the customer's balance and the store's limits.
     */
    private Reply pointsDiscount(Request r) {
        JsonObject b = r.json();
        JsonObject customer = customer(r);
        if (customer == null) customer = byId(customers, num(s(b, "customer_id")));
        if (customer == null) return Reply.error(401, "woocommerce_rest_cannot_view", "Sorry, you must be signed in to redeem points.");
        int points = num(s(b, "wc_points_rewards_discount_amount"));
        if (points <= 0) return Reply.error(400, "wc_points_rewards_invalid", "Please enter the points to redeem.");
        if (points > customer.get("points").getAsInt()) {
            return Reply.error(400, "wc_points_rewards_not_enough", "You do not have enough points.");
        }
        double subtotal = cartSubtotal(array(b, "line_items"));
        double discount = Math.min(points * moneyPerPoint("wcPointsRewardsRedeemPointsRatio"), subtotal);
        String max = s(pointsSettings, "wcPointsRewardsCartMaxDiscount");
        if (!max.isEmpty()) {
            discount = Math.min(discount, max.endsWith("%") ? subtotal * dec(max.replace("%", "")) / 100 : dec(max));
        }
        String min = s(pointsSettings, "wcPointsRewardsCartMinDiscount");
        if (!min.isEmpty() && discount < dec(min)) {
            return Reply.error(400, "wc_points_rewards_below_minimum", "The discount must be at least " + min + ".");
        }
        JsonObject o = new JsonObject();
        o.addProperty("effective_discount_value", money(discount));
        o.addProperty("points", points);
        JsonArray out = new JsonArray();
        out.add(o);
        return Reply.json(out);
    }

    /**
     * {shipping:{country, state, postcode}, line_items, free_shipping_by_coupon}: the methods of the
     * first zone that covers the address, those whose conditions the cart meets. No zone, or one with
     * no methods, gives the single "zone_zero_with_no_shipping_methods" entry; a cart with nothing to
     * ship gives none.
     */
    private JsonArray shippingMethods(JsonObject body) {
        JsonArray out = new JsonArray();
        JsonArray lines = array(body, "line_items");
        boolean needsShipping = false;
        for (JsonElement e : lines) {
            JsonObject item = lineItem(e.getAsJsonObject());
            needsShipping |= item != null && !item.get("virtual").getAsBoolean();
        }
        if (!needsShipping) return out;
        JsonObject to = body.has("shipping") ? body.getAsJsonObject("shipping") : new JsonObject();
        String country = s(to, "country");
        String state = s(to, "state");
        String postcode = s(to, "postcode").replace(" ", "").toUpperCase(Locale.ROOT);
        JsonObject zone = null;
        for (JsonObject z : zones) {
            for (JsonElement l : z.getAsJsonArray("locations")) {
                String code = s(l.getAsJsonObject(), "code");
                switch (s(l.getAsJsonObject(), "type")) {
                    case "country": if (code.equals(country)) zone = z; break;
                    case "state": if (code.equals(country + ":" + state)) zone = z; break;
                    // Once any star is removed, a code counts as a prefix: 123 covers 12345, CB23*
                    // covers CB234PQ and an empty code covers every postcode. WooCommerce matches
                    // a code without a star exactly and also reads ranges such as 90210...99000,
                    // which match nothing here.
                    case "postcode": if (postcode.startsWith(code.replace("*", ""))) zone = z; break;
                    default:
                }
                if (zone != null) break;
            }
            if (zone != null) break;
        }
        double subtotal = cartSubtotal(lines);
        boolean couponFree = body.has("free_shipping_by_coupon") && body.get("free_shipping_by_coupon").getAsBoolean();
        if (zone != null) {
            for (JsonElement e : zone.getAsJsonArray("methods")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("method_id").getAsString().equals("free_shipping")) {
                    String needs = s(m, "requires");
                    boolean ok = needs.isEmpty()
                            || needs.equals("coupon") && couponFree
                            || needs.equals("min_amount") && subtotal >= dec(s(m, "min_amount"))
                            || needs.equals("either") && (couponFree || subtotal >= dec(s(m, "min_amount")));
                    if (!ok) continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", s(m, "instance_id"));
                o.addProperty("instance_id", s(m, "instance_id"));
                o.addProperty("method_id", s(m, "method_id"));
                o.addProperty("title", s(m, "title"));
                o.addProperty("cost", dec(s(m, "cost")));
                out.add(o);
            }
        }
        if (out.size() == 0) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "0");
            o.addProperty("instance_id", "0");
            o.addProperty("method_id", "");
            o.addProperty("title", "zone_zero_with_no_shipping_methods");
            o.addProperty("cost", 0);
            out.add(o);
        }
        return out;
    }

    /** The method_id of the zone method with this instance_id, or "". */
    private String zoneMethodId(String instanceId) {
        for (JsonObject z : zones) {
            for (JsonElement m : z.getAsJsonArray("methods")) {
                if (s(m.getAsJsonObject(), "instance_id").equals(instanceId)) return s(m.getAsJsonObject(), "method_id");
            }
        }
        return "";
    }

    /** The orders placed so far, oldest first (for the tests). */
    synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /**
     * Adds a top-level category holding products "name 1" to "name n", simple, in stock, priced 1.00
     * to n.00 and older than the seed's, as the store's owner adds them (for the tests); gives its id.
     */
    synchronized int addCategory(String name, int count) {
        JsonObject category = new JsonObject();
        int id = nextId(categories);
        String slug = name.toLowerCase(Locale.ROOT).replace(' ', '-');
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.addProperty("slug", slug);
        category.addProperty("parent", 0);
        categories.add(category);
        for (int i = 1; i <= count; i++) {
            JsonObject p = JsonParser.parseString("{\"type\": \"simple\", \"status\": \"publish\", \"featured\": false,"
                    + " \"catalog_visibility\": \"visible\", \"date_created\": \"2023-01-01T00:00:00\", \"menu_order\": 0,"
                    + " \"description\": \"\", \"short_description\": \"\", \"sale_price\": \"\", \"manage_stock\": false,"
                    + " \"stock_status\": \"instock\", \"backorders\": \"no\", \"sold_individually\": false, \"virtual\": false,"
                    + " \"downloadable\": false, \"total_sales\": 0, \"tax_status\": \"taxable\", \"tax_class\": \"\","
                    + " \"attributes\": [], \"default_attributes\": []}").getAsJsonObject();
            p.addProperty("id", nextId(products));
            p.addProperty("name", name + " " + i);
            p.addProperty("slug", slug + "-" + i);
            p.addProperty("sku", slug.toUpperCase(Locale.ROOT) + "-" + i);
            p.addProperty("regular_price", i + ".00");
            JsonArray in = new JsonArray();
            in.add(id);
            p.add("categories", in);
            JsonArray images = new JsonArray();
            images.add("products/" + slug + "-" + i + ".png");
            p.add("images", images);
            products.add(p);
        }
        return id;
    }

    /** Puts the product (the catalogue's shape) in place of the one with its id, or adds it; gives the one it replaced (for the tests). */
    synchronized JsonObject putProduct(JsonObject p) {
        JsonObject was = byId(products, p.get("id").getAsInt());
        if (was == null) products.add(p); else products.set(products.indexOf(was), p);
        return was;
    }

    private JsonArray enabledGateways() {
        JsonArray out = new JsonArray();
        for (JsonElement g : gateways) {
            if (g.getAsJsonObject().get("enabled").getAsBoolean()) out.add(g);
        }
        return out;
    }

    // ---------------------------------------------------------------- orders

    private Reply myOrders(Request r) {
        JsonObject c = customer(r);
        if (c == null) return Reply.error(401, "woocommerce_rest_cannot_view", "Sorry, you must be signed in to see your orders.");
        int id = c.get("id").getAsInt();
        List<JsonObject> list = orders.stream().filter(o -> o.get("customer_id").getAsInt() == id)
                .sorted(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed()).collect(Collectors.toList());
        return Reply.json(page(list, r, 10));
    }

    /** {order_id}: cancels the signed-in customer's order while it is unpaid, restocking its items. */
    private Reply cancelOrder(Request r) {
        JsonObject c = customer(r);
        if (c == null) return Reply.error(401, "woocommerce_rest_cannot_edit", "Sorry, you must be signed in to cancel an order.");
        JsonObject order = byId(orders, num(s(r.json(), "order_id")));
        if (order == null || order.get("customer_id").getAsInt() != c.get("id").getAsInt()) {
            return Reply.error(404, "woocommerce_rest_shop_order_invalid_id", "Invalid order ID.");
        }
        // Allows pending, on-hold and failed orders, where WooCommerce lets a customer cancel only
        // pending and failed ones by default.
        if (!List.of("pending", "on-hold", "failed").contains(s(order, "status"))) {
            return Reply.error(400, "woocommerce_rest_cannot_cancel", "This order can no longer be cancelled.");
        }
        order.addProperty("status", "cancelled");
        for (JsonElement e : order.getAsJsonArray("line_items")) {
            JsonObject li = e.getAsJsonObject();
            JsonObject stocked = stockRecord(li);
            if (stocked != null && stocked.get("manage_stock").getAsBoolean()) {
                stocked.addProperty("stock_quantity", stocked.get("stock_quantity").getAsInt() + li.get("quantity").getAsInt());
            }
        }
        c.addProperty("points", c.get("points").getAsInt() + order.get("points_redeemed").getAsInt());
        return Reply.json(order);
    }

    private JsonObject stockRecord(JsonObject line) {
        int variationId = num(s(line, "variation_id"));
        return variationId > 0 ? byId(variations, variationId) : byId(products, num(s(line, "product_id")));
    }

    /** createorder (the signed-in or named customer) and create-guest-order (no customer). */
    private Reply createOrder(Request r, boolean guest) {
        JsonObject b = r.json();
        int customerId = 0;
        if (!guest) {
            JsonObject c = customer(r);
            if (c == null) c = byId(customers, num(s(b, "customer_id")));
            if (c == null) return Reply.error(401, "woocommerce_rest_cannot_create", "Sorry, you must be signed in to place an order.");
            customerId = c.get("id").getAsInt();
        }
        JsonArray lines = array(b, "line_items");
        if (lines.size() == 0) return Reply.error(400, "woocommerce_rest_empty_cart", "The order has no items.");
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = lineItem(line);
            if (item == null) {
                return Reply.error(400, "woocommerce_rest_invalid_product_id",
                        "Product ID " + s(line, "product_id") + " is invalid.");
            }
            if (unavailable(item, Math.max(1, num(s(line, "quantity")))) != null) {
                return Reply.error(400, "woocommerce_rest_out_of_stock",
                        "Sorry, \"" + s(item, "name") + "\" is not in stock in that quantity.");
            }
        }
        for (JsonElement e : array(b, "coupon_lines")) {
            JsonObject c = coupon(s(e.getAsJsonObject(), "code"));
            if (c == null || expired(c)) {
                return Reply.error(400, "woocommerce_rest_invalid_coupon",
                        "Coupon \"" + s(e.getAsJsonObject(), "code") + "\" does not exist or has expired.");
            }
        }
        JsonObject customer = byId(customers, customerId);
        int points = 0;
        for (JsonElement m : array(b, "meta_data")) {
            if (s(m.getAsJsonObject(), "key").equals("_ams_wc_points_redeemed")) points = num(s(m.getAsJsonObject(), "value"));
        }
        if (points > 0 && (customer == null || points > customer.get("points").getAsInt())) {
            return Reply.error(400, "wc_points_rewards_not_enough", "You do not have enough points.");
        }
        return Reply.json(placeOrder(b, "", customerId));
    }

    /**
     * Builds and keeps an order from a request body: priced lines (the catalogue's prices, not the
     * app's), its coupons' discounts, redeemed points, shipping lines, tax and totals. It takes the items
     * from stock and the points from the customer, and counts the coupons' uses.
     */
    private JsonObject placeOrder(JsonObject b, String status, int customerId) {
        int id = orders.isEmpty() ? 700 : orders.get(orders.size() - 1).get("id").getAsInt() + 1;
        JsonObject customer = byId(customers, customerId);
        JsonObject billing = b.has("billing") ? b.getAsJsonObject("billing").deepCopy()
                : customer != null ? customer.getAsJsonObject("billing").deepCopy() : new JsonObject();
        JsonObject shipping = b.has("shipping") ? b.getAsJsonObject("shipping").deepCopy()
                : customer != null ? customer.getAsJsonObject("shipping").deepCopy() : new JsonObject();
        for (String f : new String[]{"first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country", "email", "phone"}) {
            if (!billing.has(f)) billing.addProperty(f, "");
            if (!shipping.has(f) && !f.equals("email")) shipping.addProperty(f, "");
        }
        if (s(billing, "email").isEmpty() && customer != null) billing.addProperty("email", s(customer, "email"));

        JsonArray lineItems = new JsonArray();
        List<JsonObject[]> priced = new ArrayList<>();
        double subtotal = 0, tax = 0;
        boolean inclusive = setting("woocommerce_prices_include_tax").equals("yes");
        int n = 0;
        for (JsonElement e : array(b, "line_items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = lineItem(line);
            int quantity = Math.max(1, num(s(line, "quantity")));
            double price = dec(s(item, "price"));
            JsonObject li = new JsonObject();
            li.addProperty("id", id * 10 + ++n);
            li.addProperty("name", s(item, "name"));
            boolean variation = s(item, "type").equals("variation");
            li.addProperty("product_id", variation ? item.get("parent_id").getAsInt() : item.get("id").getAsInt());
            li.addProperty("variation_id", variation ? item.get("id").getAsInt() : 0);
            li.addProperty("quantity", quantity);
            li.addProperty("sku", s(item, "sku"));
            li.addProperty("price", price);
            li.addProperty("subtotal", money(price * quantity));
            li.addProperty("total", money(price * quantity));
            li.addProperty("ams_order_thumbnail", s(item.getAsJsonArray("images").get(0).getAsJsonObject(), "src"));
            JsonArray meta = new JsonArray();
            if (variation) {
                for (JsonElement a : item.getAsJsonArray("attributes")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("key", s(a.getAsJsonObject(), "name"));
                    m.addProperty("value", s(a.getAsJsonObject(), "option"));
                    m.addProperty("display_key", s(a.getAsJsonObject(), "name"));
                    m.addProperty("display_value", s(a.getAsJsonObject(), "option"));
                    meta.add(m);
                }
            }
            li.add("meta_data", meta);
            lineItems.add(li);
            priced.add(new JsonObject[]{item, li});
            subtotal += price * quantity;
            JsonObject stocked = stockRecord(li);
            if (stocked.get("manage_stock").getAsBoolean()) {
                stocked.addProperty("stock_quantity", stocked.get("stock_quantity").getAsInt() - quantity);
            }
            JsonObject product = byId(products, li.get("product_id").getAsInt());
            product.addProperty("total_sales", product.get("total_sales").getAsInt() + quantity);
            // Its tax at the product's rate: the part of the price that it gives, or on top with prices entered without tax.
            double rate = taxRate(product), lineTax = price * quantity * rate / (inclusive ? 100 + rate : 100);
            li.addProperty("subtotal_tax", money(lineTax));
            li.addProperty("total_tax", money(lineTax));
            tax += lineTax;
        }

        JsonArray couponLines = new JsonArray();
        double discount = 0;
        Set<String> seen = new LinkedHashSet<>();
        // Applies every coupon of the request in turn, reading neither individual_use nor a
        // per-customer usage limit. WooCommerce keeps an individual-use coupon alone on the order
        // and caps uses per customer.
        for (JsonElement e : array(b, "coupon_lines")) {
            JsonObject c = coupon(s(e.getAsJsonObject(), "code"));
            if (c == null || !seen.add(s(c, "code"))) continue;
            double off = couponDiscount(c, priced, subtotal, s(billing, "email"));
            if (off < 0) continue;
            off = Math.min(off, subtotal - discount);
            discount += off;
            JsonObject cl = new JsonObject();
            cl.addProperty("id", id * 10 + ++n);
            cl.addProperty("code", s(c, "code"));
            cl.addProperty("discount", money(off));
            couponLines.add(cl);
            c.addProperty("usage_count", c.get("usage_count").getAsInt() + 1);
            c.getAsJsonArray("used_by").add(customerId > 0 ? String.valueOf(customerId) : s(billing, "email"));
        }

        int points = 0;
        JsonArray meta = new JsonArray();
        for (JsonElement m : array(b, "meta_data")) {
            meta.add(m);
            if (s(m.getAsJsonObject(), "key").equals("_ams_wc_points_redeemed")) points = num(s(m.getAsJsonObject(), "value"));
        }
        double pointsOff = Math.min(points * moneyPerPoint("wcPointsRewardsRedeemPointsRatio"), subtotal - discount);
        if (customer != null) customer.addProperty("points", customer.get("points").getAsInt() - points);

        JsonArray shippingLines = new JsonArray();
        double shippingTotal = 0;
        for (JsonElement e : array(b, "shipping_lines")) {
            JsonObject sl = e.getAsJsonObject();
            JsonObject o = sl.deepCopy();
            // A line may name its method by the zone method's instance_id alone.
            if (s(o, "method_id").isEmpty()) o.addProperty("method_id", zoneMethodId(s(sl, "instance_id")));
            if (s(o, "method_id").isEmpty()) continue;
            o.addProperty("id", id * 10 + ++n);
            o.addProperty("total", money(dec(s(sl, "total"))));
            shippingLines.add(o);
            shippingTotal += dec(s(sl, "total"));
        }

        // The discounts take their share of the tax off.
        double discountTax = subtotal > 0 ? tax * (discount + pointsOff) / subtotal : 0;
        tax -= discountTax;
        double total = subtotal - discount - pointsOff + shippingTotal + (inclusive ? 0 : tax);
        String paymentMethod = s(b, "payment_method");
        String paymentTitle = s(b, "payment_method_title");
        for (JsonElement g : gateways) {
            if (s(g.getAsJsonObject(), "id").equals(paymentMethod)) paymentTitle = s(g.getAsJsonObject(), "title");
        }
        String key = "wc_order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("parent_id", 0);
        o.addProperty("number", String.valueOf(id));
        o.addProperty("order_key", key);
        o.addProperty("created_via", "rest-api");
        o.addProperty("status", !status.isEmpty() ? status : total <= 0 ? "processing" : "pending");
        o.addProperty("currency", setting("woocommerce_currency"));
        o.addProperty("date_created", now());
        o.addProperty("discount_total", money(discount + pointsOff));
        o.addProperty("discount_tax", money(discountTax));
        o.addProperty("shipping_total", money(shippingTotal));
        // Always 0.00: no rate touches shipping_total, which enters the total untaxed. WooCommerce
        // can tax shipping at rates marked for it.
        o.addProperty("shipping_tax", money(0));
        o.addProperty("cart_tax", money(tax));
        o.addProperty("total", money(total));
        o.addProperty("total_tax", money(tax));
        o.addProperty("customer_id", customerId);
        o.addProperty("payment_method", paymentMethod);
        o.addProperty("payment_method_title", paymentTitle);
        o.addProperty("points_redeemed", points);
        o.add("billing", billing);
        o.add("shipping", shipping);
        o.add("line_items", lineItems);
        o.add("coupon_lines", couponLines);
        o.add("shipping_lines", shippingLines);
        o.add("meta_data", meta);
        o.addProperty("order_checkout_payment_url", s(store, "site_url") + "/checkout/order-pay/" + id
                + "/?pay_for_order=true&key=" + key);
        orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- customers

    /** The customer whose bearer token the request carries, or null. */
    private JsonObject customer(Request r) {
        Integer id = tokens.get(r.bearer());
        return id == null ? null : byId(customers, id);
    }

    private JsonObject tokensFor(JsonObject c) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, c.get("id").getAsInt());
        refreshTokens.put(refresh, c.get("id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("token_type", "Bearer");
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", 3600);
        o.addProperty("user_id", c.get("id").getAsInt());
        o.addProperty("user_email", s(c, "email"));
        o.addProperty("user_display_name", (s(c, "first_name") + " " + s(c, "last_name")).trim());
        return o;
    }

    /** {username or email, password}: tokens for the customer. */
    private Reply signIn(JsonObject b) {
        String login = s(b, "username").isEmpty() ? s(b, "email") : s(b, "username");
        for (JsonObject c : customers) {
            if ((s(c, "email").equalsIgnoreCase(login) || s(c, "username").equals(login)) && s(c, "password").equals(s(b, "password"))) {
                return Reply.json(tokensFor(c));
            }
        }
        return Reply.error(403, "incorrect_password", "The username or password you entered is incorrect.");
    }

    /**
     * {email, password, first_name, last_name, phone, register_type, social_id}: a new customer,
     * signed in. An empty password is replaced by a generated one, as the store's setting says.
     */
    private Reply signUp(JsonObject b) {
        String email = s(b, "email").trim();
        if (!validEmail(email)) return Reply.error(400, "registration-error-invalid-email", "Please provide a valid email address.");
        for (JsonObject c : customers) {
            if (s(c, "email").equalsIgnoreCase(email)) {
                return Reply.error(400, "registration-error-email-exists",
                        "An account is already registered with your email address. Please log in.");
            }
        }
        String password = s(b, "password");
        if (password.isEmpty()) {
            if (!setting("woocommerce_registration_generate_password").equals("yes")) {
                return Reply.error(400, "registration-error-missing-password", "Please enter an account password.");
            }
            password = UUID.randomUUID().toString().substring(0, 12);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(customers));
        c.addProperty("date_created", now());
        c.addProperty("email", email);
        // The part before @ becomes the username even when another customer already has it, and no
        // email goes out. WooCommerce adds a suffix to a taken username and mails a new-account
        // notice.
        c.addProperty("username", email.substring(0, email.indexOf('@')));
        c.addProperty("password", password);
        c.addProperty("first_name", s(b, "first_name"));
        c.addProperty("last_name", s(b, "last_name"));
        c.addProperty("social_id", s(b, "social_id"));
        c.addProperty("points", 0);
        JsonObject billing = address(b, true);
        billing.addProperty("email", email);
        c.add("billing", billing);
        c.add("shipping", address(b, false));
        customers.add(c);
        return Reply.json(tokensFor(c));
    }

    private static JsonObject address(JsonObject from, boolean billing) {
        JsonObject a = new JsonObject();
        for (String f : new String[]{"first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country"}) {
            a.addProperty(f, s(from, f));
        }
        if (billing) {
            a.addProperty("email", s(from, "email"));
            a.addProperty("phone", s(from, "phone"));
        }
        return a;
    }

    private Reply signOut(Request r) {
        Integer id = tokens.remove(r.bearer());
        if (id == null) return Reply.error(401, "jwt_auth_invalid_token", "Invalid or expired token.");
        refreshTokens.values().removeIf(id::equals);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "You are now logged out.");
        return Reply.json(o);
    }

    /** {email}: starts a password reset for that customer (a reset key is kept). */
    private Reply lostPassword(JsonObject b) {
        String login = s(b, "email").isEmpty() ? s(b, "user_login") : s(b, "email");
        for (JsonObject c : customers) {
            if (s(c, "email").equalsIgnoreCase(login.trim()) || s(c, "username").equals(login.trim())) {
                // Only this key is kept and no mail goes out, where WordPress mails the user a
                // reset link.
                c.addProperty("reset_key", UUID.randomUUID().toString());
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("message", "Password reset email has been sent.");
                return Reply.json(o);
            }
        }
        return Reply.error(404, "invalid_email", "There is no account with that username or email address.");
    }

    /** The customer as the app reads it: WooCommerce's customer JSON, no nulls, with the points balance. */
    private JsonObject profileJson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsInt());
        o.addProperty("date_created", s(c, "date_created"));
        o.addProperty("email", s(c, "email"));
        o.addProperty("first_name", s(c, "first_name"));
        o.addProperty("last_name", s(c, "last_name"));
        o.addProperty("role", "customer");
        o.addProperty("username", s(c, "username"));
        o.add("billing", c.get("billing"));
        o.add("shipping", c.get("shipping"));
        int id = c.get("id").getAsInt();
        o.addProperty("is_paying_customer", orders.stream().anyMatch(x -> x.get("customer_id").getAsInt() == id
                && List.of("processing", "completed").contains(s(x, "status"))));
        o.addProperty("avatar_url", "https://" + StoreServer.MEDIA_HOST + "/avatars/96/"
                + Integer.toHexString(s(c, "email").toLowerCase(Locale.ROOT).hashCode()) + ".png");
        o.add("meta_data", c.has("meta_data") ? c.get("meta_data") : new JsonArray());
        o.addProperty("ams-rewards-points-balance", String.valueOf(c.get("points").getAsInt()));
        return o;
    }

    private Reply profile(Request r) {
        JsonObject c = customer(r);
        return c == null ? Reply.error(401, "jwt_auth_invalid_token", "Invalid or expired token.") : Reply.json(profileJson(c));
    }

    /** {first_name, last_name, email?, billing{...}, shipping{...}, meta_data}: the fields given replace the customer's. */
    private Reply editProfile(Request r) {
        JsonObject c = customer(r);
        if (c == null) return Reply.error(401, "jwt_auth_invalid_token", "Invalid or expired token.");
        JsonObject b = r.json();
        String email = s(b, "email").trim();
        if (!email.isEmpty()) {
            if (!validEmail(email)) return Reply.error(400, "customer_invalid_email", "Invalid email address.");
            for (JsonObject other : customers) {
                if (other != c && s(other, "email").equalsIgnoreCase(email)) {
                    return Reply.error(400, "registration-error-email-exists", "An account is already registered with that email address.");
                }
            }
            c.addProperty("email", email);
        }
        for (String f : new String[]{"first_name", "last_name"}) {
            if (b.has(f)) c.addProperty(f, s(b, f));
        }
        for (String part : new String[]{"billing", "shipping"}) {
            if (!b.has(part) || !b.get(part).isJsonObject()) continue;
            JsonObject into = c.getAsJsonObject(part);
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject(part).entrySet()) {
                if (into.has(e.getKey())) into.addProperty(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        }
        if (b.has("meta_data") && b.get("meta_data").isJsonArray() && b.getAsJsonArray("meta_data").size() > 0) {
            c.add("meta_data", b.get("meta_data"));
        }
        return Reply.json(profileJson(c));
    }

    // ---------------------------------------------------------------- posts and pages

    /** A post or page in WordPress's JSON, with the store's blog_images and featured_image_src. */
    private JsonObject postJson(JsonObject p) {
        JsonObject o = new JsonObject();
        int id = p.get("id").getAsInt();
        boolean page = !p.has("categories");
        o.addProperty("id", id);
        o.addProperty("date", s(p, "date"));
        // date_gmt, modified and modified_gmt all copy date, where WordPress gives the UTC time
        // and the time of the last edit.
        o.addProperty("date_gmt", s(p, "date"));
        o.addProperty("modified", s(p, "date"));
        o.addProperty("modified_gmt", s(p, "date"));
        o.addProperty("slug", s(p, "slug"));
        o.addProperty("status", "publish");
        o.addProperty("type", page ? "page" : s(p, "type").isEmpty() ? "post" : s(p, "type"));
        o.addProperty("link", s(store, "site_url") + "/" + s(p, "slug") + "/");
        JsonObject guid = new JsonObject();
        guid.addProperty("rendered", s(store, "site_url") + "/?p=" + id);
        o.add("guid", guid);
        o.add("title", rendered(s(p, "title"), null));
        o.add("content", rendered(s(p, "content"), false));
        String text = s(p, "content").replaceAll("<[^>]*>", "");
        // Keeps the first 120 characters of the text with tags stripped, so a 150-character post
        // gives 120 followed by &hellip;. WordPress's default excerpt keeps 55 words and ends with
        // [&hellip;].
        o.add("excerpt", rendered("<p>" + (text.length() > 120 ? text.substring(0, 120) + "&hellip;" : text) + "</p>", false));
        // Always 1, where WordPress gives each post's own author.
        o.addProperty("author", 1);
        // The post id times 10 (420 for post 42), where WordPress gives the image attachment's own
        // id.
        o.addProperty("featured_media", p.has("image") ? id * 10 : 0);
        o.addProperty("comment_status", page ? "closed" : "open");
        o.addProperty("ping_status", "closed");
        o.addProperty("template", "");
        o.addProperty("format", "standard");
        o.addProperty("menu_order", 0);
        o.addProperty("sticky", p.has("sticky") && p.get("sticky").getAsBoolean());
        o.add("categories", page ? new JsonArray() : p.get("categories"));
        o.add("tags", new JsonArray());
        String src = p.has("image") ? media(s(p, "image")) : "";
        o.addProperty("featured_image_src", src);
        o.addProperty("jetpack_featured_media_url", src);
        JsonObject sizes = new JsonObject();
        sizes.addProperty("large", src);
        sizes.addProperty("medium", src);
        o.add("blog_images", sizes);
        return o;
    }

    /** A post as the dashboard lists it, in the app's product shape: its categories as objects with id, name and slug. */
    private JsonObject dashboardPost(JsonObject p) {
        JsonObject o = postJson(p);
        JsonArray categories = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("categories")) {
            JsonObject c = byId(postCategories, id.getAsInt()), term = new JsonObject();
            term.addProperty("id", id.getAsInt());
            term.addProperty("name", s(c, "name"));
            term.addProperty("slug", s(c, "slug"));
            categories.add(term);
        }
        o.add("categories", categories);
        return o;
    }

    private static JsonObject rendered(String html, Boolean isProtected) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", html);
        if (isProtected != null) o.addProperty("protected", isProtected);
        return o;
    }

    /**
     * Posts of a type: page, per_page, search, the taxonomy's term (categories for blogs), sticky,
     * and include[] or blog_id for chosen ones; newest first.
     */
    private JsonArray postList(Request r, String type, String taxonomyParam) {
        List<JsonObject> list = posts.stream().filter(p -> (s(p, "type").isEmpty() ? "post" : s(p, "type")).equals(type))
                .sorted(Comparator.comparing((JsonObject p) -> s(p, "date")).reversed()).collect(Collectors.toList());
        List<String> include = new ArrayList<>(r.all("include[]"));
        include.addAll(r.all("include"));
        include.addAll(r.all("blog_id"));
        if (!include.isEmpty()) list.removeIf(p -> !include.contains(s(p, "id")));
        String search = r.q("search").toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) {
            list.removeIf(p -> (s(p, "title") + " " + s(p, "content")).toLowerCase(Locale.ROOT).indexOf(search) < 0);
        }
        if (!r.q(taxonomyParam).isEmpty()) {
            List<String> terms = r.all(taxonomyParam);
            list.removeIf(p -> terms.stream().noneMatch(t -> inCategory(p, num(t), postCategories)));
        }
        if (truthy(r.q("sticky"))) list.removeIf(p -> !p.has("sticky") || !p.get("sticky").getAsBoolean());
        JsonArray out = new JsonArray();
        page(list, r, 10).forEach(p -> out.add(postJson(p.getAsJsonObject())));
        return out;
    }

    /** custom-posts/REST_BASE?TAXONOMY=TERM: the posts of the store's post type with that rest_base. */
    private Reply customPosts(String restBase, Request r) {
        for (JsonElement e : store.getAsJsonArray("post_types")) {
            JsonObject type = e.getAsJsonObject();
            if (!s(type, "rest_base").equals(restBase)) continue;
            String taxonomy = type.getAsJsonArray("taxonomies").size() > 0 ? type.getAsJsonArray("taxonomies").get(0).getAsString() : "";
            return Reply.json(postList(r, s(type, "name"), r.query.containsKey(taxonomy) ? taxonomy : "categories"));
        }
        return Reply.error(404, "rest_no_route", "No post type with that rest_base.");
    }

    /** Pages: include[] (or page_id) for chosen ones, page and per_page; in menu order. */
    private JsonArray pages(Request r) {
        List<String> include = new ArrayList<>(r.all("include[]"));
        include.addAll(r.all("page_id"));
        List<JsonObject> list = new ArrayList<>(pages);
        if (!include.isEmpty()) list.removeIf(p -> !include.contains(s(p, "id")));
        JsonArray out = new JsonArray();
        page(list, r, 10).forEach(p -> out.add(postJson(p.getAsJsonObject())));
        return out;
    }

    /** {type:getPostData, id}: a post's or page's content, in success/data. */
    private Reply postData(int id) {
        JsonObject p = byId(posts, id);
        if (p == null) p = byId(pages, id);
        JsonObject o = new JsonObject();
        if (p == null) {
            o.addProperty("success", false);
            o.addProperty("message", "No post with that ID.");
            return Reply.json(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ID", id);
        data.addProperty("post_title", s(p, "title"));
        data.addProperty("post_content", s(p, "content"));
        data.addProperty("post_date", s(p, "date").replace('T', ' '));
        data.addProperty("post_type", p.has("categories") ? "post" : "page");
        o.addProperty("success", true);
        o.add("data", data);
        return Reply.json(o);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject image(String path, int id) {
        // The id comes from the caller as the product id times 10 plus the image's position, so
        // product 5's second image is 51. The alt comes from the file name, so
        // products/red-shirt.png gives red shirt. WooCommerce gives each attachment's stored id
        // and alt text.
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("src", media(path));
        String name = path.replaceAll(".*/", "").replaceAll("\\.\\w+$", "");
        o.addProperty("name", name);
        o.addProperty("alt", name.replace('-', ' '));
        return o;
    }

    private String media(String path) {
        return s(store, "aws_url") + "/" + path;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    private static int nextId(List<JsonObject> list) {
        return list.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1;
    }

    /** A member as text ("" when missing, null or not a plain value). */
    static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dec(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean truthy(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static boolean validEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(WP_DATE);
    }
}
