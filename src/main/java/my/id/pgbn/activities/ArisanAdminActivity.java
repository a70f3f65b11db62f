/*
 * Shows the current arisan period and its members to an admin. onCreate binds the views and a
 * linear layout manager, then loadArisan shows the progress bar and requests the data with the
 * stored token as a Bearer header. When the response succeeds with a body whose status is true and
 * whose data is not null, the period label is filled and a new ArisanAdapter built from the member
 * list is attached. Any other outcome shows a toast. Both callbacks hide the progress bar first.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.adapter.ArisanAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.ArisanResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArisanAdminActivity extends AppCompatActivity {

    private RecyclerView recyclerArisan;
    private TextView tvPeriode;
    private ProgressBar progressBar;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arisan_admin);

        tvPeriode = findViewById(R.id.tvPeriode);
        progressBar = findViewById(R.id.progressBar);
        recyclerArisan = findViewById(R.id.recyclerArisan);

        // Kept local because it is used only to close the screen.
        MaterialButton btnKembali = findViewById(R.id.btnKembali);

        sessionManager = new SessionManager(this);

        btnKembali.setOnClickListener(v -> finish());

        // Only the layout manager is set now. The adapter is attached after data arrives, so the
        // list is blank until then.
        recyclerArisan.setLayoutManager(new LinearLayoutManager(this));

        loadArisan();
    }

    private void loadArisan() {

        // The bar is shown before the call and hidden at the start of each callback.
        progressBar.setVisibility(View.VISIBLE);

        String token = sessionManager.getToken();

        ApiClient.getApiService()
                .getArisan("Bearer " + token)
                .enqueue(new Callback<ArisanResponse>() {

                    @Override
                    public void onResponse(
                            Call<ArisanResponse> call,
                            Response<ArisanResponse> response
                    ) {

                        progressBar.setVisibility(View.GONE);

                        // All four conditions must hold before the data is read, so getData is
                        // never used on a null body or a false status.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()
                                && response.body().getData() != null) {

                            ArisanResponse.ArisanData data =
                                    response.body().getData();

                            // The period value is shown after the word "Periode"; a period of 3
                            // shows as "Periode 3".
                            tvPeriode.setText(
                                    "Periode " + data.getPeriode()
                            );

                            List<ArisanResponse.Anggota> anggota =
                                    data.getAnggota();

                            // A new adapter is built on each load from the list returned by the
                            // server, rather than refilling an existing one.
                            ArisanAdapter adapter =
                                    new ArisanAdapter(anggota);

                            recyclerArisan.setAdapter(adapter);

                        } else {

                            Toast.makeText(
                                    ArisanAdminActivity.this,
                                    "Gagal mengambil data arisan.",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArisanResponse> call, Throwable t) {

                        // A failed connection shows a longer toast and leaves any earlier period
                        // and list in place.
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(
                                ArisanAdminActivity.this,
                                "Gagal terhubung ke server.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }
}
