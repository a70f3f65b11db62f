/*
 * Reply to the bank book create, update and delete calls: status, server message and one row, all
 * mapped by field name.
 */
package my.id.pgbn.model.response;

public class BukuBankResponse {

    private boolean status;
    private String message;
    private BukuBankItemResponse data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BukuBankItemResponse getData() {
        return data;
    }
}
