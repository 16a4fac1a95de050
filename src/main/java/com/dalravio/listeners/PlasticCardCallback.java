package com.dalravio.listeners;

/**
 * Fired when a plastic card is created, with that card's id.
 */
public interface PlasticCardCallback {
    public void onCardCreate(final int id);
}
