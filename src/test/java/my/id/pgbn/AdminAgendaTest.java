/*
 * Drives the admin agenda screens under Robolectric against the server the base class provides:
 * one test walks through listing, editing and deleting, the other through validation and creating
 * an agenda with an image. Both begin with sessionAdmin so the activities find a token, and they
 * poll with waitFor because Retrofit answers arrive later on the main looper. Outcomes are checked
 * on screen and, through the agenda helper, by asking the server directly.
 */
package my.id.pgbn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import my.id.pgbn.activities.AgendaAdminActivity;
import my.id.pgbn.activities.AgendaFormAdminActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AgendaResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdminAgendaTest extends AppTestBase {

    @Test
    public void agendaListAddsEditsAndDeletes() throws Exception {
        sessionAdmin();
        AgendaAdminActivity a = start(AgendaAdminActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvAgenda);
        // Waits until the list reports three agendas; the row order checked next is the server's
        // order.
        waitFor(() -> text(a, R.id.tvJumlahAgenda).equals("3 Agenda"));
        assertEquals("Pelatihan Pemasaran Digital", text(row(rv, 0), R.id.tvAgenda));

        // Only the intent started for result is checked; the form itself is not run here.
        a.findViewById(R.id.btnTambahAgenda).performClick();
        assertEquals(AgendaFormAdminActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The intent the row's Edit button starts is reused to launch the form, so the form gets
        // exactly the extras the list sends.
        row(rv, 0).findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        AgendaFormAdminActivity f = start(AgendaFormAdminActivity.class, edit);
        waitFor(() -> text(f, R.id.etAgenda).equals("Pelatihan Pemasaran Digital"));
        assertEquals("2026-12-28", text(f, R.id.etTanggal));
        assertEquals("Rencana", text(f, R.id.etStatus));

        set(f, R.id.etAgenda, "Pelatihan Digital");
        f.findViewById(R.id.btnSimpan).performClick();
        waitFor(f::isFinishing);
        // Robolectric doesn't pass the form's result back by itself; feeding RESULT_OK with the
        // same intent makes the list reload.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> text(row(rv, 0), R.id.tvAgenda).equals("Pelatihan Digital"));

        // Delete first asks for confirmation; the dialog's positive button confirms it.
        row(rv, 0).findViewById(R.id.btnHapus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.tvJumlahAgenda).equals("2 Agenda"));
        // Asks the server directly that the agenda with id 3, the first row deleted above, is
        // gone.
        assertFalse(agenda().stream().anyMatch(x -> x.getIdAgenda() == 3));
    }

    @Test
    public void formRequiresTanggalAndAgendaThenCreatesWithImage() throws Exception {
        sessionAdmin();
        AgendaFormAdminActivity f = start(AgendaFormAdminActivity.class);
        View simpan = f.findViewById(R.id.btnSimpan);
        // With both fields empty only tanggal gets an error, since validation stops at the first
        // empty field.
        simpan.performClick();
        assertNotNull(((EditText) f.findViewById(R.id.etTanggal)).getError());
        set(f, R.id.etTanggal, "2026-12-30");
        simpan.performClick();
        assertNotNull(((EditText) f.findViewById(R.id.etAgenda)).getError());
        assertTrue(simpan.isEnabled()); // disabled only once a request goes out

        set(f, R.id.etAgenda, "Rapat Akhir Tahun");
        MaterialAutoCompleteTextView status = f.findViewById(R.id.etStatus);
        // false turns off filtering so the dropdown doesn't open; item 2 must be the status
        // asserted below.
        status.setText(status.getAdapter().getItem(2).toString(), false);
        // These bytes become the content served for the picked image URI.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        Uri image = Uri.parse("content://my.id.pgbn.test/foto.png");
        // Registers the content URI so reads of it through the resolver return the bytes above.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png));
        f.findViewById(R.id.btnPilihGambar).performClick();
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        // Stands in for the picker returning the image; the form then shows its preview.
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, f.findViewById(R.id.imgDokumentasi).getVisibility());

        simpan.performClick();
        waitFor(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        AgendaResponse.Agenda saved = agenda().get(0);
        assertEquals("Rapat Akhir Tahun", saved.getAgenda());
        assertEquals("Tidak Terlaksana", saved.getStatus());
        // The saved dokumentasi is an uploads/ path under the server's own URL, so the file part
        // reached it.
        assertTrue(saved.getDokumentasi().startsWith(server.url() + "uploads/"));
    }

    /**
     * Uses execute rather than enqueue, so the call blocks and returns the server's current list
     * directly in the test.
     */
    private List<AgendaResponse.Agenda> agenda() throws Exception {
        return ApiClient.getApiService().getAgendaAdmin(auth()).execute().body().getData();
    }
}
