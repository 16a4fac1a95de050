/*
 * Gives one method per server action. Each method builds a Requestable for that action and passes
 * it, with a callback, to a new RequestMaker and calls make(). Most methods wrap the caller's
 * callback in a private adapter that turns the typed reply into a GenericResponse of status,
 * message, one string field and null, so callers handle a single result shape; the rest pass the
 * caller's callback straight through. Shared state lives outside the class: AppDataStore.INSTANCE
 * holds card-check data, consumer info and selected loyalties, and AppPreferences holds token,
 * username and shop id. doSendAchievements reads the consumer id that an earlier successful
 * doCheckCard stored.
 */
package com.dalravio.authlibrary.network.requests;

import com.crashlytics.android.Crashlytics;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.UserLoyalties;
import com.dalravio.authlibrary.models.networkResponse.BaseServerResponse;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.models.networkResponse.ResponseCodes;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponse;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponseData;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.RegisterCardResponse;
import com.dalravio.authlibrary.models.networkResponse.client.LinkConsumerToShopResponse;
import com.dalravio.authlibrary.models.networkResponse.client.SendAchievementsResponse;
import com.dalravio.authlibrary.models.networkResponse.login.LoginResponse;
import com.dalravio.authlibrary.models.networkResponse.login.LoginTokenResponse;
import com.dalravio.authlibrary.models.networkResponse.login.LoginUserTokenReponse;
import com.dalravio.authlibrary.models.networkResponse.transactions.CalculateDiscountResponse;
import com.dalravio.authlibrary.models.networkResponse.transactions.GetMinimumAmountResponse;
import com.dalravio.authlibrary.models.networkResponse.transactions.UserTransactionResponse;
import com.dalravio.authlibrary.models.networkResponse.user.AddCardToCustomerResponse;
import com.dalravio.authlibrary.models.networkResponse.user.CheckSmsCodeResponse;
import com.dalravio.authlibrary.models.networkResponse.user.ConsumerInfoResponse;
import com.dalravio.authlibrary.models.networkResponse.user.LinkCardWithConsumerResponse;
import com.dalravio.authlibrary.models.networkResponse.user.RegisterNewCustomerResponse;
import com.dalravio.authlibrary.models.networkResponse.user.SmsAuthCodeResponse;
import com.dalravio.authlibrary.models.networkResponse.user.UserIdResponse;
import com.dalravio.authlibrary.network.RequestCallback;
import com.dalravio.authlibrary.network.RequestMaker;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.network.requests.transaction.CalculateDiscountRequest;
import com.dalravio.authlibrary.network.requests.transaction.GetMinimumAmountRequest;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.NFCQRHandler;

import java.math.BigDecimal;

public class NetworkRequester {

    /**
     * Holds no fields, so every state the requests need is read from AppDataStore or
     * AppPreferences at call time.
     */
    public NetworkRequester() {
    }

    // Auth

    public void doUserLoginRequest(String username, String password, RequestCallback<GenericResponse> rc) {
        // The two-argument login uses LoginRequest, and LoginTokenCallback saves the reply's
        // data() as the token when the status is RESPONSE_OK.
        new RequestMaker(new LoginRequest(username, password), new LoginTokenCallback(rc))
                .make();
    }

    /**
     * LoginUserRequest throws IllegalArgumentException here, on the caller's thread, if username
     * or password is null, so no request is made in that case.
     */
    public void doUserLoginRequest(String username, String email, String password, RequestCallback<GenericResponse> rc) {
        new RequestMaker(new LoginUserRequest(username, email, password), new LoginUserTokenCallback(rc))
                .make();
    }

    /**
     * The caller's callback is passed directly and receives the typed LoginResponse with no
     * adaptation.
     */
    public void doCheckDeviceActiveRequest(RequestCallback<LoginResponse> rc) {
        new RequestMaker(new CheckDeviceActiveRequest(), rc)
                .make();
    }

    // Register card

