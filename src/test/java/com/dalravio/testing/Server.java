package com.dalravio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponse;
import com.dalravio.authlibrary.network.RequestCallback;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.NFCQRHandler;
import com.dalravio.backend.Backend;
import com.dalravio.listeners.WebResponseCallback;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in for tests. It starts once per class loader (Robolectric may give test
 * classes sandboxes of their own) on a free loopback port, and reset() points the app's server
 * setting, dravalor.server, at the one of the calling test.
 */
public final class Server {

  private static final long TIMEOUT_MS = 10000;
  private static Backend backend;

  private Server() {
  }

  /** Starts the backend if need be, points the app at it and reseeds it; call it before each test. */
  public static Backend reset() {
    if (backend == null) {
      try {
        backend = Backend.start(0);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    System.setProperty("dravalor.server", backend.url());
    backend.reset();
    return backend;
  }

  /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
  public static void await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + TIMEOUT_MS;
    shadowOf(Looper.getMainLooper()).idle();
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("No answer within " + TIMEOUT_MS + " ms");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Makes a library call and returns what its RequestCallback receives. */
  public static <T> T call(Consumer<RequestCallback<T>> request) {
    AtomicReference<T> answer = new AtomicReference<>();
    request.accept(answer::set);
    await(() -> answer.get() != null);
    return answer.get();
  }

  /** A JSONBuilder request of the app's, sent to the callback it is given. */
  public interface Request {
    void send(WebResponseCallback callback) throws JSONException;
  }

  /** Makes a JSONBuilder request and returns the reply its callback receives. */
  public static JSONObject answer(Request request) {
    AtomicReference<JSONObject> answer = new AtomicReference<>();
    try {
      request.send(new WebResponseCallback() {
        @Override
        public void onData(JSONObject data) {
          answer.set(data);
        }
      });
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
    await(() -> answer.get() != null);
    return answer.get();
  }

  /**
   * Signs a seeded consumer in as Login does (by phone "+371..." or, with username "", by e-mail):
   * the login, then the profile request, whose answer the library keeps in AppDataStore.
   */
  public static void login(String username, String email, String password) {
    GenericResponse token = Server.<GenericResponse>call(rc -> new NetworkRequester().doUserLoginRequest(username, email, password, rc));
    if (token.isError() || token.status() != 0) {
      throw new AssertionError("login refused: " + token.message());
    }
    Server.<GenericResponse>call(rc -> new NetworkRequester().doGetConsumerUserData(rc));
  }

  /**
   * Terminal sales as the library makes them: operator cashier at terminal 7 (Morning Coffee) logs
   * in, checks the NFC card, then sends each amount in the mode (PAYMENTS, CHECK-IN, POINTS...).
   * The library's session is the operator's afterwards.
   */
  public static void sale(String card, String mode, String... amounts) {
    NetworkRequester requester = new NetworkRequester();
    Server.<GenericResponse>call(rc -> requester.doUserLoginRequest("cashier", "till2024", rc));
    AppPreferences.setUsername("cashier");
    AppPreferences.setShop("1");
    AppPreferences.setSelectedTerminal(7);
    NFCQRHandler.getInstance().mIsQR = false;
    Server.<CardCheckResponse>call(rc -> requester.doCheckCard(card, rc));
    for (String amount : amounts) {
      if (Server.<GenericResponse>call(rc -> requester.doSendAchievements(rc, mode, amount)).status() != 0) {
        throw new AssertionError("sale refused");
      }
    }
  }
}
