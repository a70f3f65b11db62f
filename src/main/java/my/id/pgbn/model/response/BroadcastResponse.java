/*
 * Gson target for a member's broadcast inbox. Data wraps the item list together with a total
 * count, and each BroadcastItem carries both ids plus the message text and timestamps. Read state
 * is derived only from readAt, which setRead and setReadAt can change locally after the server
 * reply.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastResponse {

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

        @SerializedName("items")
        private List<BroadcastItem> items;

        /**
         * Taken from the JSON rather than counted from items, so it can differ from items.size().
         */
        @SerializedName("total")
        private int total;

        public int getTotal() {
            return total;
        }

        public List<BroadcastItem> getItems() {
            return items;
        }
    }

    public static class BroadcastItem {

        @SerializedName("id_broadcast")
        private int idBroadcast;

        /**
         * The id that markBroadcastRead expects in its path.
         */
        @SerializedName("id_penerima")
        private int idPenerima;

        @SerializedName("judul")
        private String judul;

        @SerializedName("pesan")
        private String pesan;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("sent_at")
        private String sentAt;

        /**
         * Numeric status from the server; isRead ignores it.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("read_at")
        private String readAt;

        @SerializedName("id_anggota")
        private int idAnggota;

        public int getIdBroadcast() {
            return idBroadcast;
        }

        public int getIdPenerima() {
            return idPenerima;
        }

        public String getJudul() {
            return judul;
        }

        public String getPesan() {
            return pesan;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getSentAt() {
            return sentAt;
        }

        public int getStatus() {
            return status;
        }

        public String getReadAt() {
            return readAt;
        }

        public int getIdAnggota() {
            return idAnggota;
        }

        /**
         * null or "" give false. Any other string, including the local marker, gives true.
         */
        public boolean isRead() {
            return readAt != null && !readAt.isEmpty();
        }

        public void setReadAt(String readAt) {
            this.readAt = readAt;
        }

        /**
         * Passing true stores a non-empty marker, so isRead turns true without a server time.
         * getReadAt then returns that marker rather than a timestamp. Passing false sets readAt to
         * null.
         */
        public void setRead(boolean read) {
            if (read) {
                this.readAt = "local";
            } else {
                this.readAt = null;
            }
        }
    }
}
