package my.id.pgbn.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.KasResponse;
import my.id.pgbn.model.response.KategoriKasItemResponse;
import my.id.pgbn.model.response.KategoriKasResponse;
import my.id.pgbn.utils.SessionManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for adding or editing a kas entry. Opened without extras it creates a new entry; with
 * mode "edit" it is pre-filled from the extras KeuanganAdminActivity sends and saves an update.
 */
public class TambahKasActivity extends AppCompatActivity {

    private static final String[] JENIS_LIST = {"pemasukan", "pengeluaran"};

    // "iuran" is the value the admin list compares to show its Detail button. "umum" comes first,
    // so it is the default for a new entry.
    private static final String[] TIPE_LIST = {"umum", "iuran"};

    private TextView tvJudulForm, tvNamaBukti;
    private TextInputEditText etTanggal, etUraian, etJumlah;
    private Spinner spJenis, spKategori, spTipeTransaksi;
    private ImageView imgBukti;
    private MaterialButton btnPilihBukti, btnSimpan, btnBack;

    private SessionManager sessionManager;

    /**
     * Filled from getKategoriKasAdmin. The spinner shows the names in the same order, so a
     * position in the spinner is a position in this list.
     */
    private final List<KategoriKasItemResponse> kategoriList = new ArrayList<>();

