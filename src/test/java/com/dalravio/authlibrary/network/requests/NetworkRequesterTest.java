/*
 * Drives NetworkRequester against the test backend, which Server.reset returns to its seed data
 * before each test. Server.call turns each request's callback into a returned response. Results
 * also land in shared singletons: AppPreferences holds the token, username, shop and terminal,
 * AppDataStore holds the last consumer and card data, and NFCQRHandler holds mIsQR. The tests
 * therefore read those singletons after each call. Terminal tests first log the operator in and
 * store name, shop and terminal as the terminal app does. Consumer tests log in by phone or email.
 */
package com.dalravio.authlibrary.network.requests;

import static com.dalravio.testing.Server.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.Transaction;
import com.dalravio.authlibrary.models.UserLoyalties;
import com.dalravio.authlibrary.models.networkResponse.BaseServerResponse;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.models.networkResponse.ResponseCodes;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponse;
import com.dalravio.authlibrary.models.networkResponse.login.LoginData;
import com.dalravio.authlibrary.models.networkResponse.login.LoginDataDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginResponse;
import com.dalravio.authlibrary.models.networkResponse.login.shop.Shop;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Coupon;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Sticker;
import com.dalravio.authlibrary.models.networkResponse.transactions.CalculateDiscountResponse;
import com.dalravio.authlibrary.models.networkResponse.transactions.UserTransactionResponse;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerIdResponse;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerInfoResponse;
import com.dalravio.authlibrary.network.RequestMaker;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.NFCQRHandler;
import com.dalravio.backend.Backend;
import com.dalravio.testing.Server;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's network calls, made as the apps make them, against the backend stand-in and its
 * seed (stubs/backend/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequesterTest {

  /**
   * Phone of seeded consumer 1. ANNAS_CARD is the card linked to that consumer, the same UID the
   * NFC tests read from their mock tag.
   */
  private static final String ANNA = "+37120000001";
  private static final String ANNAS_CARD = "04A13CF0";

  /**
   * JUnit makes a new test instance per method, so each test gets its own requester, while the
   * singletons it writes to are shared.
   */
  private final NetworkRequester requester = new NetworkRequester();
  private Backend backend;

  @Before
  public void setUp() {
    // The returned Backend gives the base URL, each consumer's security code and the last code
    // sent to a phone or email address.
    backend = Server.reset();
    NFCQRHandler.getInstance().init(RuntimeEnvironment.getApplication(), false);
    // With mIsQR false, checkCard sends its value as a card UID; tests set it to true to send a QR
    // security code instead.
    NFCQRHandler.getInstance().mIsQR = false;
  }

  /**
   * A consumer login passes the phone and an empty email; the email login later in the profile
   * test passes them the other way round.
   */
  private GenericResponse consumerLogsIn(String phone, String password) {
    return call(rc -> requester.doUserLoginRequest(phone, "", password, rc));
  }

  /** The terminal app's login: it keeps the operator's name, its shop and terminal itself. */
  private void operatorLogsIn() {
    // Status 0 means success throughout these tests.
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doUserLoginRequest("cashier", "till2024", rc)).status());
    AppPreferences.setUsername("cashier");
    AppPreferences.setShop("1");
    AppPreferences.setSelectedTerminal(7);
  }

  /**
   * Besides returning the reply, a card check stores its data in AppDataStore, which later
   * assertions read.
   */
  private CardCheckResponse checkCard(String value) {
    return call(rc -> requester.doCheckCard(value, rc));
  }

  @Test
  public void consumerLogsInByPhoneOrEmailAndReadsAndEditsTheProfile() {
    // A phone login stores the phone as username, along with a fresh token.
    assertEquals(0, consumerLogsIn(ANNA, "anna12345").status());
    assertEquals(ANNA, AppPreferences.getUsername());
    String firstToken = AppPreferences.getToken();
    // The method reference fits because doGetConsumerUserData takes only the callback; the fetched
    // profile is read from AppDataStore.
    assertEquals(0, Server.<GenericResponse>call(requester::doGetConsumerUserData).status());
    ConsumerInfo anna = AppDataStore.INSTANCE.consumerInfoData();
    assertEquals("Anna", anna.name());
    assertTrue(anna.hasValidPhone());
    assertEquals(4, anna.amountVisits());

    // Only the id, surname and gender are set, so the later check also shows that name and
    // birthday were kept.
    ConsumerData edit = new ConsumerData();
    edit.consumerId(anna.id());
    edit.surname("Kalnina");
    edit.gender("Female");
    // true with a password also changes the password, which the email login below then proves.
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doEditConsumerData(edit, true, "newpass99", rc)).status());

    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doUserLoginRequest("", "anna@mail.example", "newpass99", rc)).status());
    // Each login issues a new token.
    assertNotEquals(firstToken, AppPreferences.getToken());
    Server.<GenericResponse>call(requester::doGetConsumerUserData);
    anna = AppDataStore.INSTANCE.consumerInfoData();
    assertEquals("Anna Kalnina 1990-04-12", anna.name() + " " + anna.surname() + " " + anna.birthday());
    assertTrue(anna.isFemale());
  }

  @Test
  public void terminalIsActivatedByPinAndItsOperatorLogsIn() {
    // A freshly reset backend knows no device; activation with the seed's PIN registers it.
    assertTrue(Server.<LoginResponse>call(requester::doCheckDeviceActiveRequest).isNotRegistered());
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doActivationRequest("4321", rc)).status());

    LoginResponse active = call(requester::doCheckDeviceActiveRequest);
    assertTrue(active.isResultOk());
    assertTrue(active.hasPaymentModes());
    // Image paths in the reply become absolute URLs under the backend's base URL.
    Shop shop = active.data().shops().get(0);
    assertEquals("1 Morning Coffee cashier", shop.id() + " " + shop.title() + " " + shop.operators().get(0).username());
    assertEquals(backend.url() + "/img/prog101.png", shop.loyalties().get(0).programImageUri());

    GenericResponse login = call(rc -> requester.doUserLoginRequest("cashier", "till2024", rc));
    assertEquals(0, login.status());
    // The login reply's data is the session token, and it is stored unchanged.
    assertFalse(login.data().isEmpty());
    assertEquals(login.data(), AppPreferences.getToken());
  }

  @Test
  public void terminalRegistersCardsAndConsumersAndChecksCards() {
    operatorLogsIn();
    // A card registered without a consumer checks as UN_REGISTERED_CLIENT.
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doRegCard("04D00D1E", rc)).status());
    assertEquals(ResponseCodes.UN_REGISTERED_CLIENT, checkCard("04D00D1E").status());

    RequestPayloadBuilder fields = new RequestPayloadBuilder().phone("+37120000009").name("Liga").surname("Liepa");
    // Registration returns the new consumer's id as a string in data; the card link and the shop
    // link both take that id.
    String liga = Server.<GenericResponse>call(rc -> requester.doRegisterNewConsumer(fields, rc)).data();
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doLinkCardWithConsumer("04D00D1E", liga, rc)).status());
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doLinkConsumerToShop(liga, rc)).status());
    CardCheckResponse card = checkCard("04D00D1E");
    assertEquals("Liga", card.data().name());
    assertEquals("5%", card.data().getDiscountString());
    // The successful check also left the consumer's id in AppDataStore.
    assertEquals(liga, AppDataStore.INSTANCE.cardCheckResponseData().id());

    // A second card added by phone answers "true", and both cards then resolve to the same
    // consumer.
    assertEquals("true", Server.<GenericResponse>call(rc -> requester.doAddCardToConsumer(false, "+37120000009", "04E11E2F", rc)).data());
    assertEquals(liga, checkCard("04E11E2F").data().id());
    // Requests that have no NetworkRequester method are run through RequestMaker with the same
    // callback. This one returns the id as an int, hence the parse below.
    ConsumerIdResponse byPhone = call(rc -> new RequestMaker(new GetConsumerIdRequest(false, "+37120000009"), rc).make());
    assertEquals(Integer.parseInt(liga), byPhone.data().id());

    NFCQRHandler.getInstance().mIsQR = true;
    // In QR mode the value sent is the consumer's security code, not a card UID; a successful
    // check turns mIsQR back to false.
    CardCheckResponse byQr = checkCard(backend.securityCode("1"));
    assertEquals("Anna", byQr.data().name());
    assertEquals(1, byQr.data().getAvailableCouponsCount());
    assertFalse(NFCQRHandler.getInstance().mIsQR);
  }

  @Test
  public void saleAddsATransactionAndMovesLoyaltiesAndDiscountsAreCalculated() {
    operatorLogsIn();
    CardCheckResponse anna = checkCard(ANNAS_CARD);
    assertEquals(0, anna.data().getAvailableStickerPackages());
    // The sale's data is the new transaction id, which is then used to spend loyalties.
    GenericResponse sale = call(rc -> requester.doSendAchievements(rc, "PAYMENTS", "12.50"));
    assertEquals(0, sale.status());
    // 7 stickers and 5 for 12.50 EUR (one a 2.50) make a package of 9, which is spent; 3 are not enough
    assertEquals(1, checkCard(ANNAS_CARD).data().getAvailableStickerPackages());
    // Spending 9 stickers of program 101 works once; the repeat gets status 1 because 7 + 5 − 9 =
    // 3 remain.
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doSendLoyalties(9, "101", sale.data(), "1", rc)).status());
    assertEquals(1, Server.<GenericResponse>call(rc -> requester.doSendLoyalties(9, "101", sale.data(), "1", rc)).status());

    // The sale comes first in the list, so transactions are listed newest first, and a sale sent
    // as PAYMENTS reads back as mode PAYMENT.
    UserTransactionResponse since = call(rc -> requester.doGetConsumerTransactions("1", 0, "2024-03-05", "2099-12-31", rc));
    assertEquals(3, since.transactions().size());
    assertEquals(sale.data() + " 12.50 PAYMENT cashier", since.transactions().get(0).transactionId() + " "
        + since.transactions().get(0).sum() + " " + since.transactions().get(0).transactionMode() + " " + since.transactions().get(0).terminalUser());

    // doCalculateDiscount takes only the amount, so the coupon and discount selection has to be
    // stored in AppDataStore beforehand.
    UserLoyalties selection = new UserLoyalties();
    Coupon cake = anna.data().getCoupons().get(0);
    cake.selectItems(1);
    selection.getSelectedCoupons().add(cake);
    selection.setDiscountEnabled(true);
    selection.setDiscountValue(anna.data().discount());
    AppDataStore.INSTANCE.userLoyalties(selection);
    // the coupon takes half of 4.00 off 20.00, the 5 % discount 0.90 off the rest
    CalculateDiscountResponse calculated = call(rc -> requester.doCalculateDiscount(new BigDecimal("20.00"), rc));
    assertEquals("2.00 0.90 17.10", calculated.getCouponsDiscountValue() + " " + calculated.getDiscountValue() + " " + calculated.getTotalValue());
    assertEquals("2.00", Server.<GenericResponse>call(requester::doGetMinAmount).data());
  }

  @Test
  public void consumerAccountChangesAreKept() {
    consumerLogsIn("+37120000002", "janis12345");
    // The backend records each code it sends, so the test can read it back through lastCode.
    assertEquals("true", Server.<GenericResponse>call(rc -> requester.doGetSMSAuthCode("+37120000022", 2, rc)).data());
    String code = backend.lastCode("+37120000022");
    // A code with an extra digit is refused with status 1, while the exact code is accepted.
    assertEquals(1, Server.<GenericResponse>call(rc -> requester.doCheckSMSAuthCode("2", code + "0", rc)).status());
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doCheckSMSAuthCode("2", code, rc)).status());
    Server.<GenericResponse>call(rc -> requester.doGetSMSAuthCode("+37120000033", 2, rc));
    // Unlike doCheckSMSAuthCode, doCheckSMSCode also takes the phone the code was sent to.
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doCheckSMSCode("2", "+37120000033", backend.lastCode("+37120000033"), rc)).status());

    assertEquals(0, Server.<BaseServerResponse>call(rc -> new RequestMaker(new SetConsumerEmailRequest("2", "janis@ozols.example"), rc).make()).status());
    assertEquals(0, Server.<BaseServerResponse>call(rc -> new RequestMaker(new SendConfirmationEmailRequest("2", "janis@ozols.example"), rc).make()).status());
    // The confirmation email carries a four-character code.
    assertEquals(4, backend.lastCode("janis@ozols.example").length());
    assertEquals(0, Server.<BaseServerResponse>call(rc -> new RequestMaker(new SetConsumerPhoneRequest("2", "+37120000044"), rc).make()).status());
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doSetClientNumber("2", "L-77", rc)).status());
    assertEquals(0, Server.<GenericResponse>call(rc -> requester.doEditConsumerNotes("2", "Allergic to nuts", rc)).status());

    ConsumerInfo janis = Server.<ConsumerInfoResponse>call(rc -> requester.doGetConsumerInfo("2", rc)).consumerInfo();
    assertEquals("janis@ozols.example +37120000044 L-77 Allergic to nuts",
        janis.email() + " " + janis.phone() + " " + janis.getClientId() + " " + janis.notes());
    // The new phone was set directly, never confirmed by code, so it reads as unconfirmed.
    assertFalse(janis.hasPhoneConfirmed());
    assertEquals("2", Server.<GenericResponse>call(rc -> requester.doGetUserByPhone("+37120000044", rc)).data());
  }

  @Test
  public void errorStatusesLeaveTheStoredSessionAndCardEmpty() {
    // After a failed login the stored token stays an empty string.
    GenericResponse wrong = consumerLogsIn(ANNA, "wrong");
    assertTrue(wrong.isResponseError());
    assertEquals("", AppPreferences.getToken());

    operatorLogsIn();
    assertTrue(checkCard(ANNAS_CARD).isStatusOK());
    NFCQRHandler.getInstance().mIsQR = true;
    // An unknown code in QR mode gives RESPONSE_WRONG_CARD and clears the stored card data; unlike
    // a successful check, it leaves mIsQR set.
    assertEquals(ResponseCodes.RESPONSE_WRONG_CARD, checkCard("NOT-A-CODE").status());
    assertFalse(AppDataStore.INSTANCE.cardCheckResponseData().isValid());
    assertTrue(NFCQRHandler.getInstance().mIsQR);

    AppPreferences.clear();
    // -1 is the selected terminal's value once preferences are cleared.
    assertEquals(-1, AppPreferences.getSelectedTerminal());
  }

  @Test
  public void replyFieldsThatAreMissingOrNullReadAsEmpty() {
    // Parses replies directly with Gson and the login data deserializer; no backend is involved.
    Gson gson = new GsonBuilder().registerTypeAdapter(LoginData.class, new LoginDataDeserializer()).create();
    assertFalse(gson.fromJson("{\"status\":0,\"data\":{\"shops\":[]}}", LoginResponse.class).hasPaymentModes());
    // A null modes field and a null standard price read as no payment modes and 0.0.
    LoginResponse nulls = gson.fromJson("{\"status\":0,\"data\":{\"modes\":null,\"shops\":[{\"loyalties\":[{\"standard_price\":null}]}]}}", LoginResponse.class);
    assertFalse(nulls.hasPaymentModes());
    assertEquals(0.0, nulls.data().shops().get(0).loyalties().get(0).standardPrice(), 0);

    // A sticker parsed from this JSON still reports 0 available.
    assertEquals(0, gson.fromJson("{\"available\":3}", Sticker.class).getAvailable());
    // A transaction with no fields prints its labels with empty values rather than "null".
    assertEquals("Date: , Time: , Sum: ", gson.fromJson("{}", Transaction.class).toString());
  }

  @Test
  public void aWrongLoginHashIsRefusedAndWhereTheModelWantsAListTheRefusalIsAnError() {
    consumerLogsIn(ANNA, "anna12345");
    String token = AppPreferences.getToken();
    // Appending a digit spoils the token without clearing it.
    AppPreferences.setToken(token + "0");
    ConsumerData edit = new ConsumerData();
    edit.name("Mallory");
    GenericResponse refused = call(rc -> requester.doEditConsumerData(edit, true, null, rc));
    // The refusal comes back as RESPONSE_WRONG_SESSION with data "false".
    assertEquals(ResponseCodes.RESPONSE_WRONG_SESSION + " false", refused.status() + " " + refused.data());
    UserTransactionResponse list = call(rc -> requester.doGetConsumerTransactions("1", 0, "", "", rc));
    // The transaction model expects a list, so the same refusal fails to parse and surfaces as an
    // error starting "Response Exc".
    assertTrue(list.isError());
    assertTrue(list.error().startsWith("Response Exc"));

    AppPreferences.setToken(token);
    Server.<GenericResponse>call(requester::doGetConsumerUserData);
    // With the token restored, requests work again and the name is unchanged, so the refused edit
    // did nothing.
    assertEquals("Anna", AppDataStore.INSTANCE.consumerInfoData().name());
  }

  @Test
  public void aBackendThatIsNotRunningGivesANetworkError() throws Exception {
    int port;
    // Port 0 picks a free port, which is closed right away so nothing listens on it.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    // Requests take the server base URL from this system property.
    System.setProperty("dravalor.server", "http://127.0.0.1:" + port + "/api");
    LoginResponse response = call(requester::doCheckDeviceActiveRequest);
    assertTrue(response.isError());
    // A refused connection yields the error text "Network error".
    assertEquals("Network error", response.error());
  }
}
