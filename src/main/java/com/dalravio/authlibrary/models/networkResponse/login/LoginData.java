/*
 * Holds the login payload: payment mode strings, shops with their loyalties, operators and
 * terminals, and the required consumer profile fields. Each field starts as an empty default,
 * which a reply can overwrite, including with null.
 */
package com.dalravio.authlibrary.models.networkResponse.login;

import com.dalravio.authlibrary.models.networkResponse.login.shop.Shop;

import java.util.ArrayList;
import java.util.List;

public class LoginData {
    private List<String> modes = new ArrayList<>();
    private List<Shop> shops = new ArrayList<>();
    private RequiredFields consumer_profile_fields_required = new RequiredFields();

    public List<String> modes() {
        return modes;
    }

    public List<Shop> shops() {
        return shops;
    }

    public RequiredFields requiredFields() {
        return consumer_profile_fields_required;
    }
}
