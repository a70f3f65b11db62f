/*
 * Holds the parsed dashboard payload, which is a status flag plus one Data object grouping the
 * member profile, bills, cash and bank figures, payments, agenda, meeting notes, arisan state and
 * winners. The @SerializedName keys tell Gson which JSON name fills each field, and the classes
 * expose only getters, so nothing here changes a value after parsing. Callers should check
 * isStatus(), then null-check getData() and each section. A key missing from the JSON leaves its
 * object or list null, while primitive fields fall back to false or zero.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Root of the JSON envelope; every dashboard section is reached through getData().
 */
public class DashboardResponse {

    /**
     * Primitive boolean, so a response without a "status" key reads as false, the same as a
     * reported failure.
     */
    @SerializedName("status")
    private boolean status;

    /**
     * Null when the JSON has no "data" object or sends it as null, so check it before calling any
     * Data getter.
     */
    @SerializedName("data")
    private Data data;

    public boolean isStatus() { return status; }
    public Data getData() { return data; }

    /**
     * Each field maps one key inside "data" and can be null on its own, independently of the other
     * sections.
     */
    public static class Data {

        @SerializedName("anggota")
        private Anggota anggota;

        @SerializedName("tagihan")
        private Tagihan tagihan;

        @SerializedName("keuangan")
        private Keuangan keuangan;        // { kas: KeuanganData, bank: KeuanganData }

        /**
         * Declared as List<Object>, so Gson gives each element its generic form: a Map for a JSON
         * object, a Double for a number, or a String, Boolean or nested List. Callers must cast
         * each element and look up its keys themselves.
         */
        @SerializedName("pembayaran")
        private List<Object> pembayaran;

        @SerializedName("agenda")
        private List<Agenda> agenda;

        @SerializedName("notulensi")
        private List<Notulensi> notulensi;

        /**
         * A single object, unlike pemenang, which is a list of winner records.
         */
        @SerializedName("arisan")
        private Arisan arisan;

        @SerializedName("pemenang")
        private List<Pemenang> pemenang;

        public Anggota getAnggota() { return anggota; }
        public Tagihan getTagihan() { return tagihan; }
        public Keuangan getKeuangan() { return keuangan; }
        public List<Object> getPembayaran() { return pembayaran; }
        public List<Agenda> getAgenda() { return agenda; }
        public List<Notulensi> getNotulensi() { return notulensi; }
        public Arisan getArisan() { return arisan; }
        public List<Pemenang> getPemenang() { return pemenang; }
    }

    /**
     * Every value is kept as a String, including the id. Gson reads a JSON number into a String
     * field as its text, so 12 arrives as "12".
     */
    public static class Anggota {
        @SerializedName("id_anggota") private String idAnggota;
        @SerializedName("nama")       private String nama;
        @SerializedName("nama_perusahaan") private String namaPerusahaan;
        @SerializedName("no_telp")    private String noTelp;
        @SerializedName("alamat")     private String alamat;
        @SerializedName("legalitas")  private String legalitas;
        @SerializedName("jabatan")    private String jabatan;

        public String getIdAnggota()     { return idAnggota; }
        public String getNama()          { return nama; }
        public String getNamaPerusahaan(){ return namaPerusahaan; }
        public String getNoTelp()        { return noTelp; }
        public String getAlamat()        { return alamat; }
        public String getLegalitas()     { return legalitas; }
        public String getJabatan()       { return jabatan; }
    }

    /**
     * total is read as sent and is not derived from items here, so the two can disagree. A
     * fractional JSON value such as 1.5 makes Gson fail the whole parse, because the field is an
     * int.
     */
    public static class Tagihan {
        @SerializedName("total")   private int total;
        @SerializedName("items")   private List<TagihanItem> items;

        public int getTotal()               { return total; }
        public List<TagihanItem> getItems() { return items; }
    }

    /**
     * jumlah and tanggal are strings, so any arithmetic or date handling needs the caller to parse
     * them first.
     */
    public static class TagihanItem {
        @SerializedName("id_kas")   private String idKas;
        @SerializedName("nama_kas") private String namaKas;
        @SerializedName("tanggal")  private String tanggal;
        @SerializedName("status")   private String status;
        @SerializedName("jumlah")   private String jumlah;

        public String getIdKas()    { return idKas; }
        public String getNamaKas()  { return namaKas; }
        public String getTanggal()  { return tanggal; }
        public String getStatus()   { return status; }
        public String getJumlah()   { return jumlah; }
    }

    /**
     * kas and bank share the KeuanganData shape, so code that renders one can render the other.
     */
    public static class Keuangan {
        @SerializedName("tahun") private int tahun;
        @SerializedName("kas")   private KeuanganData kas;
        @SerializedName("bank")  private KeuanganData bank;

        public int getTahun()          { return tahun; }
        public KeuanganData getKas()   { return kas; }
        public KeuanganData getBank()  { return bank; }
    }

    /**
     * pemasukan and pengeluaran map a string key to a Double amount, whereas KeuanganResponse
     * holds a single double under the same keys. The key set comes entirely from the JSON, so
     * {"1": 5000.0} gives get("1") == 5000.0 and get(1) finds nothing.
     */
    public static class KeuanganData {
        @SerializedName("pemasukan")   private Map<String, Double> pemasukan;
        @SerializedName("pengeluaran") private Map<String, Double> pengeluaran;
        @SerializedName("transaksi")   private List<Transaksi> transaksi;