    private boolean modeEdit = false;
    private String idKas;
    /**
     * The stored kategori in edit mode; it is selected once the kategori list has loaded.
     */
    private String idKategoriEdit;
    /**
     * Set only when the picker returns an image. Without it no bukti part is sent, so an update
     * keeps the stored file.
     */
    private Uri buktiUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_kas);

        sessionManager = new SessionManager(this);

        tvJudulForm = findViewById(R.id.tvJudulForm);
        etTanggal = findViewById(R.id.etTanggal);
        etUraian = findViewById(R.id.etUraian);
        etJumlah = findViewById(R.id.etJumlah);
        spJenis = findViewById(R.id.spJenis);
        spKategori = findViewById(R.id.spKategori);
        spTipeTransaksi = findViewById(R.id.spTipeTransaksi);
        btnPilihBukti = findViewById(R.id.btnPilihBukti);
        tvNamaBukti = findViewById(R.id.tvNamaBukti);
        imgBukti = findViewById(R.id.imgBukti);
        btnSimpan = findViewById(R.id.btnSimpan);
        btnBack = findViewById(R.id.btnBack);

        spJenis.setAdapter(spinnerAdapter(JENIS_LIST));
        spTipeTransaksi.setAdapter(spinnerAdapter(TIPE_LIST));

        modeEdit = "edit".equals(getIntent().getStringExtra("mode"));

        if (modeEdit) {
            tvJudulForm.setText("Edit Kas");
            isiDataEdit();
        } else {
            tvJudulForm.setText("Tambah Kas");
        }

        etTanggal.setOnClickListener(v -> AgendaFormAdminActivity.pilihTanggal(this, etTanggal));
        btnPilihBukti.setOnClickListener(v -> pilihBukti());
        btnSimpan.setOnClickListener(v -> simpan());
        btnBack.setOnClickListener(v -> finish());

        loadKategori();
    }

    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                items
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Pre-fills the form from the edit extras. id_kas and id_kategori arrive as text, jumlah as a
     * double.
     */
    private void isiDataEdit() {
        Intent intent = getIntent();

        idKas = intent.getStringExtra("id_kas");
        idKategoriEdit = intent.getStringExtra("id_kategori");

        etTanggal.setText(intent.getStringExtra("tanggal"));
        etUraian.setText(intent.getStringExtra("uraian"));

        // 150000.0 is shown as "150000", the plain number the server expects back.
        double jumlah = intent.getDoubleExtra("jumlah", 0);
        etJumlah.setText(BigDecimal.valueOf(jumlah).stripTrailingZeros().toPlainString());

        pilihNilai(spJenis, JENIS_LIST, intent.getStringExtra("jenis"));
        pilihNilai(spTipeTransaksi, TIPE_LIST, intent.getStringExtra("tipe_transaksi"));

        String bukti = intent.getStringExtra("bukti");

        // The stored file is only displayed. buktiUri stays null, so saving without a new pick
        // sends no file.
        if (bukti != null && !bukti.trim().isEmpty()) {
            imgBukti.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(bukti)
                    .fit()
                    .centerCrop()
                    .into(imgBukti);
        }
    }

    /**
     * Selects the entry equal to value, ignoring case. An unknown value leaves the first entry.
     */
    private void pilihNilai(Spinner spinner, String[] items, String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void loadKategori() {
        String token = sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getApiService()
                .getKategoriKasAdmin("Bearer " + token)
                .enqueue(new Callback<KategoriKasResponse>() {
                    @Override
                    public void onResponse(Call<KategoriKasResponse> call, Response<KategoriKasResponse> response) {
                        if (!response.isSuccessful() || response.body() == null
                                || !response.body().isStatus() || response.body().getData() == null) {
                            Toast.makeText(TambahKasActivity.this, "Gagal mengambil kategori kas", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        kategoriList.clear();
                        kategoriList.addAll(response.body().getData());

                        List<String> namaKategori = new ArrayList<>();
                        int terpilih = 0;

                        for (int i = 0; i < kategoriList.size(); i++) {
                            KategoriKasItemResponse item = kategoriList.get(i);
                            namaKategori.add(item.getKategori());

                            // In edit mode the entry's stored kategori is selected.
                            if (String.valueOf(item.getIdKategori()).equals(idKategoriEdit)) {
                                terpilih = i;
                            }
                        }

                        spKategori.setAdapter(spinnerAdapter(namaKategori.toArray(new String[0])));
                        spKategori.setSelection(terpilih);
                    }

                    @Override
                    public void onFailure(Call<KategoriKasResponse> call, Throwable t) {
                        Toast.makeText(TambahKasActivity.this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void pilihBukti() {
        // The result is a content URI, not a file path. It is copied to a File before upload.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // 1001 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves any earlier buktiUri as it was.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            buktiUri = data.getData();

            if (buktiUri != null) {
                tvNamaBukti.setText(AgendaFormAdminActivity.getFileName(this, buktiUri));
                imgBukti.setVisibility(View.VISIBLE);
                imgBukti.setImageURI(buktiUri);
            }
        }
    }

    /**
     * Tanggal, uraian and jumlah are required. Jenis, kategori and tipe transaksi come from the
     * spinners.
     */
    private void simpan() {
        String tanggal = AgendaFormAdminActivity.getText(etTanggal);
        String uraian = AgendaFormAdminActivity.getText(etUraian);
        String jumlah = AgendaFormAdminActivity.getText(etJumlah);

        if (tanggal.isEmpty()) {
            etTanggal.setError("Tanggal wajib diisi");
            return;
        }

        if (uraian.isEmpty()) {
            etUraian.setError("Uraian wajib diisi");
            return;
        }

        if (jumlah.isEmpty()) {
            etJumlah.setError("Jumlah wajib diisi");
            return;
        }

        // The kategori spinner is empty until getKategoriKasAdmin has answered.
        if (kategoriList.isEmpty()) {
            Toast.makeText(this, "Kategori belum tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        String token = sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        String jenis = spJenis.getSelectedItem().toString();
        String tipeTransaksi = spTipeTransaksi.getSelectedItem().toString();
        String idKategori = String.valueOf(
                kategoriList.get(spKategori.getSelectedItemPosition()).getIdKategori()
        );

        // Blocks a second tap from sending twice. Both callbacks re-enable it.
        btnSimpan.setEnabled(false);

        MultipartBody.Part buktiPart = null;

        if (buktiUri != null) {
            // The copy works as in AgendaFormAdminActivity; if it fails, a toast is shown and the
            // save continues without the image.
            File file = AgendaFormAdminActivity.uriToFile(this, buktiUri);

            if (file != null) {
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), file);

                buktiPart =
                        MultipartBody.Part.createFormData(
                                "bukti",
                                file.getName(),
                                requestFile
                        );
            }
        }

        Call<KasResponse> call;

        if (modeEdit) {
            call = ApiClient.getApiService().updateKasAdmin(
                    "Bearer " + token,
                    Integer.parseInt(idKas),
                    AgendaFormAdminActivity.textBody(tanggal),
                    AgendaFormAdminActivity.textBody(uraian),
                    AgendaFormAdminActivity.textBody(jenis),
                    AgendaFormAdminActivity.textBody(idKategori),
                    AgendaFormAdminActivity.textBody(jumlah),
                    AgendaFormAdminActivity.textBody(tipeTransaksi),
                    buktiPart
            );
        } else {
            call = ApiClient.getApiService().tambahKasAdmin(
                    "Bearer " + token,
                    AgendaFormAdminActivity.textBody(tanggal),
                    AgendaFormAdminActivity.textBody(uraian),
                    AgendaFormAdminActivity.textBody(jenis),
                    AgendaFormAdminActivity.textBody(idKategori),
                    AgendaFormAdminActivity.textBody(jumlah),
                    AgendaFormAdminActivity.textBody(tipeTransaksi),
                    buktiPart
            );
        }

        call.enqueue(new Callback<KasResponse>() {
            @Override
            public void onResponse(Call<KasResponse> call, Response<KasResponse> response) {
                btnSimpan.setEnabled(true);

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(TambahKasActivity.this, "Gagal menyimpan kas", Toast.LENGTH_SHORT).show();
                    return;
                }

                KasResponse data = response.body();

                if (data.isStatus()) {
                    Toast.makeText(
                            TambahKasActivity.this,
                            modeEdit ? "Kas berhasil diperbarui" : "Kas berhasil ditambahkan",
                            Toast.LENGTH_SHORT
                    ).show();

                    // RESULT_OK tells KeuanganAdminActivity to reload its lists.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(
                            TambahKasActivity.this,
                            data.getMessage() != null ? data.getMessage() : "Operasi gagal",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(Call<KasResponse> call, Throwable t) {
                btnSimpan.setEnabled(true);

                Toast.makeText(
                        TambahKasActivity.this,
                        "Gagal terhubung ke server\n" + t.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }
}
