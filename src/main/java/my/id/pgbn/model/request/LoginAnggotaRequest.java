/*
 * Holds one token string set at construction and exposed read-only.
 */
package my.id.pgbn.model.request;

public class LoginAnggotaRequest {

    private String token;

    public LoginAnggotaRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
