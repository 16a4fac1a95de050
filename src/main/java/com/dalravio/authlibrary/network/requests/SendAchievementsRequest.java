/*
 * Builds the request that reports a consumer's achievement. It sends the amount with a unit and a
 * server mode, both derived from the working-mode string, together with the terminal, the stored
 * username and token, and the current time in seconds. For quick payments the amount is sent a
 * second time as a deposit. NetworkRequester.doSendAchievements supplies the consumer id from
 * stored card-check data.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.client.SendAchievementsResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.WorkingMode;

class SendAchievementsRequest implements Requestable {

    private final String consumerId;
    private final String mode;
    private final String amount;

    public SendAchievementsRequest(String consumerId, String mode, String amount) {
        // No argument checks are made; the mode string is matched against WorkingMode values only
        // later, in getRequestData.
        this.consumerId = consumerId;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .instance("13")
                .operation("1")
                .username(AppPreferences.getUsername())
                .loginHash(AppPreferences.getToken())
                .consumerId(this.consumerId)
                .terminalId(String.valueOf(AppPreferences.getSelectedTerminal()))
                .custom("amount", amount)
                .custom("unit", unit())
                .custom("mode", mode())
                .custom("transactiontime", String.valueOf(System.currentTimeMillis() / 1000));
        // Only QUICK_PAYMENTS adds the deposit. PAYMENTS sends the amount once, even though both
        // modes get unit "EUR" and mode "PAYMENT".
        if (mode.equals(WorkingMode.QUICK_PAYMENTS.value())) {
            builder.custom("deposit", amount);
        }
        return new RequestData(RequestDefinition.SEND_ACHIEVEMENTS, builder);
    }

    /**
     * Maps the working mode to a unit label: both payment modes give "EUR", TIME gives "SEC",
     * POINTS gives "PTS" and any other mode gives "X".
     */
    private String unit() {
        String ret;
        WorkingMode workingMode = WorkingMode.fromString(mode);
        switch (workingMode) {
            case PAYMENTS:
            case QUICK_PAYMENTS:
                ret = "EUR";
                break;
            case TIME:
                ret = "SEC";
                break;
            case POINTS:
                ret = "PTS";
                break;
            default:
                ret = "X";
                break;
        }
        return ret;
    }
    /**
     * Both payment modes collapse to the single server value "PAYMENT". Any other mode is sent as
     * the caller's original string; a TIME mode string, for example, passes through unchanged.
     */
    private String mode() {
        String ret;
        WorkingMode workingMode = WorkingMode.fromString(mode);
        switch (workingMode) {
            case PAYMENTS:
            case QUICK_PAYMENTS:
                ret = "PAYMENT";
                break;
            default:
                ret = mode;
                break;
        }
        return ret;
    }

    @Override
    public Class getType() {
        return SendAchievementsResponse.class;
    }

    // no custom json in this response!
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }

}
