/*
 * Executable that finishes the activity given at construction and is titled with the logout
 * string; a null activity is refused at once with IllegalArgumentException.
 */
package com.dalravio.executables;

import android.app.Activity;

import com.dravalor.R;

public class CloseActivityAction implements Executable
{
    private final Activity activity;

    public CloseActivityAction(Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("Argument must be valid!");
        this.activity = activity;
    }

    @Override
    public int title() {
        return R.string.logout;
    }

    @Override
    public void execute() {
        activity.finish();
    }
}
