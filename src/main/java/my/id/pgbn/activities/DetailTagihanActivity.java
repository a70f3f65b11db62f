/*
 * Loads the dashboard data with the stored token and shows the first bill item from its tagihan
 * section on a detail screen. onCreate binds four text views and the back button before calling
 * loadDashboard. loadDashboard skips the request when no token exists and otherwise enqueues an
 * asynchronous Retrofit call. The callback checks HTTP success, body, status flag and data in
 * turn: error messages land in the status field, while an empty bill list fills all four fields
 * with an empty state. The amount arrives as a string, is parsed to a number and is then shown
 * with Indonesian digit grouping by formatRupiah.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import java.text.NumberFormat;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailTagihanActivity extends AppCompatActivity {

    private static final String TAG = "DETAIL_TAGIHAN";

    private TextView tvNamaKas;
    private TextView tvTanggal;
    private TextView tvJumlah;
    private TextView tvStatus;

    private MaterialButton btnKembali;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sembunyikan ActionBar / judul aplikasi
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_detail_tagihan);

        sessionManager = new SessionManager(this);

        tvNamaKas = findViewById(R.id.tvNamaKas);
        tvTanggal = findViewById(R.id.tvTanggal);
        tvJumlah = findViewById(R.id.tvJumlah);
        tvStatus = findViewById(R.id.tvStatus);

        btnKembali = findViewById(R.id.btnKembali);

        btnKembali.setOnClickListener(v -> finish());

        loadDashboard();
    }

    private void loadDashboard() {

        String token = sessionManager.getToken();

        // Whitespace-only tokens count as missing; the request is skipped and only the status
        // field shows the message, so the other fields keep their layout text.
        if (token == null || token.trim().isEmpty()) {
            tvStatus.setText("Token tidak tersedia");
            return;
        }

        String authHeader = "Bearer " + token;

        ApiClient.getApiService()
                .getDashboard(authHeader)
                .enqueue(new Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(
                            Call<DashboardResponse> call,
                            Response<DashboardResponse> response
                    ) {

                        Log.d(TAG, "HTTP CODE = " + response.code());

                        if (response.isSuccessful()
                                && response.body() != null) {

                            DashboardResponse body = response.body();

                            if (body.isStatus()
                                    && body.getData() != null) {

                                DashboardResponse.Data data =
                                        body.getData();

                                // These three checks guard the nested path data, tagihan, items,
                                // so the get(0) below cannot fail on null or an empty list; only
                                // that first item is displayed.
                                if (
                                        data.getTagihan() != null
                                                && data.getTagihan().getItems() != null
                                                && !data.getTagihan().getItems().isEmpty()
                                ) {

                                    DashboardResponse.TagihanItem t =
                                            data.getTagihan().getItems().get(0);

                                    tvNamaKas.setText(t.getNamaKas());
                                    tvTanggal.setText("Tanggal: " + t.getTanggal());

                                    // Starts at 0 so that a null, empty or non-numeric amount
                                    // string still displays as "Rp 0" instead of crashing; for
                                    // example "abc" makes parseDouble throw, the catch swallows
                                    // it, and jumlahValue stays 0.
                                    double jumlahValue = 0;
                                    try {
                                        if (t.getJumlah() != null && !t.getJumlah().isEmpty()) {
                                            jumlahValue = Double.parseDouble(t.getJumlah());
                                        }
                                    } catch (Exception e) {
                                        // ignore parse error
                                    }
                                    tvJumlah.setText("Jumlah: Rp " + formatRupiah(jumlahValue));

                                    tvStatus.setText("Status: " + t.getStatus());

                                } else {
                                    // Every field is overwritten here, so the screen shows a
                                    // complete empty state rather than leftover layout placeholder
                                    // text.
                                    tvNamaKas.setText("Tidak ada tagihan");
                                    tvTanggal.setText("");
                                    tvJumlah.setText("Jumlah: Rp 0");
                                    tvStatus.setText("Tidak ada tagihan");
                                }

                            } else {
                                tvStatus.setText("Data tidak tersedia");
                            }

                        } else {
                            tvStatus.setText("Gagal mengambil data");
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DashboardResponse> call,
                            Throwable t
                    ) {
                        // Reached on connection or conversion errors only; HTTP error codes go
                        // through onResponse and end up as "Gagal mengambil data".
                        Log.e(TAG, "ERROR", t);
                        tvStatus.setText("Gagal terhubung ke server");
                    }
                });
    }

    /**
     * Uses the id-ID locale, whose grouping separator is a dot, and zero fraction digits, so the
     * value is rounded to whole rupiah; for example 1250000.6 becomes "1.250.001". NumberFormat
     * rounds half-even by default, so 2.5 becomes "2".
     */
    private String formatRupiah(double nilai) {

        NumberFormat formatter =
                NumberFormat.getNumberInstance(new Locale("id", "ID"));

        formatter.setMaximumFractionDigits(0);

        return formatter.format(nilai);
    }
}
