package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of both logins; data holds the anggota or admin fields and the session token.
 */
public class LoginResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private LoginData data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginData getData() {
        return data;
    }
}
