/*
 * Gson target for the admin agenda list: a status flag and a list of Agenda rows. Fields are bound
 * to the JSON keys by @SerializedName, so the Java names can change freely but the annotation
 * strings cannot. AgendaDetailResponse reuses the nested Agenda for a single record.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgendaResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private List<Agenda> data;

    public boolean isStatus() {
        return status;
    }

    public List<Agenda> getData() {
        return data;
    }

    public static class Agenda {

        /**
         * The int id passed as the {id} path value in the agenda detail, update and delete calls.
         */
        @SerializedName("id_agenda")
        private int idAgenda;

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

        public int getIdAgenda() {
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
    }
}
