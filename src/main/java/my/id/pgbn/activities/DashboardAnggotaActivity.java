/*
 * Builds the member's home screen: it greets the user with the session name, fetches one dashboard
 * payload and spreads its sections (member, agenda, minutes, bills, finances, arisan, winners)
 * over summary cards, each of which opens its own detail screen. A second request fetches the
 * unread broadcast count for the notification badge. That request runs in onCreate and again in
 * every onResume, so the badge refreshes after the user comes back from another screen. Both
 * requests take the token from SessionManager and send it as a Bearer header. A main-looper
 * Handler runs a self-rescheduling runnable that swings the horizontal menu back and forth.
 * Touches pause it, and onDestroy removes its pending ticks.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.List;
import java.util.Map;

import my.id.pgbn.R;
import my.id.pgbn.adapter.PemenangAdapter;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DashboardResponse;
import my.id.pgbn.model.response.UnreadResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home activity for a member account. Views are bound once in onCreate and then overwritten by the
 * network callbacks below.
 */
public class DashboardAnggotaActivity extends AppCompatActivity {

    private static final String TAG = "DASHBOARD_DEBUG";

    private MaterialCardView cardKeuangan;
    private SessionManager sessionManager;

    private TextView tvJudul;
    private TextView tvNama;
    private TextView tvNoTelp;
    private TextView tvStatusIuran;

    private MaterialButton btnNotifikasi;
    private TextView tvBadgeNotifikasi;
    private TextView tvPeriode;

    private RecyclerView rvPemenang;

    private TextView tvJumlahAgenda;
    private TextView tvAgendaTerbaru;

    private TextView tvJumlahNotulensi;
    private TextView tvNotulensiTerbaru;
    private MaterialButton btnLogout;
    private HorizontalScrollView menuScroll;
    private TextView tvJumlahTagihan;
    private TextView tvTotalTagihan;
    private TextView tvTahunKeuangan;
    private TextView tvRingkasanKeuangan;
    private TextView tvRingkasanKas;
    private TextView tvRingkasanBank;
    private TextView tvJumlahPemenang;
    private TextView tvPemenangTerakhir;


    /**
     * Bound to the main looper so the runnable runs on the UI thread, where scrolling a view is
     * allowed. The touch listener and onDestroy use this same instance to cancel ticks.
     */
    private final Handler autoSlideHandler = new Handler(Looper.getMainLooper());

    /**
     * Direction of the auto-slide, shared across ticks. It only flips when a tick reaches either
     * end of the scroll range.
     */
    private boolean autoSlideForward = true;

    /**
     * Each tick moves the menu 2 px and reposts itself 30 ms later, about 67 px per second. The
     * loop runs until removeCallbacks drops the pending tick.
     */
    private final Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {

            if (menuScroll == null) {
                return;
            }

            // The scroll range is the width of the content child minus the visible width. For
            // example, a 1000 px menu row in a 400 px viewport gives a maxScroll of 600.
            int maxScroll = menuScroll.getChildAt(0).getWidth()
                    - menuScroll.getWidth();

            int currentScroll = menuScroll.getScrollX();

            int newScroll;

            if (autoSlideForward) {

                newScroll = currentScroll + 2;

                // Clamps at the far end and reverses. With maxScroll 600, a position of 599 gives
                // 601, which is set to 600, and the next tick moves backwards.
                if (newScroll >= maxScroll) {
                    autoSlideForward = false;
                    newScroll = maxScroll;
                }

            } else {

                newScroll = currentScroll - 2;

                // Mirror of the forward case: the position stops at 0 and the direction switches
                // back to forward.
                if (newScroll <= 0) {
                    autoSlideForward = true;
                    newScroll = 0;
                }
            }

            menuScroll.smoothScrollTo(newScroll, 0);

            // Reposting from inside run() is what keeps the animation going; a single post would
            // move the menu only once.
            autoSlideHandler.postDelayed(this, 30);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_dashboard_anggota);

        menuScroll = findViewById(R.id.menuScroll);

