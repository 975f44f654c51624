package api.soluten;

import api.soluten.model.ExtractedParams;
import api.soluten.model.OffersResult;
import api.soluten.model.SoluteNOffer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Map;

/*
 * Builds an OffersResult from the raw response. Only hits of type "offer" are kept;
 * amounts arrive in cents and are converted to euros.
 */
public class OffersDeserializer implements JsonDeserializer {
    /**
     * The layout follows the default locale, the currency is forced to EUR, and there are at most
     * two decimals.
     */
    private static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    static {
        currencyFormat.setCurrency(Currency.getInstance("EUR"));
        currencyFormat.setMaximumFractionDigits(2);
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        return parseOffersResult(json, typeOfT, context);
    }

    public OffersResult parseOffersResult(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        OffersResult offersResult = new OffersResult();
        JsonObject result;
        // A body that is not an object, such as an array or JSON null, yields an empty result with
        // total 0 instead of an exception.
        try {
            result = json.getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            offersResult.total = 0;
            return offersResult;
        }
        // Plain Gson without this deserializer, so nested objects map by field name only.
        Gson gson = new GsonBuilder().create();
        // The first pass reads url and extracted_params, which every hit copies. The separate
        // second pass makes the response's key order irrelevant.
        for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("total")) {
                offersResult.total = entry.getValue().getAsInt();
            } else if (entry.getKey().equalsIgnoreCase("url")) {
                offersResult.url = entry.getValue().getAsString();
            } else if (entry.getKey().equalsIgnoreCase("extracted_params")) {
                if (entry.getValue().isJsonObject()) {
                    JsonObject jsonObject = entry.getValue().getAsJsonObject();
                    offersResult.extractedParams = gson.fromJson(jsonObject, ExtractedParams.class);
                }

            }
        }
        for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("hits")) {
                if (entry.getValue().isJsonArray()) {
                    JsonArray array = entry.getValue().getAsJsonArray();
                    // hits stays null when the key is missing or not an array. An empty array
                    // gives an empty list.
                    offersResult.hits = new ArrayList<SoluteNOffer>();
                    for (JsonElement jsonElement : array) {
                        if (jsonElement instanceof JsonObject) {
                            JsonObject elementObject = (JsonObject) jsonElement;
                            // Each hit object needs a primitive "type" member. Hits of any type
                            // other than "offer" are skipped.
                            String type = ((JsonPrimitive) elementObject.get("type")).getAsString();
                            if (!"offer".equals(type))
                                continue;
                            SoluteNOffer offer = gson.fromJson(jsonElement, SoluteNOffer.class);
                            offer.source_price = (offersResult.extractedParams != null && offersResult.extractedParams.price_normalized != null) ? centsToEuros(offersResult.extractedParams.price_normalized) : null;
                            offer.source_url = offersResult.url;
                            offer.image_url = (offer.images != null && offer.images.size() > 0) ? offer.images.get(0).url : null;
                            // price_amount_int keeps the raw cents and price_amount the euros,
                            // e.g. 1999 and 19.99.
                            offer.price_amount_int = (offer.price != null && offer.price.amount != null) ? offer.price.amount : null;
                            offer.price_amount = (offer.price != null && offer.price.amount != null) ? centsToEuros(offer.price.amount) : null;
                            offer.price_formatted = formatPrice(offer.price_amount);
                            offer.price_shipping = (offer.price != null && offer.price.shipping != null) ? centsToEuros(offer.price.shipping) : null;
                            offer.price_shipping_formatted = formatPrice(offer.price_shipping);
                            offer.price_currency = offer.price != null ? offer.price.currency : null;
                            offer.price_total = (offer.price != null && offer.price.total != null) ? centsToEuros(offer.price.total) : null;
                            offer.price_total_formatted = formatPrice(offer.price_total);
                            offer.shop_image = offer.shop != null ? offer.shop.image_url : null;
                            offer.shop_name = offer.shop != null ? offer.shop.name : null;
                            offer.availability_code = offer.availability != null ? offer.availability.code : null;
                            offer.availability_shop_information = offer.availability != null ? offer.availability.shop_information : null;
                            // Set at parse time, so it is the same for every hit of one response.
                            offer.creation_date = System.currentTimeMillis();
                            if (offer.price_amount != null && offer.source_price != null) {
                                // Rounds to whole cents, e.g. source 24.99 and offer 19.99 give
                                // 5.0. Without a source price there is no saving.
                                offer.saving_amount = Math.round(((offer.source_price - offer.price_amount) * 100.0f)) / 100.0f;
                            } else {
                                offer.saving_amount = 0f;
                            }
                            // E.g. 5.0 / 24.99 * 100 = 20.008, rounded to "20%".
                            offer.saving = (offer.source_price != null ? Math.round((offer.saving_amount / offer.source_price) * 100f) : 0) + "%";
                            offersResult.hits.add(offer);
                        }
                    }


                }

            }
        }
        return offersResult;
    }

    /**
     * Returns "" for a missing price. Synchronized, as the shared format is not thread-safe.
     */
    public static synchronized String formatPrice(Float price) {
        if (price == null)
            return "";
        return currencyFormat.format(price);
    }

    /**
     * E.g. 1999 becomes 19.99. The math is float, so results can carry small binary error.
     */
    public static Float centsToEuros(float cents) {
        return (cents / 100);
    }
}
