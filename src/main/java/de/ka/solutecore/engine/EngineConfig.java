package de.ka.solutecore.engine;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's configuration of the engine. Builder.build stores it where SoluteEngineConfig reads
 * it.
 */
public class EngineConfig {

    public static class Builder {
        private final Context context;
        private final Set<String> enabledRules = new HashSet<>();
        private int maxAmount = SoluteEngineConfig.DEFAULT_MAX_AMOUNT;
        private boolean overlayWanted = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Switches on the detector of this name (ProductDetector.name).
         */
        public Builder addEnabledRule(String name) {
            enabledRules.add(name);
            return this;
        }

        public Builder setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
            return this;
        }

        public Builder setOverlayWanted(boolean overlayWanted) {
            this.overlayWanted = overlayWanted;
            return this;
        }

        public void build() {
            SoluteEngineConfig.store(context, enabledRules, maxAmount, overlayWanted);
        }
    }
}
