/*
 * Wires the login screen's views into a Login instance. bind looks up twelve required views by id
 * in the source and stores each in the matching public field of the target. Six of those views
 * also get click listeners that call the target's handler methods. unbind clears the same twelve
 * fields so the activity no longer holds the views. bind must run before any of these fields or
 * handlers are used, and the field names must match the ones declared on Login.
 */
package com.dalravio.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dravalor.R;

/**
 * Generic over T so any subclass of Login can be bound with the same lookups; it assigns the
 * target's fields directly, so those fields must be visible from this package.
 */
public class Login$$ViewBinder<T extends Login> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description, naming the field and method, when the
        // id is absent from the layout; castView then converts the found view to the field's
        // declared type, here Button.
        View view = finder.findRequiredView(source, R.id.loginb, "field 'btnLogin' and method 'onLoginClick'");
        target.btnLogin = finder.castView(view, R.id.loginb, "field 'btnLogin'");
        // Each listener captures the final target and forwards the click to a no-argument handler;
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not
        // reach onLoginClick twice in the same moment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLoginClick();
            }
        });
        // The one view variable is reused for each lookup, so each listener is attached to the
        // view just found for that id, here the mobile login button.
        view = finder.findRequiredView(source, R.id.loginb2, "field 'btnLoginMobile' and method 'onLoginMobileClick'");
        target.btnLoginMobile = finder.castView(view, R.id.loginb2, "field 'btnLoginMobile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLoginMobileClick();
            }
        });
        view = finder.findRequiredView(source, R.id.registerb, "field 'btnRegister' and method 'onRegisterClick'");
        target.btnRegister = finder.castView(view, R.id.registerb, "field 'btnRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRegisterClick();
            }
        });
        view = finder.findRequiredView(source, R.id.phoneButton, "field 'phoneButton' and method 'onPhoneButtonClick'");
        target.phoneButton = finder.castView(view, R.id.phoneButton, "field 'phoneButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPhoneButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.emailButton, "field 'emailButton' and method 'onEmailButtonClick'");
        target.emailButton = finder.castView(view, R.id.emailButton, "field 'emailButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEmailButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.password_recov, "field 'recoverButton' and method 'onPasswordRecoverClick'");
        target.recoverButton = finder.castView(view, R.id.password_recov, "field 'recoverButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPasswordRecoverClick();
            }
        });
        // From here on the views only fill fields: the two mode layouts and the four text inputs
        // get no click handlers.
        view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
        target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
        view = finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
        target.emailLayout = finder.castView(view, R.id.email_layout, "field 'emailLayout'");
        view = finder.findRequiredView(source, R.id.phone, "field 'inputLoginMobile'");
        target.inputLoginMobile = finder.castView(view, R.id.phone, "field 'inputLoginMobile'");
        view = finder.findRequiredView(source, R.id.email, "field 'inputLogin'");
        target.inputLogin = finder.castView(view, R.id.email, "field 'inputLogin'");
        view = finder.findRequiredView(source, R.id.pword, "field 'inputPassword'");
        target.inputPassword = finder.castView(view, R.id.pword, "field 'inputPassword'");
        view = finder.findRequiredView(source, R.id.pword2, "field 'inputPasswordMobile'");
        target.inputPasswordMobile = finder.castView(view, R.id.pword2, "field 'inputPasswordMobile'");
    }

    @Override
    public void unbind(T target) {
        // Sets every field bound above to null, twelve in all, so the activity stops referencing
        // its views; the click listeners stay on the views themselves.
        target.btnLogin = null;
        target.btnLoginMobile = null;
        target.btnRegister = null;
        target.phoneButton = null;
        target.emailButton = null;
        target.recoverButton = null;
        target.phoneLayout = null;
        target.emailLayout = null;
        target.inputLoginMobile = null;
        target.inputLogin = null;
        target.inputPassword = null;
        target.inputPasswordMobile = null;
    }
}
