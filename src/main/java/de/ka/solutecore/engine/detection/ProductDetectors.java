package de.ka.solutecore.engine.detection;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import de.ka.solutecore.engine.SoluteEngineConfig;
import de.ka.solutecore.engine.util.Logger;
import de.mellatec.android.syndication.config.model.ProductDetector;
import de.mellatec.android.syndication.config.model.ProductDetectorRule;
import de.mellatec.android.syndication.config.model.ResultModulator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * The engine's detectors. A detector works on the window of one of its packages: the accessibility
 * node tree is turned into a DOM of "node" elements (attributes package, class, id, text, desc),
 * each rule's XPath is evaluated on it and its result passed through the rule's modulators.
 */
public class ProductDetectors {

    private static final XPath XPATH = XPathFactory.newInstance().newXPath();

    private static final ResultModulator TRIM = new ResultModulator() {
        @Override
        public String onResult(String result) {
            return result.trim();
        }
    };

    /**
     * "1.234,56 €" or "EUR 19.99" to a plain number such as "1234.56" or "19.99".
     */
    private static final ResultModulator PRICE = new ResultModulator() {
        private final Pattern number = Pattern.compile("\\d[\\d.,]*");

        @Override
        public String onResult(String result) {
            Matcher matcher = number.matcher(result);
            if (!matcher.find()) {
                return "";
            }
            String price = matcher.group();
            if (price.lastIndexOf(',') > price.lastIndexOf('.')) {
                return price.replace(".", "").replace(',', '.');
            }
            return price.replace(",", "");
        }
    };

    /**
     * Browsers show the address without its scheme. Text that is no address (a search term) gives
     * "".
     */
    private static final ResultModulator URL = new ResultModulator() {
        @Override
        public String onResult(String result) {
            String url = result.trim();
            if (url.contains(" ") || !url.contains(".")) {
                return "";
            }
            return url.contains("://") ? url : "https://" + url;
        }
    };

    public static final List<ProductDetector> detectors = new ArrayList<>();

    static {
        detectors.add(detector("Browser", true,
                Arrays.asList("com.android.chrome", "org.mozilla.firefox", "com.sec.android.app.sbrowser",
                        "com.opera.browser", "com.microsoft.emmx"),
                rule(ProductDetectorRule.Type.URL, "(//node[contains(@id,'url_bar') or contains(@id,'url_field')"
                        + " or contains(@id,'location_bar_edit_text') or contains(@id,'toolbar_url_view')]/@text)[1]", URL)));
        detectors.add(shopDetector("OTTO", "de.otto.android"));
        detectors.add(shopDetector("eBay", "com.ebay.mobile"));
        detectors.add(shopDetector("Amazon", "com.amazon.mShop.android.shopping"));
        detectors.add(shopDetector("Media Markt", "de.mediamarkt.app"));
    }

    /**
     * Shop apps: the first titled view with text is the product, the first text with a euro amount
     * its price.
     */
    private static ProductDetector shopDetector(String name, String packageName) {
        return detector(name, false, Arrays.asList(packageName),
                rule(ProductDetectorRule.Type.TITLE,
                        "(//node[contains(@id,'title')][string-length(normalize-space(@text)) > 0]/@text)[1]", TRIM),
                rule(ProductDetectorRule.Type.PRICE, "(//node[contains(@text,'€') or contains(@text,'EUR')]/@text)[1]", PRICE),
                rule(ProductDetectorRule.Type.CURRENCY, "'EUR'"),
                rule(ProductDetectorRule.Type.REGION, "'de'"),
                rule(ProductDetectorRule.Type.SOURCE, "string(/node/@package)"));
    }

    private static ProductDetector detector(String name, boolean enabledByDefault, List<String> packages,
            ProductDetectorRule... rules) {
        ProductDetector detector = new ProductDetector();
        detector.name = name;
        detector.showInSettings = true;
        detector.enabledByDefault = enabledByDefault;
        detector.packages = packages;
        detector.rules = rules;
        return detector;
    }

    private static ProductDetectorRule rule(ProductDetectorRule.Type type, String xPath, ResultModulator... modulators) {
        ProductDetectorRule rule = new ProductDetectorRule();
        rule.type = type;
        try {
            rule.xPathExpression = XPATH.compile(xPath);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException(xPath, e);
        }
        rule.resultModulators.addAll(Arrays.asList(modulators));
        return rule;
    }

    /**
     * The detector for this package, if the app enabled it (or it is on by default) and the user
     * did not switch it off in the settings.
     */
    public static ProductDetector forPackage(Context context, String packageName) {
        Set<String> enabledRules = SoluteEngineConfig.getEnabledRules(context);
        for (ProductDetector detector : detectors) {
            if (detector.packages.contains(packageName)
                    && (detector.enabledByDefault || enabledRules.contains(detector.name))
                    && SoluteEngineConfig.isDetectorEnabled(context, detector.name)) {
                return detector;
            }
        }
        return null;
    }

    /**
     * The non-empty results of the detector's rules on this window.
     */
    public static Map<ProductDetectorRule.Type, String> detect(ProductDetector detector, AccessibilityNodeInfo root) {
        Map<ProductDetectorRule.Type, String> values = new EnumMap<>(ProductDetectorRule.Type.class);
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            Logger.info("No DOM for detection: " + e.getMessage());
            return values;
        }
        document.appendChild(toElement(document, root));
        for (ProductDetectorRule rule : detector.rules) {
            try {
                String result = rule.xPathExpression.evaluate(document);
                for (ResultModulator modulator : rule.resultModulators) {
                    result = modulator.onResult(result);
                }
                if (!TextUtils.isEmpty(result)) {
                    values.put(rule.type, result);
                }
            } catch (XPathExpressionException e) {
                Logger.info("Rule " + rule.type + " of " + detector.name + " failed: " + e.getMessage());
            }
        }
        return values;
    }

    private static Element toElement(Document document, AccessibilityNodeInfo node) {
        Element element = document.createElement("node");
        setAttribute(element, "package", node.getPackageName());
        setAttribute(element, "class", node.getClassName());
        setAttribute(element, "id", node.getViewIdResourceName());
        setAttribute(element, "text", node.getText());
        setAttribute(element, "desc", node.getContentDescription());
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                element.appendChild(toElement(document, child));
            }
        }
        return element;
    }

    private static void setAttribute(Element element, String name, CharSequence value) {
        if (value != null) {
            element.setAttribute(name, value.toString());
        }
    }
}
