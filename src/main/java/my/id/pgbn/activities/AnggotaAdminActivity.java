/*
 * Lists members for an admin. onCreate attaches one AnggotaAdapter to a vertical RecyclerView and
 * then calls loadAnggota once. loadAnggota sends the session token as a Bearer header. A usable
 * response puts the member count in the header text and passes the list to the adapter. A missing
 * token, HTTP error, empty body, false status or null data shows a toast instead and leaves the
 * list unchanged.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import my.id.pgbn.R;
import my.id.pgbn.adapter.AnggotaAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AnggotaResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnggotaAdminActivity extends AppCompatActivity {

    private RecyclerView rvAnggota;
    private TextView tvJumlahAnggota;

    private MaterialButton btnKembali;

    /**
     * Created once in onCreate. Later loads pass data through setData rather than replacing the
     * adapter.
     */
    private AnggotaAdapter adapter;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anggota_admin);

        sessionManager = new SessionManager(this);

        rvAnggota = findViewById(R.id.rvAnggota);
        tvJumlahAnggota = findViewById(R.id.tvJumlahAnggota);

        btnKembali = findViewById(R.id.btnKembali);

        btnKembali.setOnClickListener(v -> finish());

        rvAnggota.setLayoutManager(
                new LinearLayoutManager(this)
        );

        adapter = new AnggotaAdapter();

        rvAnggota.setAdapter(adapter);

        // The list loads only here, once per creation of the activity.
        loadAnggota();
    }

    private void loadAnggota() {

        String token = sessionManager.getToken();

        // Checked before the call so a blank token never reaches the server.
        if (token == null || token.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token tidak tersedia",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        ApiClient.getApiService()
                .getAnggotaAdmin("Bearer " + token)
                .enqueue(new Callback<AnggotaResponse>() {

                    @Override
                    public void onResponse(
                            Call<AnggotaResponse> call,
                            Response<AnggotaResponse> response
                    ) {

                        // HTTP errors and an empty body share one message. The status check below
                        // uses a different message, which tells a transport problem apart from a
                        // server refusal.
                        if (!response.isSuccessful()
                                || response.body() == null) {

                            Toast.makeText(
                                    AnggotaAdminActivity.this,
                                    "Gagal mengambil data anggota",
                                    Toast.LENGTH_SHORT
                            ).show();

                            return;
                        }

                        AnggotaResponse body = response.body();

                        // A true status with null data is treated like a refusal, so setData is
                        // never called with null.
                        if (!body.isStatus()
                                || body.getData() == null) {

                            Toast.makeText(
                                    AnggotaAdminActivity.this,
                                    "Data anggota tidak tersedia",
                                    Toast.LENGTH_SHORT
                            ).show();

                            return;
                        }

                        // The count is the size of the returned list; 12 items show "12 Anggota"
                        // and an empty list shows "0 Anggota".
                        tvJumlahAnggota.setText(
                                body.getData().size() + " Anggota"
                        );

                        adapter.setData(
                                body.getData()
                        );
                    }

                    @Override
                    public void onFailure(
                            Call<AnggotaResponse> call,
                            Throwable t
                    ) {

                        // Network or parsing failures end here, and the count and list keep their
                        // earlier contents.
                        Toast.makeText(
                                AnggotaAdminActivity.this,
                                "Gagal terhubung ke server",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
    }
}
