// Stand-in for Google Analytics v4's com.google.android.gms.analytics.HitBuilders (Play services analytics is served by no package registry).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builders of the hit parameter maps that {@link Tracker#send(Map)} takes. */
public class HitBuilders {

    private HitBuilders() {
    }

    /** An event hit: category, action, and optionally label and value. */
    public static class EventBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mParams);
        }
    }
}
