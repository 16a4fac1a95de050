/*
 * Builds the login payload for a user who signs in with a username or an email, plus a password,
 * and has the reply parsed as LoginUserTokenReponse. NetworkRequester runs it through RequestMaker
 * with LoginUserTokenCallback, which stores the returned hash and user when the reply has no
 * error.
 */
package com.dalravio.authlibrary.network.requests;

import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.login.LoginUserTokenReponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

class LoginUserRequest implements Requestable {

    private final String username;
    private final String email;
    private final String password;

    public LoginUserRequest(String username, String email, String password) {
        // Only username and password are checked, because email is sent only when the username is
        // empty and so may be null otherwise.
        if (username == null || password == null) {
            throw new IllegalArgumentException("Invalid arguments");
        }

        this.username = username;
        this.email = email;
        this.password = password;
    }

    @Override
    public RequestData getRequestData() {
        RequestPayloadBuilder builder = new RequestPayloadBuilder()
                .secret()
                .consumer("set");
        // A non-empty username wins and the email is then left out. For example, username "u1"
        // with an email sends only username, while username "" sends the email field instead.
        if (!username.isEmpty()) {
            builder.username(username);
        } else {
            builder.email(email);
        }
        builder.password(password);
        return new RequestData(RequestDefinition.LOGIN, builder);
    }

    @Override
    public Class getType() {
        return LoginUserTokenReponse.class;
    }

    // no custom json in this response!
    @Override
    public CustomJsonDeserializer deserializer() {
        return null;
    }

}
