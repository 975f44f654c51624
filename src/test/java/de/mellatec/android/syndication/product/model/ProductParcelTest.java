/*
 * Parses a product with nested offers, images, labels, reviews and properties from JSON, writes it
 * to a Parcel, rewinds and reads it back through CREATOR. Both objects are then compared by their
 * Gson JSON form. That comparison requires every field Gson serializes to survive the Parcel, and
 * Product needs no equals() for it.
 */
package de.mellatec.android.syndication.product.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product with nested lists comes back from a Parcel with every field equal. */
@RunWith(RobolectricTestRunner.class)
public class ProductParcelTest {

    @Test
    public void productWithNestedListsSurvivesAParcel() {
        Gson gson = new Gson();
        // Single-quoted keys and strings parse because Gson.fromJson reads leniently; the second
        // offer carries only offer_id and shop, so a sparse nested item is covered too.
        Product product = gson.fromJson("{'product_id':42,'type':'product','name':'Box','brand':'Acme','min_price':'12.99',"
                + "'offer_count':2,'test_rating':1.7,'datasheet_available':true,'payment_methods':[1,3],"
                + "'offers':[{'offer_id':7,'shop_id':3,'price':'12.99','payment_methods':[3],'gtin':['400']},{'offer_id':8,'shop':'B'}],"
                + "'images':[{'image_url':'http://img/1.jpg','purpose':'main'}],"
                + "'legal_fields':{'eu_labels':{'energy_efficiency_class':'A'},'non_eu_labels':{'pharma':true}},"
                + "'gtin':['4001'],'reviews':[{'review_id':5,'score':80,'title':'Gut'}],"
                + "'productUserReviews':[{'userreview_id':9,'rating':4,'headline':'Top'}],"
                + "'properties':{'propertiesList':[{'id':'farbe','name':'Farbe','values':[{'id':'1','name':'rot','count':3}]}]},"
                + "'isRegisteredForPriceAlarm':true,'priceThreshold':9.5,'date':'Jan 2, 2020 10:00:00 AM'}", Product.class);

        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        // Without rewinding to 0, createFromParcel would start reading after the last written
        // byte.
        parcel.setDataPosition(0);
        Product read = Product.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(gson.toJson(product), gson.toJson(read));
        // These check nested lists by content as well, so a list that comes back with the wrong
        // size or order shows directly.
        assertEquals(2, read.offers.size());
        assertEquals("rot", read.properties.propertiesList.get(0).values.get(0).name);
    }
}
