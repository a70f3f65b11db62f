/*
 * Shows the admin dashboard: onCreate binds the views, shows the session name at once, and starts
 * an asynchronous fetch of dashboard data with the stored token. The callback reads the raw
 * response body, parses it with Gson, and checks the result before tampilkanDashboard fills the
 * member count, period, combined balance and latest winner. Five buttons open other admin screens.
 * Logout clears the session and restarts MainActivity in a fresh task.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardAdminResponse;
import my.id.pgbn.utils.SessionManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardAdminActivity extends AppCompatActivity {

    private TextView tvNama;
    private TextView tvJumlahAnggota;
    private TextView tvPeriode;
    private TextView tvStatusArisan;
    private TextView tvKeuangan;
    private TextView tvPemenangTerakhir;

    private MaterialButton btnArisan;
    private MaterialButton btnUndian;
    private MaterialButton btnAnggota;
    private MaterialButton btnKeuangan;
    private MaterialButton btnAgenda;
    private MaterialButton btnLogout;

    private SessionManager sessionManager;
    /**
     * Filled only by tampilkanDashboard, kas transactions first and then bank. It is cleared
     * before each refill, so repeated loads do not pile up duplicate entries.
     */
    private final List<DashboardAdminResponse.Transaksi> transaksiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin);

        sessionManager = new SessionManager(this);

        tvNama = findViewById(R.id.tvNama);
        tvJumlahAnggota = findViewById(R.id.tvJumlahAnggota);
        tvPeriode = findViewById(R.id.tvPeriode);
        tvStatusArisan = findViewById(R.id.tvStatusArisan);
        tvKeuangan = findViewById(R.id.tvKeuangan);
        // This field is bound to the tvDetailPemenang view, whose id differs from the field name.
        tvPemenangTerakhir = findViewById(R.id.tvDetailPemenang);

        btnArisan = findViewById(R.id.btnArisan);
        btnUndian = findViewById(R.id.btnUndian);
        btnAnggota = findViewById(R.id.btnAnggota);
        btnKeuangan = findViewById(R.id.btnKeuangan);
        btnAgenda = findViewById(R.id.btnAgenda);
        btnLogout = findViewById(R.id.btnLogout);

        // The name comes from the local session, so it shows even when the network call below
        // fails.
        tvNama.setText(sessionManager.getNama());

        // This only enqueues the request and returns. The other text views keep their layout
        // defaults until a successful response arrives, so setting the listeners afterwards delays
        // nothing.
        loadDashboard();

        btnArisan.setOnClickListener(v ->
                startActivity(new Intent(this, ArisanAdminActivity.class))
        );

        btnUndian.setOnClickListener(v ->
                startActivity(new Intent(this, UndianAdminActivity.class))
        );

        btnAnggota.setOnClickListener(v ->
                startActivity(new Intent(this, AnggotaAdminActivity.class))
        );

        btnKeuangan.setOnClickListener(v ->
                startActivity(new Intent(this, KeuanganAdminActivity.class))
        );

        btnAgenda.setOnClickListener(v ->
                startActivity(new Intent(this, AgendaAdminActivity.class))
        );

        btnLogout.setOnClickListener(v -> {
            sessionManager.logout();

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task. Back
            // from MainActivity then cannot reach admin screens after logout.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK
            );

            startActivity(intent);
            finish();
        });
    }

    /**
     * A null or blank token, such as "   ", stops here with a toast and no request. Otherwise the
     * token is sent as "Bearer <token>". On Android, Retrofit delivers enqueue callbacks on the
     * main thread, so the callback can show toasts and update views directly.
     */
    private void loadDashboard() {
        String token = sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token admin tidak ditemukan", Toast.LENGTH_LONG).show();
            return;
        }

        String authHeader = "Bearer " + token;

        ApiClient.getApiService()
                .getDashboardAdmin(authHeader)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(
                            Call<ResponseBody> call,
                            Response<ResponseBody> response
                    ) {
                        // A non-2xx status or a missing body ends here. For example, a 401 reply
                        // shows "Gagal mengambil dashboard. HTTP 401".
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(
                                    DashboardAdminActivity.this,
                                    "Gagal mengambil dashboard. HTTP " + response.code(),
                                    Toast.LENGTH_LONG
                            ).show();
                            return;
                        }

                        try {
                            // A response body can be consumed only once, so it is read into a
                            // string first. The same text then serves both the debug log and the
                            // Gson parse.
                            String json = response.body().string();
                            Log.d("DASHBOARD_ADMIN", "JSON = " + json);

                            // Gson returns null for empty input, which the next check handles.
                            // Malformed JSON throws instead and lands in the catch below.
                            DashboardAdminResponse dashboard =
                                    new Gson().fromJson(
                                            json,
                                            DashboardAdminResponse.class
                                    );

                            if (dashboard == null) {
                                Toast.makeText(
                                        DashboardAdminActivity.this,
                                        "Response dashboard kosong",
                                        Toast.LENGTH_LONG
                                ).show();
                                return;
                            }

                            // The checks run in order: null object, then a false status flag, then
                            // missing data. Each returns before any view is changed, so a bad
                            // reply leaves the previous values on screen.
                            if (!dashboard.isStatus()) {
                                Toast.makeText(
                                        DashboardAdminActivity.this,
                                        "Gagal mengambil data dashboard",
                                        Toast.LENGTH_LONG
                                ).show();
                                return;
                            }

                            if (dashboard.getData() == null) {
                                Toast.makeText(
                                        DashboardAdminActivity.this,
                                        "Data dashboard tidak tersedia",
                                        Toast.LENGTH_LONG
                                ).show();
                                return;
                            }

                            tampilkanDashboard(dashboard.getData());

                        } catch (Exception e) {
                            // Reached by an IOException while reading the body, a Gson syntax
                            // error, or any runtime exception thrown inside tampilkanDashboard.
                            Log.e("DASHBOARD_ADMIN", "Parsing error", e);

                            Toast.makeText(
                                    DashboardAdminActivity.this,
                                    "Gagal membaca data dashboard",
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // Covers transport failures such as no connection or a timeout. If the
                        // throwable has no message, string concatenation shows "Gagal terhubung:
                        // null".
                        Log.e("DASHBOARD_ADMIN", "API ERROR", throwable);

                        Toast.makeText(
                                DashboardAdminActivity.this,
                                "Gagal terhubung: " + throwable.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Every nested section may be null. A missing arisan shows "-" for both its fields, and
     * missing money data counts as zero.
     */
    private void tampilkanDashboard(DashboardAdminResponse.Data data) {
        tvJumlahAnggota.setText(String.valueOf(data.getJumlahAnggota()));

        DashboardAdminResponse.Arisan arisan = data.getArisan();

        if (arisan != null) {
            tvPeriode.setText("Periode " + arisan.getPeriode());
            tvStatusArisan.setText(arisan.getStatus());
        } else {
            tvPeriode.setText("-");
            tvStatusArisan.setText("-");
        }

        // Both balances start at zero, so an absent keuangan, kas or bank section adds nothing.
        // For example, kas 1500000 with no bank section gives a total of 1500000, shown as "Rp
        // 1.500.000".
        double saldoKas = 0;
        double saldoBank = 0;

        DashboardAdminResponse.Keuangan keuangan = data.getKeuangan();

        if (keuangan != null) {
            DashboardAdminResponse.KeuanganData kas = keuangan.getKas();
            DashboardAdminResponse.KeuanganData bank = keuangan.getBank();

            if (kas != null) {
                saldoKas = kas.getSaldo();
            }

            if (bank != null) {
                saldoBank = bank.getSaldo();
            }
        }

        double saldoTotal = saldoKas + saldoBank;
        tvKeuangan.setText(formatRupiah(saldoTotal));

        List<DashboardAdminResponse.Pemenang> pemenang = data.getPemenang();

        // The final list entry is taken as the most recent winner, so the label depends on the
        // order the server sends. An empty or null list shows "Belum ada pemenang" instead.
        if (pemenang != null && !pemenang.isEmpty()) {
            DashboardAdminResponse.Pemenang pemenangAkhir =
                    pemenang.get(pemenang.size() - 1);

            String nama = pemenangAkhir.getNama();
            String periode = pemenangAkhir.getPeriode();

            tvPemenangTerakhir.setText(nama + " • Periode " + periode);
        } else {
            tvPemenangTerakhir.setText("Belum ada pemenang");
        }

        // Transactions are gathered from the same keuangan object used for the balances, with kas
        // entries ahead of bank entries.
        transaksiList.clear();

        if (keuangan != null) {
            if (keuangan.getKas() != null && keuangan.getKas().getTransaksi() != null) {
                transaksiList.addAll(keuangan.getKas().getTransaksi());
            }

            if (keuangan.getBank() != null && keuangan.getBank().getTransaksi() != null) {
                transaksiList.addAll(keuangan.getBank().getTransaksi());
            }
        }
    }

    /**
     * Locale.US fixes the grouping separator as a comma whatever the device locale, and %.0f
     * rounds to whole rupiah. The commas are then swapped for dots. For example, 2500000.6 becomes
     * "Rp 2,500,001" and then "Rp 2.500.001", and -1500 becomes "Rp -1.500".
     */
    private String formatRupiah(double amount) {
        return String.format(Locale.US, "Rp %,.0f", amount).replace(",", ".");
    }
}