    public void doCheckCard(String cardValue, RequestCallback<CardCheckResponse> rc) {
        // Resets the stored card-check data to a fresh CardCheckResponseData before the request,
        // so after a failed check the previous card's data is gone; CardCheckCallback replaces it
        // only on RESPONSE_OK.
        AppDataStore.INSTANCE.cardCheckResponseData(new CardCheckResponseData());
        // mIsQR is read when the request is built. CardCheckCallback sets it back to false only
        // after a successful check, so the flag stays set across failed checks.
        new RequestMaker(new CheckCardRequest(NFCQRHandler.getInstance().mIsQR, cardValue), new CardCheckCallback(rc))
                .make();
    }

    public void doRegCard(String cardId, RequestCallback<GenericResponse> rc) {
        // RegisterCardRequest throws IllegalArgumentException here for a null cardId.
        new RequestMaker(new RegisterCardRequest(cardId), new CardRegisterCallback(rc))
                .make();
    }

    public void doLinkConsumerToShop(String userId, RequestCallback<GenericResponse> rc) {
        // The shop id comes from AppPreferences at call time, not from the caller.
        String shopId = AppPreferences.getShopId();
        new RequestMaker(new LinkConsumerToShopRequest(userId, shopId), new LinkConsumerToShopCallback(rc))
                .make();
    }

    public void doLinkCardWithConsumer(String cardId, String consId, RequestCallback<GenericResponse> rc) {
        new RequestMaker(new LinkCardWithConsumerRequest(cardId, consId), new LinkCardWithConsumerCallback(rc))
                .make();
    }

    // Client

    public void doActivationRequest(String pin, RequestCallback<GenericResponse> rc) {
        // The activation reply is parsed as a LoginResponse, and ActivationCallback forwards only
        // its status and message.
        new RequestMaker(new ActivationRequest(pin), new ActivationCallback(rc))
                .make();
    }

    public void doSendAchievements(RequestCallback<GenericResponse> rc, String mode, String amount) {
        // The consumer id comes from the card-check data stored by a successful doCheckCard. After
        // a failed check it is whatever id the fresh CardCheckResponseData set at the start of
        // that check holds.
        CardCheckResponseData data = AppDataStore.INSTANCE.cardCheckResponseData();
        Requestable request = new SendAchievementsRequest(data.id(), mode, amount);
        new RequestMaker(request, new SendAchievementsCallback(rc))
                .make();
    }

    // Users

    public void doRegisterNewConsumer(RequestPayloadBuilder payload, RequestCallback<GenericResponse> rc) {
        // The caller's builder is passed on, and RegisterNewCustomerRequest calls its own
        // fixed-field methods on that same builder object when it builds the request data.
        new RequestMaker(new RegisterNewCustomerRequest(payload), new RegUserCallback(rc))
                .make();
    }

    public void doGetUserByPhone(String phone, RequestCallback<GenericResponse> rc) {
        // UserIdCallback puts the consumer id in the string field, or "" when the reply carries no
        // data.
        new RequestMaker(new GetUserByPhoneRequest(phone), new UserIdCallback(rc)).make();
    }

    public void doGetSMSAuthCode(String number, int uid, RequestCallback<GenericResponse> rc) {
        // The int uid is turned into its decimal text, e.g. 42 becomes "42". It is passed before
        // the number, the reverse of this method's parameter order.
        new RequestMaker(new SmsAuthCodeRequest(String.valueOf(uid), number), new SMSAuthCallback(rc)).make();
    }

    public void doAddCardToConsumer(boolean isQR, String qrValue, String cardValue, RequestCallback<GenericResponse> rc) {
        // AddCardCallback puts "" + data() in the string field, so a null data arrives as the text
        // "null".
        new RequestMaker(new AddCardToCustomerRequest(isQR, qrValue, cardValue), new AddCardCallback(rc)).make();
    }

    public void doGetConsumerInfo(String consId, RequestCallback<ConsumerInfoResponse> rc) {
        // The typed ConsumerInfoResponse goes to the caller unchanged; nothing is stored, unlike
        // doGetConsumerUserData.
        new RequestMaker(new GetConsumerInfoRequest(consId), rc).make();
    }

