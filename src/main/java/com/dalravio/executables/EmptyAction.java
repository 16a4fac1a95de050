package com.dalravio.executables;

import com.dravalor.R;

/**
 * Action for any item that has no action.
 */
public class EmptyAction implements Executable
{
    @Override
    public int title() {
        // execute does nothing, so only this title is shown.
        return R.string.emptyString;
    }

    @Override
    public void execute() {
    }
}
