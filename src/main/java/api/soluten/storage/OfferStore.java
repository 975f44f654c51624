package api.soluten.storage;

import android.content.Context;
import android.util.Log;

import api.soluten.model.MyObjectBox;
import api.soluten.model.SoluteNOffer;
import api.soluten.model.SoluteNOffer_;
import api.soluten.model.VisitedSource;
import api.soluten.model.VisitedSource_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.DbException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Process-wide store of offers and visited sources. init must run before any box is used.
 */
public class OfferStore {

    private BoxStore boxStore;
    private Context context;

    private static OfferStore instance;

    public void init(Context context) {
        this.context = context;
        BoxStoreBuilder builder = MyObjectBox.builder().maxSizeInKByte(1024 * 1024);
        boxStore = builder.androidContext(context).build();
    }

    /**
     * Does not open the store; init does.
     */
    public static OfferStore getInstance() {
        if (instance == null)
            instance = new OfferStore();
        return instance;
    }

    private BoxStore getBoxStore() {
        if (boxStore == null)
            throw new IllegalStateException("you must call OfferStore.getInstance().init(context) first!");
        return boxStore;
    }

    Box<SoluteNOffer> offerBox() {
        return getBoxStore().boxFor(SoluteNOffer.class);
    }

    public Box<VisitedSource> visitedSourceBox() {
        return getBoxStore().boxFor(VisitedSource.class);
    }


    /**
     * IDs come back in input order. An offer whose id is still null leaves 0 in its slot. A null
     * list gives an empty array.
     */
    public long[] putOffers(List<SoluteNOffer> offers) {
        if (offers == null)
            return new long[]{};
        offerBox().put(offers);
        long[] offerIds = new long[offers.size()];
        for (int i = 0; i < offers.size(); i++) {
            SoluteNOffer offer = offers.get(i);
            if (offer.id != null)
                offerIds[i] = offer.id;
        }
        return offerIds;
    }

    public void markClicked(long offerId) {
        Box<SoluteNOffer> offerBox = offerBox();
        // offerId must exist. For an unknown ID get returns null and the next line throws.
        SoluteNOffer offer = offerBox.get(offerId);
        offer.click_date = System.currentTimeMillis();
        offerBox.put(offer);
    }

    public List<SoluteNOffer> getOffersByIds(long[] offerIds) {
        return offerBox().query().in(SoluteNOffer_.id, offerIds).order(SoluteNOffer_.price_amount).build().find();
    }


    public List<SoluteNOffer> getRecentOffers() {
        return defaultOfferQuery().find();
    }

    /**
     * Deduplicates by the offers' equals and hashCode, keeping query order. A null or -1 limit
     * means all, e.g. limit 3 of 5 distinct offers returns the first 3.
     */
    public List<SoluteNOffer> getDistinctOffers(Integer limit) {
        List<SoluteNOffer> recent = offerQuery(true).find();
        LinkedHashSet distinctSet = new LinkedHashSet();
        distinctSet.addAll(recent);
        List<SoluteNOffer> distinct = new ArrayList<>(distinctSet);
        if (limit == null || limit == -1 || limit >= distinct.size()) {
            return distinct;
        } else {
            return distinct.subList(0, limit);
        }
    }

    public long countOffers() {
        return defaultOfferQuery().count();
    }

    public double sumSavings() {
        return defaultOfferQuery().property(SoluteNOffer_.saving_amount).sumDouble();
    }


    public void deleteOffer(String offerId) {
        offerBox().query().equal(SoluteNOffer_.offer_id, offerId).build().remove();
    }

    private Query<SoluteNOffer> defaultOfferQuery() {
        return offerQuery(false);
    }

    private Query<SoluteNOffer> offerQuery(boolean newestFirst) {
        QueryBuilder<SoluteNOffer> offerQuery = offerBox().query().notNull(SoluteNOffer_.click_date).and()
                .notEqual(SoluteNOffer_.click_date, 0L);
        return newestFirst ? offerQuery.orderDesc(SoluteNOffer_.click_date).build() : offerQuery.order(SoluteNOffer_.click_date).build();
    }


    public void recordVisitedSource(String url, String whitelistRegex) {
        // Prunes entries older than 30 days before each record.
        deleteOldVisitedSources();
        Box<VisitedSource> visitedSourceBox = visitedSourceBox();
        // Reuses the entry for the same url, so each url is stored once with its time and regex
        // refreshed.
        VisitedSource visitedSource = visitedSourceBox.query().equal(VisitedSource_.url, url).build().findFirst();
        if (visitedSource == null) {
            visitedSource = new VisitedSource();
        }
        visitedSource.click_date = System.currentTimeMillis();
        visitedSource.whitelistRegex = whitelistRegex;
        visitedSource.url = url;
        visitedSourceBox.put(visitedSource);
    }

    private void deleteOldVisitedSources() {
        // 30 days = 2,592,000,000 ms. The int product 86,400,000 fits before it is multiplied by
        // the long 30L.
        long cutOffDate = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 30L; // 30 Days
        try {
            long deleteCount = visitedSourceBox().query().less(VisitedSource_.click_date, cutOffDate).build().remove();
            if (deleteCount <= 0) {
                Log.d("sparberater-boxstore", "no old visitedsource-entries to delete!");
            }
        } catch (DbException e) {
            // Only the value-size error closes and reopens the store through init. Any other
            // DbException is ignored and recording continues.
            if (e.getMessage() != null && e.getMessage().contains("Maximum value size exceeded")) {
                BoxStore store = getBoxStore();
                store.close();
                store.deleteAllFiles();
                init(context);
            }
        }
    }


    /**
     * Also prunes first. It reuses the entry found by name, source price and currency, otherwise
     * creates one, and refreshes click_date either way.
     */
    public void recordSource(String name, Float sourcePrice, String currency) {
        deleteOldVisitedSources();
        Box<VisitedSource> visitedSourceBox = visitedSourceBox();
        VisitedSource visitedSource = visitedSourceBox.query().equal(VisitedSource_.name, name)
                .between(VisitedSource_.source_price, sourcePrice, sourcePrice)
                .equal(VisitedSource_.currency, currency)
                .build().findFirst();
        if (visitedSource == null) {
            visitedSource = new VisitedSource();
        }
        visitedSource.click_date = System.currentTimeMillis();
        visitedSource.name = name;
        visitedSource.source_price = sourcePrice;
        visitedSource.currency = currency;
        visitedSourceBox.put(visitedSource);
    }
}
