/*
 * Wraps a status flag, a message and a single KasItemResponse, which is null when the JSON has no
 * data.
 */
package my.id.pgbn.model.response;

public class KasResponse {
    private boolean status;
    private String message;
    private KasItemResponse data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public KasItemResponse getData() { return data; }
}
