package com.dalravio.authlibrary.toolbox;

/**
 * Preferences kept under the key's own file name, as AppPreferences writes them.
 */
public class SecurePreferenceUtils extends AppPreferences {
}
