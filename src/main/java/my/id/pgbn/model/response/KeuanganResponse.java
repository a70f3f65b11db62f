/*
 * Holds a finance summary, which is a status flag and a Data object carrying tahun plus separate
 * kas and bank totals with their transaction rows. Kas and Bank have identical fields but are
 * distinct classes, so code that handles both must treat them separately or copy the values
 * across. The totals are doubles read straight from the JSON, while each transaction amount stays
 * a String.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KeuanganResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private Data data;

    public boolean isStatus() { return status; }
    public Data getData() { return data; }

    public static class Data {
        @SerializedName("tahun")
        private int tahun;

        @SerializedName("kas")
        private Kas kas;

        @SerializedName("bank")
        private Bank bank;

        public int getTahun() { return tahun; }
        public Kas getKas() { return kas; }
        public Bank getBank() { return bank; }
    }

    /**
     * saldo is taken as sent, and nothing here checks it against pemasukan minus pengeluaran. For
     * example, 500.0 in and 200.0 out need not come with a saldo of 300.0.
     */
    public static class Kas {
        @SerializedName("pemasukan")
        private double pemasukan;

        @SerializedName("pengeluaran")
        private double pengeluaran;

        @SerializedName("saldo")
        private double saldo;

        @SerializedName("transaksi")
        private List<Transaksi> transaksi;

        public double getPemasukan() { return pemasukan; }
        public double getPengeluaran() { return pengeluaran; }
        public double getSaldo() { return saldo; }
        public List<Transaksi> getTransaksi() { return transaksi; }
    }

    /**
     * Field for field the same as Kas, so a change to the JSON shape has to be applied to both
     * classes.
     */
    public static class Bank {
        @SerializedName("pemasukan")
        private double pemasukan;

        @SerializedName("pengeluaran")
        private double pengeluaran;

        @SerializedName("saldo")
        private double saldo;

        @SerializedName("transaksi")
        private List<Transaksi> transaksi;

        public double getPemasukan() { return pemasukan; }
        public double getPengeluaran() { return pengeluaran; }
        public double getSaldo() { return saldo; }
        public List<Transaksi> getTransaksi() { return transaksi; }
    }

    /**
     * The ids are boxed Integers, so either one can be null when its key is absent or JSON null,
     * which a primitive int could not show.
     */
    public static class Transaksi {
        @SerializedName("id_kas")
        private Integer idKas;

        @SerializedName("id_buku_bank")
        private Integer idBukuBank;

        @SerializedName("tanggal")
        private String tanggal;

        @SerializedName("uraian")
        private String uraian;

        @SerializedName("jenis")
        private String jenis;

        /**
         * Kept as text even though the totals above are doubles, so summing rows needs
         * Double.parseDouble on each value.
         */
        @SerializedName("jumlah")
        private String jumlah;

        @SerializedName("bukti")
        private String bukti;

        @SerializedName("tipe_transaksi")
        private String tipeTransaksi;

        @SerializedName("nama_pengirim")
        private String namaPengirim;

        @SerializedName("nama_penerima")
        private String namaPenerima;

        @SerializedName("kategori")
        private String kategori;

        public Integer getIdKas() { return idKas; }
        public Integer getIdBukuBank() { return idBukuBank; }
        public String getTanggal() { return tanggal; }
        public String getUraian() { return uraian; }
        public String getJenis() { return jenis; }
        public String getJumlah() { return jumlah; }
        public String getBukti() { return bukti; }
        public String getTipeTransaksi() { return tipeTransaksi; }
        public String getNamaPengirim() { return namaPengirim; }
        public String getNamaPenerima() { return namaPenerima; }
        public String getKategori() { return kategori; }
    }
}
