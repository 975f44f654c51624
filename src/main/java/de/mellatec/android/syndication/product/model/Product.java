/*
 * Represents one product search hit with catalog data, offers, media and review lists, plus
 * price-alarm and price-trend state held on the device. Fields without @Expose, such as reviews,
 * bestPrice and date, are not marked for Gson but still travel through ProductParcelablePlease.
 * The derived getters read that state: getFullName and getFormattedPrice pass fields to helpers
 * from the supertypes, getTestRating averages the review scores, and the price-alarm methods
 * compare bestPrice with priceThreshold.
 */
package de.mellatec.android.syndication.product.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;
import com.google.gson.annotations.Expose;

import de.mellatec.android.syndication.legal.model.LegalFields;
import de.mellatec.android.syndication.offer.model.Offer;
import de.mellatec.android.syndication.product.ProductConstants;
import de.mellatec.android.syndication.search.ForSearchResult;
import de.mellatec.android.syndication.search.model.SearchHit;

import java.util.ArrayList;
import java.util.Date;

public class Product extends SearchHit implements Parcelable, ProductConstants {
  public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
    @Override
    public Product createFromParcel(Parcel parcel) {
      Product product = new Product();
      ProductParcelablePlease.readFromParcel(product, parcel);
      return product;
    }

    @Override
    public Product[] newArray(int size) {
      return new Product[size];
    }
  };

  @Expose
  @ForSearchResult
  public String brand;
  @Expose
  public int brand_id;
  @Expose
  public String category;
  @Expose
  public int category_id;
  @Expose
  public String description;
  @Expose
  @ForSearchResult
  public String ean;
  @Expose
  @ForSearchResult
  public String image_url_large;
  @Expose
  @ForSearchResult
  public String image_url_small;
  @Expose
  public String max_price;
  @Expose
  @ForSearchResult
  public String min_price;
  @Expose
  @ForSearchResult
  public String name;
  @Expose
  @ForSearchResult
  public int offer_count;
  @Expose
  @Unique
  @ForSearchResult
  public long product_id;
  @Expose
  @ForSearchResult
  public String product_url;
  @Expose
  public float relevance;
  @Expose
  @ForSearchResult
  public int test_count;
  @Expose
  @ForSearchResult
  public float test_rating;
  @Expose
  @ForSearchResult
  public String type;
  @Expose
  public int prosandcons_count;
  @Expose
  @ForSearchResult
  public int userreview_count;
  @Expose
  @ForSearchResult
  public float userreview_rating;
  @Expose
  public int video_count_small;
  @Expose
  public int video_count_large;
  @Expose
  public boolean datasheet_available;
  @Expose
  @Ignore
  public ArrayList<Integer> payment_methods;
  @Expose
  public String buyersguide;
  @Expose
  @ForSearchResult
  public ArrayList<Offer> offers;
  @Expose
  @ForSearchResult
  public boolean has_image;
  @Expose
  public String energy_efficiency_scale;
  @Expose
  public String energy_efficiency_class;
  @Expose
  @Ignore
  public ArrayList<ProductImageInfo> images;
  @Expose
  public ProductProperties properties;
  @Expose
  @Ignore
  public LegalFields legal_fields;
  @Expose
  @Ignore
  public ArrayList<String> asin;
  @Expose
  @Ignore
  public ArrayList<String> gtin;
  @Expose
  @Ignore
  public ArrayList<String> mpnr;
  @Expose
  @Ignore
  public ArrayList<String> pzn;

  @Ignore
  public ArrayList<ProductVideoInfo> videos;

  @Ignore
  public ArrayList<Review> reviews = new ArrayList<Review>();

  @Ignore
  public ArrayList<ProductUserReview> productUserReviews = new ArrayList<ProductUserReview>();

  public boolean isRegisteredForPriceTrend;

  public boolean pendingPriceTrendAction;

  public boolean isRegisteredForPriceAlarm;

  public boolean pendingPriceAlarmAction;

  public boolean isPriceAlarmWithShipping;

  public float bestPrice;

  public float priceThreshold;

  public Date date;

  /**
   * Passes brand and name to the fullName helper; toString reuses this result.
   */
  @Override
  public String getFullName() {
    return fullName(brand, name);
  }

  @Override
  public String getFormattedPrice() {
    return convertFloatStringToGermanCurrencyString(min_price);
  }

  /**
   * False both for a null list and for an empty one.
   */
  public boolean hasOffers() {
    return offers != null && offers.size() > 0;
  }

  /**
   * Sums every review score but divides only by the number of scores above zero, using integer
   * division. For scores 4, 0 and 2 the sum 6 over 2 valid scores gives 3. With no positive score
   * it returns 0 instead of dividing by zero.
   */
  public int getTestRating() {
    int score = 0;
    int validcount = 0;
    for (Review review : reviews) {
      score += review.score;
      if (review.score > 0) {
        validcount++;
      }
    }
    if (validcount == 0) {
      return 0;
    }
    return score / validcount;
  }

  @Override
  public String toString() {
    return getFullName();
  }

  /**
   * The alarm counts as reached once bestPrice has fallen to or below priceThreshold; for example
   * 89.9 against 90 gives true. An unregistered product never counts as reached.
   */
  public boolean isPriceAlarmReached() {
    if (this.isRegisteredForPriceAlarm == false) {
      return false;
    } else {
      return (bestPrice - priceThreshold) <= 0;
    }
  }

  public int getPercentForPriceAlarm() {
    if (this.isRegisteredForPriceAlarm == false) {
      // default percentage while no price alarm is registered
      return 5;
    } else {
      // The float overload converts the stored priceThreshold; for example, bestPrice 100 and
      // threshold 80 give 20.
      return getPercentForPriceAlarm(priceThreshold);
    }
  }

  /**
   * Gives how far threshold lies below bestPrice as a truncated percentage of bestPrice: bestPrice
   * 200 and threshold 170 give 30 / 200 * 100 = 15. A threshold above bestPrice, such as 220,
   * gives -10.
   */
  public int getPercentForPriceAlarm(float threshold) {
    return (int) ((bestPrice - threshold) / bestPrice * 100);
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    ProductParcelablePlease.writeToParcel(this, parcel, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