    public void doGetMinAmount(RequestCallback<GenericResponse> rc) {
        // The discount value, sticker packages and coupons are read from the loyalties stored in
        // AppDataStore now, so the selection must be made before this call.
        UserLoyalties selected = AppDataStore.INSTANCE.userLoyalties();
        new RequestMaker(new GetMinimumAmountRequest(
                selected.getDiscountValue(),
                selected.getSelectedStickerPackages(),
                selected.getSelectedCoupons()
        ), new GetMinAmountCallback(rc)).make();
    }

    public void doSendLoyalties(int selectedItemsCount, String programId, String transactionId, String consId, RequestCallback<GenericResponse> rc) {
        // The constructor takes consId and transactionId first and the count and programId after,
        // an order that differs from this method's parameters.
        new RequestMaker(new SendLoyaltiesRequest(
                consId,
                transactionId,
                selectedItemsCount,
                programId
        ), new SendLoyaltyCallback(rc)).make();
    }

    public void doCalculateDiscount(BigDecimal amount, RequestCallback<CalculateDiscountResponse> rc) {
        // Passes the amount together with the whole UserLoyalties object currently stored, and the
        // caller receives the typed reply.
        Requestable request = new CalculateDiscountRequest(amount, AppDataStore.INSTANCE.userLoyalties());
        new RequestMaker(request, rc).make();
    }

    public void doCheckSMSCode(String userId, String phoneNumber, String code, RequestCallback<GenericResponse> rc) {
        // CheckSmsCallback keeps only status and message from the reply.
        CheckSmsCodeRequest request = new CheckSmsCodeRequest(userId, phoneNumber, code);
        new RequestMaker(request, new CheckSmsCallback(rc)).make();
    }

    public void doCheckSMSAuthCode(String consId, String code, RequestCallback<GenericResponse> rc) {
        // Uses SendSmsCodeRequest, whose reply is adapted by SendSmsAuthCodeCallback to status and
        // message only.
        new RequestMaker(new SendSmsCodeRequest(consId, code), new SendSmsAuthCodeCallback(rc)).make();
    }

    public void doGetConsumerTransactions(String consumer, int offset, String from, String to, RequestCallback<UserTransactionResponse> rc) {
        // The offset and the from and to strings are passed as given; the typed transaction reply
        // goes straight to the caller.
        Requestable request = new GetConsumerTransactionsRequest(consumer, offset, from, to);
        new RequestMaker(request, rc).make();
    }

    public void doEditConsumerData(ConsumerData data, boolean isConsumerApp, String newPassword, RequestCallback<GenericResponse> rc) {
        // No adapter here: the caller's callback receives the reply object unchanged.
        new RequestMaker(new EditConsumerDataRequest(data, isConsumerApp, newPassword), rc).make();
    }

    public void doEditConsumerNotes(String consId, String notes, RequestCallback<GenericResponse> rc) {
        // No adapter here either, so the caller gets the reply object as RequestMaker delivers it.
        new RequestMaker(new EditConsumerNotesRequest(consId, notes), rc).make();
    }

    public void doSetClientNumber(String consId, String clientNumber, RequestCallback<GenericResponse> rc) {
        // Passes the caller's callback directly, with no adapter.
        new RequestMaker(new SetClientNumberRequest(consId, clientNumber), rc).make();
    }

    public void doGetConsumerUserData(RequestCallback<GenericResponse> rc) {
        // GetConsumerUserDataCallback stores the consumer info in AppDataStore before reporting
        // status and message.
        new RequestMaker(new GetConsumerUserDataRequest(), new GetConsumerUserDataCallback(rc)).make();
    }

    // --------------- CALLBACKS --------------------------------
    private class GetConsumerUserDataCallback implements RequestCallback<ConsumerInfoResponse> {

        /**
         * In each adapter below, this is the caller's callback that receives the adapted
         * GenericResponse.
         */
        RequestCallback<GenericResponse> rc;

