/*
 * Base screen that the app's activities extend, with shared helpers for the loading dialog,
 * toasts, snackbars, the navigation drawer and the drawer's menu actions. A subclass calls
 * setUpActionBar after setContentView, which wires the toolbar, drawer toggle and NavigationView
 * and fills the drawer header from the consumer data in AppDataStore; onResume refills that header
 * each time the screen returns. Menu items open the profile, passcode and about screens, the
 * change-password dialog, or a logout confirmation. The password held under the "password" key in
 * SecurePreferenceUtils is what the change-password dialog checks against. A successful password
 * change overwrites that entry, and logout or a snackbar action clears it.
 */
package com.dalravio.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.UserLoyalties;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.models.networkResponse.cardCheck.CardCheckResponseData;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Coupon;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Sticker;
import com.dalravio.authlibrary.network.RequestCallback;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.authlibrary.toolbox.SecurePreferenceUtils;
import com.dalravio.authlibrary.toolbox.Toolbox;
import com.dalravio.executables.EmptyAction;
import com.dalravio.executables.Executable;
import com.dravalor.R;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    protected Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    private NavigationView navView;
    /**
     * Created on the first displayLoading call and then reused, so one dialog instance serves
     * every show/hide cycle of this activity.
     */
    private ProgressDialog mLoadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    public void showLoading(boolean show) {
        // Requests made while the activity is finishing are ignored, so no dialog is shown on, or
        // dismissed from, a window that is going away.
        if (!isFinishing()) {
            if (show) {
                displayLoading();
            } else {
                hideLoading();
            }
        }
    }

    public void showToast(int textResource) {
        showToast(getString(textResource));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void displayLoading() {

        // The first call builds and shows the dialog in one step; later calls re-show the same
        // instance that hideLoading dismissed.
        if (mLoadingProgress == null) {
            mLoadingProgress = ProgressDialog.show(this, "",
                    getString(R.string.loading_list));
        } else {
            mLoadingProgress.show();
        }
    }

    private void hideLoading() {
        // Dismissing only a dialog that is showing keeps repeated or unmatched hide calls
        // harmless, for example hiding when nothing was ever displayed.
        if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
            mLoadingProgress.dismiss();
        }
    }

    //Snackbar

    void showMessageBox(String message, Executable action, View.OnClickListener listener) {
        // The current layout must contain a view with id parentLayout, because the snackbar is
        // attached there.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.parentLayout), message,
                        Snackbar.LENGTH_LONG);
        snackbar.setAction(action.title(), listener);
        snackbar.show();
    }

    View.OnClickListener snackBarClickAction(final Executable action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on a snackbar built with this listener clears the stored password first
                // and only then runs the given action.
                SecurePreferenceUtils.writeToPrefs((BaseActivity.this), "password", "");
                action.execute();
                return;
            }
        };
    }

    String createConsumerName(CardCheckResponseData consumerData) {
        // A missing name becomes "Anonymous" and a missing surname is replaced by the id, so name
        // "A" with an invalid surname and id "42" yields "A 42".
        String firstName = consumerData.hasValidName() ? consumerData.name() : "Anonymous";
        String lastName = consumerData.hasValidSurname() ? consumerData.surname() : consumerData.id();
        return firstName + " " + lastName;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Delegates to the id overload, which can also be called directly with a menu id without a
        // MenuItem.
        return onNavigationItemSelected(menuItem.getItemId());
    }

    boolean onNavigationItemSelected(final int id) {
        // Ids that match no case do nothing, and the method still returns true, so every selection
        // counts as handled.
        switch (id) {
            case R.id.nav_item_profile:
                startNewActivityNewTaskSingleTop(MyProfile.class);
                break;

            case R.id.nav_item_password:
                showChangePasswordDialog();
                break;

            case R.id.nav_item_passcode:
                startNewActivityNewTaskSingleTop(PinOptions.class);
                break;

            case R.id.nav_item_about:
                startNewActivityNewTaskSingleTop(About.class);
                break;

            case R.id.nav_item_logout:  //logout choice
                AlertDialog.Builder builderLogOut = new AlertDialog.Builder(this);
                builderLogOut.setMessage(R.string.logout)
                        .setPositiveButton(R.string.logout_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSignOut();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // The negative button needs no code because AlertDialog closes itself
                            // after either button.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builderLogOut.create();
                alert.show();
                break;
        }

        return true;
    }


    /**
     * The saved country code is used as the spinner's position index.
     */
    void setCountryCodeFromPrefs(Spinner countrySpinner) {
        String prevCode = AppPreferences.getPrefs(this, AppPreferences.LAST_COUNTRY_CODE);
        // A null or non-numeric saved value makes parseInt throw; the exception is logged and the
        // spinner keeps its current selection.
        try {
            int index = Integer.parseInt(prevCode);
            countrySpinner.setSelection(index);
        } catch (Exception e) {
            Log.d("Login Exc:", "" + e);
        }
    }


    /*
     * Displays dialog for changing a password
     */
    EditText newPassword;

    private void showChangePasswordDialog() {

        // Set an EditText view to get user input
        AlertDialog.Builder alertPassword = new AlertDialog.Builder(this);
        alertPassword.setTitle(R.string.change_password);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText oldPassword = new EditText(this);
        newPassword = new EditText(this);
        final EditText repeatPassword = new EditText(this);

        oldPassword.setHint(R.string.oldP);
        newPassword.setHint(R.string.newP);
        repeatPassword.setHint(R.string.repeatP);
        oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        layout.addView(oldPassword);
        layout.addView(newPassword);
        layout.addView(repeatPassword);

        // The consumer's current name, surname, email, gender and id are copied into a
        // ConsumerData so the edit request carries the profile unchanged alongside the new
        // password.
        ConsumerInfo d = AppDataStore.INSTANCE.consumerInfoData();
        final ConsumerData data = new ConsumerData();
        data.name(d.name());
        data.surname(d.surname());
        data.email(d.email());
        data.gender(d.gender());
        data.consumerId(d.id());

        alertPassword.setView(layout);

        // Empty listeners are still needed so the dialog creates both buttons; their real handlers
        // are attached after show().
        alertPassword.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

        alertPassword.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });


        final AlertDialog dialog = alertPassword.create();
        dialog.show();
        // getButton only returns the button once the dialog has been shown. Replacing its click
        // listener stops the automatic dismiss, so wrong input keeps the dialog open for another
        // try.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two checks must pass: the old password must equal the stored one, and the new
                // password must equal its repeat. Two empty new fields are equal, so they pass the
                // second check.
                if (oldPassword.getText().toString().equals(SecurePreferenceUtils.getPrefs(BaseActivity.this, "password")) && newPassword.getText().toString().equals(repeatPassword.getText().toString())) {
                    dialog.dismiss();
                    // The repeat field is sent, which equals the new field once the check above
                    // has passed.
                    new NetworkRequester().doEditConsumerData(data, true, repeatPassword.getText().toString(), new BaseActivity.SimpleResponseCallback());
                } else {
                    Toast.makeText(BaseActivity.this, "Type in all the fields correctly", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Logging out
     */
    public void doSignOut() {
        // Clears the stored password, so the next start must authenticate again.
        SecurePreferenceUtils.writeToPrefs(this, "password", "");

        //Restart the application at the splash screen, which leads on to the login screen
        finish(); //so you might not get back to the previous activity but to the next one
        Intent mStartActivity = new Intent(this, SplashScreen.class);
        int mPendingIntentId = 123456;
        // The alarm relaunches SplashScreen 100 ms after System.exit kills the process, so the app
        // restarts from a fresh process. The request code identifies this PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // Ends the whole process right away; the alarm set just above is what brings the app back
        // at the splash screen.
        System.exit(0);
    }

    private void onPackagesOrStickersChanged(List<Sticker> selectionS, List<Coupon> selectionC) {
        UserLoyalties l = AppDataStore.INSTANCE.userLoyalties();
        // A null or empty list leaves the current selection in place, so only the kinds that
        // actually changed are replaced before the loyalties are written back and the side menu is
        // refreshed.
        if (selectionS != null && !selectionS.isEmpty())
            l.setSelectedStickerPackages(selectionS);

        if (selectionC != null && !selectionC.isEmpty())
            l.setSelectedCoupons(selectionC);
        AppDataStore.INSTANCE.userLoyalties(l);
        applyLoyaltiesToSideMenu();
    }

    /**
     * Must be used after setContentView.
     *
     * @param isDrawerEnabled If true - hamburger button is used, else back button is used
     */
    protected void setUpActionBar(boolean isDrawerEnabled, String title) {
        // The layout must contain drawer_layout, navigation_view and applicationToolbar.
        // drawerLayout and toolbar must be assigned before initDrawer, because the toggle is built
        // from both.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (NavigationView) findViewById(R.id.navigation_view);
        navView.setNavigationItemSelectedListener(this);
        toolbar = (Toolbar) findViewById(R.id.applicationToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.initDrawer(navView);
        // With the drawer disabled the toggle shows an up arrow instead of the hamburger icon, and
        // the listener below sends its taps to onBackPressed.
        drawerToggle.setDrawerIndicatorEnabled(isDrawerEnabled);
        if (!isDrawerEnabled) {
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
        // Makes the indicator match the drawer's current open or closed state.
        drawerToggle.syncState();
        actionBar.setTitle(title);
        applyUserDataToSideMenu(AppDataStore.INSTANCE.consumerInfoData());
    }

    protected void initDrawer(NavigationView drawerList) {
        // The ok and cancel strings serve as the accessibility descriptions for opening and
        // closing the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.ok,    /* "open drawer" description */
                R.string.cancel) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Side-menu loyalty data is refreshed each time the drawer opens.
                BaseActivity.this.applyLoyaltiesToSideMenu();
            }
        };
        // Registers the toggle so it receives the drawer's open and close events and its indicator
        // follows the drawer.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the header on every return to the screen, so edits made on another screen, such
        // as the profile, show up here.
        applyUserDataToSideMenu(AppDataStore.INSTANCE.consumerInfoData());
    }

    void applyUserDataToSideMenu(ConsumerInfo info) {
        // Nothing happens until setUpActionBar has set navView, or when the header lacks the
        // side_menu_img view.
        if (navView != null) {
            if (navView.getHeaderView(0).findViewById(R.id.side_menu_img) != null) {
                navView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startNewActivityNewTaskSingleTop(MyProfile.class);
                    }
                });
                // Without a picture, the header keeps whatever image it already has.
                if (info.picture() != null) {
                    ((ImageView) navView.getHeaderView(0).findViewById(R.id.side_menu_img))
                            .setImageBitmap(Toolbox.getImage(info.picture()));
                }
                String firstName = info.hasValidName() ? info.name() : "Anonymous";
                String lastName = info.hasValidSurname() ? info.surname() : info.id();


                ((TextView) navView.getHeaderView(0).findViewById(R.id.header_menu_user))
                        .setText(firstName + " " + lastName);
                ((TextView) navView.getHeaderView(0).findViewById(R.id.header_menu_email))
                        .setText(info.email() != null && info.hasValidEmail() ? info.email() :
                                (info.confirmedPhone() == null ? "" : info.hasValidPhone() ? info.phone() : ""));

                applyLoyaltiesToSideMenu();
            }
        }
    }


    void applyUserImage(Bitmap data) {
        // Looks the header views up through the activity, so this works only after the drawer
        // header is part of the view tree; a null bitmap leaves the image unchanged.
        if (findViewById(R.id.side_menu_img) != null) {
            if (data != null) {
                ((ImageView) findViewById(R.id.side_menu_img)).setImageBitmap(data);
            }
        }
    }

    void applyUserName(String firstName, String lastName) {
        if (findViewById(R.id.side_menu_img) != null) {
            // Only firstName is checked, so a null lastName is concatenated as the text "null".
            if (firstName != null) {
                ((TextView) findViewById(R.id.header_menu_user)).setText(firstName + " " + lastName);
            }
        }
    }

    void applyLoyaltiesToSideMenu() {
        // Runs only when the drawer header is in the current view hierarchy.
        if (findViewById(R.id.side_menu_img) != null) {
            CardCheckResponseData cardCheckData = AppDataStore.INSTANCE.cardCheckResponseData();
            UserLoyalties loyalties = AppDataStore.INSTANCE.userLoyalties();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            // drawerToggle is null on screens that never called setUpActionBar.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so the back press does not leave the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // If the default back handling throws, the code waits two seconds on the current
            // thread and then finishes the activity.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                finish();
            }
        }
    }

    void startNewActivityNewTaskSingleTop(Class activity) {
        // Because the intent starts from the application context, FLAG_ACTIVITY_NEW_TASK is
        // required. SINGLE_TOP reuses the target activity when it is already on top instead of
        // stacking a copy.
        Intent myIntent = new Intent(getApplicationContext(), activity);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
    }

    void startNewActivityNewTask(Class activity) {
        Intent myIntent = new Intent(getApplicationContext(), activity);
        // Same as the method above but without SINGLE_TOP, so a new instance is created even if
        // one is already on top.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }


    final String USER_LABEL = "userLabel";
    final String USER_ID = "userId";


    private class SendAchievementsCallback implements RequestCallback<GenericResponse> {

        @Override
        public void onRequestDone(GenericResponse response) {
            EmptyAction emptyAction = new EmptyAction();
            // There are three outcomes: a request error shows error(); an OK response shows the
            // check-in message; any other response shows message(), falling back to unknown_error
            // when that is empty.
            if (!response.isError()) {
                if (response.isResponseOk()) {
                    // The snackbar action runs an EmptyAction, so a tap only clears the stored
                    // password through snackBarClickAction.
                    showMessageBox("Successful check in!", emptyAction, snackBarClickAction(emptyAction));
                } else {
                    String error = TextUtils.isEmpty(response.message()) ? getString(R.string.unknown_error) : response.message();
                    showMessageBox(error, emptyAction, snackBarClickAction(emptyAction));
                }
            } else {
                showMessageBox(response.error(), emptyAction, snackBarClickAction(emptyAction));
            }
        }
    }


    /**
     * This hides the loading dialog. Status 0 stores the new password; an error response shows
     * error().
     */
    private class SimpleResponseCallback implements RequestCallback<GenericResponse> {

        @Override
        public void onRequestDone(GenericResponse response) {
            // Prints the whole response to standard output before handling it.
            System.out.println("Profile Update Request done: " + response);
            if (!response.isError()) {
                showLoading(false);
                if (response.status() == 0) {
                    // Storing the new password means the old-password check in
                    // showChangePasswordDialog compares against it the next time the dialog opens.
                    SecurePreferenceUtils.writeToPrefs(BaseActivity.this, "password", newPassword.getText().toString());
                }
            } else {
                showLoading(false);
                EmptyAction emptyAction = new EmptyAction();
                // Error snackbars use the same action, so tapping one also clears the stored
                // password.
                showMessageBox(response.error(), emptyAction, snackBarClickAction(emptyAction));
            }
        }
    }


}
