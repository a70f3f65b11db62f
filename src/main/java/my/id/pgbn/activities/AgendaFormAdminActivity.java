/*
 * Creates or edits an agenda entry through an admin form. onCreate reads the integer extra
 * "id_agenda", and a value above zero switches to edit mode, which fills the fields from the
 * detail endpoint. The date comes from a picker dialog, and the optional image comes from the
 * system document picker; its Uri is held in a field until saving. simpan checks the date and
 * name, copies the image into the cache directory, and builds text parts plus an optional file
 * part. It then sends either the update or the add request with a Bearer token, and on success
 * returns RESULT_OK and finishes.
 */
package my.id.pgbn.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AgendaCrudResponse;
import my.id.pgbn.model.response.AgendaDetailResponse;
import my.id.pgbn.model.response.AgendaResponse;
import my.id.pgbn.utils.SessionManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgendaFormAdminActivity extends AppCompatActivity {

    private TextInputEditText etTanggal, etAgenda, etDeskripsi, etAlasan;
    private MaterialAutoCompleteTextView etStatus;
    private ImageView imgDokumentasi;
    private MaterialButton btnPilihGambar, btnSimpan, btnKembali;

    private SessionManager sessionManager;

    /**
     * Zero means no agenda was passed. onCreate overwrites it from the intent, and modeEdit is
     * derived from it there.
     */
    private int idAgenda = 0;
    private boolean modeEdit = false;
    /**
     * Set only in onActivityResult. While it stays null, simpan builds no image part.
     */
    private Uri gambarUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_form_admin);

        sessionManager = new SessionManager(this);

        etTanggal = findViewById(R.id.etTanggal);
        etAgenda = findViewById(R.id.etAgenda);
        etDeskripsi = findViewById(R.id.etDeskripsi);
        etAlasan = findViewById(R.id.etAlasan);
        etStatus = findViewById(R.id.etStatus);
        etStatus.setOnClickListener(v -> etStatus.showDropDown());
        imgDokumentasi = findViewById(R.id.imgDokumentasi);
        btnPilihGambar = findViewById(R.id.btnPilihGambar);
        btnSimpan = findViewById(R.id.btnSimpan);
        btnKembali = findViewById(R.id.btnKembali);

        String[] statusList = {
                "Rencana",
                "Terlaksana",
                "Tidak Terlaksana"
        };

        ArrayAdapter<String> statusAdapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        statusList
                );

        etStatus.setAdapter(statusAdapter);
        etStatus.setThreshold(0);
        // Requesting focus before showDropDown lets a single tap on the field open the list of the
        // three fixed statuses.
        etStatus.setOnClickListener(v -> {
            etStatus.requestFocus();
            etStatus.showDropDown();
        });

        // A missing extra and any value of zero or below mean add mode; for example, an id_agenda
        // of 7 gives edit mode and loads agenda 7.
        idAgenda = getIntent().getIntExtra("id_agenda", 0);
        modeEdit = idAgenda > 0;

        if (modeEdit) {
            btnSimpan.setText("UPDATE AGENDA");
            // The load is asynchronous, so the fields stay empty until the detail response
            // arrives.
            loadDetailAgenda();
        } else {
            btnSimpan.setText("SIMPAN AGENDA");
        }

        etTanggal.setOnClickListener(v -> pilihTanggal(this, etTanggal));
        btnPilihGambar.setOnClickListener(v -> pilihGambar());
        btnSimpan.setOnClickListener(v -> simpan());
        btnKembali.setOnClickListener(v -> finish());
    }

    /**
     * Static, so it takes the activity and field as arguments. The picker opens on today's date
     * and writes the chosen day as four-digit year, month and day joined by dashes.
     */
    static void pilihTanggal(Activity activity, TextInputEditText etTanggal) {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(
                activity,
                (view, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, hence month + 1; for example, month index
                    // 2 with day 5 gives the suffix -03-05. Locale.US keeps the digits ASCII on
                    // any device locale.
                    String tanggal = String.format(
                            Locale.US,
                            "%04d-%02d-%02d",
                            year,
                            month + 1,
                            dayOfMonth
                    );

                    etTanggal.setText(tanggal);
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dialog.show();
    }

    private void pilihGambar() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns only documents that can be opened as
        // a stream, which uriToFile needs later.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Request code 1001 must match the check in onActivityResult, or the chosen image is
        // ignored.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves any earlier gambarUri in place.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            gambarUri = data.getData();

            if (gambarUri != null) {
                imgDokumentasi.setVisibility(View.VISIBLE);
                // The preview shows the local Uri directly. It replaces an image loaded from the
                // server in edit mode.
                imgDokumentasi.setImageURI(gambarUri);
            }
        }
    }

    private void loadDetailAgenda() {
        String token = sessionManager.getToken();

        // Without a token no request is sent, and the form stays empty.
        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getApiService()
                .getDetailAgendaAdmin("Bearer " + token, idAgenda)
                .enqueue(new Callback<AgendaDetailResponse>() {
                    @Override
                    public void onResponse(Call<AgendaDetailResponse> call, Response<AgendaDetailResponse> response) {
                        // An HTTP error, an empty body and a false status all end in the same
                        // toast.
                        if (!response.isSuccessful() || response.body() == null || !response.body().isStatus()) {
                            Toast.makeText(AgendaFormAdminActivity.this, "Gagal mengambil agenda", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        AgendaResponse.Agenda item = response.body().getData();

                        if (item == null) {
                            Toast.makeText(AgendaFormAdminActivity.this, "Data agenda tidak ditemukan", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        etTanggal.setText(item.getTanggal());
                        etAgenda.setText(item.getAgenda());
                        etDeskripsi.setText(item.getDeskripsi());
                        etAlasan.setText(item.getAlasan());
                        // Passing false sets the text without filtering, so loading a status does
                        // not pop up the dropdown.
                        etStatus.setText(item.getStatus(), false);

                        String dok = item.getDokumentasi();

                        // Picasso loads the documentation value as given. fit and centerCrop scale
                        // it to the ImageView bounds.
                        if (dok != null && !dok.trim().isEmpty()) {
                            imgDokumentasi.setVisibility(View.VISIBLE);

                            Picasso.get()
                                    .load(dok)
                                    .fit()
                                    .centerCrop()
                                    .into(imgDokumentasi);
                        } else {
                            // Hides the preview when the agenda has no documentation.
                            imgDokumentasi.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<AgendaDetailResponse> call, Throwable t) {
                        Toast.makeText(AgendaFormAdminActivity.this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Collects the fields, checks that the date and agenda name are filled, and then sends a
     * multipart request. Only the update and add calls differ, chosen by modeEdit.
     */
    private void simpan() {
        String tanggal = getText(etTanggal);
        String agenda = getText(etAgenda);
        String deskripsi = getText(etDeskripsi);
        String alasan = getText(etAlasan);
        // Status is not checked here. An empty choice is sent as an empty text part.
        String status = etStatus.getText().toString().trim();

        // The checks run in order, so only the first empty required field gets an error mark.
        if (tanggal.isEmpty()) {
            etTanggal.setError("Tanggal wajib diisi");
            return;
        }

        if (agenda.isEmpty()) {
            etAgenda.setError("Nama agenda wajib diisi");
            return;
        }

        String token = sessionManager.getToken();

        if (token == null || token.trim().isEmpty()) {
            Toast.makeText(this, "Token tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled only after every early return above, and both callbacks enable it
        // again. This keeps a second tap from sending a duplicate request while one is in flight.
        btnSimpan.setEnabled(false);

        RequestBody tanggalBody = textBody(tanggal);
        RequestBody agendaBody = textBody(agenda);
        RequestBody deskripsiBody = textBody(deskripsi);
        RequestBody statusBody = textBody(status);
        RequestBody alasanBody = textBody(alasan);

        MultipartBody.Part dokumentasiPart = null;

        // If copying fails, uriToFile shows its own toast and returns null, and saving goes on
        // without an image part.
        if (gambarUri != null) {
            File file = uriToFile(this, gambarUri);

            if (file != null) {
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), file);

                dokumentasiPart =
                        MultipartBody.Part.createFormData(
                                "dokumentasi",
                                file.getName(),
                                requestFile
                        );
            }
        }

        Call<AgendaCrudResponse> call;

        // In both branches dokumentasiPart may be null when no image was chosen or the copy
        // failed.
        if (modeEdit) {
            call = ApiClient.getApiService().updateAgendaAdmin(
                    "Bearer " + token,
                    idAgenda,
                    tanggalBody,
                    agendaBody,
                    deskripsiBody,
                    statusBody,
                    alasanBody,
                    dokumentasiPart
            );
        } else {
            call = ApiClient.getApiService().tambahAgenda(
                    "Bearer " + token,
                    tanggalBody,
                    agendaBody,
                    deskripsiBody,
                    statusBody,
                    alasanBody,
                    dokumentasiPart
            );
        }

        call.enqueue(new Callback<AgendaCrudResponse>() {
            @Override
            public void onResponse(Call<AgendaCrudResponse> call, Response<AgendaCrudResponse> response) {
                // Enabled first, so every exit path below leaves the button usable again.
                btnSimpan.setEnabled(true);

                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(AgendaFormAdminActivity.this, "Gagal menyimpan agenda", Toast.LENGTH_SHORT).show();
                    return;
                }

                AgendaCrudResponse data = response.body();

                // A false status shows the server message when one is present; otherwise it shows
                // a generic one. The form stays open so the user can retry.
                if (data.isStatus()) {
                    Toast.makeText(
                            AgendaFormAdminActivity.this,
                            modeEdit ? "Agenda berhasil diperbarui" : "Agenda berhasil ditambahkan",
                            Toast.LENGTH_SHORT
                    ).show();

                    // RESULT_OK tells a caller that started this activity for a result that the
                    // list changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(
                            AgendaFormAdminActivity.this,
                            data.getMessage() != null ? data.getMessage() : "Operasi gagal",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(Call<AgendaCrudResponse> call, Throwable t) {
                btnSimpan.setEnabled(true);

                Toast.makeText(
                        AgendaFormAdminActivity.this,
                        "Gagal terhubung ke server\n" + t.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }

    /**
     * Null becomes an empty string, so every text field is always sent as a text/plain part.
     */
    static RequestBody textBody(String value) {
        return RequestBody.create(
                MediaType.parse("text/plain"),
                value == null ? "" : value
        );
    }

    /**
     * Returns the trimmed text, or an empty string when the field has no Editable, so callers can
     * check isEmpty without a null check.
     */
    static String getText(TextInputEditText editText) {
        if (editText.getText() == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }

    /**
     * Copies the picked content into the app cache under its display name and returns that file. A
     * file already there with the same name is overwritten. Any exception, from the name lookup,
     * opening or copying, ends in a toast and a null return.
     */
    static File uriToFile(Activity activity, Uri uri) {
        try {
            // Keep only the last path segment so the copy stays inside the cache directory
            String fileName = new File(getFileName(activity, uri)).getName();
            File file = new File(activity.getCacheDir(), fileName);

            // Both streams close on every path, a failed read or write included.
            try (InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(file)) {

                byte[] buffer = new byte[4096];
                int read;

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
            }

            return file;

        } catch (Exception e) {
            Toast.makeText(activity, "Gagal membaca gambar", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Returns the provider's display name for content Uris. For other schemes, or when no name is
     * found, it makes one from "dokumentasi_" plus the current epoch milliseconds and ".jpg".
     */
    static String getFileName(Activity activity, Uri uri) {
        String result = null;

        if ("content".equals(uri.getScheme())) {
            // A null cursor is allowed here, because try-with-resources skips close for null and
            // the check below handles it.
            try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider has no display-name column, so
                    // the index check keeps getString from failing.
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            }
        }

        if (result == null) {
            result = "dokumentasi_" + System.currentTimeMillis() + ".jpg";
        }

        return result;
    }
}
