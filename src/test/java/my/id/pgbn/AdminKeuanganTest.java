/*
 * Exercises the admin cash-book screen against the local API server: the list and its totals,
 * opening a row's detail, deleting after confirmation, and the add/edit form with its validation
 * and spinners. A form screen is reached by taking the intent the list started for a result and
 * starting the form with it. RESULT_OK is later handed back with receiveResult so the list
 * reloads. The kas helper reads the server's own records, so each change is checked both on screen
 * and on the server.
 */
package my.id.pgbn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import my.id.pgbn.activities.DetailKasActivity;
import my.id.pgbn.activities.KeuanganAdminActivity;
import my.id.pgbn.activities.TambahKasActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.KasItemResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdminKeuanganTest extends AppTestBase {

    @Test
    public void keuanganShowsTotalsOpensDetailAndDeletesAfterConfirm() throws Exception {
        KeuanganAdminActivity a = openKeuangan();
        RecyclerView rvKas = a.findViewById(R.id.rvKas);
        // 1.247.500 is the bank balance: 2.012.500 in less 765.000 out.
        waitFor(() -> text(a, R.id.tvBankSaldo).equals("Saldo: Rp 1.247.500"));
        assertEquals("Pemasukan: Rp 1.200.000", text(a, R.id.tvKasPemasukan));

        row(rvKas, 2).findViewById(R.id.btnDetail).performClick(); // Iuran kas Februari 2026
        Intent detail = started(a);
        assertEquals(DetailKasActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the detail screen is
        // started by hand with the captured intent.
        Activity d = start(DetailKasActivity.class, detail);
        waitFor(() -> text(d, R.id.tvUraian).equals("Iuran kas Februari 2026"));

        row(rvKas, 0).findViewById(R.id.btnDelete).performClick(); // Cetak spanduk dan ATK, id 5
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Five rows less the deleted one. kas(5) then confirms that the server dropped the record,
        // not just the list row.
        waitFor(() -> rvKas.getAdapter().getItemCount() == 4);
        assertNull(kas(5));
    }

    @Test
    public void tambahChecksRequiredFieldsThenCreatesKas() throws Exception {
        KeuanganAdminActivity a = openKeuangan();
        a.findViewById(R.id.btnTambahKas).performClick();
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        TambahKasActivity f = openForm(intent);
        View simpan = f.findViewById(R.id.btnSimpan);
        // The required fields are taken in order. A click with the field empty flags that field
        // with an error and sends nothing. Filling it with "1" moves the next click on to the
        // following field.
        for (int id : new int[] {R.id.etTanggal, R.id.etUraian, R.id.etJumlah}) {
            simpan.performClick();
            assertNotNull(((EditText) f.findViewById(id)).getError());
            assertTrue(simpan.isEnabled()); // disabled only once a request goes out
            set(f, id, "1");
        }

        f.findViewById(R.id.etTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December and the field reads 2026-12-01.
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(f, R.id.etTanggal).equals("2026-12-01"));
        set(f, R.id.etUraian, "Iuran kas Desember 2026");
        set(f, R.id.etJumlah, "250000");
        ((Spinner) f.findViewById(R.id.spKategori)).setSelection(1);
        ((Spinner) f.findViewById(R.id.spTipeTransaksi)).setSelection(1);
        simpan.performClick();
        waitFor(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

        // Hands the form's result back to the list as the framework would. The list then reloads
        // and shows six rows, with the new entry first.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView rvKas = a.findViewById(R.id.rvKas);
        waitFor(() -> rvKas.getAdapter().getItemCount() == 6);
        assertEquals("Iuran kas Desember 2026", text(row(rvKas, 0), R.id.tvUraian));
        // With five records already present, the new record is expected under id 6. Spinner
        // position 1 is expected to store Sumbangan and iuran.
        KasItemResponse saved = kas(6);
        assertEquals("Sumbangan", saved.getKategori());
        assertEquals("iuran", saved.getTipe_transaksi());
    }

    @Test
    public void editPrefillsFormAndUpdatesKas() throws Exception {
        KeuanganAdminActivity a = openKeuangan();
        RecyclerView rvKas = a.findViewById(R.id.rvKas);
        row(rvKas, 0).findViewById(R.id.btnEdit).performClick(); // id 5
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        TambahKasActivity f = openForm(intent);

        assertEquals("2026-02-25", text(f, R.id.etTanggal));
        assertEquals("Cetak spanduk dan ATK", text(f, R.id.etUraian));
        assertEquals("275000", text(f, R.id.etJumlah));
        assertEquals("pengeluaran", selected(f, R.id.spJenis));
        assertEquals("Operasional", selected(f, R.id.spKategori));
        assertEquals("umum", selected(f, R.id.spTipeTransaksi));

        set(f, R.id.etUraian, "Cetak spanduk");
        f.findViewById(R.id.btnSimpan).performClick();
        waitFor(f::isFinishing);
        // Only the text was changed, so the category read back from the server shows that the edit
        // kept the prefilled fields.
        assertEquals("Operasional", kas(5).getKategori());
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> text(row(rvKas, 0), R.id.tvUraian).equals("Cetak spanduk"));
    }

    /**
     * Logs in as admin and returns the screen once its five rows are listed. Callers rely on that
     * starting count.
     */
    private KeuanganAdminActivity openKeuangan() throws Exception {
        sessionAdmin();
        KeuanganAdminActivity a = start(KeuanganAdminActivity.class);
        RecyclerView rvKas = a.findViewById(R.id.rvKas);
        waitFor(() -> rvKas.getAdapter().getItemCount() == 5);
        return a;
    }

    private TambahKasActivity openForm(Intent intent) {
        TambahKasActivity f = start(TambahKasActivity.class, intent);
        // Waits until the category spinner holds four entries, so selections and prefill checks
        // don't run against an empty spinner.
        waitFor(() -> ((Spinner) f.findViewById(R.id.spKategori)).getCount() == 4);
        return f;
    }

    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    private KasItemResponse kas(int id) throws Exception {
        // Reads the full admin list from the server and picks the record with that id, or returns
        // null when there is none. It needs an admin session, because it calls auth().
        return ApiClient.getApiService().getKasAdmin(auth()).execute().body().getData().stream().filter(k -> k.getId_kas() == id).findFirst().orElse(null);
    }
}
