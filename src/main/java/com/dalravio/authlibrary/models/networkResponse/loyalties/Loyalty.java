/*
 * Read-only view shared by coupons and stickers, with price and value returned as BigDecimal.
 */
package com.dalravio.authlibrary.models.networkResponse.loyalties;

import java.math.BigDecimal;

public interface Loyalty {

    String getProgramId();

    String getName();

    String getDescription();

    String getImage();

    BigDecimal getStandardPrice();

    BigDecimal getValue();

    int getAvailable();
}
