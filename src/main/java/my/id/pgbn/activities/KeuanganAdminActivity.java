/*
 * Shows an admin's yearly cash (kas) and bank-book summaries, each with totals and a transaction
 * list, and lets the admin add, edit, view or delete cash entries. onCreate wires the two
 * RecyclerViews to separate adapters, registers the cash adapter's action listener and the
 * buttons, then calls loadKeuangan. loadKeuangan checks the session token and fires two
 * independent Retrofit requests; each callback totals income and expense for its own section and
 * hands the list to its adapter. The add and edit forms both start with request code 3001, and a
 * saved form or a confirmed delete runs loadKeuangan again, which refreshes both sections.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.adapter.TransaksiKeuanganAdminAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.api.ApiService;
import my.id.pgbn.model.response.BukuBankItemResponse;
import my.id.pgbn.model.response.BukuBankListResponse;
import my.id.pgbn.model.response.KasItemResponse;
import my.id.pgbn.model.response.KasListResponse;
import my.id.pgbn.model.response.KasResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeuanganAdminActivity extends AppCompatActivity {

    /**
     * Header label for the current calendar year, set in loadKeuangan.
     */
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
    private MaterialButton btnTambahKas;
    private MaterialButton btnTambahBank;

    private SessionManager sessionManager;

    /**
     * Cash-row adapter; it receives the action listener below, so its rows route detail, edit and
     * delete back into this activity.
     */
    private TransaksiKeuanganAdminAdapter kasAdapter;

    /**
     * Bank-book adapter, fed through setBankData rather than setKasData.
     */
    private TransaksiKeuanganAdminAdapter bankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keuangan_admin);

        sessionManager = new SessionManager(this);

        // HEADER
        tvTahun = findViewById(R.id.tvTahun);

        // KAS
        tvKasPemasukan = findViewById(R.id.tvKasPemasukan);
        tvKasPengeluaran = findViewById(R.id.tvKasPengeluaran);
        tvKasSaldo = findViewById(R.id.tvKasSaldo);

        // BANK
        tvBankPemasukan = findViewById(R.id.tvBankPemasukan);
        tvBankPengeluaran = findViewById(R.id.tvBankPengeluaran);
        tvBankSaldo = findViewById(R.id.tvBankSaldo);

        // RECYCLER
        rvKas = findViewById(R.id.rvKas);
        rvBank = findViewById(R.id.rvBank);

        // Each list needs its own LayoutManager instance; a RecyclerView without one shows no
        // rows.
        rvKas.setLayoutManager(new LinearLayoutManager(this));
        rvBank.setLayoutManager(new LinearLayoutManager(this));

        rvKas.setNestedScrollingEnabled(true);
        rvBank.setNestedScrollingEnabled(true);

        kasAdapter = new TransaksiKeuanganAdminAdapter();

        // Each callback receives the tapped row's TransaksiItem; edit and delete rely on its idKas
        // to identify the record on the server.
        kasAdapter.setOnKasActionListener(
                new TransaksiKeuanganAdminAdapter.OnKasActionListener() {
                    @Override
                    public void onDetail(
                            TransaksiKeuanganAdminAdapter.TransaksiItem item
                    ) {
                        // Buka detail kas untuk item yang diklik
                        Intent intent = new Intent(KeuanganAdminActivity.this, DetailKasActivity.class);
                        // Only the id is passed, under the key "id_kas"; the row's other fields
                        // are not sent to the detail screen.
                        intent.putExtra("id_kas", item.idKas);
                        startActivity(intent);
                    }

                    @Override
                    public void onEdit(
                            TransaksiKeuanganAdminAdapter.TransaksiItem item
                    ) {

                        Intent intent = new Intent(
                                KeuanganAdminActivity.this,
                                TambahKasActivity.class
                        );

                        // Unlike the add button, which starts the same form with no extras, edit
                        // sends "mode" set to "edit" plus every field of the row, so the form
                        // receives the current values.
                        intent.putExtra("mode", "edit");

                        intent.putExtra("id_kas", item.idKas);

                        intent.putExtra("tanggal", item.tanggal);

                        intent.putExtra("uraian", item.uraian);

                        intent.putExtra("jenis", item.jenis);

                        intent.putExtra("id_kategori", item.idKategori);

                        intent.putExtra("jumlah", item.jumlah);

                        intent.putExtra("tipe_transaksi", item.tipeTransaksi);

                        intent.putExtra("bukti", item.bukti);

                        // Same request code as the add button, so a saved edit also reloads.
                        startActivityForResult(intent, 3001);
                    }

                    @Override
                    public void onDelete(
                            TransaksiKeuanganAdminAdapter.TransaksiItem item
                    ) {

                        // Deletion is never sent directly; it first goes through a confirmation
                        // dialog.
                        konfirmasiHapus(item);
                    }
                }
        );

        bankAdapter = new TransaksiKeuanganAdminAdapter();

        rvKas.setAdapter(kasAdapter);

        rvBank.setAdapter(bankAdapter);

        btnKembali = findViewById(R.id.btnKembali);
        btnTambahKas = findViewById(R.id.btnTambahKas);

        btnKembali.setOnClickListener(v -> finish());

        btnTambahKas.setOnClickListener(v -> {
            Intent intent = new Intent(
                    KeuanganAdminActivity.this,
                    TambahKasActivity.class
            );
            // Request code 3001 makes onActivityResult reload the lists after a save
            startActivityForResult(intent, 3001);
        });

        btnTambahBank = findViewById(R.id.btnTambahBank);

        loadKeuangan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The form returns RESULT_OK only after a save; a plain back press leaves the lists as
        // they were.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            loadKeuangan();
        }
    }

    /**
     * Called from onCreate, after a saved form and after a successful delete; each call
     * re-requests both lists in full rather than patching single rows.
     */
    private void loadKeuangan() {

        String token = sessionManager.getToken();

        // A missing or blank token stops both requests, so the totals keep what they last showed,
        // or the layout defaults on the first load.
        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        ApiService apiService =
                ApiClient.getApiService();

        String authHeader =
                "Bearer " + token;

        // The two calls run concurrently and may finish in either order; each callback writes only
        // its own section, so neither depends on the other.
        loadKas(apiService, authHeader);

        loadBukuBank(apiService, authHeader);

        // The year comes from the device clock, not from the fetched data.
        Calendar calendar =
                Calendar.getInstance();

        tvTahun.setText(
                "Tahun " + calendar.get(Calendar.YEAR)
        );
    }

    /**
     * The message shows the description and the amount with dot grouping, e.g. "Rp 150.000". BATAL
     * has no listener and only dismisses the dialog, while HAPUS calls hapusKas with the row id.
     */
    private void konfirmasiHapus(
            TransaksiKeuanganAdminAdapter.TransaksiItem item
    ) {

        new AlertDialog.Builder(this)

                .setTitle("Hapus Transaksi")

                .setMessage(
                        "Yakin ingin menghapus transaksi:\n\n"
                                + item.uraian
                                + "\nRp "
                                + formatRupiah(item.jumlah)
                )

                .setNegativeButton(
                        "BATAL",
                        null
                )

                .setPositiveButton(
                        "HAPUS",
                        (dialog, which) -> hapusKas(item.idKas)
                )

                .show();
    }

    /**
     * idKas must hold a decimal integer, because the server call takes an int and Integer.parseInt
     * throws NumberFormatException for anything else, such as an empty string.
     */
    private void hapusKas(String idKas) {

        String token = sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        ApiClient.getApiService()
                .hapusKasAdmin(
                        "Bearer " + token,
                        Integer.parseInt(idKas)
                )
                .enqueue(new Callback<KasResponse>() {

                    @Override
                    public void onResponse(
                            Call<KasResponse> call,
                            Response<KasResponse> response
                    ) {

                        // Success needs a 2xx code, a body and a true status flag; a 200 reply
                        // with status false still shows the failure toast and leaves the list
                        // unreloaded.
                        if (
                                response.isSuccessful()
                                        && response.body() != null
                                        && response.body().isStatus()
                        ) {

                            Toast.makeText(
                                    KeuanganAdminActivity.this,
                                    "Kas berhasil dihapus",
                                    Toast.LENGTH_SHORT
                            ).show();

                            // Reloading both sections removes the deleted row and recomputes the
                            // totals without it.
                            loadKeuangan();

                        } else {

                            Toast.makeText(
                                    KeuanganAdminActivity.this,
                                    "Gagal menghapus kas",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<KasResponse> call,
                            Throwable t
                    ) {

                        Toast.makeText(
                                KeuanganAdminActivity.this,
                                "Gagal terhubung ke server",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }

    private void loadKas(
            ApiService apiService,
            String authHeader
    ) {

        // Each failure branch shows its own toast text, so an HTTP error, a false status or null
        // data, and a connection failure can be told apart on screen.
        apiService.getKasAdmin(authHeader)
                .enqueue(new Callback<KasListResponse>() {

                    @Override
                    public void onResponse(
                            Call<KasListResponse> call,
                            Response<KasListResponse> response
                    ) {

                        if (
                                response.isSuccessful()
                                        && response.body() != null
                        ) {

                            KasListResponse body =
                                    response.body();

                            if (
                                    body.isStatus()
                                            && body.getData() != null
                            ) {

                                tampilkanKas(
                                        body.getData()
                                );

                            } else {

                                Toast.makeText(
                                        KeuanganAdminActivity.this,
                                        "Data Kas tidak tersedia",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } else {

                            Toast.makeText(
                                    KeuanganAdminActivity.this,
                                    "Gagal mengambil data Kas",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<KasListResponse> call,
                            Throwable t
                    ) {

                        Toast.makeText(
                                KeuanganAdminActivity.this,
                                "Gagal terhubung ke Kas",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }

    /**
     * Totals are recomputed on the client from the full list. jenis is matched case-insensitively,
     * so "Pemasukan" counts as income, and rows with any other jenis still appear in the list but
     * add to neither total. Example: pemasukan 2000000 and pengeluaran 500000 give saldo 1500000,
     * shown as "Saldo: Rp 1.500.000"; when expenses exceed income the saldo is negative, e.g.
     * "-300.000".
     */
    private void tampilkanKas(
            List<KasItemResponse> data
    ) {

        double pemasukan = 0;
        double pengeluaran = 0;

        // loadKas already rejects null data, so this check only matters for a direct call with
        // null, in which case every total shows "Rp 0".
        if (data != null) {

            for (KasItemResponse item : data) {

                double jumlah = item.getJumlah();

                if ("pemasukan".equalsIgnoreCase(item.getJenis())) {

                    pemasukan += jumlah;

                } else if ("pengeluaran".equalsIgnoreCase(item.getJenis())) {

                    pengeluaran += jumlah;
                }
            }
        }

        double saldo =
                pemasukan - pengeluaran;

        tvKasPemasukan.setText(
                "Pemasukan: Rp " + formatRupiah(pemasukan)
        );

        tvKasPengeluaran.setText(
                "Pengeluaran: Rp " + formatRupiah(pengeluaran)
        );

        tvKasSaldo.setText(
                "Saldo: Rp " + formatRupiah(saldo)
        );

        // The adapter receives the same list the totals were computed from, so the rows and the
        // sums come from one source.
        kasAdapter.setKasData(data);
    }

    private void loadBukuBank(
            ApiService apiService,
            String authHeader
    ) {

        // Mirrors loadKas for the bank book, with toast texts naming Buku Bank so failures in the
        // two sections can be told apart.
        apiService.getBukuBankAdmin(authHeader)
                .enqueue(new Callback<BukuBankListResponse>() {

                    @Override
                    public void onResponse(
                            Call<BukuBankListResponse> call,
                            Response<BukuBankListResponse> response
                    ) {

                        if (
                                response.isSuccessful()
                                        && response.body() != null
                        ) {

                            BukuBankListResponse body =
                                    response.body();

                            if (
                                    body.isStatus()
                                            && body.getData() != null
                            ) {

                                tampilkanBukuBank(
                                        body.getData()
                                );

                            } else {

                                Toast.makeText(
                                        KeuanganAdminActivity.this,
                                        "Data Buku Bank tidak tersedia",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } else {

                            Toast.makeText(
                                    KeuanganAdminActivity.this,
                                    "Gagal mengambil data Buku Bank",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<BukuBankListResponse> call,
                            Throwable t
                    ) {

                        Toast.makeText(
                                KeuanganAdminActivity.this,
                                "Gagal terhubung ke Buku Bank",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }

    /**
     * Applies the same totalling rules as tampilkanKas to bank-book items and writes them to the
     * bank views; the two sections never share totals.
     */
    private void tampilkanBukuBank(
            List<BukuBankItemResponse> data
    ) {

        double pemasukan = 0;
        double pengeluaran = 0;

        if (data != null) {

            for (BukuBankItemResponse item : data) {

                double jumlah = item.getJumlah();

                if ("pemasukan".equalsIgnoreCase(item.getJenis())) {

                    pemasukan += jumlah;

                } else if ("pengeluaran".equalsIgnoreCase(item.getJenis())) {

                    pengeluaran += jumlah;
                }
            }
        }

        double saldo =
                pemasukan - pengeluaran;

        tvBankPemasukan.setText(
                "Pemasukan: Rp " + formatRupiah(pemasukan)
        );

        tvBankPengeluaran.setText(
                "Pengeluaran: Rp " + formatRupiah(pengeluaran)
        );

        tvBankSaldo.setText(
                "Saldo: Rp " + formatRupiah(saldo)
        );

        bankAdapter.setBankData(data);
    }

    /**
     * Formats with US grouping commas and no decimals, then swaps the commas for dots to get
     * Indonesian-style grouping. %.0f rounds half-up, so 1250000.5 becomes "1,250,001" and then
     * "1.250.001", and -300000 becomes "-300.000".
     */
    private String formatRupiah(double jumlah) {

        return String.format(

                Locale.US,

                "%,.0f",

                jumlah

        ).replace(',', '.');
    }
}
