/*
 * One-method listener interface; its callback carries no data, only the event itself.
 */
package com.dalravio.listeners;

public interface ShopListener {
    public void onShopinfoResponse();
}
