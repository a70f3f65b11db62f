/*
 * Status flag plus a list of bank book rows, mapped by field name without annotations.
 */
package my.id.pgbn.model.response;

import java.util.List;

public class BukuBankListResponse {

    private boolean status;
    private List<BukuBankItemResponse> data;

    public boolean isStatus() {
        return status;
    }

    public List<BukuBankItemResponse> getData() {
        return data;
    }
}
