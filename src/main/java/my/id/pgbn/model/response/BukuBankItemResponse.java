/*
 * One bank book row as Gson maps it. There are no @SerializedName annotations, so the snake_case
 * field names themselves must equal the JSON keys, and renaming a field silently leaves it unset.
 * Fields absent from a reply stay null, or 0 for the numbers.
 */
package my.id.pgbn.model.response;

public class BukuBankItemResponse {

    private int id_buku_bank;
    private String sumber_pemasukan;
    private String tanggal;
    private String uraian;
    /**
     * A double here, unlike DashboardAdminResponse.Transaksi, where jumlah is a string.
     */
    private double jumlah;
    private String nama_pengirim;
    private String nama_penerima;
    private String kategori;

    private String jenis;
    private String bukti;

    private String created_at;
    private String updated_at;

    public int getId_buku_bank() {
        return id_buku_bank;
    }

    public String getSumber_pemasukan() {
        return sumber_pemasukan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getUraian() {
        return uraian;
    }

    public double getJumlah() {
        return jumlah;
    }

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public String getNama_penerima() {
        return nama_penerima;
    }

    public String getKategori() {
        return kategori;
    }

    public String getJenis() {
        return jenis;
    }

    public String getBukti() {
        return bukti;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
