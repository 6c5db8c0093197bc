package com.rallelio.sdk.internal.core;

public class Constants {

    /**
     * Query parameter names read from incoming deep links; the stamp may arrive under either
     * referrer key.
     */
    public class DeepLink {

        /**
         * The Query key name where the deep links carries the stamp.
         */
        public static final String QUERY_REFERRER = "btn_ref";

        /**
         * The Query key name where the deep links carries the stamp.
         */
        public static final String QUERY_REFERRER_COMPAT = "btn-source-token";

        /**
         * The Query key name carrying the logging preference.
         */
        public static final String QUERY_LOGGING = "btn_logging_enabled";

    }

}
