package de.mellatec.android.syndication.config.model;

import java.io.Serializable;
import java.util.List;

/**
 * describes a product context application. Serializable, because NGSAConfiguration parcels its
 * list of detectors as one serialised object.
 */
public class ProductDetector implements Serializable {
    public String name;

    public boolean showInSettings;
    public boolean enabledByDefault;

    /**
     * Stays null until assigned. No default list is created.
     */
    public List<String> packages;

    public ProductDetectorRule[] rules;

    public ProductDetector() {
    }
}
