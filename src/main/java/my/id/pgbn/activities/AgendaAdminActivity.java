/*
 * Shows an admin list of agenda entries fetched from a server and lets the admin add, edit or
 * delete them. onCreate wires the views, builds the adapter with edit and delete callbacks, then
 * calls loadAgenda. Adding and editing open the form activity under request code 2001, and
 * onActivityResult refetches when it returns RESULT_OK. Deleting goes through a confirmation
 * dialog, then hapusAgenda, which refetches on success. Both network methods read the session
 * token, send it as a Bearer header and report each failure path with a short toast.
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

import my.id.pgbn.R;
import my.id.pgbn.adapter.AgendaAdminAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AgendaCrudResponse;
import my.id.pgbn.model.response.AgendaResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgendaAdminActivity extends AppCompatActivity {

    /**
     * Count label, updated only when loadAgenda receives a successful response with non-null data;
     * otherwise it keeps its previous text.
     */
    private TextView tvJumlahAgenda;
    private RecyclerView rvAgenda;
    private MaterialButton btnTambahAgenda;
    private MaterialButton btnKembali;

    /**
     * Created in onCreate before loadAgenda runs, so the asynchronous callbacks can call setData
     * on it.
     */
    private AgendaAdminAdapter adapter;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agenda_admin);

        sessionManager = new SessionManager(this);

        tvJumlahAgenda = findViewById(R.id.tvJumlahAgenda);
        rvAgenda = findViewById(R.id.rvAgenda);
        btnTambahAgenda = findViewById(R.id.btnTambahAgenda);

        // Request code 2001 makes onActivityResult reload the list after add/edit
        btnTambahAgenda.setOnClickListener(v -> {
            Intent intent = new Intent(this, AgendaFormAdminActivity.class);
            startActivityForResult(intent, 2001);
        });

        btnKembali = findViewById(R.id.btnKembali);

        btnKembali.setOnClickListener(v -> finish());

        // A RecyclerView renders nothing without a layout manager; this one gives a vertical list.
        rvAgenda.setLayoutManager(new LinearLayoutManager(this));

        // Row actions come back here: edit opens the form with the agenda id, and delete goes
        // through the confirmation dialog instead of deleting directly.
        adapter = new AgendaAdminAdapter(new AgendaAdminAdapter.OnAgendaActionListener() {
            @Override
            public void onEdit(AgendaResponse.Agenda agenda) {
                Intent intent = new Intent(
                        AgendaAdminActivity.this,
                        AgendaFormAdminActivity.class
                );

                // The form receives the id under the key "id_agenda"; the add button sends no
                // extra, which is the only difference between the two launches.
                intent.putExtra("id_agenda", agenda.getIdAgenda());

                // Uses the same request code as the add button, so a saved edit also triggers the
                // reload.
                startActivityForResult(intent, 2001);
            }

            @Override
            public void onDelete(AgendaResponse.Agenda agenda) {
                konfirmasiHapus(agenda);
            }
        });
        rvAgenda.setAdapter(adapter);

        // Initial fetch; the list stays empty until the response arrives.
        loadAgenda();
    }

    /**
     * Shows the agenda's title in the prompt; BATAL has a null listener and just dismisses the
     * dialog, so only HAPUS reaches the network call.
     */
    private void konfirmasiHapus(AgendaResponse.Agenda agenda) {

        new AlertDialog.Builder(this)
                .setTitle("Hapus Agenda")
                .setMessage(
                        "Yakin ingin menghapus agenda:\n\n"
                                + agenda.getAgenda()
                                + "?"
                )
                .setNegativeButton("BATAL", null)
                .setPositiveButton("HAPUS", (dialog, which) -> {
                    hapusAgenda(agenda.getIdAgenda());
                })
                .show();
    }

    /**
     * Sends the delete request for one id and, only when the server reports status true, refetches
     * the whole list rather than removing the row locally, so both the list and the count come
     * from fresh data.
     */
    private void hapusAgenda(int idAgenda) {

        String token = sessionManager.getToken();

        // A null, empty or whitespace-only token stops before any request; for example "  " trims
        // to "" and only the toast is shown.
        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        // Retrofit's enqueue runs the call in the background and delivers callbacks on the Android
        // main thread, so the toasts and the loadAgenda call inside can touch views.
        ApiClient.getApiService()
                .hapusAgendaAdmin(
                        "Bearer " + token,
                        idAgenda
                )
                .enqueue(new Callback<AgendaCrudResponse>() {
                    @Override
                    public void onResponse(
                            Call<AgendaCrudResponse> call,
                            Response<AgendaCrudResponse> response
                    ) {

                        // An HTTP error code or an empty body both end in the generic failure
                        // toast; only a successful response with a parsed body reaches the status
                        // check.
                        if (
                                response.isSuccessful()
                                        && response.body() != null
                        ) {
                            AgendaCrudResponse result = response.body();

                            if (result.isStatus()) {

                                Toast.makeText(
                                        AgendaAdminActivity.this,
                                        "Agenda berhasil dihapus",
                                        Toast.LENGTH_SHORT
                                ).show();

                                loadAgenda();

                            } else {

                                // When the server rejects the delete, its own message is shown and
                                // the list is left as it was.
                                Toast.makeText(
                                        AgendaAdminActivity.this,
                                        result.getMessage(),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } else {

                            Toast.makeText(
                                    AgendaAdminActivity.this,
                                    "Gagal menghapus agenda",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<AgendaCrudResponse> call,
                            Throwable t
                    ) {

                        // onFailure covers transport problems such as no connection or a body that
                        // cannot be converted, separate from the HTTP error codes handled in
                        // onResponse.
                        Toast.makeText(
                                AgendaAdminActivity.this,
                                "Gagal terhubung ke server",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: a form closed without RESULT_OK causes no refetch.
        if (
                requestCode == 2001
                        && resultCode == RESULT_OK
        ) {
            loadAgenda();
        }
    }

    /**
     * Fetches the full agenda list and replaces the adapter's data; called on start, after a
     * successful delete and after the form returns RESULT_OK.
     */
    private void loadAgenda() {

        String token = sessionManager.getToken();

        // Same token guard as in hapusAgenda, so no request is sent without a usable token.
        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        ApiClient.getApiService()
                .getAgendaAdmin(
                        "Bearer " + token
                )
                .enqueue(new Callback<AgendaResponse>() {
                    @Override
                    public void onResponse(
                            Call<AgendaResponse> call,
                            Response<AgendaResponse> response
                    ) {

                        if (
                                response.isSuccessful()
                                        && response.body() != null
                        ) {
                            AgendaResponse result = response.body();

                            // A status of true with null data is treated as a failure, so the
                            // label and list keep their previous contents.
                            if (
                                    result.isStatus()
                                            && result.getData() != null
                            ) {
                                // The count comes from the list size; for example three items give
                                // "3 Agenda", and an empty list gives "0 Agenda".
                                tvJumlahAgenda.setText(
                                        result.getData().size()
                                                + " Agenda"
                                );

                                // setData receives the whole list on each load.
                                adapter.setData(result.getData());

                            } else {

                                Toast.makeText(
                                        AgendaAdminActivity.this,
                                        "Data agenda tidak tersedia",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } else {

                            Toast.makeText(
                                    AgendaAdminActivity.this,
                                    "Gagal mengambil data agenda",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<AgendaResponse> call,
                            Throwable t
                    ) {

                        // A failed refetch after a successful delete also lands here, leaving the
                        // deleted row visible until the next successful load.
                        Toast.makeText(
                                AgendaAdminActivity.this,
                                "Gagal terhubung ke server",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }
}
