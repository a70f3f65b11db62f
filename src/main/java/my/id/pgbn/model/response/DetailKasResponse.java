/*
 * Wraps a status flag and a list of payment detail rows, each tying id_kas and id_anggota to a
 * name, amount, status, proof and payment date. The fields carry no annotations, so a reflective
 * mapper must find JSON keys spelled exactly like these snake_case names. Because jumlah is a
 * double, a missing amount reads as 0.0.
 */
package my.id.pgbn.model.response;

import java.util.List;

public class DetailKasResponse {

    private boolean status;
    private List<Data> data;

    public boolean isStatus() { return status; }
    public List<Data> getData() { return data; }

    public static class Data {
        private String id_detail;
        private String id_kas;
        private String id_anggota;
        private String nama;
        private double jumlah;
        private String status;
        private String bukti_bayar;
        private String tanggal_bayar;

        public String getId_detail() { return id_detail; }
        public String getId_kas() { return id_kas; }
        public String getId_anggota() { return id_anggota; }
        public String getNama() { return nama; }
        public double getJumlah() { return jumlah; }
        public String getStatus() { return status; }
        public String getBukti_bayar() { return bukti_bayar; }
        public String getTanggal_bayar() { return tanggal_bayar; }
    }
}
