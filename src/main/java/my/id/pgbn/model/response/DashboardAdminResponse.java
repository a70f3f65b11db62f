/*
 * Gson model for the admin dashboard JSON. Data groups the member count, the arisan period, the
 * kas and bank figures, and the pemenang, agenda and notulensi lists, each bound to its key by
 * @SerializedName. KeuanganData is the only type with logic: it sums its two Double lists and
 * derives a balance on each call, without caching. ApiService.getDashboardAdmin is declared to
 * return a raw ResponseBody rather than this type, so a caller has to parse that body into it.
 * Every id here is a string, unlike the int idAgenda in AgendaResponse.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardAdminResponse {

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

    /**
     * Container for the whole dashboard. A key missing from the JSON leaves its field null, or 0
     * for jumlahAnggota, so null-check each getter result before use.
     */
    public static class Data {

        @SerializedName("jumlah_anggota")
        private int jumlahAnggota;

        @SerializedName("arisan")
        private Arisan arisan;

        @SerializedName("keuangan")
        private Keuangan keuangan;

        @SerializedName("pemenang")
        private List<Pemenang> pemenang;

        @SerializedName("agenda")
        private List<Agenda> agenda;

        @SerializedName("notulensi")
        private List<Notulensi> notulensi;

        public int getJumlahAnggota() {
            return jumlahAnggota;
        }

        public Arisan getArisan() {
            return arisan;
        }

        public Keuangan getKeuangan() {
            return keuangan;
        }

        public List<Pemenang> getPemenang() {
            return pemenang;
        }

        public List<Agenda> getAgenda() {
            return agenda;
        }

        public List<Notulensi> getNotulensi() {
            return notulensi;
        }
    }

    /**
     * Holds the period as an int and the status as free text; no status values are fixed here.
     */
    public static class Arisan {

        @SerializedName("periode")
        private int periode;

        @SerializedName("status")
        private String status;

        public int getPeriode() {
            return periode;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * kas and bank use the same KeuanganData type, so the totals and balance logic below applies
     * to each of them separately.
     */
    public static class Keuangan {

        @SerializedName("tahun")
        private int tahun;

        @SerializedName("kas")
        private KeuanganData kas;

        @SerializedName("bank")
        private KeuanganData bank;

        public int getTahun() {
            return tahun;
        }

        public KeuanganData getKas() {
            return kas;
        }

        public KeuanganData getBank() {
            return bank;
        }
    }

    /**
     * Holds the pemasukan and pengeluaran Double lists plus the transaksi rows. The totals below
     * read only the two lists and never the transaksi amounts.
     */
    public static class KeuanganData {

        @SerializedName("pemasukan")
        private List<Double> pemasukan;

        @SerializedName("pengeluaran")
        private List<Double> pengeluaran;

        @SerializedName("transaksi")
        private List<Transaksi> transaksi;

        public List<Double> getPemasukan() {
            return pemasukan;
        }

        public List<Double> getPengeluaran() {
            return pengeluaran;
        }

        public List<Transaksi> getTransaksi() {
            return transaksi;
        }

        /**
         * Returns 0 when the list is absent and skips null entries, so [100.0, null, 50.0] sums to
         * 150.0. The sum is recomputed on every call.
         */
        public double getTotalPemasukan() {
            double total = 0;

            if (pemasukan == null) return 0;

            for (Double nilai : pemasukan) {
                if (nilai != null) total += nilai;
            }

            return total;
        }

        /**
         * Handles nulls the same way as getTotalPemasukan: a null list gives 0 and null items are
         * skipped, so [200.0] gives 200.0.
         */
        public double getTotalPengeluaran() {
            double total = 0;

            if (pengeluaran == null) return 0;

            for (Double nilai : pengeluaran) {
                if (nilai != null) total += nilai;
            }

            return total;
        }

        /**
         * Can be negative: with the totals above, 150.0 - 200.0 gives -50.0. Because this is
         * double arithmetic, money values may carry small rounding errors, so format them before
         * display.
         */
        public double getSaldo() {
            return getTotalPemasukan() - getTotalPengeluaran();
        }
    }

    /**
     * One row type serves the kas and bank lists alike, so it has both id fields and both name
     * fields. Keys missing from a row leave those fields null.
     */
    public static class Transaksi {

        @SerializedName("id_kas")
        private String idKas;

        @SerializedName("id_buku_bank")
        private String idBukuBank;

        @SerializedName("tanggal")
        private String tanggal;

        @SerializedName("uraian")
        private String uraian;

        @SerializedName("jenis")
        private String jenis;

        /**
         * A string, so it must be parsed before summing; KeuanganData's totals do not use it.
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

        public String getIdKas() {
            return idKas;
        }

        public String getIdBukuBank() {
            return idBukuBank;
        }

        public String getTanggal() {
            return tanggal;
        }

        public String getUraian() {
            return uraian;
        }

        public String getJenis() {
            return jenis;
        }

        public String getJumlah() {
            return jumlah;
        }

        public String getBukti() {
            return bukti;
        }

        public String getTipeTransaksi() {
            return tipeTransaksi;
        }

        public String getNamaPengirim() {
            return namaPengirim;
        }

        public String getNamaPenerima() {
            return namaPenerima;
        }

        public String getKategori() {
            return kategori;
        }
    }

    /**
     * A pemenang row. periode is a string here, while Arisan.periode is an int.
     */
    public static class Pemenang {

        @SerializedName("id_pemenang")
        private String idPemenang;

        @SerializedName("id_anggota")
        private String idAnggota;

        @SerializedName("nama")
        private String nama;

        @SerializedName("periode")
        private String periode;

        @SerializedName("created_at")
        private String createdAt;

        public String getIdPemenang() {
            return idPemenang;
        }

        public String getIdAnggota() {
            return idAnggota;
        }

        public String getPeriode() {
            return periode;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getNama() {
            return nama;
        }
    }

    /**
     * Not the same class as AgendaResponse.Agenda: idAgenda is a string here, and this class adds
     * created_at and updated_at. The two types cannot be passed interchangeably.
     */
    public static class Agenda {

        @SerializedName("id_agenda")
        private String idAgenda;

        @SerializedName("tanggal")
        private String tanggal;

        @SerializedName("agenda")
        private String agenda;

        @SerializedName("deskripsi")
        private String deskripsi;

        @SerializedName("status")
        private String status;

        @SerializedName("alasan")
        private String alasan;

        @SerializedName("dokumentasi")
        private String dokumentasi;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("updated_at")
        private String updatedAt;

        public String getIdAgenda() {
            return idAgenda;
        }

        public String getTanggal() {
            return tanggal;
        }

        public String getAgenda() {
            return agenda;
        }

        public String getDeskripsi() {
            return deskripsi;
        }

        public String getStatus() {
            return status;
        }

        public String getAlasan() {
            return alasan;
        }

        public String getDokumentasi() {
            return dokumentasi;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * A notulensi row. peserta is one string, not a list, so any splitting is left to the caller.
     */
    public static class Notulensi {

        @SerializedName("id_notulensi")
        private String idNotulensi;

        @SerializedName("tanggal")
        private String tanggal;

        @SerializedName("nama_agenda")
        private String namaAgenda;

        @SerializedName("peserta")
        private String peserta;

        @SerializedName("tempat")
        private String tempat;

        @SerializedName("catatan")
        private String catatan;

        public String getIdNotulensi() {
            return idNotulensi;
        }

        public String getTanggal() {
            return tanggal;
        }

        public String getNamaAgenda() {
            return namaAgenda;
        }

        public String getPeserta() {
            return peserta;
        }

        public String getTempat() {
            return tempat;
        }

        public String getCatatan() {
            return catatan;
        }
    }
}
