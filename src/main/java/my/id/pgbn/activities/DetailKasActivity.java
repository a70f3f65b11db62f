/*
 * Shows one kas transaction together with the per-member payments for it, identified by the id_kas
 * string extra of the starting intent. onCreate starts two independent requests. loadDetailKas
 * fetches the whole dashboard and searches its kas transactions for the matching id to fill the
 * header views, while loadDetailPembayaran fetches the payment rows for that id to fill the
 * summary counters and the list. Tapping a row's status in the adapter flips it between paid and
 * unpaid on the server, and on success only the payment part is reloaded.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.adapter.DetailPembayaranKasAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.model.response.DetailKasResponse;
import my.id.pgbn.model.response.KasResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailKasActivity extends AppCompatActivity {

    private TextView tvTanggal;
    private TextView tvUraian;
    private TextView tvJenis;
    private TextView tvJumlah;
    private TextView tvTipeTransaksi;

    private ImageView imgBukti;
    private MaterialButton btnKembali;

    private SessionManager sessionManager;

    private TextView tvJudulPembayaran;
    private TextView tvTotalAnggota;
    private TextView tvSudahBayar;
    private TextView tvBelumBayar;
    private TextView tvTotalPembayaran;
    private RecyclerView rvPembayaran;

    /**
     * Created once in onCreate and reused, so each reload only replaces its rows through setData.
     */
    private DetailPembayaranKasAdapter pembayaranAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_detail_kas);

        sessionManager = new SessionManager(this);

        tvTanggal = findViewById(R.id.tvTanggal);
        tvUraian = findViewById(R.id.tvUraian);
        tvJenis = findViewById(R.id.tvJenis);
        tvJumlah = findViewById(R.id.tvJumlah);
        tvTipeTransaksi = findViewById(R.id.tvTipeTransaksi);

        imgBukti = findViewById(R.id.imgBukti);

        btnKembali = findViewById(R.id.btnKembali);

        tvJudulPembayaran = findViewById(R.id.tvJudulPembayaran);
        tvTotalAnggota = findViewById(R.id.tvTotalAnggota);
        tvSudahBayar = findViewById(R.id.tvSudahBayar);
        tvBelumBayar = findViewById(R.id.tvBelumBayar);
        tvTotalPembayaran = findViewById(R.id.tvTotalPembayaran);

        rvPembayaran = findViewById(R.id.rvPembayaran);
        rvPembayaran.setLayoutManager(
                new LinearLayoutManager(this)
        );

        pembayaranAdapter =
                new DetailPembayaranKasAdapter();

        rvPembayaran.setAdapter(
                pembayaranAdapter
        );

        // Flips the status: a row whose status equals paid in any letter case becomes unpaid, and
        // anything else, including a null or other value, becomes paid.
        pembayaranAdapter.setOnStatusClickListener(
                detail -> {

                    String statusBaru;

                    if ("paid".equalsIgnoreCase(
                            detail.getStatus())) {

                        statusBaru = "unpaid";

                    } else {

                        statusBaru = "paid";
                    }

                    ubahStatusPembayaran(
                            detail,
                            statusBaru
                    );
                });

        btnKembali.setOnClickListener(
                v -> finish()
        );

        // The two loads run in parallel and may finish in either order; they write to separate
        // views, so the order does not matter.
        loadDetailKas();
        loadDetailPembayaran();
    }

    private void loadDetailKas() {

        String idKas =
                getIntent()
                        .getStringExtra("id_kas");

        // Without an id_kas extra nothing is requested and the header views keep their initial
        // content.
        if (idKas == null || idKas.isEmpty()) {
            return;
        }

        String token =
                sessionManager.getToken();

        // A blank token ends the load silently, with no request and no message.
        if (token == null || token.trim().isEmpty()) {
            return;
        }

        token = "Bearer " + token;

        // No single-transaction request is made here; the full dashboard is fetched and filtered
        // locally by id.
        Call<DashboardResponse> call =
                ApiClient.getApiService()
                        .getDashboard(token);

        call.enqueue(new Callback<DashboardResponse>() {

            @Override
            public void onResponse(
                    Call<DashboardResponse> call,
                    Response<DashboardResponse> response) {

                if (response.isSuccessful()
                        && response.body() != null) {

                    DashboardResponse body =
                            response.body();

                    if (!body.isStatus()
                            || body.getData() == null) {
                        return;
                    }

                    DashboardResponse.Keuangan keuangan =
                            body.getData()
                                    .getKeuangan();

                    if (keuangan == null
                            || keuangan.getKas() == null
                            || keuangan.getKas()
                            .getTransaksi() == null) {
                        return;
                    }

                    // Linear search over the kas transactions: only the first one whose id equals
                    // idKas is shown, and if none match the header views stay as they are.
                    for (DashboardResponse.Transaksi transaksi :
                            keuangan.getKas()
                                    .getTransaksi()) {

                        if (idKas.equals(
                                transaksi.getIdKas())) {

                            tampilkanData(transaksi);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(
                    Call<DashboardResponse> call,
                    Throwable t) {}
        });
    }

    private void loadDetailPembayaran() {

        String idKas =
                getIntent()
                        .getStringExtra("id_kas");

        if (idKas == null || idKas.isEmpty()) {
            return;
        }

        String token =
                sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {
            return;
        }

        token = "Bearer " + token;

        // The id extra is converted to an int for this request, so it must hold a decimal integer
        // string.
        Call<DetailKasResponse> call =
                ApiClient.getApiService()
                        .getDetailKasAdmin(
                                token,
                                Integer.parseInt(idKas)
                        );

        call.enqueue(new Callback<DetailKasResponse>() {

            @Override
            public void onResponse(
                    Call<DetailKasResponse> call,
                    Response<DetailKasResponse> response) {

                if (response.isSuccessful()
                        && response.body() != null) {

                    DetailKasResponse body =
                            response.body();

                    // Payment data is applied only when both the HTTP call and the body status
                    // succeed; otherwise the summary views are left unchanged.
                    if (body.isStatus()
                            && body.getData() != null) {

                        tampilkanDetailPembayaran(
                                body.getData()
                        );
                    }
                }
            }

            @Override
            public void onFailure(
                    Call<DetailKasResponse> call,
                    Throwable t) {}
        });
    }

    private void tampilkanDetailPembayaran(
            List<DetailKasResponse.Data> data) {

        int totalAnggota = data.size();

        int sudahBayar = 0;
        int belumBayar = 0;

        double totalPembayaran = 0;

        // One pass both counts and sums. Rows whose status is paid in any case add to sudahBayar
        // and to the total amount, and all others, including a null status, add to belumBayar. For
        // example, rows paid 50000, PAID 50000 and unpaid 50000 give 3 members, 2 paid, 1 unpaid
        // and Rp 100.000.
        for (DetailKasResponse.Data item : data) {

            if ("paid".equalsIgnoreCase(
                    item.getStatus())) {

                sudahBayar++;

                totalPembayaran +=
                        item.getJumlah();

            } else {

                belumBayar++;
            }
        }

        // The summary views and the list are set to VISIBLE on every successful load, so repeated
        // reloads keep them shown.
        tvJudulPembayaran.setVisibility(
                View.VISIBLE
        );

        tvTotalAnggota.setVisibility(
                View.VISIBLE
        );

        tvSudahBayar.setVisibility(
                View.VISIBLE
        );

        tvBelumBayar.setVisibility(
                View.VISIBLE
        );

        tvTotalPembayaran.setVisibility(
                View.VISIBLE
        );

        rvPembayaran.setVisibility(
                View.VISIBLE
        );

        tvTotalAnggota.setText(
                "Total Anggota: "
                        + totalAnggota
        );

        tvSudahBayar.setText(
                "Sudah Bayar: "
                        + sudahBayar
        );

        tvBelumBayar.setText(
                "Belum Bayar: "
                        + belumBayar
        );

        tvTotalPembayaran.setText(
                "Total Pembayaran: Rp "
                        + formatRupiah(totalPembayaran)
        );

        // The adapter receives the same list that was just counted, so the summary and the rows
        // describe the same data.
        pembayaranAdapter.setData(data);
    }

    /**
     * Sends the new status for one payment row, identified by its id_detail parsed to an int (so
     * it must be a decimal integer string), and reports the outcome with a Toast.
     */
    private void ubahStatusPembayaran(
            DetailKasResponse.Data detail,
            String statusBaru) {

        String token =
                sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        token = "Bearer " + token;

        Call<KasResponse> call =
                ApiClient.getApiService()
                        .ubahStatusDetailKas(
                                token,
                                Integer.parseInt(
                                        detail.getId_detail()
                                ),
                                statusBaru
                        );

        call.enqueue(new Callback<KasResponse>() {

            @Override
            public void onResponse(
                    Call<KasResponse> call,
                    Response<KasResponse> response) {

                if (response.isSuccessful()
                        && response.body() != null) {

                    KasResponse body =
                            response.body();

                    if (body.isStatus()) {

                        // statusBaru is captured from the enclosing call, so the message names the
                        // status that was requested, upper-cased.
                        Toast.makeText(
                                DetailKasActivity.this,
                                "Status berhasil diubah menjadi "
                                        + statusBaru.toUpperCase(),
                                Toast.LENGTH_SHORT
                        ).show();

                        // Reloading from the server refreshes both the counters and the list; the
                        // transaction header is not requested again.
                        loadDetailPembayaran();

                    } else {

                        // When the server answers with status false, its own message text is
                        // shown.
                        Toast.makeText(
                                DetailKasActivity.this,
                                body.getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                } else {

                    Toast.makeText(
                            DetailKasActivity.this,
                            "Gagal mengubah status",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(
                    Call<KasResponse> call,
                    Throwable t) {

                Toast.makeText(
                        DetailKasActivity.this,
                        "Gagal terhubung ke server",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * Fills the header from a dashboard transaction. The tipe transaksi line and the proof image
     * are each hidden when their value is null or blank, and shown again otherwise.
     */
    private void tampilkanData(
            DashboardResponse.Transaksi transaksi) {

        tvTanggal.setText(
                "Tanggal: "
                        + transaksi.getTanggal()
        );

        tvUraian.setText(
                transaksi.getUraian()
        );

        tvJenis.setText(
                "Jenis: "
                        + transaksi.getJenis()
        );

        tvJumlah.setText(
                "Jumlah: Rp "
                        + formatRupiah(
                        transaksi.getJumlah())
        );

        String tipeTransaksi =
                transaksi.getTipeTransaksi();

        if (tipeTransaksi == null
                || tipeTransaksi.trim()
                .isEmpty()) {

            tvTipeTransaksi.setVisibility(
                    View.GONE
            );

        } else {

            tvTipeTransaksi.setText(
                    "Tipe transaksi: "
                            + tipeTransaksi
            );

            tvTipeTransaksi.setVisibility(
                    View.VISIBLE
            );
        }

        String buktiUrl =
                transaksi.getBukti();

        if (buktiUrl != null
                && !buktiUrl.trim()
                .isEmpty()) {

            imgBukti.setVisibility(
                    View.VISIBLE
            );

            // fit scales the image to the view's measured size, and centerInside keeps the whole
            // image visible without cropping.
            Picasso.get()
                    .load(buktiUrl)
                    .fit()
                    .centerInside()
                    .into(imgBukti);

        } else {

            imgBukti.setVisibility(
                    View.GONE
            );

            // Clearing the drawable as well as hiding the view means no image loaded earlier stays
            // attached to it.
            imgBukti.setImageDrawable(
                    null
            );
        }
    }

    /**
     * Used for transaction amounts that arrive as text. Any parse failure, including a null value,
     * yields 0; for example, 75000.50 formats as 75,001 and then becomes 75.001.
     */
    private String formatRupiah(String nominal) {

        try {

            return String.format(
                    Locale.US,
                    "%,.0f",
                    Double.parseDouble(nominal)
            ).replace(',', '.');

        } catch (Exception e) {

            return "0";
        }
    }

    /**
     * Locale.US fixes the grouping separator as a comma before it is replaced, so 100000.0 becomes
     * 100.000 on any device.
     */
    private String formatRupiah(double nominal) {

        return String.format(
                Locale.US,
                "%,.0f",
                nominal
        ).replace(',', '.');
    }
}
