/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, each method builds a Call that the caller executes or enqueues, and the JSON
 * reply is mapped onto the model classes in the response package. Every call except the two logins
 * and the update check takes the Authorization header value as a plain string and sends it
 * unchanged, so any scheme prefix must already be part of that string. Simple fields go as
 * form-encoded POSTs, while records that may carry a file go as multipart POSTs in which each text
 * field is its own RequestBody part. Create, update and delete calls for agenda, kas and bank book
 * entries each share one response type per resource.
 */
package my.id.pgbn.api;

import my.id.pgbn.model.response.AgendaCrudResponse;
import my.id.pgbn.model.response.AgendaDetailResponse;
import my.id.pgbn.model.response.AgendaResponse;
import my.id.pgbn.model.response.AnggotaResponse;
import my.id.pgbn.model.response.AppUpdateResponse;
import my.id.pgbn.model.response.ArisanResponse;
import my.id.pgbn.model.response.BroadcastResponse;
import my.id.pgbn.model.response.BukuBankListResponse;
import my.id.pgbn.model.response.BukuBankResponse;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.model.response.DetailKasResponse;
import my.id.pgbn.model.response.KasListResponse;
import my.id.pgbn.model.response.KasResponse;
import my.id.pgbn.model.response.KategoriKasResponse;
import my.id.pgbn.model.response.LoginResponse;
import my.id.pgbn.model.response.UndianResponse;
import my.id.pgbn.model.response.UnreadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Each returned Call can run only once, so a retry needs call.clone(). The paths have no leading
 * slash, so they resolve against the base URL the Retrofit instance is built with.
 */
public interface ApiService {

    // =========================
    // LOGIN
    // =========================

    @FormUrlEncoded
    @POST("api/mobile/login")
    Call<LoginResponse> loginAnggota(
            @Field("token") String token
    );

    // =========================
    // LOGIN ADMIN
    // =========================

    @FormUrlEncoded
    @POST("api/mobile/admin/login")
    Call<LoginResponse> loginAdmin(
            @Field("username") String username,
            @Field("password") String password
    );

    // =========================
    // DASHBOARD
    // =========================

    @GET("api/mobile/dashboard")
    Call<DashboardResponse> getDashboard(
            @Header("Authorization") String token
    );

    // =========================
    // DASHBOARD ADMIN
    // =========================

    @GET("api/mobile/admin/dashboard")
    Call<ResponseBody> getDashboardAdmin(
            @Header("Authorization") String token
    );

    /**
     * Member list for admin screens. The member id comes back as a string, the same form
     * simpanPemenang sends as id_anggota.
     */
    @GET("api/mobile/admin/anggota")
    Call<AnggotaResponse> getAnggotaAdmin(
            @Header("Authorization") String token
    );

    // =========================
    // AGENDA ADMIN
    // =========================

    @GET("api/mobile/admin/agenda")
    Call<AgendaResponse> getAgendaAdmin(
            @Header("Authorization") String token
    );

    /**
     * Retrofit puts idAgenda into {id}, so 7 gives api/mobile/admin/agenda/7. The reply wraps one
     * AgendaResponse.Agenda instead of a list.
     */
    @GET("api/mobile/admin/agenda/{id}")
    Call<AgendaDetailResponse> getDetailAgendaAdmin(
            @Header("Authorization") String token,
            @Path("id") int idAgenda
    );

    @Multipart
    @POST("api/mobile/admin/agenda")
    Call<AgendaCrudResponse> tambahAgenda(
            @Header("Authorization") String token,
            @Part("tanggal") RequestBody tanggal,
            @Part("agenda") RequestBody agenda,
            @Part("deskripsi") RequestBody deskripsi,
            @Part("status") RequestBody status,
            @Part("alasan") RequestBody alasan,
            @Part MultipartBody.Part dokumentasi
    );

    /**
     * Update is sent as a multipart POST to the record's path rather than as a PUT, with the same
     * parts as tambahAgenda. idAgenda picks the record, and a null dokumentasi is again left out.
     */
    @Multipart
    @POST("api/mobile/admin/agenda/{id}")
    Call<AgendaCrudResponse> updateAgendaAdmin(
            @Header("Authorization") String token,
            @Path("id") int idAgenda,
            @Part("tanggal") RequestBody tanggal,
            @Part("agenda") RequestBody agenda,
            @Part("deskripsi") RequestBody deskripsi,
            @Part("status") RequestBody status,
            @Part("alasan") RequestBody alasan,
            @Part MultipartBody.Part dokumentasi
    );

