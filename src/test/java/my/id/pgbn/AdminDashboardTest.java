/*
 * Drives the admin screens against the local API server. Each test logs in as admin, starts one
 * screen and waits until its data has loaded, then checks the shown text and rows against the
 * values the server is seeded with. The dashboard test also clicks each menu button in turn and
 * checks which screen it starts.
 */
package my.id.pgbn;

import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import my.id.pgbn.activities.AgendaAdminActivity;
import my.id.pgbn.activities.AnggotaAdminActivity;
import my.id.pgbn.activities.ArisanAdminActivity;
import my.id.pgbn.activities.DashboardAdminActivity;
import my.id.pgbn.activities.KeuanganAdminActivity;
import my.id.pgbn.activities.UndianAdminActivity;

import org.junit.Test;

public class AdminDashboardTest extends AppTestBase {

    @Test
    public void dashboardShowsSummaryAndButtonsOpenAdminScreens() throws Exception {
        sessionAdmin();
        DashboardAdminActivity a = start(DashboardAdminActivity.class);
        // The member count appearing shows that the summary request has answered, so the other
        // summary fields are read only after it.
        waitFor(() -> text(a, R.id.tvJumlahAnggota).equals("5"));

        assertEquals("Periode 3", text(a, R.id.tvPeriode));
        assertEquals("Berjalan", text(a, R.id.tvStatusArisan));
        // kas 1.200.000 - 625.000 plus bank 2.012.500 - 765.000
        assertEquals("Rp 1.822.500", text(a, R.id.tvKeuangan));
        assertEquals("Dewi Lestari • Periode 2", text(a, R.id.tvDetailPemenang));

        int[] buttons = {R.id.btnArisan, R.id.btnUndian, R.id.btnAnggota, R.id.btnKeuangan, R.id.btnAgenda};
        Class<?>[] screens = {ArisanAdminActivity.class, UndianAdminActivity.class, AnggotaAdminActivity.class,
                KeuanganAdminActivity.class, AgendaAdminActivity.class};
        // buttons and screens are parallel arrays. started() consumes each recorded intent, so
        // every check sees only the intent that this click started.
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
    }

    @Test
    public void arisanListsEveryMemberWithIuranOrBelumBayar() throws Exception {
        sessionAdmin();
        ArisanAdminActivity a = start(ArisanAdminActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerArisan);
        // The wait is on the adapter being present rather than on a row count, so the count of 5
        // below is itself checked.
        waitFor(() -> rv.getAdapter() != null);

        assertEquals("Periode 3", text(a, R.id.tvPeriode));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Ahmad Fauzi", text(row(rv, 0), R.id.tvNama));
        assertEquals("Iuran: 500000", text(row(rv, 0), R.id.tvIuran));
        assertEquals("Siti Rahmawati", text(row(rv, 1), R.id.tvNama));
        assertEquals("Iuran: Belum Bayar", text(row(rv, 1), R.id.tvIuran));
    }

    @Test
    public void anggotaShowsCountAndList() throws Exception {
        sessionAdmin();
        AnggotaAdminActivity a = start(AnggotaAdminActivity.class);
        waitFor(() -> text(a, R.id.tvJumlahAnggota).equals("5 Anggota"));

        RecyclerView rv = a.findViewById(R.id.rvAnggota);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Rudi Setiawan", text(row(rv, 4), R.id.tvNama));
        assertEquals("081234567805", text(row(rv, 4), R.id.tvNoTelp));
    }
}
