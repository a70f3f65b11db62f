/*
 * Fetches the dashboard data with the saved session token and fills a detail screen with the first
 * meeting-notes entry it contains. onCreate binds the views and the back button, then calls
 * loadDashboard. loadDashboard returns early if no token is stored; otherwise it enqueues an
 * asynchronous Retrofit request. Its callback checks the response in order (HTTP success, non-null
 * body, status flag, data, non-empty list) and writes the outcome into the text views, and every
 * error or empty case is reported through the agenda-name field alone.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailNotulensiActivity extends AppCompatActivity {

    private static final String TAG = "DETAIL_NOTULENSI";

    private TextView tvNamaAgenda;
    private TextView tvTanggal;
    private TextView tvPeserta;
    private TextView tvTempat;
    private TextView tvCatatan;

    private MaterialButton btnKembali;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sembunyikan ActionBar / judul aplikasi
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_detail_notulensi);

        sessionManager = new SessionManager(this);

        tvNamaAgenda = findViewById(R.id.tvNamaAgenda);
        tvTanggal = findViewById(R.id.tvTanggal);
        tvPeserta = findViewById(R.id.tvPeserta);
        tvTempat = findViewById(R.id.tvTempat);
        tvCatatan = findViewById(R.id.tvCatatan);

        btnKembali = findViewById(R.id.btnKembali);

        btnKembali.setOnClickListener(v -> finish());

        // Runs after every view is bound, because both the early token check and the callback
        // write into these views.
        loadDashboard();
    }

    private void loadDashboard() {

        String token = sessionManager.getToken();

        // A token made only of spaces counts as missing, so no request is sent and the message
        // replaces the agenda name.
        if (token == null || token.trim().isEmpty()) {
            tvNamaAgenda.setText("Token tidak tersedia");
            return;
        }

        String authHeader = "Bearer " + token;

        // Retrofit runs the call off the main thread and, on Android, delivers onResponse or
        // onFailure back on the main thread, so the views can be updated directly inside them.
        ApiClient.getApiService()
                .getDashboard(authHeader)
                .enqueue(new Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(
                            Call<DashboardResponse> call,
                            Response<DashboardResponse> response
                    ) {

                        Log.d(TAG, "HTTP CODE = " + response.code());

                        // A non-2xx code and an empty body both fall to the final else; the HTTP
                        // code is logged first so the two can be told apart in logcat.
                        if (response.isSuccessful()
                                && response.body() != null) {

                            DashboardResponse body = response.body();

                            if (body.isStatus()
                                    && body.getData() != null) {

                                DashboardResponse.Data data =
                                        body.getData();

                                if (
                                        data.getNotulensi() != null
                                                && !data.getNotulensi().isEmpty()
                                ) {

                                    // Only the first entry is shown, in whatever order the server
                                    // sends the list; later entries are ignored.
                                    DashboardResponse.Notulensi n =
                                            data.getNotulensi().get(0);

                                    tvNamaAgenda.setText(n.getNamaAgenda());
                                    tvTanggal.setText("Tanggal: " + n.getTanggal());
                                    tvPeserta.setText("Peserta: " + n.getPeserta());
                                    tvTempat.setText("Tempat: " + n.getTempat());

                                    String catatan = n.getCatatan();

                                    // catatan is treated as HTML, and legacy mode renders tags
                                    // such as bold or line breaks as styled text; null or
                                    // whitespace-only notes get a fixed placeholder instead.
                                    if (catatan == null || catatan.trim().isEmpty()) {
                                        tvCatatan.setText("Tidak ada catatan");
                                    } else {
                                        tvCatatan.setText(Html.fromHtml(catatan, Html.FROM_HTML_MODE_LEGACY));
                                    }

                                } else {
                                    tvNamaAgenda.setText("Belum ada notulensi");
                                }

                            } else {
                                tvNamaAgenda.setText("Data tidak tersedia");
                            }

                        } else {
                            tvNamaAgenda.setText("Gagal mengambil data");
                        }
                    }

                    // Called for network-level failures such as no connection or an unparsable
                    // body, not for HTTP error codes, which arrive in onResponse.
                    @Override
                    public void onFailure(
                            Call<DashboardResponse> call,
                            Throwable t
                    ) {
                        Log.e(TAG, "ERROR", t);
                        tvNamaAgenda.setText("Gagal terhubung ke server");
                    }
                });
    }
}
