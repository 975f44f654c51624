/*
 * Writes VisitedSource objects into ObjectBox in two native collect calls. The first opens the
 * record with four strings. The second adds the remaining strings and numbers, carries the
 * object's id and returns the stored id. Property ids are cached from the VisitedSource_ metadata,
 * and a null field is skipped by pairing it with property id 0. Factory lets the store create this
 * cursor for each transaction.
 */
package api.soluten.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class VisitedSourceCursor extends Cursor<VisitedSource> {
  private final static api.soluten.model.VisitedSource_.VisitedSourceIdGetter ID_GETTER = api.soluten.model.VisitedSource_.__ID_GETTER;

  private final static int __ID_click_date = api.soluten.model.VisitedSource_.click_date.id;
  private final static int __ID_whitelistRegex = api.soluten.model.VisitedSource_.whitelistRegex.id;
  private final static int __ID_name = api.soluten.model.VisitedSource_.name.id;
  private final static int __ID_url = api.soluten.model.VisitedSource_.url.id;
  private final static int __ID_source_price = api.soluten.model.VisitedSource_.source_price.id;
  private final static int __ID_currency = api.soluten.model.VisitedSource_.currency.id;
  private final static int __ID_region = api.soluten.model.VisitedSource_.region.id;
  private final static int __ID_sourceApp = api.soluten.model.VisitedSource_.sourceApp.id;

  public VisitedSourceCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, api.soluten.model.VisitedSource_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(VisitedSource entity) {
    // Uses the id getter from VisitedSource_, so an unsaved object reports 0.
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(VisitedSource entity) {
    // Flag 1 opens the record, and each null string gets id 0; for a null url, __id4 is 0 and
    // nothing is written for url.
    int __id2 = entity.whitelistRegex != null ? __ID_whitelistRegex : 0;
    int __id3 = entity.name != null ? __ID_name : 0;
    int __id4 = entity.url != null ? __ID_url : 0;
    int __id5 = entity.currency != null ? __ID_currency : 0;
    collect400000(cursor, 0, 1,
        __id2, entity.whitelistRegex,
        __id3, entity.name,
        __id4, entity.url,
        __id5, entity.currency);

    int __id6 = entity.region != null ? __ID_region : 0;
    int __id7 = entity.sourceApp != null ? __ID_sourceApp : 0;
    // click_date and source_price are read only when non-null, so a null Long or Float is never
    // unboxed; an id of 0 with value 0 is ignored.
    int __id1 = entity.click_date != null ? __ID_click_date : 0;
    int __id8 = entity.source_price != null ? __ID_source_price : 0;
    // The id is 0 for a new record, and flag 2 completes it; the returned id is then written back
    // to the object so a later put updates the same record.
    long __idRet = collect313311(cursor, entity.id != null ? entity.id : 0, 2,
        __id6, entity.region,
        __id7, entity.sourceApp,
        0, null,
        0, null,
        __id1, __id1 != 0 ? entity.click_date : 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        0, 0,
        __id8, __id8 != 0 ? entity.source_price : 0,
        0, 0);
    entity.id = __idRet;
    return __idRet;
  }
  /**
   * Creates one cursor per transaction over the native handle supplied by the store.
   */
  static final class Factory implements CursorFactory<VisitedSource> {
    @Override
    public Cursor<VisitedSource> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new VisitedSourceCursor(tx, cursor, boxStore);
    }
  }
}
