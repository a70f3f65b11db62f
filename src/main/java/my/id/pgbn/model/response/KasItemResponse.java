/*
 * Holds one kas transaction as plain fields with getters only. id_kas and id_kategori are ints and
 * jumlah is a double, so absent keys read as 0, while the date, type and timestamp fields stay raw
 * strings. The field names mirror the snake_case JSON keys, since no @SerializedName maps them.
 */
package my.id.pgbn.model.response;

public class KasItemResponse {

    private int id_kas;
    private String tanggal;
    private String uraian;
    private String jenis;
    private int id_kategori;
    private String kategori;
    private double jumlah;
    private String tipe_transaksi;
    private String bukti;
    private String created_at;
    private String updated_at;

    public int getId_kas() { return id_kas; }
    public String getTanggal() { return tanggal; }
    public String getUraian() { return uraian; }
    public String getJenis() { return jenis; }
    public int getId_kategori() { return id_kategori; }
    public String getKategori() { return kategori; }
    public double getJumlah() { return jumlah; }
    public String getTipe_transaksi() { return tipe_transaksi; }
    public String getBukti() { return bukti; }
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
}
