/*
 * Lists every agenda item by calling the same dashboard endpoint as the home screen and passing
 * only its agenda section to an adapter. The adapter is created empty and attached in onCreate,
 * then filled by the callback. The title view doubles as the status line for a missing token,
 * request failures and an empty agenda. The back button just finishes the activity.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import my.id.pgbn.R;
import my.id.pgbn.adapter.AgendaDetailAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailAgendaActivity extends AppCompatActivity {

    private static final String TAG =
            "DETAIL_AGENDA";

    private TextView tvJudul;

    private RecyclerView rvAgenda;

    private MaterialButton
            btnKembali;

    private SessionManager
            sessionManager;

    /**
     * Created before the request starts so that the callback only has to call setData on it.
     */
    private AgendaDetailAdapter adapter;

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {

        super.onCreate(
                savedInstanceState);

        Log.d(TAG,
                "STEP 1 - DetailAgendaActivity START");

        if (getSupportActionBar() != null) {

            getSupportActionBar()
                    .hide();
        }

        setContentView(
                R.layout.activity_detail_agenda
        );

        Log.d(TAG,
                "STEP 2 - layout berhasil");

        sessionManager =
                new SessionManager(this);

        tvJudul =
                findViewById(
                        R.id.tvJudul
                );

        rvAgenda =
                findViewById(
                        R.id.rvAgenda
                );

        btnKembali =
                findViewById(
                        R.id.btnKembali
                );

        Log.d(TAG,
                "STEP 3 - semua view berhasil");

        rvAgenda.setLayoutManager(
                new LinearLayoutManager(this)
        );

        // Attached while still empty, so the list shows nothing until the response arrives or an
        // error message appears in the title.
        adapter =
                new AgendaDetailAdapter();

        rvAgenda.setAdapter(
                adapter
        );

        btnKembali.setOnClickListener(
                v -> finish()
        );

        Log.d(TAG,
                "STEP 4 - mulai loadDashboard");

        loadDashboard();
    }

    /**
     * Same token check as the dashboard screen: a null, empty or whitespace-only token shows a
     * message instead of sending a request.
     */
    private void loadDashboard() {

        String token =
                sessionManager.getToken();

        if (token == null
                || token.trim()
                .isEmpty()) {

            tvJudul.setText(
                    "Token tidak tersedia"
            );

            return;
        }

        String bearerToken =
                "Bearer " + token;

        ApiClient.getApiService()
                .getDashboard(
                        bearerToken
                )
                .enqueue(
                        new Callback<DashboardResponse>() {

                            @Override
                            public void onResponse(
                                    Call<DashboardResponse> call,
                                    Response<DashboardResponse> response) {

                                Log.d(TAG,
                                        "HTTP CODE = "
                                                + response.code());

                                if (!response.isSuccessful()
                                        || response.body() == null) {

                                    tvJudul.setText(
                                            "Gagal mengambil data"
                                    );

                                    return;
                                }

                                DashboardResponse result =
                                        response.body();

                                // An API status of false and a null data section lead to the same
                                // message.
                                if (!result.isStatus()
                                        || result.getData() == null) {

                                    tvJudul.setText(
                                            "Data tidak tersedia"
                                    );

                                    return;
                                }

                                DashboardResponse.Data data =
                                        result.getData();

                                // A null or empty agenda list leaves the adapter empty and shows
                                // the placeholder in the title.
                                if (data.getAgenda() == null
                                        || data.getAgenda().isEmpty()) {

                                    tvJudul.setText(
                                            "Belum ada agenda"
                                    );

                                    return;
                                }

                                // The agenda list from the response is passed to the adapter,
                                // which the RecyclerView then draws.
                                adapter.setData(
                                        data.getAgenda()
                                );

                                Log.d(TAG,
                                        "Jumlah agenda = "
                                                + data.getAgenda().size());
                            }

                            // Reached on transport errors only; HTTP error codes go to onResponse.
                            @Override
                            public void onFailure(
                                    Call<DashboardResponse> call,
                                    Throwable t) {

                                Log.e(TAG,
                                        "ERROR",
                                        t);

                                tvJudul.setText(
                                        "Gagal terhubung ke server"
                                );
                            }
                        }
                );
    }
}
