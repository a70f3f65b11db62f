/*
 * Checks the member dashboard against the seeded data in three tests. The first logs in as Ahmad,
 * reads every card and follows each card to its detail screen. The second logs in as a member who
 * has already won and owes nothing. The third closes the screen quickly and checks that the menu's
 * timed slide never runs afterwards. Each test stores a session before the dashboard starts, then
 * waits on the phone label before reading the other cards.
 */
package my.id.pgbn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import my.id.pgbn.activities.DashboardAnggotaActivity;
import my.id.pgbn.activities.DetailAgendaActivity;
import my.id.pgbn.activities.DetailArisanActivity;
import my.id.pgbn.activities.DetailKeuanganActivity;
import my.id.pgbn.activities.DetailNotulensiActivity;
import my.id.pgbn.activities.DetailPemenangActivity;
import my.id.pgbn.activities.DetailTagihanActivity;
import my.id.pgbn.activities.NotifikasiActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.LoginData;
import my.id.pgbn.utils.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MemberDashboardTest extends AppTestBase {

    /** Stores a session for another seeded member, as sessionAnggota() does for Ahmad. */
    void sessionAs(String loginToken) throws Exception {
        // Logs in through the API with a member's login token, then stores the returned session
        // token, id and name the same way the app stores them. A screen started after this call
        // sees that member as logged in.
        LoginData d = ApiClient.getApiService().loginAnggota(loginToken).execute().body().getData();
        new SessionManager(context).loginAnggota(d.getToken(), d.getIdAnggota(), d.getNama());
    }

    @Test
    public void cardsFilledAndEachCardOpensItsScreen() throws Exception {
        sessionAnggota();
        DashboardAnggotaActivity a = start(DashboardAnggotaActivity.class);
        // The phone label is the wait condition because it starts with "No. Telepon" once it is
        // filled. The other card texts are read only after that.
        waitFor(() -> text(a, R.id.tvNoTelp).startsWith("No. Telepon"));

        assertEquals("Selamat datang, Ahmad Fauzi", text(a, R.id.tvNama));
        assertEquals("No. Telepon: 081234567801", text(a, R.id.tvNoTelp));
        assertEquals("Status iuran: Sudah Bayar", text(a, R.id.tvStatusIuran));
        assertEquals("Periode 3", text(a, R.id.tvPeriode));
        assertEquals("3 Agenda", text(a, R.id.tvJumlahAgenda));
        assertEquals("Pelatihan Pemasaran Digital", text(a, R.id.tvAgendaTerbaru));
        assertEquals("2 Notulensi", text(a, R.id.tvJumlahNotulensi));
        assertEquals("Arisan dan Silaturahmi Februari", text(a, R.id.tvNotulensiTerbaru));
        assertEquals("1 Tagihan", text(a, R.id.tvJumlahTagihan));
        assertEquals("Total Rp 100,000", text(a, R.id.tvTotalTagihan)); // default-locale grouping, as commented
        // seed kas + bank of this year: in 1.200.000 + 2.012.500, out 625.000 + 765.000
        assertEquals("Pemasukan: Rp 3.212.500\nPengeluaran: Rp 1.390.000", text(a, R.id.tvRingkasanKeuangan));
        assertEquals("2 Pemenang", text(a, R.id.tvJumlahPemenang));
        // Dewi Lestari is the newest winner: Siti won periode 1 and Dewi periode 2, so the card
        // shows Dewi with her periode.
        assertEquals("Dewi Lestari\nPeriode 2", text(a, R.id.tvPemenangTerakhir));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvPemenang)).getAdapter().getItemCount());

        int[] cards = {R.id.cardKeuangan, R.id.cardArisan, R.id.cardAgenda, R.id.cardNotulensi,
                R.id.cardTagihan, R.id.cardPemenang, R.id.btnNotifikasi};
        Class<?>[] screens = {DetailKeuanganActivity.class, DetailArisanActivity.class, DetailAgendaActivity.class,
                DetailNotulensiActivity.class, DetailTagihanActivity.class, DetailPemenangActivity.class,
                NotifikasiActivity.class};
        // cards and screens are parallel arrays, so index i pairs a clickable view with the
        // activity it must open. A new card needs an entry at the same position in both arrays.
        // Each click is checked through the intent the dashboard started.
        for (int i = 0; i < cards.length; i++) {
            a.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
    }

    /** Siti won periode 1, has not paid periode 3 and has paid every kas iuran. */
    @Test
    public void winnerWithoutBills() throws Exception {
        // Siti's seeded login token.
        sessionAs("AGT-SITI-4M8P");
        DashboardAnggotaActivity a = start(DashboardAnggotaActivity.class);
        waitFor(() -> text(a, R.id.tvNoTelp).startsWith("No. Telepon"));
        // For a member who has won, the status line shows the win in place of the payment status.
        assertEquals("🏆 Anda sudah mendapatkan arisan pada Periode 1", text(a, R.id.tvStatusIuran));
        assertEquals("0 Tagihan", text(a, R.id.tvJumlahTagihan));

        DetailArisanActivity arisan = start(DetailArisanActivity.class);
        waitFor(() -> text(arisan, R.id.tvStatus).startsWith("Status:"));
        // The arisan detail still reports periode 3 as unpaid, even though the dashboard showed
        // only the win.
        assertEquals("Status: Belum Bayar", text(arisan, R.id.tvStatus));
        assertEquals("Sudah bayar: Tidak", text(arisan, R.id.tvSudahBayar));
        assertEquals("🏆 Sudah menang pada Periode 1", text(arisan, R.id.tvKemenangan));

        DetailTagihanActivity tagihan = start(DetailTagihanActivity.class);
        waitFor(() -> text(tagihan, R.id.tvStatus).equals("Tidak ada tagihan"));
        assertEquals("Tidak ada tagihan", text(tagihan, R.id.tvNamaKas));
        assertEquals("Jumlah: Rp 0", text(tagihan, R.id.tvJumlah));
    }

    @Test
    public void menuSlideNeverStartsAfterAQuickClose() throws Exception {
        sessionAnggota();
        ActivityController<DashboardAnggotaActivity> c = Robolectric.buildActivity(DashboardAnggotaActivity.class).setup();
        HorizontalScrollView menu = c.get().findViewById(R.id.menuScroll);
        c.pause().stop().destroy(); // within the 2 s before the first slide tick
        // Three seconds of main-looper time passes the 2 s delay. A slide tick that was still
        // queued would run here and move the scroll position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, menu.getScrollX());
    }
}
