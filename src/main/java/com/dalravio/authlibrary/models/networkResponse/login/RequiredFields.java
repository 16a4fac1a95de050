package com.dalravio.authlibrary.models.networkResponse.login;

/**
 * The consumer profile fields a shop requires; the server's keys are not read.
 */
public class RequiredFields {
}
