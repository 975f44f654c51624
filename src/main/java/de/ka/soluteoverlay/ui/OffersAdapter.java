/*
 * Binds a sorted list of offers to recycled list rows. setOffers orders the caller's list by
 * PriceComparator and refreshes the list. bindOffer then fills each row with price, shipping,
 * saving-or-surcharge text, images and an availability tint. Row clicks go to the registered
 * OnOfferClickListener.
 */
package de.ka.soluteoverlay.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.soluten.model.SoluteNOffer;

import com.squareup.picasso.Picasso;

import de.ka.solutecore.offers.PriceComparator;
import de.ka.soluteoverlay.OfferUtils;
import de.ka.soluteoverlay.R;

import java.util.Collections;
import java.util.List;

class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
  /**
   * Null until setOffers is called. In that case getItemCount reports 0 and bindOffer does
   * nothing.
   */
  private List<SoluteNOffer> offers;
  private OnOfferClickListener listener;
  /**
   * Captured from the parent in inflateHolder. bindOffer relies on a holder having been created
   * before any bind, which the RecyclerView does.
   */
  private Context context;

  interface OnOfferClickListener {
    void onOfferClick(SoluteNOffer offer);
  }

  static class OfferViewHolder extends RecyclerView.ViewHolder {
    private ImageView offerImage;
    private ImageView vendorImage;
    private ImageView availabilityIcon;
    private TextView priceText;
    private TextView shippingText;
    public TextView savingText;
    public TextView savingSublineText;
    public TextView savingAdditionalPriceText;
    private RelativeLayout offerContainer;

    OfferViewHolder(View itemView) {
      super(itemView);
      priceText = (TextView) itemView.findViewById(R.id.text_main_offeritem_price);
      shippingText = (TextView) itemView.findViewById(R.id.text_main_offeritem_shipping);
      savingText = (TextView) itemView.findViewById(R.id.text_main_offeritem_saving);
      savingSublineText = (TextView) itemView.findViewById(R.id.text_main_offeritem_saving_subline);
      savingAdditionalPriceText = (TextView) itemView.findViewById(R.id.text_main_offeritem_saving_additional_price);
      offerImage = (ImageView) itemView.findViewById(R.id.offeritem_image);
      vendorImage = (ImageView) itemView.findViewById(R.id.offeritem_vendor_image);
      availabilityIcon = (ImageView) itemView.findViewById(R.id.offeritem_ic_availability);
      offerContainer = (RelativeLayout) itemView.findViewById(R.id.offer_information_container);
    }
  }

  @Override public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(OfferViewHolder holder, int position) {
    bindOffer(holder, position);
  }

  void setOnOfferClickListener(OnOfferClickListener listener) {
    this.listener = listener;
  }

  /**
   * Sorts the passed list in place, so getOffers returns that same list object in price order.
   */
  void setOffers(List<SoluteNOffer> offers) {
    this.offers = offers;

    Collections.sort(offers, new PriceComparator());

    notifyDataSetChanged();
  }

  public List<SoluteNOffer> getOffers() {
    return offers;
  }

  public OfferViewHolder inflateHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.listitem_main_offers, parent, false);

    return new OfferViewHolder(view);
  }

  public void bindOffer(OfferViewHolder holder, int position) {
    if (offers == null) {
      return;
    }

    final SoluteNOffer offer = offers.get(position);
    Resources res = holder.itemView.getResources();

    //set if you have saved money or additional cost in this offer
    float percent = computeSavingPercent(offer);
    if (percent < 1.0f) {
      holder.savingText.setVisibility(View.GONE);
      holder.savingSublineText.setVisibility(View.GONE);
      holder.savingAdditionalPriceText.setVisibility(View.VISIBLE);
    } else {
      //restore the saving elements
      holder.savingText.setVisibility(View.VISIBLE);
      holder.savingSublineText.setVisibility(View.VISIBLE);
      holder.savingAdditionalPriceText.setVisibility(View.GONE);

      holder.savingText.setText(offer.saving);
    }

    // A missing price is shown as a formatted 0.
    holder.priceText.setText(
        OfferUtils.formatPrice(offer.price_amount == null ? 0 : offer.price_amount, true));

    // A null shipping cost shows "not available", zero shows "no shipping", and any other value is
    // formatted into the shipping string.
    if (offer.price_shipping == null) {
      holder.shippingText.setText(res.getString(R.string.offer_shipping_na));
    } else if (offer.price_shipping == 0) {
      holder.shippingText.setText(res.getString(R.string.offer_no_shipping));
    } else {
      holder.shippingText.setText(String.format(res.getString(R.string.offer_shipping_format),
          OfferUtils.formatPrice(offer.price_shipping != null ? offer.price_shipping : 0, false)));
    }

    // Narrow upright screens drop the product image and shift the text container left by a fixed
    // margin. Other screens load the image.
    if (DisplayUtils.isLowDensityPortrait(context)) {
      holder.offerImage.setVisibility(View.GONE);
      holder.offerImage.setMaxWidth(DisplayUtils.dpToPx(context, 5));
      int leftMargin = (int) context.getResources()
          .getDimension(R.dimen.overlaywidget_lowresolution_default_margin);
      ((LinearLayout.LayoutParams) holder.offerContainer.getLayoutParams()).leftMargin =
          leftMargin;
    } else {
      if (offer.image_url != null) {
        Picasso.with(holder.itemView.getContext())
            .load(OfferUtils.buildImageUrl(offer))
            .into(holder.offerImage);
      } else {
        // A transparent image clears any picture left from a recycled row.
        holder.offerImage.setImageResource(android.R.color.transparent);
      }
    }

    if (offer.shop_image != null) {
      Picasso.with(holder.itemView.getContext()).load(offer.shop_image).into(holder.vendorImage);
    } else {
      holder.vendorImage.setImageResource(android.R.color.transparent);
    }

    // The listener field is read at click time, so a listener set after binding still receives
    // clicks.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onOfferClick(offer);
        }
      }
    });

    // Green for any code other than yellow, red or gray, and for none.
    int availabilityColor = R.color.green_availability;
    switch (offer.availability_code != null ? offer.availability_code : "") {
      case "yellow":
        availabilityColor = R.color.yellow_availability;
        break;
      case "red":
        availabilityColor = R.color.red_availability;
        break;
      case "gray":
        availabilityColor = R.color.gray_availability;
        break;
    }

    // MULTIPLY tints the availability icon with the chosen colour.
    holder.availabilityIcon.setColorFilter(
        ContextCompat.getColor(context, availabilityColor), PorterDuff.Mode.MULTIPLY);
  }

  /**
   * Prefers the computed saving 100 - price/source*100, so price 80 against source 100 gives 20.
   * Without both prices it parses the saving text with "%" removed, so "15%" gives 15. Unparsable
   * text leaves 0, which bindOffer shows as a surcharge.
   */
  private float computeSavingPercent(SoluteNOffer offer) {
    float result = 0;

    if (offer.price_amount != null && offer.source_price != null) {
      result = 100 - ((offer.price_amount / offer.source_price) * 100);
    } else {
      try {
        result = Float.valueOf(offer.saving.replace("%", ""));
      } catch (NumberFormatException ignore) {
      }
    }

    return result;
  }

  @Override public int getItemCount() {
    return offers == null ? 0 : offers.size();
  }
}