    /**
     * Sends no body; only the token and the path id identify the agenda to remove.
     */
    @DELETE("api/mobile/admin/agenda/{id}")
    Call<AgendaCrudResponse> hapusAgendaAdmin(
            @Header("Authorization") String token,
            @Path("id") int idAgenda
    );

    // =========================
    // ARISAN
    // =========================

    @GET("api/mobile/admin/arisan")
    Call<ArisanResponse> getArisan(
            @Header("Authorization") String token
    );

    // =========================
    // UNDIAN
    // =========================

    @GET("api/mobile/admin/undian")
    Call<UndianResponse> getKandidatUndian(
            @Header("Authorization") String token
    );

    /**
     * Uses the same path as getKandidatUndian but as a POST, with the member id in the id_anggota
     * form field. Both replies map to UndianResponse.
     */
    @FormUrlEncoded
    @POST("api/mobile/admin/undian")
    Call<UndianResponse> simpanPemenang(
            @Header("Authorization") String token,
            @Field("id_anggota") String idAnggota
    );

    // =========================
    // KEUANGAN KAS ADMIN
    // =========================

    @GET("api/mobile/admin/keuangan/kas")
    Call<KasListResponse> getKasAdmin(
            @Header("Authorization") String token
    );

    /**
     * Category list for kas entries. tambahKasAdmin and updateKasAdmin send a category id back in
     * the id_kategori part.
     */
    @GET("api/mobile/admin/keuangan/kategori")
    Call<KategoriKasResponse> getKategoriKasAdmin(
            @Header("Authorization") String token
    );

    /**
     * jumlah and id_kategori travel as text parts, so the caller decides how the numbers are
     * formatted before wrapping them in a RequestBody. bukti is the optional file and is omitted
     * when null.
     */
    @Multipart
    @POST("api/mobile/admin/keuangan/kas")
    Call<KasResponse> tambahKasAdmin(
            @Header("Authorization") String token,
            @Part("tanggal") RequestBody tanggal,
            @Part("uraian") RequestBody uraian,
            @Part("jenis") RequestBody jenis,
            @Part("id_kategori") RequestBody idKategori,
            @Part("jumlah") RequestBody jumlah,
            @Part("tipe_transaksi") RequestBody tipeTransaksi,
            @Part MultipartBody.Part bukti
    );

    /**
     * Takes the same parts as tambahKasAdmin and sends them to kas/{id}, with idKas filling the
     * path.
     */
    @Multipart
    @POST("api/mobile/admin/keuangan/kas/{id}")
    Call<KasResponse> updateKasAdmin(
            @Header("Authorization") String token,
            @Path("id") int idKas,
            @Part("tanggal") RequestBody tanggal,
            @Part("uraian") RequestBody uraian,
            @Part("jenis") RequestBody jenis,
            @Part("id_kategori") RequestBody idKategori,
            @Part("jumlah") RequestBody jumlah,
            @Part("tipe_transaksi") RequestBody tipeTransaksi,
            @Part MultipartBody.Part bukti
    );

    /**
     * Deletes by path id only; the reply reuses KasResponse.
     */
    @DELETE("api/mobile/admin/keuangan/kas/{id}")
    Call<KasResponse> hapusKasAdmin(
            @Header("Authorization") String token,
            @Path("id") int idKas
    );

    @GET("api/mobile/admin/keuangan/buku-bank")
    Call<BukuBankListResponse> getBukuBankAdmin(
            @Header("Authorization") String token
    );

    /**
     * Unlike the pengeluaran call below, this one sends sumber_pemasukan and nama_pengirim. bukti
     * is left out of the body when null.
     */
    @Multipart
    @POST("api/mobile/admin/keuangan/buku-bank")
    Call<BukuBankResponse> tambahBukuBankAdmin(
            @Header("Authorization") String token,
            @Part("tanggal") RequestBody tanggal,
            @Part("sumber_pemasukan") RequestBody sumberPemasukan,
            @Part("uraian") RequestBody uraian,
            @Part("jumlah") RequestBody jumlah,
            @Part("nama_pengirim") RequestBody namaPengirim,
            @Part("kategori") RequestBody kategori,
            @Part MultipartBody.Part bukti
    );

