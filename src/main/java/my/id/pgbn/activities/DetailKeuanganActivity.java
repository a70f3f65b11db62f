/*
 * Shows a yearly financial summary split into a kas section and a bank section, both taken from a
 * single dashboard request made in onCreate. For each section present, the income and expense maps
 * are summed with total and the balance is income minus expense. All three values are then
 * formatted as rupiah, and the section's transaction list goes to its own RecyclerView. Only kas
 * rows open DetailKasActivity, passing the transaction's id under the id_kas extra, and tvTahun
 * shows either the year or any error message.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import my.id.pgbn.R;
import my.id.pgbn.adapter.TransaksiKeuanganAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailKeuanganActivity extends AppCompatActivity {

    private static final String TAG = "DETAIL_KEUANGAN";

    private SessionManager sessionManager;

    private TextView tvTahun;

    private TextView tvKasPemasukan;
    private TextView tvKasPengeluaran;
    private TextView tvKasSaldo;

    private TextView tvBankPemasukan;
    private TextView tvBankPengeluaran;
    private TextView tvBankSaldo;

    private RecyclerView rvKas;
    private RecyclerView rvBank;

    private MaterialButton btnKembali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_detail_keuangan);

        sessionManager = new SessionManager(this);

        tvTahun = findViewById(R.id.tvTahun);

        tvKasPemasukan = findViewById(R.id.tvKasPemasukan);
        tvKasPengeluaran = findViewById(R.id.tvKasPengeluaran);
        tvKasSaldo = findViewById(R.id.tvKasSaldo);

        tvBankPemasukan = findViewById(R.id.tvBankPemasukan);
        tvBankPengeluaran = findViewById(R.id.tvBankPengeluaran);
        tvBankSaldo = findViewById(R.id.tvBankSaldo);

        rvKas = findViewById(R.id.rvKas);
        rvBank = findViewById(R.id.rvBank);
        rvKas.setLayoutManager(new LinearLayoutManager(this));
        rvBank.setLayoutManager(new LinearLayoutManager(this));

        // Nested scrolling is turned off on both lists, so they do not take part in nested
        // scrolling with an enclosing scrolling container.
        rvKas.setNestedScrollingEnabled(false);
        rvBank.setNestedScrollingEnabled(false);

        btnKembali = findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(v -> finish());

        // Called after all views and layout managers are set up, because the callback writes to
        // them and attaches adapters.
        loadDashboard();
    }

    private void loadDashboard() {

        String token = sessionManager.getToken();

        // A blank token shows its message in tvTahun and skips the request entirely.
        if (token == null || token.trim().isEmpty()) {
            tvTahun.setText("Token tidak tersedia");
            return;
        }

        token = "Bearer " + token;

        Log.d(TAG, "REQUEST DASHBOARD");

        Call<DashboardResponse> call =
                ApiClient.getApiService().getDashboard(token);

        call.enqueue(new Callback<DashboardResponse>() {

            @Override
            public void onResponse(Call<DashboardResponse> call,
                                   Response<DashboardResponse> response) {

                Log.d(TAG, "HTTP CODE = " + response.code());

                if (response.isSuccessful() && response.body() != null) {

                    DashboardResponse body = response.body();

                    // A status of false or missing data puts Data tidak tersedia in tvTahun, while
                    // an HTTP error or a missing body gives Gagal mengambil data.
                    if (body.isStatus()
                            && body.getData() != null) {

                        DashboardResponse.Data data = body.getData();

                        DashboardResponse.Keuangan keuangan =
                                data.getKeuangan();

                        // Without a keuangan section nothing else is shown. With one, kas and bank
                        // are each filled only if present, so a missing bank section leaves its
                        // views untouched.
                        if (keuangan == null) {
                            tvTahun.setText("Data keuangan tidak tersedia");
                            return;
                        }

                        tvTahun.setText(
                                "Tahun " + keuangan.getTahun()
                        );

                        DashboardResponse.KeuanganData kas =
                                keuangan.getKas();

                        if (kas != null) {

                            double pemasukanKas =
                                    total(kas.getPemasukan());

                            double pengeluaranKas =
                                    total(kas.getPengeluaran());

                            // The balance is derived here, not read from the response: income
                            // 500000 and expense 650000 give -150000, which is shown as Rp
                            // -150.000.
                            double saldoKas =
                                    pemasukanKas - pengeluaranKas;

                            tvKasPemasukan.setText(
                                    "Pemasukan: Rp "
                                            + formatRupiah(pemasukanKas)
                            );

                            tvKasPengeluaran.setText(
                                    "Pengeluaran: Rp "
                                            + formatRupiah(pengeluaranKas)
                            );

                            tvKasSaldo.setText(
                                    "Saldo: Rp "
                                            + formatRupiah(saldoKas)
                            );

                            List<DashboardResponse.Transaksi> transaksiKas =
                                    kas.getTransaksi();

                            if (transaksiKas != null) {

                                Log.d(TAG,
                                        "JUMLAH TRANSAKSI KAS = "
                                                + transaksiKas.size());

                                // A new adapter is created on every successful response; its
                                // lambda opens the kas detail screen for the tapped transaction.
                                TransaksiKeuanganAdapter adapter =
                                        new TransaksiKeuanganAdapter(
                                                transaksiKas,
                                                transaksi -> {

                                                    Intent intent =
                                                            new Intent(
                                                                    DetailKeuanganActivity.this,
                                                                    DetailKasActivity.class
                                                            );

                                                    // The key must match the id_kas key that
                                                    // DetailKasActivity reads with getStringExtra, which
                                                    // returns the value only if it was stored as a
                                                    // String.
                                                    intent.putExtra(
                                                            "id_kas",
                                                            transaksi.getIdKas()
                                                    );

                                                    startActivity(intent);
                                                }
                                        );

                                rvKas.setAdapter(adapter);
                            }
                        }

                        DashboardResponse.KeuanganData bank =
                                keuangan.getBank();

                        if (bank != null) {

                            double pemasukanBank =
                                    total(bank.getPemasukan());

                            double pengeluaranBank =
                                    total(bank.getPengeluaran());

                            double saldoBank =
                                    pemasukanBank - pengeluaranBank;

                            tvBankPemasukan.setText(
                                    "Pemasukan: Rp "
                                            + formatRupiah(pemasukanBank)
                            );

                            tvBankPengeluaran.setText(
                                    "Pengeluaran: Rp "
                                            + formatRupiah(pengeluaranBank)
                            );

                            tvBankSaldo.setText(
                                    "Saldo: Rp "
                                            + formatRupiah(saldoBank)
                            );

                            List<DashboardResponse.Transaksi> transaksiBank =
                                    bank.getTransaksi();

                            if (transaksiBank != null) {

                                Log.d(TAG,
                                        "JUMLAH TRANSAKSI BANK = "
                                                + transaksiBank.size());

                                // Bank rows use the one-argument constructor, without the click
                                // handler that the kas list gets.
                                TransaksiKeuanganAdapter adapter =
                                        new TransaksiKeuanganAdapter(
                                                transaksiBank
                                        );

                                rvBank.setAdapter(adapter);
                            }
                        }

                    } else {
                        tvTahun.setText("Data tidak tersedia");
                    }

                } else {
                    tvTahun.setText("Gagal mengambil data");
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call,
                                  Throwable t) {

                // The failure is logged with its stack trace before the message is shown in
                // tvTahun.
                Log.e(TAG, "ERROR DASHBOARD", t);
                tvTahun.setText("Gagal terhubung ke server");
            }
        });
    }

    /**
     * Sums the map's values and ignores its keys. A null map gives 0 and null entries are skipped,
     * so {a=100000.0, b=null, c=50000.0} totals 150000.0, whatever the iteration order.
     */
    private double total(Map<String, Double> data) {

        if (data == null) {
            return 0;
        }

        double total = 0;

        for (Double nilai : data.values()) {

            if (nilai != null) {
                total += nilai;
            }
        }

        return total;
    }

    /**
     * Locale.US gives comma grouping, which is then swapped for dots: 1500000.0 becomes 1,500,000
     * and then 1.500.000, with no decimals shown and halves rounded up.
     */
    private String formatRupiah(double nilai) {

        return String.format(Locale.US,"%,.0f", nilai)
                .replace(',', '.');
    }
}
