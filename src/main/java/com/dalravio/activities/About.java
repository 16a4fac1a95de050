/*
 * Shows an about screen whose four buttons each open another activity. The buttons are attached to
 * the fields and handlers after the layout is set.
 */
package com.dalravio.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravalor.R;

public class About extends BaseActivity {

    @Bind(R.id.feedbackButton)
    public Button btnSendFeedback;
    @Bind(R.id.rulesButton)
    public Button btnRules;
    @Bind(R.id.licencesButton)
    public Button btnLicences;
    @Bind(R.id.QRcode)
    public ImageButton btnQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setUpActionBar(true,
                getString(R.string.about));
        // Must come after setContentView, because the views are looked up in the layout that call
        // inflates.
        ButterKnife.bind(this);

    }

    @OnClick(R.id.feedbackButton)
    public void onFeedbackClick() {
        startNewActivityNewTaskSingleTop(SendFeedback.class);
    }

    @OnClick(R.id.rulesButton)
    public void onRulesClick() {
        startNewActivityNewTaskSingleTop(Dalravio_terms_of_use.class);
    }

    @OnClick(R.id.licencesButton)
    public void onLicensesClick() {
        startNewActivityNewTaskSingleTop(Licences.class);
    }

    @OnClick(R.id.QRcode)
    public void onQRClick() {
        // Unlike the other three handlers, this one launches without the single-top variant.
        startNewActivityNewTask(MyQR.class);
    }
}
