/*
 * Wraps a status flag and a list of KategoriKasItemResponse entries; status reads false when its
 * key is missing.
 */
package my.id.pgbn.model.response;

import java.util.List;

public class KategoriKasResponse {

    private boolean status;
    private List<KategoriKasItemResponse> data;

    public boolean isStatus() {
        return status;
    }

    public List<KategoriKasItemResponse> getData() {
        return data;
    }
}
