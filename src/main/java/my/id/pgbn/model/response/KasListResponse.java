/*
 * Wraps a status flag and a list of KasItemResponse rows; data is null when absent.
 */
package my.id.pgbn.model.response;

import java.util.List;

public class KasListResponse {
    private boolean status;
    private List<KasItemResponse> data;

    public boolean isStatus() { return status; }
    public List<KasItemResponse> getData() { return data; }
}
