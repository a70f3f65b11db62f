/*
 * Gson target for a single agenda reply: a status flag plus one Agenda reused from AgendaResponse.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

public class AgendaDetailResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("data")
    private AgendaResponse.Agenda data;

    public boolean isStatus() { return status; }
    public AgendaResponse.Agenda getData() { return data; }
}
