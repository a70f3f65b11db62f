/*
 * Shows the broadcast list for an anggota session. It checks the stored token and role, fetches
 * broadcasts with a Bearer header, and fills a RecyclerView through BroadcastAdapter. When
 * anything fails or the list is empty, it shows the empty text view instead. The adapter's item
 * callback routes to markAsRead, which tells the server about one entry and then flips that item's
 * read flag and refreshes the adapter. The items and adapter fields are set by the fetch callback
 * and read later by markAsRead.
 */
package my.id.pgbn.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.id.pgbn.R;
import my.id.pgbn.adapter.BroadcastAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.BroadcastResponse;
import my.id.pgbn.model.response.BroadcastResponse.BroadcastItem;
import my.id.pgbn.utils.SessionManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifikasiActivity extends AppCompatActivity {

    private static final String TAG = "NOTIF_GBN";

    private SessionManager sessionManager;

    private RecyclerView recyclerNotifikasi;

    private TextView tvEmpty;

    private ImageButton btnBack;

    /**
     * Assigned only from a successful response; it stays null until then.
     */
    private List<BroadcastItem> items;

    /**
     * Stays null until a non-empty list arrives, which is why markAsRead checks it before
     * refreshing.
     */
    private BroadcastAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifikasi);

        sessionManager = new SessionManager(this);

        recyclerNotifikasi =
                findViewById(R.id.recyclerNotifikasi);

        tvEmpty =
                findViewById(R.id.tvEmpty);

        btnBack =
                findViewById(R.id.btnBack);

        // The layout manager is attached before any adapter exists, so the list can render as soon
        // as setAdapter is called.
        recyclerNotifikasi.setLayoutManager(
                new LinearLayoutManager(this)
        );

        btnBack.setOnClickListener(v -> finish());

        // The fetch starts once per creation. Nothing here reloads on resume, so the list reflects
        // the server's state when the screen opened.
        loadBroadcast();
    }

    private void loadBroadcast() {
        String token =
                sessionManager.getToken();

        String role =
                sessionManager.getRole();

        // A missing or empty token, or any role other than the literal anggota, closes the screen
        // with a toast before any request is made. Calling equals on the literal makes a null role
        // count as a mismatch instead of throwing.
        if (token == null
                || token.isEmpty()
                || !"anggota".equals(role)) {

            Toast.makeText(
                    this,
                    "Sesi anggota tidak valid.",
                    Toast.LENGTH_SHORT
            ).show();

            finish();

            return;
        }

        String authHeader = "Bearer " + token;

        ApiClient.getApiService()
                .getBroadcast(authHeader)
                .enqueue(new Callback<BroadcastResponse>() {

                    @Override
                    public void onResponse(
                            Call<BroadcastResponse> call,
                            Response<BroadcastResponse> response
                    ) {
                        // HTTP errors and empty bodies are only logged, without a toast; the user
                        // just sees the empty view.
                        if (!response.isSuccessful()
                                || response.body() == null) {

                            Log.e(
                                    TAG,
                                    "Gagal mengambil "
                                            + "broadcast. HTTP "
                                            + response.code()
                            );

                            tampilkanKosong();

                            return;
                        }

                        BroadcastResponse body = response.body();

                        // Status false or a missing data object is treated like an empty list.
                        if (!body.isStatus()
                                || body.getData() == null) {

                            tampilkanKosong();

                            return;
                        }

                        items =
                                body.getData().getItems();

                        // A null item list and a list of zero items both end in the empty view, so
                        // the adapter is never built for nothing.
                        if (items == null
                                || items.isEmpty()) {

                            tampilkanKosong();

                            return;
                        }

                        // Both visibilities are set explicitly, so the list shows whatever the
                        // views' starting states were.
                        tvEmpty.setVisibility(
                                View.GONE
                        );
                        recyclerNotifikasi.setVisibility(
                                View.VISIBLE
                        );

                        // A new adapter is built for each successful load and given the items
                        // list. Whichever item the adapter reports through the lambda is passed to
                        // markAsRead.
                        adapter =
                                new BroadcastAdapter(
                                        NotifikasiActivity.this,
                                        items,
                                        item -> markAsRead(item)
                                );

                        recyclerNotifikasi.setAdapter(
                                adapter
                        );
                    }

                    @Override
                    public void onFailure(
                            Call<BroadcastResponse> call,
                            Throwable t
                    ) {
                        Log.e(
                                TAG,
                                "Gagal mengambil "
                                        + "broadcast",
                                t
                        );

                        Toast.makeText(
                                NotifikasiActivity.this,
                                "Gagal mengambil "
                                        + "notifikasi.",
                                Toast.LENGTH_SHORT
                        ).show();

                        tampilkanKosong();
                    }
                });
    }

    /**
     * Items already marked read return at once, so repeated triggers send no request. Only the
     * token is checked here, not the role; the role was validated in loadBroadcast before any item
     * could exist.
     */
    private void markAsRead(BroadcastItem item) {
        if (item.isRead()) {
            return;
        }

        String token =
                sessionManager.getToken();

        if (token == null || token.isEmpty()) {
            return;
        }

        String authHeader = "Bearer " + token;

        // The server is told which entry to mark through item.getIdPenerima(), sent with the same
        // Bearer header as the fetch.
        ApiClient.getApiService()
                .markBroadcastRead(
                        authHeader,
                        item.getIdPenerima()
                )
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(
                            Call<ResponseBody> call,
                            Response<ResponseBody> response
                    ) {
                        if (!response.isSuccessful()) {
                            Log.e(
                                    TAG,
                                    "Gagal menandai "
                                            + "broadcast dibaca. "
                                            + "HTTP "
                                            + response.code()
                            );

                            return;
                        }

                        Log.d(
                                TAG,
                                "Broadcast "
                                        + item.getIdPenerima()
                                        + " ditandai sudah dibaca."
                        );

                        // The local flag changes only after the server confirms with a 2xx code.
                        // On failure the item stays unread, so a later trigger sends the request
                        // again.
                        item.setRead(true);

                        if (adapter != null) {
                            // The item's position is not known here, so the whole list is redrawn
                            // to show the new read state.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<ResponseBody> call,
                            Throwable t
                    ) {
                        Log.e(
                                TAG,
                                "Gagal mark broadcast "
                                        + "read",
                                t
                        );
                    }
                });
    }

    /**
     * Used for every failure and empty outcome. It hides the list but does not detach an adapter
     * that was set earlier.
     */
    private void tampilkanKosong() {
        recyclerNotifikasi.setVisibility(
                View.GONE
        );

        tvEmpty.setVisibility(
                View.VISIBLE
        );
    }
}
