package my.id.pgbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import my.id.pgbn.activities.DashboardActivity;
import my.id.pgbn.activities.LoginActivity;
import my.id.pgbn.utils.SessionManager;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void memberLoginStoresSessionAndOpensDashboard() {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etToken)).setText(TOKEN_ANGGOTA);
        activity.findViewById(R.id.btnLogin).performClick();

        waitFor(activity::isFinishing);
        Intent next = started(activity);
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anggota", new SessionManager(context).getRole());
    }
}
