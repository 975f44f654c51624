/*
 * Describes the SoluteNOffer entity to ObjectBox: its name, entity id and class, the id property,
 * all 28 properties with their model ids and Java types, how to read an object's id and how to
 * create its cursor. MyObjectBox registers the single shared instance, and every Property points
 * back to it. SoluteNOfferCursor reads its property ids from the static Property fields here. Ids
 * and names must stay in step with the model bytes built in MyObjectBox. Static fields initialize
 * in textual order, and the layout of this class depends on that order.
 */
package api.soluten.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class SoluteNOffer_ implements EntityInfo<api.soluten.model.SoluteNOffer> {
  /**
   * Assigned in the static block below rather than inline, after the id property has been created.
   */
  public static final Property<api.soluten.model.SoluteNOffer> __ID_PROPERTY;

  /**
   * Created before any Property so that each Property constructor receives a non-null owning
   * entity; declared below them, it would still be null when they are built.
   */
  public static final api.soluten.model.SoluteNOffer_ __INSTANCE = new api.soluten.model.SoluteNOffer_();

  /**
   * Arguments are the owner, the position in __ALL_PROPERTIES, the model property id, the Java
   * type and the name; the trailing true and name mark this as the id property, stored under the
   * column name id.
   */
  public static final Property<api.soluten.model.SoluteNOffer> id = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  public static final Property<api.soluten.model.SoluteNOffer> creation_date = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 1, 2, Long.class, "creation_date");

  public static final Property<api.soluten.model.SoluteNOffer> click_date = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 2, 3, Long.class, "click_date");

  public static final Property<api.soluten.model.SoluteNOffer> saving_amount = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 3, 4, Float.class, "saving_amount");

  public static final Property<api.soluten.model.SoluteNOffer> saving = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 4, 5, String.class, "saving");

  public static final Property<api.soluten.model.SoluteNOffer> source_price = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 5, 6, Float.class, "source_price");

  public static final Property<api.soluten.model.SoluteNOffer> source_price_formatted = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 6, 7, String.class, "source_price_formatted");

  public static final Property<api.soluten.model.SoluteNOffer> source_url = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 7, 8, String.class, "source_url");

  public static final Property<api.soluten.model.SoluteNOffer> image_url = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 8, 9, String.class, "image_url");

  public static final Property<api.soluten.model.SoluteNOffer> price_amount_int = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 9, 10, Integer.class, "price_amount_int");

  public static final Property<api.soluten.model.SoluteNOffer> price_amount = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 10, 11, Float.class, "price_amount");

  public static final Property<api.soluten.model.SoluteNOffer> price_formatted = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 11, 12, String.class, "price_formatted");

  public static final Property<api.soluten.model.SoluteNOffer> price_shipping = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 12, 13, Float.class, "price_shipping");

  public static final Property<api.soluten.model.SoluteNOffer> price_shipping_formatted = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 13, 14, String.class, "price_shipping_formatted");

  public static final Property<api.soluten.model.SoluteNOffer> price_currency = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 14, 15, String.class, "price_currency");

  public static final Property<api.soluten.model.SoluteNOffer> price_total = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 15, 16, Float.class, "price_total");

  public static final Property<api.soluten.model.SoluteNOffer> price_total_formatted = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 16, 17, String.class, "price_total_formatted");

  public static final Property<api.soluten.model.SoluteNOffer> shop_image = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 17, 18, String.class, "shop_image");

  public static final Property<api.soluten.model.SoluteNOffer> shop_name = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 18, 19, String.class, "shop_name");

  public static final Property<api.soluten.model.SoluteNOffer> availability_code = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 19, 20, String.class, "availability_code");

  public static final Property<api.soluten.model.SoluteNOffer> availability_shop_information = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 20, 21, String.class, "availability_shop_information");

  public static final Property<api.soluten.model.SoluteNOffer> offer_id = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 21, 22, String.class, "offer_id");

  /**
   * Position 22 but model id 28: the position follows this file's order, while the id must match
   * product_id's id in MyObjectBox, and SoluteNOfferCursor uses the id, not the position.
   */
  public static final Property<api.soluten.model.SoluteNOffer> product_id = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 22, 28, String.class, "product_id");

  public static final Property<api.soluten.model.SoluteNOffer> score = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 23, 23, Integer.class, "score");

  public static final Property<api.soluten.model.SoluteNOffer> clickout_url = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 24, 24, String.class, "clickout_url");

  public static final Property<api.soluten.model.SoluteNOffer> name = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 25, 25, String.class, "name");

  /**
   * Double.TYPE is the primitive double class, matching the non-boxed cpc field in SoluteNOffer.
   */
  public static final Property<api.soluten.model.SoluteNOffer> cpc = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 26, 26, Double.TYPE, "cpc");

  public static final Property<api.soluten.model.SoluteNOffer> type = new Property<api.soluten.model.SoluteNOffer>(__INSTANCE, 27, 27, String.class, "type");

  /**
   * The order must follow the positions given to each Property above, from 0 for id to 27 for
   * type, so index i holds the property declared with position i.
   */
  @SuppressWarnings("unchecked")
  public static final Property<api.soluten.model.SoluteNOffer>[] __ALL_PROPERTIES = new Property[]{
      id,
      creation_date,
      click_date,
      saving_amount,
      saving,
      source_price,
      source_price_formatted,
      source_url,
      image_url,
      price_amount_int,
      price_amount,
      price_formatted,
      price_shipping,
      price_shipping_formatted,
      price_currency,
      price_total,
      price_total_formatted,
      shop_image,
      shop_name,
      availability_code,
      availability_shop_information,
      offer_id,
      product_id,
      score,
      clickout_url,
      name,
      cpc,
      type
  };

  /**
   * Maps a null id to 0, which ObjectBox reads as an object not yet stored, so put inserts it
   * rather than updating an existing record.
   */
  static final class SoluteNOfferIdGetter implements IdGetter<api.soluten.model.SoluteNOffer> {
    @Override
    public long getId(api.soluten.model.SoluteNOffer object) {
      return object.id != null ? object.id : 0;
    }
  }

  static {
    // Runs after id has been initialized above, so __ID_PROPERTY refers to the real id property.
    __ID_PROPERTY = id;
  }

  @Override
  public Class<api.soluten.model.SoluteNOffer> getEntityClass() {
    // __ENTITY_CLASS is declared further down, but class initialization completes before outside
    // callers can use the instance, so it is set by then.
    return __ENTITY_CLASS;
  }

  public static final String __ENTITY_NAME = "SoluteNOffer";

  public static final int __ENTITY_ID = 1;

  public static final Class<api.soluten.model.SoluteNOffer> __ENTITY_CLASS = api.soluten.model.SoluteNOffer.class;

  /**
   * Handed to the store so it can build a SoluteNOfferCursor for each transaction.
   */
  public static final CursorFactory<api.soluten.model.SoluteNOffer> __CURSOR_FACTORY = new api.soluten.model.SoluteNOfferCursor.Factory();
  /**
   * SoluteNOfferCursor caches this same object as its ID_GETTER, so both paths resolve ids the
   * same way.
   */
  static final api.soluten.model.SoluteNOffer_.SoluteNOfferIdGetter __ID_GETTER = new api.soluten.model.SoluteNOffer_.SoluteNOfferIdGetter();
  
  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    // Returns the literal 1, the same value as __ENTITY_ID and the entity id given to SoluteNOffer
    // in MyObjectBox.
    return 1;
  }

  @Override
  public Property<api.soluten.model.SoluteNOffer>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<api.soluten.model.SoluteNOffer> getIdProperty() {
    // Returns the property built with the id marker, assigned in the static block.
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<api.soluten.model.SoluteNOffer> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<api.soluten.model.SoluteNOffer> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    // The stored name is SoluteNOffer, the same as the entity name.
    return __DB_NAME;
  }

  public static final String __DB_NAME = "SoluteNOffer";

}
