/*
 * Holds a member profile together with a token and a role. All eleven fields are Strings mapped by
 * @SerializedName and exposed through getters only, so a key missing from the JSON leaves its
 * field null.
 */
package my.id.pgbn.model.response;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("id_anggota")
    private String idAnggota;

    @SerializedName("id_user")
    private String idUser;

    @SerializedName("nama")
    private String nama;

    @SerializedName("nama_perusahaan")
    private String namaPerusahaan;

    @SerializedName("username")
    private String username;

    @SerializedName("no_telp")
    private String noTelp;

    @SerializedName("alamat")
    private String alamat;

    @SerializedName("legalitas")
    private String legalitas;

    @SerializedName("jabatan")
    private String jabatan;

    /**
     * The token is only stored and returned; this class neither checks it nor tracks when it stops
     * working.
     */
    @SerializedName("token")
    private String token;

    /**
     * role is free text from the JSON; no set of allowed values is enforced here.
     */
    @SerializedName("role")
    private String role;

    public String getIdAnggota()      { return idAnggota; }
    public String getIdUser()         { return idUser; }
    public String getNama()           { return nama; }
    public String getNamaPerusahaan() { return namaPerusahaan; }
    public String getUsername()       { return username; }
    public String getNoTelp()         { return noTelp; }
    public String getAlamat()         { return alamat; }
    public String getLegalitas()      { return legalitas; }
    public String getJabatan()        { return jabatan; }
    public String getToken()          { return token; }
    public String getRole()           { return role; }
}
