package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of creating, updating or deleting an agenda.
 */
public class AgendaCrudResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
