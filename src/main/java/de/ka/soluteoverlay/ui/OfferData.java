/*
 * Holds a name fixed at construction, plus offer ids and a URL that stay null until their setters
 * are called.
 */
package de.ka.soluteoverlay.ui;

public class OfferData {
  private long[] offerIds;
  private String name;
  private String url;

  public OfferData(String name) {
    this.name = name;
  }

  long[] getOfferIds() {
    return offerIds;
  }

  public void setOfferIds(long[] offerIds) {
    this.offerIds = offerIds;
  }

  String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