    /**
     * Takes the same parts as tambahBukuBankAdmin, with idBukuBank filling the path. This
     * interface has no separate update call for pengeluaran entries.
     */
    @Multipart
    @POST("api/mobile/admin/keuangan/buku-bank/{id}")
    Call<BukuBankResponse> updateBukuBankAdmin(
            @Header("Authorization") String token,
            @Path("id") int idBukuBank,
            @Part("tanggal") RequestBody tanggal,
            @Part("sumber_pemasukan") RequestBody sumberPemasukan,
            @Part("uraian") RequestBody uraian,
            @Part("jumlah") RequestBody jumlah,
            @Part("nama_pengirim") RequestBody namaPengirim,
            @Part("kategori") RequestBody kategori,
            @Part MultipartBody.Part bukti
    );

    /**
     * No body is sent; idBukuBank alone selects the row.
     */
    @DELETE("api/mobile/admin/keuangan/buku-bank/{id}")
    Call<BukuBankResponse> hapusBukuBankAdmin(
            @Header("Authorization") String token,
            @Path("id") int idBukuBank
    );

    /**
     * Uses its own path and sends nama_penerima instead of nama_pengirim, with no sumber_pemasukan
     * part. It still replies with the same BukuBankResponse.
     */
    @Multipart
    @POST("api/mobile/admin/keuangan/buku-bank/pengeluaran")
    Call<BukuBankResponse> tambahPengeluaranBukuBankAdmin(
            @Header("Authorization") String token,
            @Part("tanggal") RequestBody tanggal,
            @Part("uraian") RequestBody uraian,
            @Part("jumlah") RequestBody jumlah,
            @Part("nama_penerima") RequestBody namaPenerima,
            @Part("kategori") RequestBody kategori,
            @Part MultipartBody.Part bukti
    );

    /**
     * Here the kas id sits before /detail. ubahStatusDetailKas puts detail/{id} after kas and
     * takes the id named idDetailKas rather than a kas id.
     */
    @GET("api/mobile/admin/keuangan/kas/{id}/detail")
    Call<DetailKasResponse> getDetailKasAdmin(
            @Header("Authorization") String token,
            @Path("id") int idKas
    );

    /**
     * Form-encoded rather than multipart because only the status string is sent. The id is the
     * detail row's id, placed inside kas/detail/{id}/status.
     */
    @FormUrlEncoded
    @POST("api/mobile/admin/keuangan/kas/detail/{id}/status")
    Call<KasResponse> ubahStatusDetailKas(
            @Header("Authorization") String token,
            @Path("id") int idDetailKas,
            @Field("status") String status
    );

    // =========================
    // BROADCAST
    // =========================

    @GET("api/mobile/broadcast")
    Call<BroadcastResponse> getBroadcast(
            @Header("Authorization") String token
    );

    /**
     * Returns UnreadResponse instead of the item list that getBroadcast returns.
     */
    @GET("api/mobile/broadcast/unread")
    Call<UnreadResponse> getBroadcastUnread(
            @Header("Authorization") String token
    );

    /**
     * The path takes the recipient id from BroadcastItem.getIdPenerima, not the broadcast id, and
     * the POST has no body. The raw ResponseBody reply should be closed by the caller so the
     * connection is released.
     */
    @POST("api/mobile/broadcast/{id}/read")
    Call<ResponseBody> markBroadcastRead(
            @Header("Authorization") String token,
            @Path("id") int idPenerima
    );

    // =========================
    // DEVICE REGISTER / FCM TOKEN
    // =========================

    @FormUrlEncoded
    @POST("api/mobile/device/register")
    Call<ResponseBody> registerDevice(
            @Header("Authorization") String token,
            @Field("fcm_token") String fcmToken,
            @Field("device_name") String deviceName,
            @Field("app_version_code") int appVersionCode,
            @Field("app_version_name") String appVersionName
    );

    // =========================
    // APP UPDATE
    // =========================

    @GET("api/update")
    Call<AppUpdateResponse> checkAppUpdate();
}
