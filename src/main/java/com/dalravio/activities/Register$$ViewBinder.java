/*
 * Binds the Register activity's views to its public fields and wires four click handlers to its
 * methods. bind looks up each view by resource id in the given source through the Butter Knife
 * finder, casts it to the field's type and assigns it. unbind nulls the same nine fields. bind has
 * to run before Register reads any of these fields, and the fields must not be read after unbind.
 */
package com.dalravio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dravalor.R;

public class Register$$ViewBinder<T extends com.dalravio.activities.Register> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One local view is reused for every id, so each cast and each setOnClickListener acts on
        // the view found just before it; keep each find, cast and listener together in that order.
        view = finder.findRequiredView(source, R.id.authb, "field 'authButton'");
        target.authButton = finder.castView(view, R.id.authb, "field 'authButton'");
        view = finder.findRequiredView(source, R.id.authbact, "field 'authButtonAct' and method 'onAuthClick'");
        target.authButtonAct = finder.castView(view, R.id.authbact, "field 'authButtonAct'");
        // Butter Knife's debouncing listener ignores rapid repeat clicks, so a double tap reaches
        // onAuthClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onAuthClick();
            }
        });
        view = finder.findRequiredView(source, R.id.terms_url, "field 'termsOfUse' and method 'onTermsClick'");
        target.termsOfUse = finder.castView(view, R.id.terms_url, "field 'termsOfUse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTermsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.terms_agree, "field 'termsAgree' and method 'onTermsAgreeClick'");
        target.termsAgree = finder.castView(view, R.id.terms_agree, "field 'termsAgree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTermsAgreeClick();
            }
        });
        // The email and phone inputs get no listener, because Register reads their text only when
        // the active auth button is clicked.
        view = finder.findRequiredView(source, R.id.email, "field 'emailET'");
        target.emailET = finder.castView(view, R.id.email, "field 'emailET'");
        view = finder.findRequiredView(source, R.id.phoneButton, "field 'phoneButton' and method 'onPhoneButtonClick'");
        target.phoneButton = finder.castView(view, R.id.phoneButton, "field 'phoneButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPhoneButtonClick();
            }
        });
        view = finder.findRequiredView(source, R.id.emailButton, "field 'emailButton' and method 'onEmailButtonClick'");
        target.emailButton = finder.castView(view, R.id.emailButton, "field 'emailButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onEmailButtonClick();
            }
        });
        // phoneLayout is bound as a whole so that Register can show or hide the phone entry area
        // in one call.
        view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
        target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
        view = finder.findRequiredView(source, R.id.phone, "field 'inputLoginMobile'");
        target.inputLoginMobile = finder.castView(view, R.id.phone, "field 'inputLoginMobile'");
    }

    /**
     * After this every bound field is null, so activity code that runs later, such as a pending
     * network callback, must not dereference them.
     */
    @Override public void unbind(T target) {
        target.authButton = null;
        target.authButtonAct = null;
        target.termsOfUse = null;
        target.termsAgree = null;
        target.emailET = null;
        target.phoneButton = null;
        target.emailButton = null;
        target.phoneLayout = null;
        target.inputLoginMobile = null;
    }
}
