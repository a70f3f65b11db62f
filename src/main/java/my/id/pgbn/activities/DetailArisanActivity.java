/*
 * Shows one member's arisan summary. On creation it hides the action bar, binds the views and
 * wires the back button, then requests the dashboard with the stored session token. The response
 * is unpacked down to its arisan section and written into the text views. Every failure path
 * writes a message into tvStatus instead, so that view also serves as the error display: a blank
 * token, an HTTP error, a status of false, missing data or a network failure.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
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

public class DetailArisanActivity extends AppCompatActivity {

    private static final String TAG = "DETAIL_ARISAN";

    private SessionManager sessionManager;

    private TextView tvPeriode;
    private TextView tvIuran;
    private TextView tvStatus;
    private TextView tvSudahBayar;
    private TextView tvKemenangan;

    private MaterialButton btnKembali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_detail_arisan);

        sessionManager = new SessionManager(this);

        tvPeriode = findViewById(R.id.tvPeriode);
        tvIuran = findViewById(R.id.tvIuran);
        tvStatus = findViewById(R.id.tvStatus);
        tvSudahBayar = findViewById(R.id.tvSudahBayar);
        tvKemenangan = findViewById(R.id.tvKemenangan);

        btnKembali = findViewById(R.id.btnKembali);
        // The button's only action is finishing this activity.
        btnKembali.setOnClickListener(v -> finish());

        // Called last so that every view field is already bound before a callback can write to it.
        loadDashboard();
    }

    private void loadDashboard() {

        String token = sessionManager.getToken();

        // A null or whitespace-only token stops here with no network call, and the other views are
        // not filled.
        if (token == null || token.trim().isEmpty()) {
            tvStatus.setText("Token tidak tersedia");
            return;
        }

        // The value passed to getDashboard is the stored token with the Bearer scheme prefix added
        // in front.
        token = "Bearer " + token;

        Call<DashboardResponse> call =
                ApiClient.getApiService().getDashboard(token);

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can set view text directly.
        call.enqueue(new Callback<DashboardResponse>() {

            @Override
            public void onResponse(Call<DashboardResponse> call,
                                   Response<DashboardResponse> response) {

                Log.d(TAG,
                        "HTTP CODE = " + response.code());

                // An HTTP success with no parsed body is handled the same way as an HTTP error.
                if (response.isSuccessful()
                        && response.body() != null) {

                    DashboardResponse body =
                            response.body();

                    // The body's own status flag must also be true, so an HTTP success carrying
                    // status false ends in the Data tidak tersedia branch.
                    if (body.isStatus()
                            && body.getData() != null) {

                        DashboardResponse.Data data =
                                body.getData();

                        // Returning here leaves every view except tvStatus untouched.
                        if (data.getArisan() == null) {
                            tvStatus.setText(
                                    "Data arisan tidak tersedia");
                            return;
                        }

                        DashboardResponse.Arisan arisan =
                                data.getArisan();

                        tvPeriode.setText(
                                "Periode "
                                        + arisan.getPeriode());

                        tvIuran.setText(
                                "Iuran: Rp "
                                        + formatRupiah(
                                        arisan.getIuran()));

                        tvStatus.setText(
                                "Status: "
                                        + arisan.getStatus());

                        tvSudahBayar.setText(
                                "Sudah bayar: "
                                        + (arisan.isSudahBayar()
                                        ? "Ya"
                                        : "Tidak"));

                        // getPeriodeMenang is read only when isSudahMenang is true; otherwise a
                        // fixed message is shown.
                        if (arisan.isSudahMenang()) {

                            tvKemenangan.setText(
                                    "🏆 Sudah menang pada Periode "
                                            + arisan
                                            .getPeriodeMenang());

                        } else {

                            tvKemenangan.setText(
                                    "Belum pernah memenangkan arisan"
                            );
                        }

                    } else {

                        tvStatus.setText(
                                "Data tidak tersedia");
                    }

                } else {

                    tvStatus.setText(
                            "Gagal mengambil data");
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call,
                                  Throwable t) {

                Log.e(TAG,
                        "ERROR",
                        t);

                tvStatus.setText(
                        "Gagal terhubung ke server");
            }
        });
    }

    /**
     * Formats with no decimals, using the grouping separator of the device's default locale, then
     * turns commas into dots. In a comma-grouping locale, 1250000.0 gives 1,250,000 and then
     * 1.250.000, and 1250.5 rounds half up to 1.251.
     */
    private String formatRupiah(double nilai) {

        return String.format(
                        "%,.0f",
                        nilai)
                .replace(',', '.');
    }
}
