/*
 * Feedback screen that turns the typed message into a send intent addressed to the feedback
 * mailbox and lets the user choose the app that sends it. Nothing happens when the message field
 * is empty.
 */
package com.dalravio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalor.R;

public class SendFeedback extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
        setTitle(getString(R.string.feedback));

        Button sendFeedback = (Button) findViewById(R.id.feedbackButton);
        final EditText messageFeedback  = (EditText) findViewById(R.id.feedbackText);
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a message of only spaces is still sent.
                if(!messageFeedback.getText().toString().equalsIgnoreCase("")){
                    Intent mEmail = new Intent(Intent.ACTION_SEND);
                    mEmail.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@examplo.example"});
                    mEmail.putExtra(Intent.EXTRA_SUBJECT, "Examplo App feedback");
                    // The field's Editable is passed as is, which keeps any text styling as a
                    // CharSequence extra.
                    mEmail.putExtra(Intent.EXTRA_TEXT, messageFeedback.getText());

                    mEmail.setType("plain/text");
                    // The chooser lets the user pick an app each time, instead of a saved default
                    // handling it.
                    startActivity(Intent.createChooser(mEmail, "Sending feedback:"));
                }
            }
        });

        }
}
