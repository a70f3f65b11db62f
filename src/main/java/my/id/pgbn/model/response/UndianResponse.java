/*
 * Holds a status flag and a Data object with periode, a jumlah_kandidat count and the Kandidat
 * rows. jumlahKandidat is read from the JSON rather than taken from kandidat.size(), so the two
 * can differ, and the list can be null while the count is nonzero.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UndianResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private Data data;

    public boolean isStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {

        @SerializedName("periode")
        private int periode;

        @SerializedName("jumlah_kandidat")
        private int jumlahKandidat;

        @SerializedName("kandidat")
        private List<Kandidat> kandidat;

        public int getPeriode() { return periode; }
        public int getJumlahKandidat() { return jumlahKandidat; }
        public List<Kandidat> getKandidat() { return kandidat; }
    }

    /**
     * iuran and periode are Strings here, while Data.periode is an int, so matching a candidate to
     * the period needs a parse, for example Integer.parseInt("4") == 4.
     */
    public static class Kandidat {

        @SerializedName("id_anggota")
        private String idAnggota;

        @SerializedName("nama")
        private String nama;

        @SerializedName("no_telp")
        private String noTelp;

        @SerializedName("iuran")
        private String iuran;

        @SerializedName("periode")
        private String periode;

        public String getIdAnggota() { return idAnggota; }
        public String getNama() { return nama; }
        public String getNoTelp() { return noTelp; }
        public String getIuran() { return iuran; }
        public String getPeriode() { return periode; }
    }
}
