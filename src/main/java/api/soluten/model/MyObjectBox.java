package api.soluten.model;

import io.objectbox.b_2;
import io.objectbox.f;

public class MyObjectBox {
  /**
   * Registers both entity descriptors on the builder. Every entity declared in getModel needs a
   * matching line here.
   */
  public static b_2 builder() {
    b_2 builder = new b_2(getModel());
    builder.a(api.soluten.model.SoluteNOffer_.__INSTANCE);
    builder.a(api.soluten.model.VisitedSource_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    f modelBuilder = new f();
    // The pair 2, 5171488933817406155L repeats the pair given to VisitedSource, which is the
    // entity added last.
    modelBuilder.a(2, 5171488933817406155L);
    modelBuilder.b(0, 0);
    modelBuilder.c(0, 0);

    // This name must match __ENTITY_NAME and __DB_NAME in SoluteNOffer_.
    f.a_2 entityBuilder_SoluteNOffer = modelBuilder.a("SoluteNOffer");
    // The leading 1 equals __ENTITY_ID in SoluteNOffer_. The trailing pair repeats product_id's
    // pair (28), not type's (27), because product_id holds the highest property id.
    entityBuilder_SoluteNOffer.a(1, 1515106079138825789L).b(28, 7592398681317309192L);
    entityBuilder_SoluteNOffer.a(1);
    // The number after each name follows the Java field type: 5 Integer, 6 Long, 7 Float, 8
    // double, 9 String. The next pair starts with the property id, which must equal the second
    // number given to that property in SoluteNOffer_.
    entityBuilder_SoluteNOffer.a("id", 6).a(1, 8494266802735505815L).a(3);
    entityBuilder_SoluteNOffer.a("creation_date", 6).a(2, 8230620847588318889L).a(2);
    entityBuilder_SoluteNOffer.a("click_date", 6).a(3, 5286524385441811741L).a(2);
    entityBuilder_SoluteNOffer.a("saving_amount", 7).a(4, 8854833035855692075L).a(2);
    entityBuilder_SoluteNOffer.a("saving", 9).a(5, 3635105538923750691L);
    entityBuilder_SoluteNOffer.a("source_price", 7).a(6, 5827794329418744818L).a(2);
    entityBuilder_SoluteNOffer.a("source_price_formatted", 9).a(7, 1833297577521388622L);
    entityBuilder_SoluteNOffer.a("source_url", 9).a(8, 9054038670043728775L);
    entityBuilder_SoluteNOffer.a("image_url", 9).a(9, 6969091214540261370L);
    entityBuilder_SoluteNOffer.a("price_amount_int", 5).a(10, 1830217878449676605L).a(2);
    entityBuilder_SoluteNOffer.a("price_amount", 7).a(11, 506854559323847228L).a(2);
    entityBuilder_SoluteNOffer.a("price_formatted", 9).a(12, 7830914988691742467L);
    entityBuilder_SoluteNOffer.a("price_shipping", 7).a(13, 4921578442704830771L).a(2);
    entityBuilder_SoluteNOffer.a("price_shipping_formatted", 9).a(14, 6266062249867238753L);
    entityBuilder_SoluteNOffer.a("price_currency", 9).a(15, 4423330068383213405L);
    entityBuilder_SoluteNOffer.a("price_total", 7).a(16, 3071743105623739112L).a(2);
    entityBuilder_SoluteNOffer.a("price_total_formatted", 9).a(17, 3865924251398817329L);
    entityBuilder_SoluteNOffer.a("shop_image", 9).a(18, 4921342171450226779L);
    entityBuilder_SoluteNOffer.a("shop_name", 9).a(19, 1026802793000419102L);
    entityBuilder_SoluteNOffer.a("availability_code", 9).a(20, 7654277571015137282L);
    entityBuilder_SoluteNOffer.a("availability_shop_information", 9).a(21, 1969812406863896252L);
    entityBuilder_SoluteNOffer.a("offer_id", 9).a(22, 2716535839170499763L);
    // product_id keeps id 28 although it sits between 22 and 23. Ids belong to properties, not to
    // positions.
    entityBuilder_SoluteNOffer.a("product_id", 9).a(28, 7592398681317309192L);
    entityBuilder_SoluteNOffer.a("score", 5).a(23, 7443374633969191717L).a(2);
    entityBuilder_SoluteNOffer.a("clickout_url", 9).a(24, 1365659208204095923L);
    entityBuilder_SoluteNOffer.a("name", 9).a(25, 5403631879957949536L);
    entityBuilder_SoluteNOffer.a("cpc", 8).a(26, 9172578892786300523L).a(4);
    entityBuilder_SoluteNOffer.a("type", 9).a(27, 7803939629360938310L);
    entityBuilder_SoluteNOffer.b();

    f.a_2 entityBuilder_VisitedSource = modelBuilder.a("VisitedSource");
    // The trailing pair repeats sourceApp's pair, the highest property id of this entity.
    entityBuilder_VisitedSource.a(2, 5171488933817406155L).b(9, 1056877210332447957L);
    entityBuilder_VisitedSource.a(1);
    entityBuilder_VisitedSource.a("id", 6).a(1, 2864473203261208482L).a(3);
    entityBuilder_VisitedSource.a("click_date", 6).a(2, 2818055449189741761L).a(2);
    entityBuilder_VisitedSource.a("whitelistRegex", 9).a(3, 3178122343539803196L);
    entityBuilder_VisitedSource.a("name", 9).a(4, 196275049763580586L);
    entityBuilder_VisitedSource.a("url", 9).a(5, 8158191906187993544L);
    entityBuilder_VisitedSource.a("source_price", 7).a(6, 2746132861606536983L).a(2);
    entityBuilder_VisitedSource.a("currency", 9).a(7, 667189562829915034L);
    entityBuilder_VisitedSource.a("region", 9).a(8, 3267842654379092179L);
    entityBuilder_VisitedSource.a("sourceApp", 9).a(9, 1056877210332447957L);
    entityBuilder_VisitedSource.b();

    return modelBuilder.a();
  }
}