        // Returning false leaves the event unconsumed, so the scroll view still handles the user's
        // drag while the auto-slide is paused.
        menuScroll.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    // A finger down removes any queued tick, so the auto-slide does not fight the
                    // user's drag.
                    autoSlideHandler.removeCallbacks(autoSlideRunnable);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Sliding resumes 3 s after release, from wherever the user left the menu, in
                    // whatever direction the flag currently holds.
                    autoSlideHandler.postDelayed(autoSlideRunnable, 3000);
                    break;
            }

            return false;
        });

        // The first tick waits 2 s, giving layout time to measure the widths the runnable reads. It
        // is queued on autoSlideHandler, so a touch or onDestroy removes it like any later tick.
        autoSlideHandler.postDelayed(autoSlideRunnable, 2000);

        // Must exist before loadDashboard and loadUnreadNotification run, since both read the
        // token from it.
        sessionManager = new SessionManager(this);

        tvJudul = findViewById(R.id.tvJudul);
        tvNama = findViewById(R.id.tvNama);
        tvNoTelp = findViewById(R.id.tvNoTelp);
        tvStatusIuran = findViewById(R.id.tvStatusIuran);
        tvPeriode = findViewById(R.id.tvPeriode);

        rvPemenang = findViewById(R.id.rvPemenang);
        // Lays the winner rows out in a vertical list. Nested scrolling is turned off so the list
        // does not take part in nested scroll handling with its parent.
        rvPemenang.setLayoutManager(
                new LinearLayoutManager(this));
        rvPemenang.setNestedScrollingEnabled(false);

        tvJumlahAgenda = findViewById(R.id.tvJumlahAgenda);
        tvAgendaTerbaru = findViewById(R.id.tvAgendaTerbaru);

        tvJumlahNotulensi = findViewById(R.id.tvJumlahNotulensi);
        tvNotulensiTerbaru = findViewById(R.id.tvNotulensiTerbaru);

        tvJumlahTagihan = findViewById(R.id.tvJumlahTagihan);
        tvTotalTagihan = findViewById(R.id.tvTotalTagihan);

        tvTahunKeuangan = findViewById(R.id.tvTahunKeuangan);

        tvRingkasanKeuangan = findViewById(R.id.tvRingkasanKeuangan);

        tvJumlahPemenang = findViewById(R.id.tvJumlahPemenang);
        tvPemenangTerakhir = findViewById(R.id.tvPemenangTerakhir);

        btnLogout = findViewById(R.id.btnLogout);
        btnNotifikasi =
                findViewById(R.id.btnNotifikasi);

        tvBadgeNotifikasi =
                findViewById(R.id.tvBadgeNotifikasi);

        // None of the card and button listeners below put extras on their Intent. Each target
        // screen has to load its own data; DetailAgendaActivity, for example, calls the dashboard
        // endpoint again.
        btnNotifikasi.setOnClickListener(v -> {

            Intent intent =
                    new Intent(
                            DashboardAnggotaActivity.this,
                            NotifikasiActivity.class
                    );

            startActivity(intent);
        });

        cardKeuangan =
                findViewById(R.id.cardKeuangan);

        cardKeuangan.setOnClickListener(v -> {

            Intent intent =
                    new Intent(
                            DashboardAnggotaActivity.this,
                            DetailKeuanganActivity.class
                    );

            startActivity(intent);
        });

        MaterialCardView cardArisan =
                findViewById(R.id.cardArisan);

        cardArisan.setOnClickListener(v -> {

            Intent intent = new Intent(
                    DashboardAnggotaActivity.this,
                    DetailArisanActivity.class
            );

            startActivity(intent);
        });

        MaterialCardView cardAgenda =
                findViewById(R.id.cardAgenda);

        cardAgenda.setOnClickListener(v -> {

            Intent intent = new Intent(
                    DashboardAnggotaActivity.this,
                    DetailAgendaActivity.class
            );

            startActivity(intent);
        });

        MaterialCardView cardNotulensi =
                findViewById(R.id.cardNotulensi);

        cardNotulensi.setOnClickListener(v -> {

            Intent intent = new Intent(
                    DashboardAnggotaActivity.this,
                    DetailNotulensiActivity.class
            );

            startActivity(intent);
        });

        MaterialCardView cardTagihan =
                findViewById(R.id.cardTagihan);

        cardTagihan.setOnClickListener(v -> {

            Intent intent = new Intent(
                    DashboardAnggotaActivity.this,
                    DetailTagihanActivity.class
            );

            startActivity(intent);
        });

        MaterialCardView cardPemenang =
                findViewById(R.id.cardPemenang);

        cardPemenang.setOnClickListener(v -> {

            Intent intent = new Intent(
                    DashboardAnggotaActivity.this,
                    DetailPemenangActivity.class
            );

            startActivity(intent);
        });

        // Placeholder texts stay until the dashboard callback replaces them. The greeting first
        // uses the name cached in the session and is overwritten if the response carries an
        // anggota section.
        tvJudul.setText("GBN");

        tvNama.setText(
                "Selamat datang, " + sessionManager.getNama());

        tvNoTelp.setText(
                "Memuat data...");

        tvStatusIuran.setText(
                "Memuat status iuran...");

        tvPeriode.setText(
                "Memuat periode...");

        // Both requests are asynchronous, so onCreate returns before any data arrives. Because
        // onResume also runs on first launch, the unread count is requested twice at startup.
        loadDashboard();

        loadUnreadNotification();

        // Clears the session and starts the login screen with NEW_TASK and CLEAR_TASK, which
        // empties the back stack so Back cannot return to this dashboard.
        btnLogout.setOnClickListener(v -> {

            sessionManager.logout();

            Intent intent = new Intent(DashboardAnggotaActivity.this, LoginActivity.class);

            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

            finish();
        });

        }

    @Override
    protected void onResume() {

        super.onResume();

        // Guards the call because loadUnreadNotification reads the token and role from
        // sessionManager.
        if (sessionManager != null) {

            loadUnreadNotification();
        }
    }

    /**
     * Checks the token, then fetches the dashboard. Every failure path reports through
     * tvStatusIuran. On success, each section is applied only when it is non-null, so a missing
     * section leaves that card showing its earlier text.
     */
    private void loadDashboard() {

        String token = sessionManager.getToken();

        // A null, empty or whitespace-only token means no request is sent.
        if (token == null || token.trim().isEmpty()) {

            Log.e(TAG, "TOKEN KOSONG");

            tvStatusIuran.setText(
                    "Token tidak tersedia"
            );

            return;
        }

        String bearerToken = "Bearer " + token;

        Log.d(TAG, "REQUEST DASHBOARD");
        Log.d(TAG, "TOKEN TERSEDIA");

        ApiClient.getApiService()
                .getDashboard(bearerToken)
                .enqueue(new Callback<DashboardResponse>() {

                    @Override
                    public void onResponse(
                            Call<DashboardResponse> call,
                            Response<DashboardResponse> response) {

                        Log.d(TAG,
                                "HTTP CODE = "
                                        + response.code());

                        // Covers non-2xx responses and responses with an empty body.
                        if (!response.isSuccessful()
                                || response.body() == null) {

                            Log.e(TAG, "Dashboard gagal");

                            tvStatusIuran.setText(
                                    "Gagal mengambil data"
                            );

                            return;
                        }

                        DashboardResponse result =
                                response.body();

                        // An HTTP success can still carry an API-level status of false, which is
                        // treated as no data.
                        if (!result.isStatus()) {

                            Log.e(TAG, "Status API = false");

                            tvStatusIuran.setText(
                                    "Data tidak tersedia"
                            );

                            return;
                        }

                        if (result.getData() == null) {

                            Log.e(TAG, "Data dashboard NULL");

                            tvStatusIuran.setText(
                                    "Data tidak tersedia"
                            );

                            return;
                        }

                        DashboardResponse.Data data =
                                result.getData();

                        // ANGGOTA
                        if (data.getAnggota() != null) {

                            DashboardResponse.Anggota anggota =
                                    data.getAnggota();

                            tvNama.setText(
                                    "Selamat datang, "
                                            + anggota.getNama());

                            tvNoTelp.setText(
                                    "No. Telepon: "
                                            + anggota.getNoTelp());
                        }

                        // AGENDA
                        if (data.getAgenda() != null) {

                            // The card shows the count and uses element 0 of the list as the
                            // latest agenda item. An empty list shows a placeholder text instead.
                            int jumlah =
                                    data.getAgenda().size();

                            tvJumlahAgenda.setText(
                                    jumlah + " Agenda"
                            );

                            if (jumlah > 0) {

                                DashboardResponse.Agenda agenda =
                                        data.getAgenda().get(0);

                                tvAgendaTerbaru.setText(
                                        agenda.getAgenda()
                                );
                            } else {

                                tvAgendaTerbaru.setText(
                                        "Belum ada agenda"
                                );
                            }
                        }

                        // NOTULENSI
                        if (data.getNotulensi() != null) {

                            // Same pattern as the agenda card: the count, plus the agenda name of
                            // element 0.
                            int jumlah =
                                    data.getNotulensi().size();

                            tvJumlahNotulensi.setText(
                                    jumlah + " Notulensi"
                            );

                            if (jumlah > 0) {

                                DashboardResponse.Notulensi notulen =
                                        data.getNotulensi().get(0);

                                tvNotulensiTerbaru.setText(
                                        notulen.getNamaAgenda()
                                );
                            } else {

                                tvNotulensiTerbaru.setText(
                                        "Belum ada notulensi"
                                );
                            }
                        }

                        // TAGIHAN

                        if (data.getTagihan() != null) {

                            // The bill count comes from the server's total field rather than from
                            // the size of the items list, so the two can differ.
                            DashboardResponse.Tagihan tagihan =
                                    data.getTagihan();

                            tvJumlahTagihan.setText(
                                    tagihan.getTotal() + " Tagihan"
                            );

                            double total = 0;

                            if (tagihan.getItems() != null) {

                                for (DashboardResponse.TagihanItem item :
                                        tagihan.getItems()) {

                                    // Each amount arrives as a string. Entries that fail to parse,
                                    // including a null amount, are skipped. For example, "150000",
                                    // "abc" and "50000" sum to 200000.
                                    try {

                                        total +=
                                                Double.parseDouble(
                                                        item.getJumlah()
                                                );

                                    } catch (Exception e) {
                                        // skip
                                    }
                                }
                            }

                            // Unlike formatRupiah, the grouping separator here is left as the
                            // default locale produces it.
                            tvTotalTagihan.setText(
                                    "Total Rp " +
                                            String.format("%,.0f", total)
                            );
                        }

                        // KEUANGAN
                        if (data.getKeuangan() != null) {

                            DashboardResponse.Keuangan keuangan =
                                    data.getKeuangan();

                            tvTahunKeuangan.setText(
                                    "Tahun " + keuangan.getTahun()
                            );

                            // Income and expense are each summed across both the Kas and Bank
                            // maps. For example, Kas income {a=100000, b=50000} plus Bank income
                            // {c=25000} gives 175000.
                            double totalPemasukan = 0;
                            double totalPengeluaran = 0;

                            if (keuangan.getKas() != null) {

                                totalPemasukan +=
                                        jumlahNilai(
                                                keuangan.getKas()
                                                        .getPemasukan()
                                        );

                                totalPengeluaran +=
                                        jumlahNilai(
                                                keuangan.getKas()
                                                        .getPengeluaran()
                                        );
                            }

                            if (keuangan.getBank() != null) {

                                totalPemasukan +=
                                        jumlahNilai(
                                                keuangan.getBank()
                                                        .getPemasukan()
                                        );

                                totalPengeluaran +=
                                        jumlahNilai(
                                                keuangan.getBank()
                                                        .getPengeluaran()
                                        );
                            }

                            tvRingkasanKeuangan.setText(
                                    "Pemasukan: Rp "
                                            + formatRupiah(totalPemasukan)
                                            + "\n"
                                            + "Pengeluaran: Rp "
                                            + formatRupiah(totalPengeluaran)
                            );
                        }
                        // ARISAN
                        if (data.getArisan() != null) {

                            DashboardResponse.Arisan arisan = data.getArisan();

                            tvPeriode.setText(
                                    "Periode " + arisan.getPeriode()
                            );

                            // For a member who has already won, the won-period message replaces
                            // the dues status.
                            if (arisan.isSudahMenang()) {

                                tvStatusIuran.setText(
                                        "🏆 Anda sudah mendapatkan arisan pada Periode "
                                                + arisan.getPeriodeMenang()
                                );

                            } else {

                                tvStatusIuran.setText(
                                        "Status iuran: " + arisan.getStatus()
                                );
                            }

                            Log.d(TAG,
                                    "PERIODE = "
                                            + arisan.getPeriode());

                            Log.d(TAG,
                                    "STATUS = "
                                            + arisan.getStatus());

                            Log.d(TAG,
                                    "SUDAH BAYAR = "
                                            + arisan.isSudahBayar());

                            Log.d(TAG,
                                    "SUDAH MENANG = "
                                            + arisan.isSudahMenang());
                        }

                        // PEMENANG
                        if (data.getPemenang() != null) {

                            int jumlah =
                                    data.getPemenang().size();

                            tvJumlahPemenang.setText(
                                    jumlah + " Pemenang"
                            );

                            if (jumlah > 0) {

                                // Takes the last element as the most recent winner, whereas the
                                // agenda and minutes cards take the first element.
                                DashboardResponse.Pemenang pemenang =
                                        data.getPemenang().get(
                                                data.getPemenang().size() - 1
                                        );

                                tvPemenangTerakhir.setText(
                                        pemenang.getNama()
                                                + "\nPeriode "
                                                + pemenang.getPeriode()
                                );

                            } else {

                                tvPemenangTerakhir.setText(
                                        "Belum ada pemenang"
                                );
                            }
                        }

                        // Builds a new adapter from the same winners list on every response,
                        // replacing any adapter set before.
                        if (data.getPemenang() != null) {

                            List<DashboardResponse.Pemenang> listPemenang =
                                    data.getPemenang();

                            Log.d(TAG,
                                    "JUMLAH PEMENANG = "
                                            + listPemenang.size());

                            for (DashboardResponse.Pemenang pemenang :
                                    listPemenang) {

                                Log.d(TAG,
                                        "PEMENANG: "
                                                + pemenang.getNama()
                                                + " | PERIODE "
                                                + pemenang.getPeriode());
                            }

                            PemenangAdapter adapter =
                                    new PemenangAdapter(listPemenang);

                            rvPemenang.setAdapter(adapter);

                            Log.d(TAG,
                                    "JUMLAH PEMENANG = "
                                            + listPemenang.size());
                        }
                    }

                    // Sums all values of a name-to-amount map. A null map counts as 0, and null
                    // entries are skipped. For example, {x=100.0, y=null, z=50.5} gives 150.5.
                    private double jumlahNilai(
                            Map<String, Double> data) {

                        if (data == null) {
                            return 0;
                        }

                        double total = 0;

                        for (Double nilai : data.values()) {

                            if (nilai != null) {

                                total += nilai;
                            }
                        }

                        return total;
                    }

                    // Formats with no decimals and thousands grouping, then swaps commas for dots.
                    // For example, 1234567 gives "1,234,567" and then "1.234.567" under a
                    // comma-grouping locale. %.0f rounds half up, so 1500.5 becomes 1501.
                    private String formatRupiah(double nilai) {

                        return String.format("%,.0f", nilai)
                                .replace(',', '.');
                    }

                    // Called for transport errors such as no connection or a timeout, not for HTTP
                    // error codes.
                    @Override
                    public void onFailure(
                            Call<DashboardResponse> call,
                            Throwable t) {

                        Log.e(TAG,
                                "ERROR DASHBOARD",
                                t);

                        tvStatusIuran.setText(
                                "Gagal terhubung ke server"
                        );
                    }
                });
    }

    /**
     * Fetches the unread count only for the "anggota" role with a non-empty token; otherwise the
     * badge is hidden. This empty check does not trim, unlike the one in loadDashboard.
     */
    private void loadUnreadNotification() {

        String token =
                sessionManager.getToken();

        String role =
                sessionManager.getRole();

        if (token == null
                || token.isEmpty()
                || !"anggota".equals(role)) {

            tvBadgeNotifikasi.setVisibility(
                    View.GONE
            );

            return;
        }

        String bearerToken =
                "Bearer " + token;

        ApiClient.getApiService()
                .getBroadcastUnread(bearerToken)
                .enqueue(new Callback<UnreadResponse>() {

                    @Override
                    public void onResponse(
                            Call<UnreadResponse> call,
                            Response<UnreadResponse> response) {

                        // Any unusable response hides the badge rather than leaving an old count
                        // on screen.
                        if (!response.isSuccessful()
                                || response.body() == null
                                || !response.body().isStatus()
                                || response.body().getData() == null) {

                            tvBadgeNotifikasi
                                    .setVisibility(View.GONE);

                            return;
                        }

                        int unread =
                                response.body()
                                        .getData()
                                        .getUnread();

                        // Counts above 99 are capped for display. For example, 150 shows "99+", 7
                        // shows "7", and 0 hides the badge.
                        if (unread > 0) {

                            tvBadgeNotifikasi.setText(
                                    unread > 99
                                            ? "99+"
                                            : String.valueOf(unread)
                            );

                            tvBadgeNotifikasi
                                    .setVisibility(View.VISIBLE);

                        } else {

                            tvBadgeNotifikasi
                                    .setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<UnreadResponse> call,
                            Throwable t) {

                        tvBadgeNotifikasi
                                .setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Removes the pending tick so the self-reposting loop stops. Otherwise the main-looper queue
     * would keep running a runnable that holds this activity.
     */
    @Override
    protected void onDestroy() {

        autoSlideHandler.removeCallbacks(
                autoSlideRunnable
        );

        super.onDestroy();
    }
}
