/*
 * Builds the JSON bodies for the app's server calls and hands each to a new WebClient with a
 * target address and a priority. Every method follows one pattern: put the operation and
 * credential fields, put the call's own parameters, then request one of four endpoints fixed when
 * the builder is constructed. Most bodies carry the stored username and login_hash from
 * AppPreferences, and several also read the consumer id or phone from the ConsumerInfo captured in
 * the constructor. Results come back only through the WebResponseCallback passed in.
 */
package com.dalravio.controllers;

import android.util.Log;

import com.android.volley.Request;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.toolbox.AppInitializer;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.Toolbox;
import com.dalravio.listeners.WebResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for constructing
 * json requests to be passed to the webclients
 */
public class JSONBuilder {
    /**
     * Base addresses come from Toolbox.serverUri(), so the system property or debug flag chooses
     * the host. The constructor assigns the same four values again.
     */
    private String outputURL = Toolbox.serverUri() + "/web_output.php";
    private String inputURL = Toolbox.serverUri() + "/web_input.php";
    private String registerURL = Toolbox.serverUri() + "/create_consumer.php";
    private String plasticCardURL = Toolbox.serverUri() + "/node.php";

    /**
     * Consumer read from AppDataStore at construction. Methods that put user.id() or user.phone()
     * need it non-null, or they throw NullPointerException.
     */
    ConsumerInfo user;

    // Constructor
    public JSONBuilder() {
        outputURL = Toolbox.serverUri() + "/web_output.php";
        inputURL = Toolbox.serverUri() + "/web_input.php";
        registerURL = Toolbox.serverUri() + "/create_consumer.php";
        plasticCardURL = Toolbox.serverUri() + "/node.php";
        // Fetched once here, so this builder keeps the reference AppDataStore returned at
        // construction time. Create a new builder to pick up a different one.
        user = AppDataStore.INSTANCE.consumerInfoData();
    }

    /**
     * This is the only request sent with HIGH priority; every other method uses NORMAL.
     */
    public void demandUser(String operation, String work,
                           WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        // put returns the same JSONObject, so the chain fills one body. A repeated key would
        // replace its earlier value.
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("work", work)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken());

