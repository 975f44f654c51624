/*
 * Builds the ObjectBox store setup for the two persisted entities. getModel encodes a byte model
 * that lists each entity and property with a numeric id and a paired unique id. builder hands
 * those bytes to a BoxStoreBuilder and then registers the matching EntityInfo singletons from
 * SoluteNOffer_ and VisitedSource_. The names, ids and property types here must agree with those
 * singletons and with the Cursor classes that write the same property ids.
 */
package api.soluten.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
  /**
   * Registers the two EntityInfo singletons whose names and ids match the entities declared in
   * getModel; the caller still has to build the store from the returned builder.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(api.soluten.model.SoluteNOffer_.__INSTANCE);
    builder.entity(api.soluten.model.VisitedSource_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last entity id and its unique id must match the highest entity declared below, which is
    // VisitedSource with id 2 and the same unique id.
    modelBuilder.lastEntityId(2, 5171488933817406155L);
    // Zero ids record that the model declares no indexes and no relations.
    modelBuilder.lastIndexId(0, 0);
    modelBuilder.lastRelationId(0, 0);

    ModelBuilder.EntityBuilder entityBuilder_SoluteNOffer = modelBuilder.entity("SoluteNOffer");
    // lastPropertyId 28 points at product_id, the highest property id, even though it is listed
    // between offer_id (22) and score (23); the listing order does not have to follow the ids.
    entityBuilder_SoluteNOffer.id(1, 1515106079138825789L).lastPropertyId(28, 7592398681317309192L);
    entityBuilder_SoluteNOffer.flags(1);
    // The type codes follow the entity's Java types: 6 for the Long fields, 7 for Float, 9 for
    // String, 5 for Integer and 8 for the primitive double cpc. Flag 3 appears only on id, 2 on
    // the boxed numeric fields and 4 on cpc.
    entityBuilder_SoluteNOffer.property("id", 6).id(1, 8494266802735505815L).flags(3);
    entityBuilder_SoluteNOffer.property("creation_date", 6).id(2, 8230620847588318889L).flags(2);
    entityBuilder_SoluteNOffer.property("click_date", 6).id(3, 5286524385441811741L).flags(2);
    entityBuilder_SoluteNOffer.property("saving_amount", 7).id(4, 8854833035855692075L).flags(2);
    entityBuilder_SoluteNOffer.property("saving", 9).id(5, 3635105538923750691L);
    entityBuilder_SoluteNOffer.property("source_price", 7).id(6, 5827794329418744818L).flags(2);
    entityBuilder_SoluteNOffer.property("source_price_formatted", 9).id(7, 1833297577521388622L);
    entityBuilder_SoluteNOffer.property("source_url", 9).id(8, 9054038670043728775L);
    entityBuilder_SoluteNOffer.property("image_url", 9).id(9, 6969091214540261370L);
    entityBuilder_SoluteNOffer.property("price_amount_int", 5).id(10, 1830217878449676605L).flags(2);
    entityBuilder_SoluteNOffer.property("price_amount", 7).id(11, 506854559323847228L).flags(2);
    entityBuilder_SoluteNOffer.property("price_formatted", 9).id(12, 7830914988691742467L);
    entityBuilder_SoluteNOffer.property("price_shipping", 7).id(13, 4921578442704830771L).flags(2);
    entityBuilder_SoluteNOffer.property("price_shipping_formatted", 9).id(14, 6266062249867238753L);
    entityBuilder_SoluteNOffer.property("price_currency", 9).id(15, 4423330068383213405L);
    entityBuilder_SoluteNOffer.property("price_total", 7).id(16, 3071743105623739112L).flags(2);
    entityBuilder_SoluteNOffer.property("price_total_formatted", 9).id(17, 3865924251398817329L);
    entityBuilder_SoluteNOffer.property("shop_image", 9).id(18, 4921342171450226779L);
    entityBuilder_SoluteNOffer.property("shop_name", 9).id(19, 1026802793000419102L);
    entityBuilder_SoluteNOffer.property("availability_code", 9).id(20, 7654277571015137282L);
    entityBuilder_SoluteNOffer.property("availability_shop_information", 9).id(21, 1969812406863896252L);
    entityBuilder_SoluteNOffer.property("offer_id", 9).id(22, 2716535839170499763L);
    entityBuilder_SoluteNOffer.property("product_id", 9).id(28, 7592398681317309192L);
    entityBuilder_SoluteNOffer.property("score", 5).id(23, 7443374633969191717L).flags(2);
    entityBuilder_SoluteNOffer.property("clickout_url", 9).id(24, 1365659208204095923L);
    entityBuilder_SoluteNOffer.property("name", 9).id(25, 5403631879957949536L);
    entityBuilder_SoluteNOffer.property("cpc", 8).id(26, 9172578892786300523L).flags(4);
    entityBuilder_SoluteNOffer.property("type", 9).id(27, 7803939629360938310L);
    entityBuilder_SoluteNOffer.entityDone();

    ModelBuilder.EntityBuilder entityBuilder_VisitedSource = modelBuilder.entity("VisitedSource");
    // Entity id 2 and its unique id repeat the values given to lastEntityId, and lastPropertyId 9
    // matches sourceApp, the final property.
    entityBuilder_VisitedSource.id(2, 5171488933817406155L).lastPropertyId(9, 1056877210332447957L);
    entityBuilder_VisitedSource.flags(1);
    entityBuilder_VisitedSource.property("id", 6).id(1, 2864473203261208482L).flags(3);
    entityBuilder_VisitedSource.property("click_date", 6).id(2, 2818055449189741761L).flags(2);
    entityBuilder_VisitedSource.property("whitelistRegex", 9).id(3, 3178122343539803196L);
    entityBuilder_VisitedSource.property("name", 9).id(4, 196275049763580586L);
    entityBuilder_VisitedSource.property("url", 9).id(5, 8158191906187993544L);
    entityBuilder_VisitedSource.property("source_price", 7).id(6, 2746132861606536983L).flags(2);
    entityBuilder_VisitedSource.property("currency", 9).id(7, 667189562829915034L);
    entityBuilder_VisitedSource.property("region", 9).id(8, 3267842654379092179L);
    entityBuilder_VisitedSource.property("sourceApp", 9).id(9, 1056877210332447957L);
    entityBuilder_VisitedSource.entityDone();

    // The returned bytes go straight into the BoxStoreBuilder constructor in builder.
    return modelBuilder.build();
  }
}
