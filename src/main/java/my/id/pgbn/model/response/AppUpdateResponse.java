/*
 * Gson target for the update check: a status flag and one Data block with the build's version,
 * download and policy values. Fields absent from the JSON keep Java defaults, so a missing
 * force_update reads false and a missing version_code or min_version reads 0.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

public class AppUpdateResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private Data data;

    public boolean isStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("version_code")
        private int versionCode;

        @SerializedName("version_name")
        private String versionName;

        @SerializedName("changelog")
        private String changelog;

        @SerializedName("apk_url")
        private String apkUrl;

        /**
         * Held as a long so values past Integer.MAX_VALUE still fit.
         */
        @SerializedName("apk_size")
        private long apkSize;

        /**
         * Kept separate from min_version; nothing in this class combines the two.
         */
        @SerializedName("force_update")
        private boolean forceUpdate;

        @SerializedName("min_version")
        private int minVersion;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public long getApkSize() {
            return apkSize;
        }

        public String getChangelog() {
            return changelog;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public int getMinVersion() {
            return minVersion;
        }
    }
}
