/*
 * Gson target for the admin arisan view: a status flag wrapping one ArisanData, which holds a
 * period number and the member rows. The nested Anggota type mirrors AnggotaResponse.Anggota and
 * adds three string fields.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArisanResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private ArisanData data;

    public boolean isStatus() {
        return status;
    }

    public ArisanData getData() {
        return data;
    }

    public static class ArisanData {

        /**
         * This is numeric, while each member's own periode field is a string, so comparing the two
         * needs a parse.
         */
        @SerializedName("periode")
        private int periode;

        @SerializedName("anggota")
        private List<Anggota> anggota;

        public int getPeriode() {
            return periode;
        }

        public List<Anggota> getAnggota() {
            return anggota;
        }
    }

    public static class Anggota {

        @SerializedName("id_anggota")
        private String idAnggota;

        @SerializedName("nama")
        private String nama;

        @SerializedName("no_telp")
        private String noTelp;

        @SerializedName("token")
        private String token;

        /**
         * iuran, periode and cek all arrive as strings. Any numeric or flag use needs parsing by
         * the caller, and a missing key gives null.
         */
        @SerializedName("iuran")
        private String iuran;

        @SerializedName("periode")
        private String periode;

        @SerializedName("cek")
        private String cek;

        public String getIdAnggota() {
            return idAnggota;
        }

        public String getNama() {
            return nama;
        }

        public String getNoTelp() {
            return noTelp;
        }

        public String getToken() {
            return token;
        }

        public String getIuran() {
            return iuran;
        }

        public String getPeriode() {
            return periode;
        }

        public String getCek() {
            return cek;
        }
    }
}