        public GetConsumerUserDataCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(ConsumerInfoResponse response) {
            // The consumer info is saved to AppDataStore before the caller is told, so the caller
            // can read it from there when handling the result.
            AppDataStore.INSTANCE.consumerInfoData(response.consumerInfo());
            // Only status and message are kept; the string field is "" and the last argument is
            // null, as in the other plain adapters.
            GenericResponse r = new GenericResponse(response.status(), response.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class SendSmsAuthCodeCallback implements RequestCallback<CheckSmsCodeResponse> {

        RequestCallback<GenericResponse> rc;

        public SendSmsAuthCodeCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(CheckSmsCodeResponse response) {

            // Status and message only, with "" as the string field.
            GenericResponse r = new GenericResponse(response.status(), response.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class CheckSmsCallback implements RequestCallback<CheckSmsCodeResponse> {

        RequestCallback<GenericResponse> rc;

        public CheckSmsCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(CheckSmsCodeResponse response) {

            GenericResponse r = new GenericResponse(response.status(), response.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class SendLoyaltyCallback implements RequestCallback<BaseServerResponse> {

        RequestCallback<GenericResponse> rc;

        public SendLoyaltyCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(BaseServerResponse response) {

            // The loyalties reply is reduced to status and message.
            GenericResponse r = new GenericResponse(response.status(), response.message(), "", null);
            rc.onRequestDone(r);
        }
    }


    private class GetMinAmountCallback implements RequestCallback<GetMinimumAmountResponse> {

        RequestCallback<GenericResponse> rc;

        public GetMinAmountCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(GetMinimumAmountResponse response) {

            // The minimum amount is carried as its string form in the string field, through "" +
            // getMinAmount().
            GenericResponse r = new GenericResponse(response.status(), response.message(), "" + response.getMinAmount(), null);
            rc.onRequestDone(r);
        }
    }

    private class AddCardCallback implements RequestCallback<AddCardToCustomerResponse> {

        RequestCallback<GenericResponse> rc;

        public AddCardCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(AddCardToCustomerResponse response) {

            // String concatenation turns data() into text, so a null data becomes "null" rather
            // than "".
            GenericResponse r = new GenericResponse(response.status(), response.message(), "" + response.data(), null);
            rc.onRequestDone(r);
        }
    }

    private class SMSAuthCallback implements RequestCallback<SmsAuthCodeResponse> {

        RequestCallback<GenericResponse> rc;

        public SMSAuthCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(SmsAuthCodeResponse response) {

            // Same conversion as AddCardCallback: a null data() arrives as "null".
            GenericResponse r = new GenericResponse(response.status(), response.message(), "" + response.data(), null);
            rc.onRequestDone(r);
        }
    }

    private class UserIdCallback implements RequestCallback<UserIdResponse> {

        RequestCallback<GenericResponse> rc;

        public UserIdCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(UserIdResponse idResp) {

            // The null check on data() avoids a NullPointerException when the reply has no data,
            // giving "" instead of a consumer id.
            GenericResponse r = new GenericResponse(
                    idResp.status(),
                    idResp.message(),
                    idResp.data() == null ? "" : idResp.data().consumerId(),
                    null);  // return the unique consumerId as a string field.
            rc.onRequestDone(r);
        }
    }

    private class RegUserCallback implements RequestCallback<RegisterNewCustomerResponse> {

        RequestCallback<GenericResponse> rc;

        public RegUserCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(RegisterNewCustomerResponse idResp) {

            // The consumer id is passed as returned, so it may be null if the reply has none.
            GenericResponse r = new GenericResponse(idResp.status(), idResp.message(), idResp.consumerId(), null);
            rc.onRequestDone(r);
        }
    }

    private class SendAchievementsCallback implements RequestCallback<SendAchievementsResponse> {

        RequestCallback<GenericResponse> rc;

        public SendAchievementsCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(SendAchievementsResponse actResp) {

            // data() is passed directly as the string field, with no conversion.
            GenericResponse r = new GenericResponse(actResp.status(), actResp.message(), actResp.data(), null);
            rc.onRequestDone(r);
        }
    }

    private class ActivationCallback implements RequestCallback<LoginResponse> {

        RequestCallback<GenericResponse> rc;

        public ActivationCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(LoginResponse actResp) {

            // The activation reply is reduced to status and message.
            GenericResponse r = new GenericResponse(actResp.status(), actResp.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class LinkCardWithConsumerCallback implements RequestCallback<LinkCardWithConsumerResponse> {

        RequestCallback<GenericResponse> rc;

        public LinkCardWithConsumerCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(LinkCardWithConsumerResponse linkConsResp) {

            // Status and message only, with "" as the string field.
            GenericResponse r = new GenericResponse(linkConsResp.status(), linkConsResp.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class LinkConsumerToShopCallback implements RequestCallback<LinkConsumerToShopResponse> {

        RequestCallback<GenericResponse> rc;

        public LinkConsumerToShopCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(LinkConsumerToShopResponse linkConsResp) {

            // Status and message only, with "" as the string field.
            GenericResponse r = new GenericResponse(linkConsResp.status(), linkConsResp.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class CardRegisterCallback implements RequestCallback<RegisterCardResponse> {

        RequestCallback<GenericResponse> rc;

        public CardRegisterCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(RegisterCardResponse response) {

            // Status and message only, with "" as the string field.
            GenericResponse r = new GenericResponse(response.status(), response.message(), "", null);
            rc.onRequestDone(r);
        }
    }

    private class CardCheckCallback implements RequestCallback<CardCheckResponse> {

        /**
         * Unlike the other adapters this one keeps the typed callback, so the caller gets the full
         * CardCheckResponse.
         */
        RequestCallback<CardCheckResponse> rc;

        public CardCheckCallback(RequestCallback<CardCheckResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(CardCheckResponse response) {
            // Only a RESPONSE_OK reply stores its data and clears mIsQR; the caller is called in
            // every case.
            if (response.status() == ResponseCodes.RESPONSE_OK) {
                AppDataStore.INSTANCE.cardCheckResponseData(response.data());
                NFCQRHandler.getInstance().mIsQR = false;
            }
            rc.onRequestDone(response);
        }
    }

    private class LoginUserTokenCallback implements RequestCallback<LoginUserTokenReponse> {

        RequestCallback<GenericResponse> rc;

        public LoginUserTokenCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(LoginUserTokenReponse response) {
            // Token and username are saved only when neither error flag is set. The Crashlytics
            // user identifier is then taken from the username just stored in AppPreferences.
            if (!response.isError() && !response.isLoginError()) {
                AppPreferences.setToken(response.consumerInfo().hash());
                AppPreferences.setUsername(response.consumerInfo().user());
                Crashlytics.setUserIdentifier(AppPreferences.getUsername());
            }
            // consumerInfo() may be null, so the user name is forwarded only when it is present
            // and null otherwise.
            GenericResponse r = new GenericResponse(
                    response.status(),
                    response.message(),
                    response.consumerInfo() != null ? response.consumerInfo().user() : null,
                    null);
            rc.onRequestDone(r);
        }
    }

    private class LoginTokenCallback implements RequestCallback<LoginTokenResponse> {

        RequestCallback<GenericResponse> rc;

        public LoginTokenCallback(RequestCallback<GenericResponse> rc) {
            this.rc = rc;
        }

        @Override
        public void onRequestDone(LoginTokenResponse loginTokenResp) {

            // Only a successful reply's data() replaces the token.
            if (loginTokenResp.status() == ResponseCodes.RESPONSE_OK) {
                AppPreferences.setToken(loginTokenResp.data());
            }

            // data() is forwarded as the string field on every status, so on success the caller
            // receives the token text that was just stored.
            GenericResponse r = new GenericResponse(loginTokenResp.status(), loginTokenResp.message(), loginTokenResp.data(), null);
            rc.onRequestDone(r);
        }
    }
}
