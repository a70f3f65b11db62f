/*
 * Parsed by Gson from one entry of the kas category list.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One kas category, an item of KategoriKasResponse.
 */
public class KategoriKasItemResponse {

    /**
     * An int, so an absent id_kategori parses as 0.
     */
    @SerializedName("id_kategori")
    private int idKategori;

    @SerializedName("kategori")
    private String kategori;

    public int getIdKategori() {
        return idKategori;
    }

    public String getKategori() {
        return kategori;
    }
}
