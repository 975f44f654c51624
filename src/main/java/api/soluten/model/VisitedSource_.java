package api.soluten.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Static description of VisitedSource. Its names, ids and property order must agree with
 * MyObjectBox and VisitedSourceCursor.
 */
public final class VisitedSource_ implements EntityInfo<api.soluten.model.VisitedSource> {
  public static final Property<api.soluten.model.VisitedSource> __ID_PROPERTY;

  public static final api.soluten.model.VisitedSource_ __INSTANCE = new api.soluten.model.VisitedSource_();

  public static final Property<api.soluten.model.VisitedSource> id = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  public static final Property<api.soluten.model.VisitedSource> click_date = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 1, 2, Long.class, "click_date");

  public static final Property<api.soluten.model.VisitedSource> whitelistRegex = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 2, 3, String.class, "whitelistRegex");

  public static final Property<api.soluten.model.VisitedSource> name = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 3, 4, String.class, "name");

  public static final Property<api.soluten.model.VisitedSource> url = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 4, 5, String.class, "url");

  public static final Property<api.soluten.model.VisitedSource> source_price = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 5, 6, Float.class, "source_price");

  public static final Property<api.soluten.model.VisitedSource> currency = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 6, 7, String.class, "currency");

  public static final Property<api.soluten.model.VisitedSource> region = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 7, 8, String.class, "region");

  public static final Property<api.soluten.model.VisitedSource> sourceApp = new Property<api.soluten.model.VisitedSource>(__INSTANCE, 8, 9, String.class, "sourceApp");

  @SuppressWarnings("unchecked")
  public static final Property<api.soluten.model.VisitedSource>[] __ALL_PROPERTIES = new Property[]{
      id,
      click_date,
      whitelistRegex,
      name,
      url,
      source_price,
      currency,
      region,
      sourceApp
  };

  static final class VisitedSourceIdGetter implements IdGetter<api.soluten.model.VisitedSource> {
    @Override
    public long getId(api.soluten.model.VisitedSource object) {
      return object.id != null ? object.id : 0;
    }
  }

  static {
    __ID_PROPERTY = id;
  }

  @Override
  public Class<api.soluten.model.VisitedSource> getEntityClass() {
    return __ENTITY_CLASS;
  }

  public static final String __ENTITY_NAME = "VisitedSource";

  public static final Class<api.soluten.model.VisitedSource> __ENTITY_CLASS = api.soluten.model.VisitedSource.class;

  public static final CursorFactory<api.soluten.model.VisitedSource> __CURSOR_FACTORY = new api.soluten.model.VisitedSourceCursor.Factory();

  static final api.soluten.model.VisitedSource_.VisitedSourceIdGetter __ID_GETTER = new api.soluten.model.VisitedSource_.VisitedSourceIdGetter();

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return 2;
  }

  @Override
  public Property<api.soluten.model.VisitedSource>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<api.soluten.model.VisitedSource> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<api.soluten.model.VisitedSource> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<api.soluten.model.VisitedSource> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  public static final String __DB_NAME = "VisitedSource";

}
