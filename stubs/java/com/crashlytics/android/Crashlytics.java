/* Stand-in for Crashlytics (crash-reporting service, not served): only the builder the app calls. */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        /**
         * Core stays null if unset, whereas Crashlytics' builder makes a default CrashlyticsCore.
         */
        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