        public Map<String, Double> getPemasukan()   { return pemasukan; }
        public Map<String, Double> getPengeluaran() { return pengeluaran; }
        public List<Transaksi> getTransaksi()       { return transaksi; }
    }

    /**
     * Has the same key set as KeuanganResponse.Transaksi, but the ids are Strings here rather than
     * Integers, so the two classes are not interchangeable.
     */
    public static class Transaksi {
        @SerializedName("id_kas")           private String idKas;
        @SerializedName("id_buku_bank")     private String idBukuBank;
        @SerializedName("tanggal")          private String tanggal;
        @SerializedName("uraian")           private String uraian;
        @SerializedName("jenis")            private String jenis;
        @SerializedName("jumlah")           private String jumlah;
        @SerializedName("bukti")            private String bukti;
        @SerializedName("tipe_transaksi")   private String tipeTransaksi;
        @SerializedName("nama_pengirim")    private String namaPengirim;
        @SerializedName("nama_penerima")    private String namaPenerima;
        @SerializedName("kategori")         private String kategori;

        public String getIdKas()          { return idKas; }
        public String getIdBukuBank()     { return idBukuBank; }
        public String getTanggal()        { return tanggal; }
        public String getUraian()         { return uraian; }
        public String getJenis()          { return jenis; }
        public String getJumlah()         { return jumlah; }
        public String getBukti()          { return bukti; }
        public String getTipeTransaksi()  { return tipeTransaksi; }
        public String getNamaPengirim()   { return namaPengirim; }
        public String getNamaPenerima()   { return namaPenerima; }
        public String getKategori()       { return kategori; }
    }

    /**
     * created_at and updated_at stay raw strings; this class does no date parsing.
     */
    public static class Agenda {
        @SerializedName("id_agenda")   private String idAgenda;
        @SerializedName("tanggal")     private String tanggal;
        @SerializedName("agenda")      private String agenda;
        @SerializedName("deskripsi")   private String deskripsi;
        @SerializedName("status")      private String status;
        @SerializedName("alasan")      private String alasan;
        @SerializedName("dokumentasi") private String dokumentasi;
        @SerializedName("created_at")  private String createdAt;
        @SerializedName("updated_at")  private String updatedAt;

        public String getIdAgenda()    { return idAgenda; }
        public String getTanggal()     { return tanggal; }
        public String getAgenda()      { return agenda; }
        public String getDeskripsi()   { return deskripsi; }
        public String getStatus()      { return status; }
        public String getAlasan()      { return alasan; }
        public String getDokumentasi() { return dokumentasi; }
        public String getCreatedAt()   { return createdAt; }
        public String getUpdatedAt()   { return updatedAt; }
    }

    /**
     * peserta is a single String, not a list, so a caller that needs individual participants has
     * to split it.
     */
    public static class Notulensi {
        @SerializedName("id_notulensi")  private String idNotulensi;
        @SerializedName("tanggal")       private String tanggal;
        @SerializedName("nama_agenda")   private String namaAgenda;
        @SerializedName("peserta")       private String peserta;
        @SerializedName("tempat")        private String tempat;
        @SerializedName("catatan")       private String catatan;

        public String getIdNotulensi() { return idNotulensi; }
        public String getTanggal()     { return tanggal; }
        public String getNamaAgenda()  { return namaAgenda; }
        public String getPeserta()     { return peserta; }
        public String getTempat()      { return tempat; }
        public String getCatatan()     { return catatan; }
    }

    /**
     * Mixes primitives with one boxed Integer. periode, iuran and the two flags default to 0 or
     * false when missing, whereas periodeMenang stays null when it is absent or JSON null, which
     * keeps "no value" distinct from period 0.
     */
    public static class Arisan {
        @SerializedName("periode")        private int periode;
        @SerializedName("iuran")          private double iuran;
        @SerializedName("status")         private String status;
        @SerializedName("sudah_bayar")    private boolean sudahBayar;
        @SerializedName("sudah_menang")   private boolean sudahMenang;
        @SerializedName("periode_menang") private Integer periodeMenang;

        public int getPeriode()        { return periode; }
        public double getIuran()       { return iuran; }
        public String getStatus()      { return status; }
        public boolean isSudahBayar()  { return sudahBayar; }
        public boolean isSudahMenang() { return sudahMenang; }
        /**
         * Unboxing this into an int throws NullPointerException when the value is null.
         */
        public Integer getPeriodeMenang() { return periodeMenang; }
    }

    /**
     * periode is a String here while Arisan.periode is an int, so comparing them needs a
     * conversion, for example Integer.parseInt("3") == 3.
     */
    public static class Pemenang {
        @SerializedName("id_pemenang") private String idPemenang;
        @SerializedName("id_anggota")  private String idAnggota;
        @SerializedName("periode")     private String periode;
        @SerializedName("created_at")  private String createdAt;
        @SerializedName("nama")        private String nama;

        public String getIdPemenang() { return idPemenang; }
        public String getIdAnggota()  { return idAnggota; }
        public String getPeriode()    { return periode; }
        public String getCreatedAt()  { return createdAt; }
        public String getNama()       { return nama; }
    }
}
