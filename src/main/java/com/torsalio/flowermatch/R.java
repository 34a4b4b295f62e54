package com.torsalio.flowermatch;

public final class R {

    public static final class dimen {
        public static int banner_height = 2131165308;

        private dimen() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int applovin_settings = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886163;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886182;
        public static int default_notification_channel_id = 2131886202;
        public static int gcm_defaultSenderId = 2131886208;
        public static int google_api_key = 2131886210;
        public static int google_app_id = 2131886211;
        public static int google_crash_reporting_api_key = 2131886212;
        public static int google_storage_bucket = 2131886213;
        public static int project_id = 2131886229;

        private string() {
        }
    }

    public static final class xml {
        public static int remote_config_defaults = 2132082692;

        private xml() {
        }
    }

    private R() {
    }
}
