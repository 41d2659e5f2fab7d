// Stand-in for the Qiniu upload SDK's Configuration and its Builder: holds the upload settings
// the app chooses (timeouts in seconds, https, concurrent resume upload, task count, zone).
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

public class Configuration {
    public final int connectTimeout;
    public final int responseTimeout;
    public final boolean useHttps;
    public final boolean useConcurrentResumeUpload;
    public final int concurrentTaskCount;
    public final Zone zone;

    private Configuration(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.responseTimeout = builder.responseTimeout;
        this.useHttps = builder.useHttps;
        this.useConcurrentResumeUpload = builder.useConcurrentResumeUpload;
        this.concurrentTaskCount = builder.concurrentTaskCount;
        this.zone = builder.zone;
    }

    @Override
    public String toString() {
        return "Configuration{connectTimeout=" + connectTimeout + ", responseTimeout=" + responseTimeout
                + ", useHttps=" + useHttps + ", useConcurrentResumeUpload=" + useConcurrentResumeUpload
                + ", concurrentTaskCount=" + concurrentTaskCount + ", zone=" + zone + "}";
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;
        private boolean useConcurrentResumeUpload = false;
        private int concurrentTaskCount = 1;
        /**
         * Defaults to the fixed zone0, unlike the Qiniu SDK, which defaults to AutoZone and looks
         * up the bucket's region.
         */
        private Zone zone = FixedZone.zone0;

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean useConcurrentResumeUpload) {
            this.useConcurrentResumeUpload = useConcurrentResumeUpload;
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            this.concurrentTaskCount = count;
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
