/*
 * Exercises the member's detail screens and the kas payment screen against the seeded data.
 * Helpers fetch a laid-out list row, read a payment status back from the admin API, and check the
 * four payment counters together. Two tests click a payment button, then confirm the change both
 * on screen and through status(), so they alter the served data. The other tests only read.
 */
package my.id.pgbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import my.id.pgbn.activities.DetailAgendaActivity;
import my.id.pgbn.activities.DetailArisanActivity;
import my.id.pgbn.activities.DetailKasActivity;
import my.id.pgbn.activities.DetailKeuanganActivity;
import my.id.pgbn.activities.DetailNotulensiActivity;
import my.id.pgbn.activities.DetailPemenangActivity;
import my.id.pgbn.activities.DetailTagihanActivity;
import my.id.pgbn.activities.KeuanganAdminActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.DetailKasResponse;

import org.junit.Test;

public class MemberDetailTest extends AppTestBase {

    /** The laid-out row at pos of the list, scrolled into view. */
    View row(Activity a, int list, int pos) {
        // RecyclerView creates view holders only for rows near the visible area.
        // findViewHolderForAdapterPosition therefore returns null until the row has been scrolled
        // to and laid out.
        RecyclerView rv = a.findViewById(list);
        waitFor(() -> {
            rv.scrollToPosition(pos);
            // Idling the main looper for 20 ms on each poll lets the scroll and the following
            // layout pass actually run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    String status(int idKas, int idDetail) throws Exception {
        // Reads the saved payment status straight from the admin kas detail list, so the test
        // checks what the server holds and not only what the screen shows. The detail id arrives
        // as a string, hence the String.valueOf comparison. null means no row of that kas has the
        // id.
        for (DetailKasResponse.Data d : ApiClient.getApiService().getDetailKasAdmin(auth(), idKas).execute().body().getData()) {
            if (d.getId_detail().equals(String.valueOf(idDetail))) return d.getStatus();
        }
        return null;
    }

    void assertCounts(Activity a, int paid, int unpaid, String total) {
        // Waits on the paid counter first, because it changes last after a toggle; the other three
        // counters are read after it. Each payment is Rp 100.000, so the total is paid × 100.000:
        // 2 → 200.000, 3 → 300.000.
        waitFor(() -> text(a, R.id.tvSudahBayar).equals("Sudah Bayar: " + paid));
        assertEquals("Total Anggota: 5", text(a, R.id.tvTotalAnggota));
        assertEquals("Belum Bayar: " + unpaid, text(a, R.id.tvBelumBayar));
        assertEquals("Total Pembayaran: Rp " + total, text(a, R.id.tvTotalPembayaran));
    }

    @Test
    public void financeTotalsAndKasRowOpensDetailThatTogglesPayment() throws Exception {
        sessionAnggota();
        DetailKeuanganActivity k = start(DetailKeuanganActivity.class);
        // "Tahun -" is the placeholder before the finance data is shown.
        waitFor(() -> !text(k, R.id.tvTahun).equals("Tahun -"));
        assertEquals("Pemasukan: Rp 1.200.000", text(k, R.id.tvKasPemasukan));
        assertEquals("Pengeluaran: Rp 625.000", text(k, R.id.tvKasPengeluaran));
        // 1.200.000 in − 625.000 out = 575.000.
        assertEquals("Saldo: Rp 575.000", text(k, R.id.tvKasSaldo));
        // Bank saldo is 2.012.500 in − 765.000 out = 1.247.500.
        assertEquals("Saldo: Rp 1.247.500", text(k, R.id.tvBankSaldo));
        assertEquals(5, ((RecyclerView) k.findViewById(R.id.rvKas)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) k.findViewById(R.id.rvBank)).getAdapter().getItemCount());

        View kasRow = row(k, R.id.rvKas, 2); // newest first: kas 5, 4, 3
        assertEquals("Iuran kas Februari 2026", text(kasRow, R.id.tvUraian));
        kasRow.performClick();
        // The intent that the row click started carries the chosen kas to the detail screen, which
        // is then started with it.
        Intent intent = started(k);

        DetailKasActivity d = start(DetailKasActivity.class, intent);
        waitFor(() -> text(d, R.id.tvUraian).equals("Iuran kas Februari 2026"));
        assertEquals("Tanggal: 2026-02-03", text(d, R.id.tvTanggal));
        assertEquals("Jumlah: Rp 100.000", text(d, R.id.tvJumlah));
        assertEquals("Tipe transaksi: iuran", text(d, R.id.tvTipeTransaksi));
        // Before the toggle, 2 of the 5 members have paid this iuran and 3 have not.
        assertCounts(d, 2, 3, "200.000");

        View ahmad = row(d, R.id.rvPembayaran, 0);
        assertEquals("Ahmad Fauzi", text(ahmad, R.id.tvNama));
        assertEquals("UNPAID", text(ahmad, R.id.tvStatus));
        // Ahmad's row is UNPAID, so clicking its button marks him paid. This moves one member from
        // unpaid to paid and adds Rp 100.000 to the total.
        ahmad.findViewById(R.id.btnStatus).performClick();
        assertCounts(d, 3, 2, "300.000");
        // Detail 6 of kas 3 is expected to be Ahmad's payment row.
        assertEquals("paid", status(3, 6));
    }

    @Test
    public void adminKasDetailTogglesPaidToUnpaid() throws Exception {
        sessionAdmin();
        KeuanganAdminActivity k = start(KeuanganAdminActivity.class);
        // Of the five kas rows, listed newest first, position 4 is the oldest.
        View kasRow = row(k, R.id.rvKas, 4); // oldest: kas 1
        assertEquals("Iuran kas Januari 2026", text(kasRow, R.id.tvUraian));
        kasRow.findViewById(R.id.btnDetail).performClick();

        DetailKasActivity d = start(DetailKasActivity.class, started(k));
        waitFor(() -> text(d, R.id.tvUraian).equals("Iuran kas Januari 2026"));
        assertCounts(d, 4, 1, "400.000");

        View ahmad = row(d, R.id.rvPembayaran, 0);
        // A paid row's button offers the reverse change, so the click below marks Ahmad unpaid:
        // 4/1/400.000 becomes 3/2/300.000.
        assertEquals("UBAH KE UNPAID", text(ahmad, R.id.btnStatus));
        ahmad.findViewById(R.id.btnStatus).performClick();
        assertCounts(d, 3, 2, "300.000");
        assertEquals("unpaid", status(1, 1));
    }

    @Test
    public void arisanOfPayingMember() throws Exception {
        sessionAnggota();
        DetailArisanActivity a = start(DetailArisanActivity.class);
        waitFor(() -> text(a, R.id.tvStatus).startsWith("Status:"));
        assertEquals("Periode 3", text(a, R.id.tvPeriode));
        assertEquals("Iuran: Rp 500.000", text(a, R.id.tvIuran));
        assertEquals("Status: Sudah Bayar", text(a, R.id.tvStatus));
        assertEquals("Sudah bayar: Ya", text(a, R.id.tvSudahBayar));
        assertEquals("Belum pernah memenangkan arisan", text(a, R.id.tvKemenangan));
    }

    @Test
    public void agendaListRendersHtmlAndPicture() throws Exception {
        sessionAnggota();
        DetailAgendaActivity a = start(DetailAgendaActivity.class);
        View newest = row(a, R.id.rvAgenda, 0);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rvAgenda)).getAdapter().getItemCount());
        assertEquals("Pelatihan Pemasaran Digital", text(newest, R.id.tvAgenda));
        // The newest agenda has no documentation picture, so its image view is hidden entirely.
        assertEquals(View.GONE, newest.findViewById(R.id.imgDokumentasi).getVisibility());

        View html = row(a, R.id.rvAgenda, 2);
        assertEquals("Rapat Anggota Awal Tahun", text(html, R.id.tvAgenda));
        String deskripsi = text(html, R.id.tvDeskripsi);
        // The description is passed as the assertion message, so a failure shows the full rendered
        // text.
        assertTrue(deskripsi, deskripsi.startsWith("Pembahasan program kerja 2026 dan laporan keuangan."));
        // No "<" left means the HTML markup was rendered rather than shown as raw tags.
        assertFalse(deskripsi, deskripsi.contains("<"));
        assertEquals(View.VISIBLE, html.findViewById(R.id.imgDokumentasi).getVisibility());
    }

    @Test
    public void newestNotulensi() throws Exception {
        sessionAnggota();
        DetailNotulensiActivity a = start(DetailNotulensiActivity.class);
        waitFor(() -> !text(a, R.id.tvNamaAgenda).equals("Memuat data..."));
        assertEquals("Arisan dan Silaturahmi Februari", text(a, R.id.tvNamaAgenda));
        assertEquals("Tanggal: 2026-02-22", text(a, R.id.tvTanggal));
        assertEquals("Peserta: Semua anggota", text(a, R.id.tvPeserta));
        assertEquals("Tempat: Rumah Ibu Dewi Lestari", text(a, R.id.tvTempat));
        // trim ignores whitespace around the rendered note, while the blank line between its two
        // sentences must stay.
        assertEquals("Pemenang arisan periode 2: Dewi Lestari.\n\nPertemuan berikutnya bulan Maret.",
                text(a, R.id.tvCatatan).trim());
    }

    @Test
    public void firstUnpaidBill() throws Exception {
        sessionAnggota();
        DetailTagihanActivity a = start(DetailTagihanActivity.class);
        waitFor(() -> !text(a, R.id.tvNamaKas).equals("Memuat data..."));
        assertEquals("Iuran kas Februari 2026", text(a, R.id.tvNamaKas));
        assertEquals("Tanggal: 2026-02-03", text(a, R.id.tvTanggal));
        assertEquals("Jumlah: Rp 100.000", text(a, R.id.tvJumlah));
        // The bill status is shown as the raw lowercase value.
        assertEquals("Status: unpaid", text(a, R.id.tvStatus));
    }

    @Test
    public void everyWinnerListed() throws Exception {
        sessionAnggota();
        DetailPemenangActivity a = start(DetailPemenangActivity.class);
        waitFor(() -> text(a, R.id.tvJumlahPemenang).equals("2 Pemenang"));
        // Winners are listed in periode order: Siti (periode 1) first, then Dewi (periode 2).
        assertEquals("Siti Rahmawati", text(row(a, R.id.rvPemenang, 0), R.id.tvNamaPemenang));
        View last = row(a, R.id.rvPemenang, 1);
        assertEquals("Dewi Lestari", text(last, R.id.tvNamaPemenang));
        assertEquals("Periode 2", text(last, R.id.tvPeriodePemenang));
    }
}
