/*
 * Parsed by Gson from the unread-count endpoint; data holds the number.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Number of the anggota's broadcasts not read yet.
 */
public class UnreadResponse {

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

        /**
         * An absent unread field leaves the default 0.
         */
        @SerializedName("unread")
        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
