/*
 * Fetches the dashboard with the session token and shows its winner list in a RecyclerView, with a
 * count line under the title. onCreate binds every view and the back button before it calls
 * loadDashboard, because each path in loadDashboard writes to those views. The Retrofit callbacks
 * run on the main thread through ApiClient's callback executor, so they set views directly. No
 * response data is kept in fields; the list goes straight to the adapter.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.adapter.PemenangAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists every arisan winner from the dashboard response, in the order the server sends them. The
 * request is made once, in onCreate.
 */
public class DetailPemenangActivity extends AppCompatActivity {

    private static final String TAG = "DETAIL_PEMENANG";

    private SessionManager sessionManager;

    private TextView tvJudulPemenang;
    private TextView tvJumlahPemenang;
    private RecyclerView rvPemenang;

    private MaterialButton btnKembali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, so the check keeps
        // hide from being called on null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_detail_pemenang);

        sessionManager = new SessionManager(this);

        tvJudulPemenang = findViewById(R.id.tvJudulPemenang);
        tvJumlahPemenang = findViewById(R.id.tvJumlahPemenang);

        rvPemenang = findViewById(R.id.rvPemenang);
        // A RecyclerView lays out no rows without a layout manager; this one stacks the winners
        // vertically.
        rvPemenang.setLayoutManager(new LinearLayoutManager(this));

        btnKembali = findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(v -> finish());

        // Runs last because the token check and both callbacks write to the views bound above.
        loadDashboard();
    }

    private void loadDashboard() {

        String token = sessionManager.getToken();

        // Without a token no request is sent. The title line doubles as the status line on this
        // screen, so every failure path below writes there.
        if (token == null || token.trim().isEmpty()) {
            tvJudulPemenang.setText("Token tidak tersedia");
            return;
        }

        // The token goes in the Authorization header as "Bearer <token>". enqueue returns at once
        // and the answer arrives in one of the two callbacks below.
        ApiClient.getApiService()
                .getDashboard("Bearer " + token)
                .enqueue(new Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(
                            Call<DashboardResponse> call,
                            Response<DashboardResponse> response
                    ) {

                        Log.d(TAG, "HTTP CODE = " + response.code());

                        // Failures split in two: a non-2xx code or empty body shows "Gagal
                        // mengambil data", while a body with status false or no data shows "Data
                        // tidak tersedia".
                        if (response.isSuccessful()
                                && response.body() != null) {

                            DashboardResponse body = response.body();

                            if (body.isStatus()
                                    && body.getData() != null) {

                                List<DashboardResponse.Pemenang> listPemenang =
                                        body.getData().getPemenang();

                                // A missing list and an empty list both mean no winner yet.
                                if (listPemenang == null || listPemenang.isEmpty()) {
                                    tvJudulPemenang.setText("Belum ada pemenang");
                                    tvJumlahPemenang.setText("0 Pemenang");
                                    return;
                                }

                                tvJudulPemenang.setText("Daftar Pemenang Arisan");
                                // For example, a list of three winners shows "3 Pemenang".
                                tvJumlahPemenang.setText(listPemenang.size() + " Pemenang");

                                // A new adapter is set on each answer and is given the server's
                                // list as it came.
                                rvPemenang.setAdapter(new PemenangAdapter(listPemenang));

                            } else {
                                // On this path and the one below only the title changes; the count
                                // line and list are not touched.
                                tvJudulPemenang.setText("Data tidak tersedia");
                            }

                        } else {
                            tvJudulPemenang.setText("Gagal mengambil data");
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<DashboardResponse> call,
                            Throwable t
                    ) {
                        // onFailure means no HTTP response was read at all, such as a network
                        // error; the throwable is logged with its stack trace.
                        Log.e(TAG, "ERROR", t);
                        tvJudulPemenang.setText("Gagal terhubung ke server");
                    }
                });
    }
}
