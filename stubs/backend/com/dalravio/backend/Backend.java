/*
 * Stand-in for the app's backend server (the PHP API under /api that the app and its library call,
 * which can't be had). It answers every request of the app and its library in their envelope,
 * mobile=set&data=<JSON object>, in the POST body or the GET query, always with HTTP 200 and a JSON
 * object. Its state is kept in memory, seeded from seed.json beside it: shops with outlets, loyalty
 * programs and operators, a terminal, consumers, NFC cards, transactions and plastic cards. SMS codes
 * and e-mails are printed here, as a gateway would send them. Images are plain coloured squares.
 * Alone: mvn -q test-compile exec:java [-Dexec.args=PORT], then run the app with
 * -Ddravalor.server=<the address it prints>.
 */
package com.dalravio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {

  private static final Gson GSON = new GsonBuilder().serializeNulls().create();
  private static final JsonPrimitive TRUE = new JsonPrimitive(true);
  private static final String[] PROFILE = {"name", "surname", "email", "phone", "birthday", "gender"};
  private static final String[] EDITABLE = {"name", "surname", "birthday", "picture", "notes", "local_id", "regnr"};
  private static final String[] HIDDEN = {"password", "shops", "loyalties", "code", "code_to", "news"};
  private static final String[] CARD = {"title", "barcode", "barcode_format", "number", "notes", "front_image", "back_image"};
  private static final int PAGE = 20;

  private final HttpServer server;
  private final SecureRandom random = new SecureRandom();
  private final Map<String, Session> sessions = new HashMap<>();
  private final Map<String, JsonObject> securityCodes = new HashMap<>();
  private final Map<String, String> sentCodes = new HashMap<>();
  private JsonObject state;
  private int nextId;

  /** Whom a login_hash was issued to: a consumer, or an operator of a shop. */
  private static class Session {
    String username;
    JsonObject consumer;
    JsonObject shop;
    JsonObject operator;
    JsonObject terminal;
  }

  public static void main(String[] args) throws IOException {
    Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Backend listening at " + backend.url());
  }

  /** Starts a backend on 127.0.0.1 at the given port (0: any free port), seeded from seed.json. */
  public static Backend start(int port) throws IOException {
    return new Backend(port);
  }

  private Backend(int port) throws IOException {
    reset();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/api/", this::handle);
    server.start();
  }

  /** The address the app's server setting takes, e.g. http://127.0.0.1:8080/api. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
  }

  /** Back to the seed: the state, and no sessions or codes. A transaction time "-N HH:mm:ss" is N days before today. */
  public synchronized void reset() {
    try (Reader seed = new InputStreamReader(Backend.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
      state = JsonParser.parseReader(seed).getAsJsonObject();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    for (JsonObject shop : list("shops")) {
      for (JsonObject program : programs(shop)) {
        program.addProperty("client_id", str(shop, "id"));
        program.addProperty("loyalties_progid", str(program, "id"));
      }
    }
    for (JsonObject t : list("transactions")) {
      String[] ago = str(t, "time").split(" ");
      if (ago[0].startsWith("-")) {
        t.addProperty("time", LocalDate.now().plusDays(Integer.parseInt(ago[0])) + " " + ago[1]);
      }
    }
    sessions.clear();
    securityCodes.clear();
    sentCodes.clear();
    nextId = 1000;
  }

  /** The last code sent by SMS to a phone number, or by e-mail to an address; null if none. */
  public synchronized String lastCode(String phoneOrEmail) {
    return sentCodes.get(phoneOrEmail);
  }

  /** Whether the consumer asked for the shop's news when joining it. */
  public synchronized boolean subscribed(String consumerId, String shopId) {
    return news(byId("consumers", consumerId)).contains(new JsonPrimitive(shopId));
  }

  /** A new security code for the consumer's QR, which a terminal's card check then accepts. */
  public synchronized String securityCode(String consumerId) {
    String code = new BigInteger(64, random).toString(36).toUpperCase(Locale.ROOT);
    securityCodes.put(code, byId("consumers", consumerId));
    return code;
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body;
    if (path.startsWith("/api/img/")) {
      body = image(path);
      exchange.getResponseHeaders().set("Content-Type", "image/png");
    } else {
      String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
          : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      body = GSON.toJson(answer(path, form)).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    }
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private synchronized JsonObject answer(String path, String form) {
    try {
      JsonObject q = envelope(form);
      String op = String.valueOf(str(q, "operation"));
      switch (path) {
        case "/api/login.php": return login(q);
        case "/api/public.php": return calculate(q, op);
        case "/api/create_consumer.php": return createConsumer(q, op);
        case "/api/web_output.php": case "/api/web_input.php": case "/api/node.php": break;
        default: return status(1, "No such page: " + path);
      }
      Session s = sessions.get(str(q, "login_hash"));
      if (s == null || !s.username.equals(str(q, "username"))) {
        JsonObject refused = status(5, "Your session has ended, please log in again");
        refused.addProperty("data", "false");
        return refused;
      }
      JsonObject c = s.consumer != null ? s.consumer : byId("consumers", str(q, "consumersid"));
      switch (path) {
        case "/api/web_output.php": return output(q, op, s, c);
        case "/api/web_input.php": return input(q, op, s, c);
        default: return node(q, op, c);
      }
    } catch (RuntimeException e) {
      return status(1, "Bad request: " + e);
    }
  }

  private static JsonObject envelope(String form) {
    for (String pair : String.valueOf(form).split("&")) {
      if (pair.startsWith("data=")) {
        return JsonParser.parseString(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8)).getAsJsonObject();
      }
    }
    return new JsonObject();
  }

  // login.php: activation by PIN, consumer login, operator login, or the device check

  private JsonObject login(JsonObject q) {
    String username = str(q, "username");
    String password = String.valueOf(str(q, "password"));
    String imei = str(q, "imei");
    if (q.has("auth_code")) {
      return confirm(byId("consumers", str(q, "consumer")), str(q, "phone"), str(q, "auth_code"))
          ? status(0, "Phone number confirmed") : status(1, "Wrong code");
    }
    if (q.has("pin")) {
      JsonObject terminal = find("terminals", "pin", str(q, "pin"));
      if (terminal == null) {
        return status(1, "Wrong PIN");
      }
      terminal.addProperty("imei", imei);
      return ok(loginData(terminal));
    }
    Session s = new Session();
    if (q.has("consumer")) {
      s.consumer = username != null ? find("consumers", "phone", username) : find("consumers", "email", str(q, "email"));
      if (s.consumer == null || !password.equals(str(s.consumer, "password"))) {
        return status(1, "Wrong phone number, e-mail or password");
      }
      s.username = isEmpty(str(s.consumer, "phone")) ? str(s.consumer, "email") : str(s.consumer, "phone");
      return ok(object("username", s.username, "login_hash", open(s)));
    }
    if (username != null) {
      for (JsonObject shop : list("shops")) {
        for (JsonObject operator : objects(shop.getAsJsonArray("operators"))) {
          if (username.equals(str(operator, "username")) && password.equals(str(operator, "password"))) {
            JsonObject terminal = isEmpty(imei) ? null : find("terminals", "imei", imei);
            s.username = username;
            s.shop = shop;
            s.operator = operator;
            s.terminal = terminal != null && str(shop, "id").equals(str(terminal, "shop")) ? terminal : find("terminals", "shop", str(shop, "id"));
            return ok(new JsonPrimitive(open(s)));
          }
        }
      }
      JsonObject refused = status(1, "Wrong username or password");
      refused.addProperty("data", "");
      return refused;
    }
    JsonObject terminal = isEmpty(imei) ? null : find("terminals", "imei", imei);
    return terminal == null ? status(2, "This device is not activated") : ok(loginData(terminal));
  }

  private String open(Session s) {
    String hash = new BigInteger(130, random).toString(32);
    sessions.put(hash, s);
    return hash;
  }

  private JsonObject loginData(JsonObject terminal) {
    JsonObject shop = byId("shops", str(terminal, "shop"));
    JsonArray operators = new JsonArray();
    for (JsonObject operator : objects(shop.getAsJsonArray("operators"))) {
      operators.add(object("id", str(operator, "id"), "username", str(operator, "username")));
    }
    JsonArray terminals = new JsonArray();
    for (JsonObject other : list("terminals")) {
      if (str(shop, "id").equals(str(other, "shop"))) {
        terminals.add(object("id", str(other, "id"), "title", str(other, "title")));
      }
    }
    JsonObject out = object("id", str(shop, "id"), "title", str(shop, "title"));
    out.add("loyalties", shop.get("programs"));
    out.add("operators", operators);
    out.add("terminals", terminals);
    JsonArray shops = new JsonArray();
    shops.add(out);
    JsonObject data = new JsonObject();
    data.add("modes", terminal.get("modes"));
    data.add("shops", shops);
    data.add("consumer_profile_fields_required", new JsonObject());
    return data;
  }

  // create_consumer.php: registration and its SMS code

  private JsonObject createConsumer(JsonObject q, String op) {
    if ("check_auth".equals(op)) {
      JsonObject c = find("consumers", "phone", str(q, "phone"));
      if (isEmpty(str(q, "password"))) {
        return refuse("Choose a password");
      }
      if (!confirm(c, str(q, "phone"), str(q, "auth_code"))) {
        return refuse("Wrong code");
      }
      c.addProperty("password", str(q, "password"));
      return ok(TRUE);
    }
    if (!"register".equals(op)) {
      return refuse("Unknown operation " + op);
    }
    String key = isEmpty(str(q, "phone")) ? "email" : "phone";
    String to = str(q, key);
    if (isEmpty(to)) {
      return refuse("Give a phone number or an e-mail address");
    }
    JsonObject c = find("consumers", key, to);
    if (c != null && confirmed(c, key)) {
      return refuse(key.equals("phone") ? "This phone number is already used" : "This e-mail address is already used");
    }
    if (c == null) {
      c = newConsumer();
      c.addProperty(key, to);
      state.getAsJsonArray("consumers").add(c);
    }
    return sendCode(to, c);
  }

  private JsonObject newConsumer() {
    JsonObject c = object("id", String.valueOf(nextId++), "name", "", "surname", "", "gender", "", "birthday", "",
        "phone", "", "email", "", "createdtime", now(), "notes", null, "picture", null);
    c.add("shops", new JsonArray());
    c.add("loyalties", new JsonObject());
    return c;
  }

  private JsonObject sendCode(String to, JsonObject c) {
    String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    c.addProperty("code", code);
    c.addProperty("code_to", to);
    sentCodes.put(to, code);
    System.out.println((to.contains("@") ? "E-mail to " : "SMS to ") + to + ": your code is " + code);
    return ok(TRUE);
  }

  /** A right code confirms the phone number or e-mail address it was sent to. */
  private boolean confirm(JsonObject c, String to, String code) {
    String target = str(c, "code_to");
    if (code == null || !code.equals(str(c, "code")) || (to != null && !to.equals(target))) {
      return false;
    }
    String key = target.contains("@") ? "email" : "phone";
    c.addProperty(key, target);
    c.addProperty("confirmed_" + key, now());
    c.remove("code");
    c.remove("code_to");
    return true;
  }

  private static boolean confirmed(JsonObject c, String key) {
    String when = str(c, "confirmed_" + key);
    return !isEmpty(when) && !when.startsWith("0000");
  }

  // web_output.php: reads

  private JsonObject output(JsonObject q, String op, Session s, JsonObject c) {
    JsonObject shop = byId("shops", str(q, "clientsid"));
    switch (op) {
      case "demand_consumer":
        return "generate_security_code".equals(str(q, "work")) ? ok(object("qr_code", securityCode(str(c, "id")))) : ok(profile(c));
      case "get_consumer_data":
        return c == null ? status(2, "No such consumer") : ok(profile(c));
      case "get_consumer_id_by_phone": {
        JsonObject owner = find("consumers", "phone", str(q, "phone"));
        return owner == null ? status(2, "No consumer has this phone number") : ok(object("consumersid", str(owner, "id")));
      }
      case "14":
        return cardCheck(q, s);
      case "get_clients_transactions_filtred":
        return ok(transactions(q, s));
      case "demand_all_clients_for_consumer":
        return ok(wallet(c));
      case "demand_latest_consumer_activity_new":
        return ok(history(q, c));
      case "get_consumer_loyalties":
        return ok(bonuses(c));
      default:
        break;
    }
    if (shop == null) {
      return status(1, "No such shop");
    }
    switch (op) {
      case "demand_shop_loyalties":
        JsonArray deals = new JsonArray();
        for (JsonObject p : programs(shop)) {
          JsonObject deal = object("prog_image", absolute(str(p, "prog_image")), "name", str(p, "name"), "description", str(p, "description"),
              "enddate", str(p, "enddate"), "acq_count", str(p, "acq_count"), "loyalties_unitscode", str(p, "loyalties_unitscode"),
              "amount", String.valueOf(balance(c, p)), "client_title", str(shop, "title"), "client_image", absolute(str(shop, "logo")),
              "disc_percent", str(p, "disc_percent"));
          deals.add(deal);
        }
        return ok(deals);
      case "get_shops_profile_for_client":
        return ok(shop.get("outlets"));
      case "get_client_info":
        JsonObject info = shop.deepCopy();
        for (String key : new String[]{"id", "title", "logo", "required", "deposits_enabled", "outlets", "operators", "programs"}) {
          info.remove(key);
        }
        info.addProperty("clientsid", str(shop, "id"));
        info.addProperty("company_name", str(shop, "title"));
        info.addProperty("logo", absolute(str(shop, "logo")));
        return ok(info);
      default:
        return status(1, "Unknown operation " + op);
    }
  }

  /** The consumer as ConsumerInfo reads it, with the totals of their transactions. */
  private JsonObject profile(JsonObject c) {
    JsonObject p = c.deepCopy();
    for (String key : HIDDEN) {
      p.remove(key);
    }
    double money = 0, points = 0, seconds = 0;
    int visits = 0, checkins = 0;
    String first = "", last = "";
    for (JsonObject t : list("transactions")) {
      if (str(c, "id").equals(str(t, "consumer"))) {
        double amount = num(t, "amount");
        money += "EUR".equals(str(t, "units")) ? amount : 0;
        points += "PTS".equals(str(t, "units")) ? amount : 0;
        seconds += "SEC".equals(str(t, "units")) ? amount : 0;
        checkins += "CHECK-IN".equals(str(t, "mode")) ? 1 : 0;
        visits++;
        first = first.isEmpty() || str(t, "time").compareTo(first) < 0 ? str(t, "time") : first;
        last = str(t, "time").compareTo(last) > 0 ? str(t, "time") : last;
      }
    }
    p.addProperty("t_amount_money", money);
    p.addProperty("t_amount_points", points);
    p.addProperty("t_amount_time", String.valueOf((long) seconds));
    p.addProperty("t_amount_checkins", checkins);
    p.addProperty("t_amount_visits", visits);
    p.addProperty("first_action", first);
    p.addProperty("last_action", last);
    return p;
  }

  /** A card check (uid, qr_code) or consumer look-up (phone, qr_code) at the terminal's shop. */
  private JsonObject cardCheck(JsonObject q, Session s) {
    JsonObject c;
    if (q.has("uid")) {
      JsonObject card = find("cards", "uid", str(q, "uid"));
      if (card == null) {
        return status(10, "This card is not known");
      }
      c = byId("consumers", str(card, "consumer"));
    } else if (q.has("qr_code")) {
      c = securityCodes.get(str(q, "qr_code"));
      if (c == null) {
        return status(10, "This code is not known");
      }
    } else {
      c = find("consumers", "phone", str(q, "phone"));
    }
    if (c == null) {
      return status(2, "No consumer is registered with this card or phone number");
    }
    JsonObject shop = shop(q, s);
    JsonObject d = object("id", str(c, "id"), "name", str(c, "name"), "surname", str(c, "surname"), "level_title", "",
        "discount", "0", "deposit", money(num(c, "deposit")), "discount_image", "");
    JsonArray required = shop == null ? new JsonArray() : shop.getAsJsonArray("required");
    JsonArray filled = new JsonArray(), missing = new JsonArray(), coupons = new JsonArray(), stickers = new JsonArray();
    for (String key : PROFILE) {
      if (!isEmpty(str(c, key))) {
        filled.add(key);
      } else if (required.contains(new JsonPrimitive(key))) {
        missing.add(key);
      }
    }
    for (JsonObject p : programs(shop)) {
      String unit = str(p, "loyalties_unitscode");
      if ("DISCOUNT".equals(unit)) {
        if (member(c, shop)) {
          d.addProperty("level_title", str(p, "name"));
          d.addProperty("discount", str(p, "disc_percent"));
          d.addProperty("discount_image", absolute(str(p, "prog_image")));
        }
        continue;
      }
      JsonObject item = object("progid", str(p, "id"), "name", str(p, "name"), "description", str(p, "description"),
          "image", absolute(str(p, "prog_image")), "standard_price", str(p, "standard_price"), "value", str(p, "disc_percent"));
      item.addProperty("available", balance(c, p));
      if ("STICKER".equals(unit)) {
        item.addProperty("package_size", p.get("acq_count").getAsInt());
        stickers.add(item);
      } else {
        coupons.add(item);
      }
    }
    d.add("required", required);
    d.add("filled", filled);
    d.add("missing", missing);
    d.add("coupons_data", coupons);
    d.add("stickers_data", stickers);
    d.addProperty("deposits_enabled", shop != null && shop.get("deposits_enabled").getAsBoolean());
    return ok(d);
  }

  /** The terminal's transactions (Transaction), filtered by the posted period and consumer. */
  private JsonArray transactions(JsonObject q, Session s) {
    JsonObject period = JsonParser.parseString(str(q, "post")).getAsJsonObject();
    String from = str(period, "date_from"), to = str(period, "date_to"), consumer = str(period, "custom_consumers");
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject t : newestFirst()) {
      String time = str(t, "time");
      if ((s.shop == null || str(s.shop, "id").equals(str(t, "shop")))
          && (s.consumer == null || str(s.consumer, "id").equals(str(t, "consumer")))
          && (isEmpty(consumer) || consumer.equals(str(t, "consumer")))
          && (isEmpty(from) || time.compareTo(from) >= 0)
          && (isEmpty(to) || time.substring(0, Math.min(time.length(), to.length())).compareTo(to) <= 0)) {
        found.add(t);
      }
    }
    JsonArray out = new JsonArray();
    for (JsonObject t : page(found, Integer.parseInt(str(q, "offset")), Integer.parseInt(str(q, "limit")))) {
      JsonObject shop = byId("shops", str(t, "shop"));
      JsonObject c = byId("consumers", str(t, "consumer"));
      JsonObject operator = null;
      for (JsonObject o : objects(shop.getAsJsonArray("operators"))) {
        operator = str(o, "id").equals(str(t, "operator")) ? o : operator;
      }
      out.add(object("transaction_id", str(t, "id"), "transaction_created_time", str(t, "time"), "transaction_amount", str(t, "amount"),
          "transaction_units", str(t, "units"), "transaction_mode", str(t, "mode"), "terminal_user", text(operator, "username"),
          "terminal_title", text(byId("terminals", str(t, "terminal")), "title"), "shop_title", str(shop, "title"),
          "shop_address", str(shop, "office_street") + " " + str(shop, "office_street_nr") + ", " + str(shop, "office_city"),
          "consumersid", str(c, "id"), "consumer_name", str(c, "name"), "consumer_surname", str(c, "surname")));
    }
    return out;
  }

  /** Every shop, marked as in the consumer's wallet or not, with their coupons and stickers there. */
  private JsonArray wallet(JsonObject c) {
    JsonArray out = new JsonArray();
    for (JsonObject shop : list("shops")) {
      int coupons = 0, stickers = 0;
      String stickerCount = "0";
      for (JsonObject p : programs(shop)) {
        coupons += "COUPON".equals(str(p, "loyalties_unitscode")) ? balance(c, p) : 0;
        if ("STICKER".equals(str(p, "loyalties_unitscode"))) {
          stickers += balance(c, p);
          stickerCount = str(p, "acq_count");
        }
      }
      out.add(object("id", str(shop, "id"), "client_image", absolute(str(shop, "logo")), "title", str(shop, "title"),
          "is_client", String.valueOf(member(c, shop)), "coupon_sum", String.valueOf(coupons), "sticker_sum", String.valueOf(stickers),
          "sticker_acq_count", stickerCount));
    }
    return out;
  }

  /** One page (offset = page index) of the consumer's activity, in one shop or all (clientsid ""). */
  private JsonArray history(JsonObject q, JsonObject c) {
    String shopId = str(q, "clientsid");
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject t : newestFirst()) {
      if (str(c, "id").equals(str(t, "consumer")) && (isEmpty(shopId) || shopId.equals(str(t, "shop")))) {
        found.add(t);
      }
    }
    int index = isEmpty(str(q, "offset")) ? 0 : Integer.parseInt(str(q, "offset"));
    JsonArray out = new JsonArray();
    for (JsonObject t : page(found, index * PAGE, PAGE)) {
      JsonObject shop = byId("shops", str(t, "shop"));
      JsonArray loyalties = new JsonArray();
      for (JsonObject move : objects(t.getAsJsonArray("loyalties"))) {
        JsonObject p = program(str(move, "prog"));
        loyalties.add(object("prog_image", absolute(str(p, "prog_image")), "loyalty_programm_unit", str(p, "loyalties_unitscode"),
            "loyalty_amount", str(move, "amount"), "acq_count", str(p, "acq_count"), "loyalty_sum", str(move, "sum")));
      }
      JsonObject row = object("transaction_createdtime", str(t, "time"), "client_title", str(shop, "title"),
          "transaction_amount", str(t, "amount"), "transaction_type", str(t, "mode"), "client_image", absolute(str(shop, "logo")));
      row.add("loyalties", loyalties);
      out.add(row);
    }
    return out;
  }

  /** The stickers and coupons the consumer holds, and the discounts of the shops they joined, keyed "0", "1", ... */
  private JsonObject bonuses(JsonObject c) {
    JsonObject out = new JsonObject();
    for (JsonObject shop : list("shops")) {
      for (JsonObject p : programs(shop)) {
        boolean discount = "DISCOUNT".equals(str(p, "loyalties_unitscode"));
        if (discount ? member(c, shop) : balance(c, p) > 0) {
          out.add(String.valueOf(out.size()), object("prog_image", absolute(str(p, "prog_image")), "loyalty_prog_name", str(p, "name"),
              "loyalty_prog_enddate", str(p, "enddate"), "loyalty_prog_acq_count", str(p, "acq_count"),
              "loyalty_amount", discount ? str(p, "disc_percent") : String.valueOf(balance(c, p)), "loyalty_prog_unitscode", str(p, "loyalties_unitscode"),
              "loyalty_prog_description", str(p, "description"), "client_title", str(shop, "title"), "client_image", absolute(str(shop, "logo"))));
        }
      }
    }
    return out;
  }

  // web_input.php: writes, told apart by instance (and operation)

  private JsonObject input(JsonObject q, String op, Session s, JsonObject c) {
    String instance = String.valueOf(str(q, "instance"));
    if (instance.equals("1")) {
      String uid = str(q, "uid");
      if (isEmpty(uid) || find("cards", "uid", uid) != null) {
        return status(1, "This card is already registered");
      }
      state.getAsJsonArray("cards").add(object("uid", uid, "consumer", null, "shop", str(shop(q, s), "id")));
      return status(0, "Card registered");
    }
    if (instance.equals("10")) {
      JsonObject created = newConsumer();
      JsonObject result = edit(created, q);
      if (result.get("status").getAsInt() != 0) {
        return result;
      }
      state.getAsJsonArray("consumers").add(created);
      return ok(new JsonPrimitive(str(created, "id")));
    }
    if (instance.equals("16") && op.equals("5")) {
      JsonObject owner = q.has("qr_code") ? securityCodes.get(str(q, "qr_code")) : find("consumers", "phone", str(q, "phone_nr"));
      return linkCard(str(q, "uid"), owner, s, q);
    }
    if (c == null) {
      return status(2, "No such consumer");
    }
    switch (instance) {
      case "13": return sale(q, s, c);
      case "14": return spend(q, c);
      case "15": return join(c, str(q, "shopid"));
      case "16": return linkCard(str(q, "uid"), c, s, q);
      case "17": return sendCode(q.has("phone") ? str(q, "phone") : str(q, "email"), c);
      case "link_consumer_with_shop":
        news(c).remove(new JsonPrimitive(String.valueOf(str(q, "clientid"))));
        if (op.equals("delete")) {
          c.getAsJsonArray("shops").remove(new JsonPrimitive(String.valueOf(str(q, "clientid"))));
          return ok(TRUE);
        }
        if ("1".equals(str(q, "subscribe"))) {
          news(c).add(str(q, "clientid"));
        }
        return join(c, str(q, "clientid"));
      case "consumer": case "18":
        if (op.equals("confirm_phone")) {
          return confirm(c, null, str(q, "code")) ? status(0, "Phone number confirmed") : status(1, "Wrong code");
        }
        return edit(c, q);
      default:
        return status(1, "Unknown instance " + instance);
    }
  }

  /** Present, non-empty fields change the consumer; null, absent or empty ones leave it as it is. */
  private JsonObject edit(JsonObject c, JsonObject q) {
    String phone = q.has("phone_new") ? str(q, "phone_new") : str(q, "phone");
    String email = str(q, "email");
    if (taken(c, "phone", phone) || taken(c, "email", email)) {
      return status(1, "This phone number or e-mail address is already used");
    }
    for (String key : EDITABLE) {
      if (!isEmpty(str(q, key))) {
        c.addProperty(key, str(q, key));
      }
    }
    if (!isEmpty(str(q, "gender"))) {
      c.addProperty("gender", str(q, "gender").substring(0, 1).toLowerCase(Locale.ROOT));
    }
    for (String key : new String[]{"phone", "email"}) {
      String value = key.equals("phone") ? phone : email;
      if (!isEmpty(value) && !value.equals(str(c, key))) {
        c.addProperty(key, value);
        c.addProperty("confirmed_" + key, "");
      }
    }
    if (!isEmpty(str(q, "password_new"))) {
      c.addProperty("password", str(q, "password_new"));
    }
    return status(0, "Saved");
  }

  private boolean taken(JsonObject c, String key, String value) {
    for (JsonObject other : list("consumers")) {
      if (other != c && !isEmpty(value) && value.equals(str(other, key))) {
        return true;
      }
    }
    return false;
  }

  private JsonObject linkCard(String uid, JsonObject owner, Session s, JsonObject q) {
    if (owner == null) {
      return status(2, "No such consumer");
    }
    JsonObject card = find("cards", "uid", uid);
    if (card == null) {
      card = object("uid", uid, "consumer", null, "shop", str(shop(q, s), "id"));
      state.getAsJsonArray("cards").add(card);
    } else if (!isEmpty(str(card, "consumer")) && !str(card, "consumer").equals(str(owner, "id"))) {
      return status(10, "This card belongs to another consumer");
    }
    card.addProperty("consumer", str(owner, "id"));
    return ok(TRUE);
  }

  /** The shops whose news the consumer asked for when joining them. */
  private static JsonArray news(JsonObject c) {
    if (!c.has("news")) {
      c.add("news", new JsonArray());
    }
    return c.getAsJsonArray("news");
  }

  private JsonObject join(JsonObject c, String shopId) {
    JsonObject shop = byId("shops", shopId);
    if (shop == null) {
      return status(1, "No such shop");
    }
    if (!member(c, shop)) {
      c.getAsJsonArray("shops").add(shopId);
    }
    return ok(TRUE);
  }

  /** A sale adds a transaction; the shop's programs that count its mode give the consumer their units. */
  private JsonObject sale(JsonObject q, Session s, JsonObject c) {
    JsonObject shop = shop(q, s);
    if (shop == null) {
      return status(1, "No such terminal");
    }
    String mode = String.valueOf(str(q, "mode"));
    double amount = Double.parseDouble(str(q, "amount"));
    JsonObject t = object("id", String.valueOf(nextId++), "time", now(), "consumer", str(c, "id"), "shop", str(shop, "id"),
        "terminal", str(terminal(q, s), "id"), "operator", str(s.operator, "id"), "amount", str(q, "amount"),
        "units", str(q, "unit"), "mode", mode);
    t.add("loyalties", new JsonArray());
    for (JsonObject p : programs(shop)) {
      double per = num(p, mode.equals("TIME") ? "acq_duration" : "acq_price");
      int earned = mode.equals("CHECK-IN") ? 1 : per > 0 ? (int) (amount / per) : 0;
      if (mode.equals(str(p, "transaction_type")) && !"DISCOUNT".equals(str(p, "loyalties_unitscode")) && earned > 0) {
        move(c, t, p, earned);
      }
    }
    state.getAsJsonArray("transactions").add(t);
    return ok(new JsonPrimitive(str(t, "id")));
  }

  /** Spending loyalties (stickers, coupons) within a sale. */
  private JsonObject spend(JsonObject q, JsonObject c) {
    JsonObject p = program(str(q, "loyalties_progid"));
    JsonObject t = find("transactions", "id", str(q, "transactionid"));
    int count = Integer.parseInt(str(q, "amount"));
    if (p == null || t == null) {
      return status(1, "No such loyalty program or transaction");
    }
    if (count > balance(c, p)) {
      return status(1, "Not enough " + str(p, "name"));
    }
    move(c, t, p, -count);
    return status(0, "Loyalties spent");
  }

  private void move(JsonObject c, JsonObject t, JsonObject p, int count) {
    int sum = balance(c, p) + count;
    c.getAsJsonObject("loyalties").addProperty(str(p, "id"), sum);
    JsonObject move = new JsonObject();
    move.addProperty("prog", str(p, "id"));
    move.addProperty("amount", count);
    move.addProperty("sum", sum);
    t.getAsJsonArray("loyalties").add(move);
  }

  // public.php: what selected stickers, coupons and a discount take off an amount

  private JsonObject calculate(JsonObject q, String op) {
    double stickers = 0, coupons = 0, percent = 0;
    for (JsonObject item : objects(JsonParser.parseString(str(q, "loyalties")).getAsJsonArray())) {
      JsonObject p = item.getAsJsonObject("loyalties_prog");
      double value = item.get("count").getAsInt() * num(p, "standard_price") * num(p, "disc_percent") / 100;
      switch (String.valueOf(str(p, "loyalties_unitscode"))) {
        case "STICKER": stickers += value; break;
        case "COUPON": coupons += value; break;
        default: percent = num(p, "disc_percent");
      }
    }
    if (op.equals("get_min_amount")) {
      return ok(new JsonPrimitive(stickers + coupons > 0 ? money(stickers + coupons) : "false"));
    }
    if (!op.equals("calc_transaction")) {
      return status(1, "Unknown operation " + op);
    }
    double rest = Math.max(0, Double.parseDouble(str(q, "amount")) - stickers - coupons);
    double discount = Math.round(rest * percent) / 100.0;
    return ok(object("STICKER", money(stickers), "COUPON", money(coupons), "DISCOUNT", money(discount), "TOTAL", money(rest - discount)));
  }

  // node.php: the consumer's plastic cards

  private JsonObject node(JsonObject q, String op, JsonObject c) {
    JsonObject card = find("foreigncards", "id", str(q, "foreigncardsid"));
    if (card != null && !str(card, "consumer_id").equals(str(c, "id"))) {
      card = null;
    }
    switch (op) {
      case "foreigncard_sync":
        JsonArray own = new JsonArray();
        for (JsonObject each : list("foreigncards")) {
          if (str(c, "id").equals(str(each, "consumer_id"))) {
            own.add(each);
          }
        }
        JsonArray data = new JsonArray();
        data.add(now());
        data.add(own);
        return ok(data);
      case "foreigncard_create":
        card = object("id", String.valueOf(nextId++), "consumer_id", str(c, "id"), "favorite", "0");
        for (String key : CARD) {
          card.addProperty(key, "");
        }
        state.getAsJsonArray("foreigncards").add(card);
        copyCard(q, card);
        return ok(object("id", str(card, "id")));
      case "foreigncard_edit":
        if (card == null) {
          return status(1, "No such card");
        }
        copyCard(q, card);
        return ok(TRUE);
      case "foreigncard_delete":
        if (card == null) {
          return status(1, "No such card");
        }
        state.getAsJsonArray("foreigncards").remove(card);
        return ok(TRUE);
      default:
        return status(1, "Unknown operation " + op);
    }
  }

  private static void copyCard(JsonObject q, JsonObject card) {
    JsonElement given = q.get("foreigncard");
    JsonObject fields = given.isJsonObject() ? given.getAsJsonObject() : JsonParser.parseString(given.getAsString()).getAsJsonObject();
    for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
      if (!field.getKey().equals("id") && !field.getKey().equals("consumer_id")) {
        card.add(field.getKey(), field.getValue());
      }
    }
  }

  // state look-ups

  private List<JsonObject> list(String name) {
    return objects(state.getAsJsonArray(name));
  }

  private static List<JsonObject> objects(JsonArray array) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : array) {
      out.add(e.getAsJsonObject());
    }
    return out;
  }

  private JsonObject find(String list, String key, String value) {
    for (JsonObject o : list(list)) {
      if (value != null && value.equals(str(o, key))) {
        return o;
      }
    }
    return null;
  }

  private JsonObject byId(String list, String id) {
    return find(list, "id", id);
  }

  private JsonObject program(String id) {
    for (JsonObject shop : list("shops")) {
      for (JsonObject p : programs(shop)) {
        if (str(p, "id").equals(id)) {
          return p;
        }
      }
    }
    return null;
  }

  private static List<JsonObject> programs(JsonObject shop) {
    return shop == null ? Collections.emptyList() : objects(shop.getAsJsonArray("programs"));
  }

  private static int balance(JsonObject c, JsonObject p) {
    JsonElement count = c == null ? null : c.getAsJsonObject("loyalties").get(str(p, "id"));
    return count == null ? 0 : count.getAsInt();
  }

  private static boolean member(JsonObject c, JsonObject shop) {
    return c != null && c.getAsJsonArray("shops").contains(new JsonPrimitive(str(shop, "id")));
  }

  private JsonObject terminal(JsonObject q, Session s) {
    JsonObject terminal = byId("terminals", str(q, "terminalsid"));
    return terminal != null ? terminal : s.terminal;
  }

  private JsonObject shop(JsonObject q, Session s) {
    return s.shop != null ? s.shop : byId("shops", str(terminal(q, s), "shop"));
  }

  private List<JsonObject> newestFirst() {
    List<JsonObject> rows = list("transactions");
    Collections.reverse(rows);
    rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
    return rows;
  }

  private static List<JsonObject> page(List<JsonObject> rows, int from, int size) {
    return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
  }

  // replies and values

  private static JsonObject status(int status, String message) {
    JsonObject reply = new JsonObject();
    reply.addProperty("status", status);
    reply.addProperty("status_msg", message);
    return reply;
  }

  private static JsonObject ok(JsonElement data) {
    JsonObject reply = status(0, "OK");
    reply.add("data", data);
    return reply;
  }

  /** A refusal the registration screens show: their callers read data "false" and show status_msg. */
  private static JsonObject refuse(String message) {
    JsonObject reply = status(1, message);
    reply.addProperty("data", "false");
    return reply;
  }

  private static JsonObject object(String... pairs) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < pairs.length; i += 2) {
      o.addProperty(pairs[i], pairs[i + 1]);
    }
    return o;
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  private static String text(JsonObject o, String key) {
    String value = str(o, key);
    return value == null ? "" : value;
  }

  private static double num(JsonObject o, String key) {
    return isEmpty(str(o, key)) ? 0 : Double.parseDouble(str(o, key));
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  private static String money(double value) {
    return String.format(Locale.ROOT, "%.2f", value);
  }

  private static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
  }

  private String absolute(String path) {
    return isEmpty(path) || !path.startsWith("/") ? path : url() + path;
  }

  /** A plain square whose colour tells the images apart. */
  private static byte[] image(String path) throws IOException {
    BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
    g.fillRect(0, 0, 96, 96);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
