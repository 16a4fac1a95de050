/*
 * Builds a "calc_transaction" request that sends a purchase amount plus the user's chosen loyalty
 * items and expects a CalculateDiscountResponse back. getRequestData puts the amount in as text
 * and stores the JSON string from generatePayload under "loyalties". generatePayload wraps each
 * selected sticker package and coupon in a LoyaltyItem holding a LoyaltyProgram, then appends one
 * DISCOUNT item for the general discount. loyalties and both of its selection lists must be
 * non-null, because they are iterated without checks.
 */
package com.dalravio.authlibrary.network.requests.transaction;

import com.google.gson.Gson;
import com.dalravio.authlibrary.models.UserLoyalties;
import com.dalravio.authlibrary.models.networkResponse.CustomJsonDeserializer;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Coupon;
import com.dalravio.authlibrary.models.networkResponse.loyalties.Sticker;
import com.dalravio.authlibrary.models.networkResponse.transactions.CalculateDiscountResponse;
import com.dalravio.authlibrary.network.RequestData;
import com.dalravio.authlibrary.network.RequestDefinition;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.Requestable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculateDiscountRequest implements Requestable {


  /**
   * Sent through BigDecimal.toString(), so a null amount fails when the request data is built.
   */
  private final BigDecimal amount;
  private final UserLoyalties loyalties;

  public CalculateDiscountRequest(BigDecimal amount, UserLoyalties loyalties) {
    this.amount = amount;
    this.loyalties = loyalties;
  }

  @Override
  public RequestData getRequestData() {
    RequestPayloadBuilder payloadBuilder = new RequestPayloadBuilder()
        .operation("calc_transaction")
        .custom("amount", amount.toString())
        .object("loyalties", generatePayload());

    // The payload is sent with the PUBLIC request definition.
    return new RequestData(RequestDefinition.PUBLIC, payloadBuilder);
  }

  public String generatePayload(){
    List<LoyaltyItem> loyaltyItems = new ArrayList<>();
    for(Sticker sticker: loyalties.getSelectedStickerPackages()){
      loyaltyItems.add(createStickerItem(sticker));
    }
    for(Coupon coupon: loyalties.getSelectedCoupons()){
      loyaltyItems.add(createCouponItem(coupon));
    }
    // The DISCOUNT item is added even when nothing is selected, so the array is never empty; for
    // example, two stickers and one coupon give four items, in the order sticker, sticker, coupon,
    // discount.
    loyaltyItems.add(createDiscountItem());
    // Gson writes the private fields under their own names, so the keys are loyalties_prog and
    // count, with the nested program keys inside; Gson leaves null fields out by default.
    return new Gson().toJson(loyaltyItems);
  }

  private LoyaltyItem createStickerItem(Sticker sticker){
    LoyaltyProgram program = new LoyaltyProgram();
    program.setUnitCode(LoyaltyItem.STICKER);
    // The discount price is always sent as zero; the item's value goes in the standard price and
    // the percent.
    program.setDiscountPrice(new BigDecimal(0));
    program.setStandardPrice(sticker.getStandardPrice());
    program.setDiscountPercent(sticker.getValue());
    return new LoyaltyItem(program, sticker.getSelectedPackagesCount());
  }

  private LoyaltyItem createCouponItem(Coupon coupon){
    LoyaltyProgram program = new LoyaltyProgram();
    program.setUnitCode(LoyaltyItem.COUPON);
    program.setDiscountPrice(new BigDecimal(0));
    program.setStandardPrice(coupon.getStandardPrice());
    program.setDiscountPercent(coupon.getValue());
    return new LoyaltyItem(program, coupon.getSelectedItemsCount());
  }

  public LoyaltyItem createDiscountItem(){
    LoyaltyProgram program = new LoyaltyProgram();
    program.setUnitCode(LoyaltyItem.DISCOUNT);
    program.setStandardPrice(new BigDecimal(0));
    program.setDiscountPrice(new BigDecimal(0));
    // Only this item takes its percent from the UserLoyalties object itself, not from a selected
    // entry.
    program.setDiscountPercent(loyalties.getDiscountValue());
    return new LoyaltyItem(program, 1);
  }

  @Override
  public Class getType() {
    return CalculateDiscountResponse.class;
  }

  @Override
  public CustomJsonDeserializer deserializer() {
    // No custom deserializer is supplied; the expected response class comes from getType.
    return null;
  }



}
