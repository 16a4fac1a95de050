package com.dalravio.executables;

/**
 * Some action that can be executed by the application.
 */
public interface Executable
{
    /**
     * Gets the string resource for the title of this action.
     */
    int title();

    /**
     * Executes the action.
     */
    void execute();
}
