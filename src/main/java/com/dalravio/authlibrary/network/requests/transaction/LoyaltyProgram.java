/*
 * A mutable holder whose snake_case field names become JSON keys when Gson serializes a
 * LoyaltyItem; it has only setters, so its values are read only through serialization.
 */
package com.dalravio.authlibrary.network.requests.transaction;

import java.math.BigDecimal;

public class LoyaltyProgram {
  private String loyalties_unitscode;
  private BigDecimal standard_price;
  private BigDecimal discount_price;
  private BigDecimal disc_percent;

  public void setUnitCode(String unitCode) {
    loyalties_unitscode = unitCode;
  }

  public void setStandardPrice(BigDecimal price) {
    standard_price = price;
  }

  public void  setDiscountPrice(BigDecimal discountPrice){
    discount_price = discountPrice;
  }

  public void  setDiscountPercent(BigDecimal discountPercent){
    disc_percent = discountPercent;
  }
}
