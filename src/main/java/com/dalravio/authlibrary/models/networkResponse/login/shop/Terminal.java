package com.dalravio.authlibrary.models.networkResponse.login.shop;

/**
 * A terminal of the shop; only the count of them is read.
 */
public class Terminal {
}
