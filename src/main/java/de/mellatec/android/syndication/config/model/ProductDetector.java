package de.mellatec.android.syndication.config.model;

import java.util.List;

/**
 * describes a product context application
 */
public class ProductDetector {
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
