/*
 * Gson target for the admin member list: a status flag and Anggota rows whose JSON keys are fixed
 * by @SerializedName. A key missing from the reply leaves its field null.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnggotaResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private List<Anggota> data;

    public boolean isStatus() {
        return status;
    }

    public List<Anggota> getData() {
        return data;
    }

    /**
     * This is a separate class from ArisanResponse.Anggota, which has the same four keys plus
     * iuran, periode and cek.
     */
    public static class Anggota {

        @SerializedName("id_anggota")
        private String idAnggota;

        @SerializedName("nama")
        private String nama;

        @SerializedName("no_telp")
        private String noTelp;

        @SerializedName("token")
        private String token;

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
    }
}