        new WebClient().request(outputURL, j, callback, Request.Priority.HIGH);
    }

    //Demand data about the consumer.
    public void demandConsumerData(String operation, String clientsid,
                                   WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        // Sends the caller's clientsid together with the captured consumer's id as consumersid.
        j.put("consumer", "set")
                .put("operation", operation)
                .put("paswd", "YOUR_API_PASSWORD")
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("clientsid", clientsid)
                .put("consumersid", user.id());

        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //Is used to edit consumer data.
    public void editUser(String operation, String instance, String name,
                         String password, String surname, String gender,
                         String email, String phone, String birthday, String picture,
                         WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        // Goes to the input endpoint, like editClient. Android's JSONObject.put drops the key when
        // the value is null, so a null argument leaves that field out. The new password is sent
        // under "password_new".
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("instance", instance)
                .put("operation", operation)
                .put("name", name)
                .put("username", AppPreferences.getUsername())
                .put("surname", surname)
                .put("gender", gender)
                .put("email", email)
                .put("phone", phone)
                .put("birthday", birthday)
                .put("login_hash", AppPreferences.getToken())
                .put("password_new", password)
                .put("picture", picture);

        new WebClient().request(inputURL, j, callback, Request.Priority.NORMAL);
    }

    /**
     * A type of "client" in any case sends phone and clientsid only. Any other type also sends
     * shopsid under "shops_id". Unlike most bodies, consumer is "1" here, not "set". A null type
     * throws NullPointerException.
     */
    public void demandAllLoyality(String type, String operation, String id, String shopsid,
                                  WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        if (type.equalsIgnoreCase("client")) {
            Log.d("yolo", "yolo2");
            j.put("consumer", "1")
                    .put("paswd", "YOUR_API_PASSWORD")
                    .put("operation", operation)
                    .put("phone", user.phone())
                    .put("clientsid", id)
                    .put("username", AppPreferences.getUsername())
                    .put("login_hash", AppPreferences.getToken());

        } else {
            j.put("consumer", "1")
                    .put("paswd", "YOUR_API_PASSWORD")
                    .put("operation", operation)
                    .put("phone", user.phone())
                    .put("clientsid", id)
                    .put("shops_id", shopsid)
                    .put("username", AppPreferences.getUsername())
                    .put("login_hash", AppPreferences.getToken());

        }

        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //Demand clients information from the server.
    public void demandClient(String operation,
                             WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // Carries only the operation and credentials, with no ids.
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken());
        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);

    }

    //Edit client : Can edit client subscriptions
    public void editClient(String operation, String instance, String clientid, String subscribe,
                           WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // Sends the client id under "clientid", not the "clientsid" key the read requests use. The
        // consumer comes from the captured user, and subscribe is passed through as given.
        j.put("paswd", "YOUR_API_PASSWORD")
                .put("consumer", "set")
                .put("instance", instance)
                .put("consumersid", user.id())
                .put("clientid", clientid)
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("subscribe", subscribe);
        new WebClient().request(inputURL, j, callback, Request.Priority.NORMAL);

    }

    // used for demanding activities from this server.
    public void userActivities(String type, String operation, String offset, String id, String shopsid,
                               WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // Same split as demandAllLoyality, but here the shop key is "shopsid" with no underscore
        // and consumer is "set". Offset is passed through unchanged as a string.
        if (type.equalsIgnoreCase("client")) {
            j.put("paswd", "YOUR_API_PASSWORD")
                    .put("consumer", "set")
                    .put("operation", operation)
                    .put("username", AppPreferences.getUsername())
                    .put("login_hash", AppPreferences.getToken())
                    .put("offset", offset)
                    .put("clientsid", id);
        } else {
            j.put("paswd", "YOUR_API_PASSWORD")
                    .put("consumer", "set")
                    .put("operation", operation)
                    .put("username", AppPreferences.getUsername())
                    .put("login_hash", AppPreferences.getToken())
                    .put("offset", offset)
                    .put("shopsid", shopsid)
                    .put("clientsid", id);
        }

        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //Demand the client's Information
    public void clientInfo(String operation, String clientid, WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        // Same keys as ShopInfo and demandLoyalityConsumer; the three bodies differ only in the
        // operation the caller passes.
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("clientsid", clientid);
        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //Demand the subshop's information
    public void ShopInfo(String operation, String clientid, WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("clientsid", clientid);
        Log.i("SHOPS", "Request: " + operation);
        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //Register a consumer on the server.
    public void registerConsumer(String email, String phone, String lang,
                                 WebResponseCallback callback)
            throws JSONException {
        // No username or login_hash is sent. The body goes to the create_consumer endpoint, which
        // checkConsumerSMSCode also uses.
        JSONObject j = new JSONObject();
        j.put("paswd", "YOUR_REGISTER_PASSWORD")
                .put("operation", "register");
        // A non-empty phone wins and email is left out; e.g. phone "" with an email sends only the
        // email. A null phone throws NullPointerException.
        if (!phone.isEmpty()) {
            j.put("phone", phone);
        } else {
            j.put("email", email);
        }
        j.put("lang", lang);
        new WebClient().request(registerURL, j, callback, Request.Priority.NORMAL);
    }

    //Check a code received via sms.
    public void checkConsumerSMSCode(String phone, String code, String pass, WebResponseCallback callback) throws JSONException {
        // Sends operation check_auth, with the received code under auth_code plus the phone and
        // password.
        JSONObject j = new JSONObject();
        j.put("paswd", "YOUR_REGISTER_PASSWORD")
                .put("operation", "check_auth")
                .put("phone", phone)
                .put("auth_code", code)
                .put("password", pass);
        new WebClient().request(registerURL, j, callback, Request.Priority.NORMAL);
    }

    //Demand the Loyality points of a consumer :
    public void demandLoyalityConsumer(String operation, String clientid,
                                       WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        j.put("consumer", "set")
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("clientsid", clientid);
        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //demand the QR code to pay this shop.
    public void demandQR(String operation, String work, WebResponseCallback callback)
            throws JSONException {
        JSONObject j = new JSONObject();
        // Adds the captured consumer's id and the work value to the usual credentials.
        j.put("consumer", "set")
                .put("consumersid", user.id())
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("work", work)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken());
        new WebClient().request(outputURL, j, callback, Request.Priority.NORMAL);
    }

    //demand to add a new foreign card to this server:
    public void createPlasticCard(String operation, JSONObject PlasticCardInfo,
                                  WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // Nests the caller's card object under "foreigncard" as a JSON object, not a string. Like
        // the other three card calls, this goes to the node endpoint.
        j.put("consumer", "set")
                .put("consumersid", user.id())
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("foreigncard", PlasticCardInfo);
        new WebClient().request(plasticCardURL, j, callback, Request.Priority.NORMAL);
    }

    //Synchronize the consumer's plastic cards :
    public void syncPlasticCard(String operation, String device_id,
                                WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // The date field is a fixed constant, and identifier is whatever AppInitializer.imei()
        // returns.
        j.put("consumer", "set")
                .put("consumersid", user.id())
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("date", "1911-01-01 00:00:01")
                .put("identifier", AppInitializer.imei());
        new WebClient().request(plasticCardURL, j, callback, Request.Priority.NORMAL);
    }

    //Used to Edit a Plastic Card
    public void editPlasticCard(String operation, JSONObject PlasticCardInfo, String plasticCardID, WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        // Same body as createPlasticCard, plus foreigncardsid naming the card to change.
        j.put("consumer", "set")
                .put("consumersid", user.id())
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("foreigncard", PlasticCardInfo)
                .put("foreigncardsid", plasticCardID);
        new WebClient().request(plasticCardURL, j, callback, Request.Priority.NORMAL);
    }

    /**
     * Sends only the card id, under foreigncardsid, with no card object, to the node endpoint.
     */
    public void deletePlasticCard(String operation, String plasticCardID, WebResponseCallback callback) throws JSONException {
        JSONObject j = new JSONObject();
        j.put("consumer", "set")
                .put("consumersid", user.id())
                .put("paswd", "YOUR_API_PASSWORD")
                .put("operation", operation)
                .put("username", AppPreferences.getUsername())
                .put("login_hash", AppPreferences.getToken())
                .put("foreigncardsid", plasticCardID);
        new WebClient().request(plasticCardURL, j, callback, Request.Priority.NORMAL);
    }
}
