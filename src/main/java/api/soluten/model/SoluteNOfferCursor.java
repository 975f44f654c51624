/*
 * Writes SoluteNOffer objects into ObjectBox by pushing their fields, each paired with a model
 * property id, through a chain of native collect calls on one cursor handle. Property ids are read
 * once from the SoluteNOffer_ metadata into static fields. put spreads the 27 non-id properties
 * over seven calls because each collect variant takes a fixed number of string and numeric slots.
 * The first call opens the record and the middle ones add to it; only the last passes the object's
 * id and returns the stored id, which put writes back into the entity.
 */
package api.soluten.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SoluteNOfferCursor extends Cursor<SoluteNOffer> {
  /**
   * Shared id reader from SoluteNOffer_, which maps a null id to 0.
   */
  private final static api.soluten.model.SoluteNOffer_.SoluteNOfferIdGetter ID_GETTER = api.soluten.model.SoluteNOffer_.__ID_GETTER;

  /**
   * Each constant caches one property's model id (creation_date is 2, product_id is 28), so put
   * does not look them up on every call.
   */
  private final static int __ID_creation_date = api.soluten.model.SoluteNOffer_.creation_date.id;
  private final static int __ID_click_date = api.soluten.model.SoluteNOffer_.click_date.id;
  private final static int __ID_saving_amount = api.soluten.model.SoluteNOffer_.saving_amount.id;
  private final static int __ID_saving = api.soluten.model.SoluteNOffer_.saving.id;
  private final static int __ID_source_price = api.soluten.model.SoluteNOffer_.source_price.id;
  private final static int __ID_source_price_formatted = api.soluten.model.SoluteNOffer_.source_price_formatted.id;
  private final static int __ID_source_url = api.soluten.model.SoluteNOffer_.source_url.id;
  private final static int __ID_image_url = api.soluten.model.SoluteNOffer_.image_url.id;
  private final static int __ID_price_amount_int = api.soluten.model.SoluteNOffer_.price_amount_int.id;
  private final static int __ID_price_amount = api.soluten.model.SoluteNOffer_.price_amount.id;
  private final static int __ID_price_formatted = api.soluten.model.SoluteNOffer_.price_formatted.id;
  private final static int __ID_price_shipping = api.soluten.model.SoluteNOffer_.price_shipping.id;
  private final static int __ID_price_shipping_formatted = api.soluten.model.SoluteNOffer_.price_shipping_formatted.id;
  private final static int __ID_price_currency = api.soluten.model.SoluteNOffer_.price_currency.id;
  private final static int __ID_price_total = api.soluten.model.SoluteNOffer_.price_total.id;
  private final static int __ID_price_total_formatted = api.soluten.model.SoluteNOffer_.price_total_formatted.id;
  private final static int __ID_shop_image = api.soluten.model.SoluteNOffer_.shop_image.id;
  private final static int __ID_shop_name = api.soluten.model.SoluteNOffer_.shop_name.id;
  private final static int __ID_availability_code = api.soluten.model.SoluteNOffer_.availability_code.id;
  private final static int __ID_availability_shop_information = api.soluten.model.SoluteNOffer_.availability_shop_information.id;
  private final static int __ID_offer_id = api.soluten.model.SoluteNOffer_.offer_id.id;
  private final static int __ID_product_id = api.soluten.model.SoluteNOffer_.product_id.id;
  private final static int __ID_score = api.soluten.model.SoluteNOffer_.score.id;
  private final static int __ID_clickout_url = api.soluten.model.SoluteNOffer_.clickout_url.id;
  private final static int __ID_name = api.soluten.model.SoluteNOffer_.name.id;
  private final static int __ID_cpc = api.soluten.model.SoluteNOffer_.cpc.id;
  private final static int __ID_type = api.soluten.model.SoluteNOffer_.type.id;

  /**
   * The cursor handle comes from the native store for the given transaction, and the entity
   * metadata is always SoluteNOffer_.__INSTANCE.
   */
  public SoluteNOfferCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, api.soluten.model.SoluteNOffer_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(SoluteNOffer entity) {
    // Delegates to the shared id getter, so an offer that has not been stored reports 0.
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(SoluteNOffer entity) {
    // A property id of 0 in a slot pair tells the native side to skip that value, so a null field
    // is left unwritten rather than stored. For example, a null saving gives __id9 = 0 and the
    // saving string is dropped. Flag 1 on this first call opens the record.
    int __id9 = entity.saving != null ? __ID_saving : 0;
    int __id10 = entity.source_price_formatted != null ? __ID_source_price_formatted : 0;
    int __id11 = entity.source_url != null ? __ID_source_url : 0;
    int __id12 = entity.image_url != null ? __ID_image_url : 0;
    collect400000(cursor, 0, 1,
        __id9, entity.saving,
        __id10, entity.source_price_formatted,
        __id11, entity.source_url,
        __id12, entity.image_url);

    int __id1 = entity.price_formatted != null ? __ID_price_formatted : 0;
    int __id2 = entity.price_shipping_formatted != null ? __ID_price_shipping_formatted : 0;
    int __id3 = entity.price_currency != null ? __ID_price_currency : 0;
    int __id4 = entity.price_total_formatted != null ? __ID_price_total_formatted : 0;
    int __id5 = entity.shop_image != null ? __ID_shop_image : 0;
    int __id6 = entity.shop_name != null ? __ID_shop_name : 0;
    int __id7 = entity.availability_code != null ? __ID_availability_code : 0;
    int __id8 = entity.availability_shop_information != null ? __ID_availability_shop_information : 0;
    // Intermediate calls pass 0 as both the id and the flag and only add values to the record
    // opened above.
    collect400000(cursor, 0, 0,
        __id1, entity.price_formatted,
        __id2, entity.price_shipping_formatted,
        __id3, entity.price_currency,
        __id4, entity.price_total_formatted);
    collect400000(cursor, 0, 0,
        __id5, entity.shop_image,
        __id6, entity.shop_name,
        __id7, entity.availability_code,
        __id8, entity.availability_shop_information);

    int __id13 = entity.offer_id != null ? __ID_offer_id : 0;
    int __id14 = entity.product_id != null ? __ID_product_id : 0;
    int __id15 = entity.clickout_url != null ? __ID_clickout_url : 0;
    int __id16 = entity.name != null ? __ID_name : 0;
    int __id17 = entity.type != null ? __ID_type : 0;
    int __id18 = entity.creation_date != null ? __ID_creation_date : 0;
    int __id19 = entity.click_date != null ? __ID_click_date : 0;
    int __id20 = entity.price_amount_int != null ? __ID_price_amount_int : 0;
    int __id21 = entity.score != null ? __ID_score : 0;
    int __id22 = entity.saving_amount != null ? __ID_saving_amount : 0;
    collect400000(cursor, 0, 0,
        __id13, entity.offer_id,
        __id14, entity.product_id,
        __id15, entity.clickout_url,
        __id16, entity.name);
    // Boxed numbers are read only when their property id is non-zero, which avoids unboxing a null
    // Long, Integer or Float; a null score sends value 0 under id 0, which is ignored. cpc is a
    // primitive double and is always written under its own id, so a default 0.0 is stored too.
    collect313311(cursor, 0, 0,
        __id17, entity.type,
        0, null,
        0, null,
        0, null,
        __id18, __id18 != 0 ? entity.creation_date : 0,
        __id19, __id19 != 0 ? entity.click_date : 0,
        __id20, __id20 != 0 ? entity.price_amount_int : 0,
        __id21, __id21 != 0 ? entity.score : 0,
        0, 0,
        0, 0,
        __id22, __id22 != 0 ? entity.saving_amount : 0,
        __ID_cpc, entity.cpc);

    // The three Float prices go into the float slots of a different collect variant, and the
    // unused slots are filled with id 0 and ignored.
    int __id23 = entity.source_price != null ? __ID_source_price : 0;
    int __id24 = entity.price_amount != null ? __ID_price_amount : 0;
    int __id25 = entity.price_shipping != null ? __ID_price_shipping : 0;
    collect002033(cursor, 0, 0,
        0, 0,
        0, 0,
        __id23, __id23 != 0 ? entity.source_price : 0,
        __id24, __id24 != 0 ? entity.price_amount : 0,
        __id25, __id25 != 0 ? entity.price_shipping : 0,
        0, 0,
        0, 0,
        0, 0);
    int __id26 = entity.price_total != null ? __ID_price_total : 0;
    // Only this final call carries the entity id (0 for a new offer) and flag 2, which completes
    // the record and returns the id it was stored under; price_total rides along in a float slot.
    long __idRet = collect313311(cursor, entity.id != null ? entity.id : 0, 2,
        0, null,
        0, null,
        0, null,
        0, null,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        __id26, __id26 != 0 ? entity.price_total : 0,
        0, 0);
    // Writing the id back means a later put of the same object updates that record instead of
    // inserting another one.
    entity.id = __idRet;
    return __idRet;
  }
  /**
   * Instantiated once by SoluteNOffer_ as its cursor factory; each call wraps a new native cursor
   * handle for one transaction.
   */
  static final class Factory implements CursorFactory<SoluteNOffer> {
    @Override
    public Cursor<SoluteNOffer> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new SoluteNOfferCursor(tx, cursor, boxStore);
    }
  }
}
