/*
 * Shows a titled message in an alert dialog with up to two buttons and reports the outcome through
 * OnPromptDoneCallback. A caller builds it with newInstance, which stores the title and message in
 * the fragment arguments, then chains withCallback and the button-title setters before showing it.
 * onCreateDialog reads those values back to build the AlertDialog, and this fragment handles the
 * clicks of both buttons. A positive click reports true and swaps in an empty callback, so the
 * later dismiss, which reports false, stays silent.
 */
package com.dalravio.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Simple prompt dialogs.
 */
public class PromptDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    private static final String TITLE_EXTRA = "titleExtra";
    private static final String MESSAGE_EXTRA = "messageExtra";
    /**
     * Never null: withCallback replaces null with an EmptyCallback, so every report can call it
     * without a check.
     */
    private OnPromptDoneCallback callback = new EmptyCallback();
    /**
     * Zero means no resource is set; a zero title leaves that button out.
     */
    private int positiveButtonResource = 0;
    private int negativeButtonResource = 0;

    /**
     * Callback to notify the hosting object of the state.
     */
    public interface OnPromptDoneCallback
    {
        /**
         * This event is sent when the dialog is done with its results.
         * @param positiveResult set to true to indicate a positive button result.
         */
        public void onPromptConfirmed(boolean positiveResult);
    }


    public static PromptDialog newInstance(String title, String message) {
        PromptDialog instance = new PromptDialog();

        // Title and message go into the arguments bundle, which the framework keeps when it
        // recreates the fragment, unlike the fields set by the with-methods.
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_EXTRA, title);
        arguments.putString(MESSAGE_EXTRA, message);
        instance.setArguments(arguments);

        return instance;
    }

    public PromptDialog() {
    }

    public PromptDialog withCallback(OnPromptDoneCallback callback) {
        this.callback = callback == null ? new EmptyCallback() : callback;
        return this;
    }

    public PromptDialog withPositiveButtonTitle(int string_resource) {
        positiveButtonResource = string_resource;
        return this;
    }

    public PromptDialog withNegativeButtonTitle(int string_resource) {
        negativeButtonResource = string_resource;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title())
                .setMessage(message());
        if (positiveButtonResource != 0)
            builder.setPositiveButton(positiveButtonResource, this);
        if (negativeButtonResource != 0)
            builder.setNegativeButton(negativeButtonResource, this);
        return builder.create();
    }

    private String title() {
        // A missing key yields an empty string rather than null.
        return getArguments().getString(TITLE_EXTRA, "");
    }

    private String message() {
        return getArguments().getString(MESSAGE_EXTRA, "");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button falls to the default branch; dismissing then reaches onDismiss,
        // which reports false.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                callback.onPromptConfirmed(true);
                // The dismiss below must not report the prompt as refused as well.
                callback = new EmptyCallback();
                break;

            default:
                // Just dismiss the Dialog.
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached when the user backs out, since onCreate makes the dialog cancelable.
        callback.onPromptConfirmed(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callback.onPromptConfirmed(false);
    }

    /**
     * No-op callback used as the default and after a positive result.
     */
    private class EmptyCallback implements OnPromptDoneCallback {
        @Override
        public void onPromptConfirmed(boolean positiveResult) {
        }
    }
}
