/*
 * One entry of the loyalty JSON array: a program description plus how many units of it are used.
 */
package com.dalravio.authlibrary.network.requests.transaction;

public class LoyaltyItem {

  /**
   * Unit codes that the request builders write into LoyaltyProgram.
   */
  public static final String STICKER = "STICKER";
  public static final String COUPON = "COUPON";
  public static final String DISCOUNT = "DISCOUNT";

  private LoyaltyProgram loyalties_prog;
  private int count;

  LoyaltyItem(LoyaltyProgram program, int count){
    this.loyalties_prog = program;
    this.count = count;
  }

}
