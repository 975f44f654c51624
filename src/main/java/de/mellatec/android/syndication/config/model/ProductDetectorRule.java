/*
 * Describes one detection rule: the kind of page value it targets, an XPath expression, and result
 * modulators that can rewrite each matched string.
 */
package de.mellatec.android.syndication.config.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import javax.xml.xpath.XPathExpression;

/**
 * a group of pattern matchers which have to match
 */
public class ProductDetectorRule {

    public Type type;

    @Expose(serialize = false, deserialize = false)
    public ArrayList<ResultModulator> resultModulators = new ArrayList<>();

    public XPathExpression xPathExpression;

    public enum Type {
        URL,
        REGION,
        SOURCE,
        TITLE,
        CURRENCY,
        PRICE,
        ARTICLE_NR
    }

    public ProductDetectorRule() {
    }
}
