/*
 * Covers the behaviour around the dashboards: routing from DashboardActivity by the stored role,
 * the member dashboard's unread badge, and logout. Routing is tested by writing the session
 * preferences directly. The badge is tested against the local API server, and against a canned
 * server whose answers change partway through. Logout is tested through the started intent's flags
 * and the cleared session.
 */
package my.id.pgbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import my.id.pgbn.activities.DashboardActivity;
import my.id.pgbn.activities.DashboardAdminActivity;
import my.id.pgbn.activities.DashboardAnggotaActivity;
import my.id.pgbn.activities.LoginActivity;
import my.id.pgbn.activities.MainActivity;
import my.id.pgbn.activities.NotifikasiActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DashboardSessionTest extends AppTestBase {

    private String routeFor(String role) {
        // commit writes synchronously, so the router sees the new role. A null value given to
        // putString removes the key, which is how the no-role case is set up.
        context.getSharedPreferences("pgbn_session", 0).edit().putString("token", "t").putString("role", role).commit();
        return started(start(DashboardActivity.class)).getComponent().getClassName();
    }

    @Test
    public void routingFollowsRole() {
        assertEquals(DashboardAnggotaActivity.class.getName(), routeFor("anggota"));
        assertEquals(DashboardAdminActivity.class.getName(), routeFor("admin"));
        assertEquals(DashboardAdminActivity.class.getName(), routeFor("superadmin"));
        // A missing role and a role other than anggota, admin or superadmin both send the user to
        // login and wipe the token.
        for (String role : new String[] {null, "bendahara"}) {
            assertEquals(LoginActivity.class.getName(), routeFor(role));
            assertNull(new SessionManager(context).getToken());
        }
    }

    private TextView judul(RecyclerView list, int position) {
        // Unlike row(), this reads the holder that the list actually laid out, so it reflects
        // changes made to that displayed row after a tap.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvBroadcastJudul);
    }

    private boolean bold(RecyclerView list, int position) {
        Typeface typeface = judul(list, position).getTypeface();
        // A null typeface counts as not bold.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private int unreadOnServer() throws Exception {
        return ApiClient.getApiService().getBroadcastUnread(auth())
                .execute().body().getData().getUnread();
    }

    @Test
    public void notificationTapMarksReadAndBadgeDrops() throws Exception {
        sessionAnggota();
        ActivityController<DashboardAnggotaActivity> dashboard =
                Robolectric.buildActivity(DashboardAnggotaActivity.class).setup();
        TextView badge = dashboard.get().findViewById(R.id.tvBadgeNotifikasi);
        // The member starts with two unread broadcasts.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));

        dashboard.get().findViewById(R.id.btnNotifikasi).performClick();
        Intent intent = started(dashboard.get());
        // Pausing the dashboard lets the later resume act as a return from the notification list.
        dashboard.pause();
        NotifikasiActivity notifikasi = start(NotifikasiActivity.class, intent);
        RecyclerView list = notifikasi.findViewById(R.id.recyclerNotifikasi);
        // A holder at position 2 means at least three rows are laid out, covering both the unread
        // and the read row checked below.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Undangan Pelatihan", judul(list, 0).getText().toString());
        assertTrue(bold(list, 0)); // unread
        assertFalse(bold(list, 2)); // read

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !bold(list, 0));
        // The tap marks the broadcast read on the server as well, dropping the unread count from 2
        // to 1.
        assertEquals(1, unreadOnServer());

        notifikasi.finish();
        dashboard.resume();
        // The badge is read again after resume. 1 matches the server's count.
        waitFor(() -> "1".contentEquals(badge.getText()));
    }

    @Test
    public void badgeCapsAt99() {
        new SessionManager(context).loginAnggota("t", "1", "Ahmad");
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put("/api/mobile/broadcast/unread", "{\"status\":true,\"data\":{\"unread\":99}}");
        // The answers map is live, so changing an entry changes what the next request receives.
        HttpServer http = LoginTest.canned(answers);
        try {
            // A new dashboard for each answer: a late reply to one screen can't touch the other.
            TextView badge = start(DashboardAnggotaActivity.class).findViewById(R.id.tvBadgeNotifikasi);
            waitFor(() -> "99".contentEquals(badge.getText()));

            answers.put("/api/mobile/broadcast/unread", "{\"status\":true,\"data\":{\"unread\":150}}");
            TextView capped = start(DashboardAnggotaActivity.class).findViewById(R.id.tvBadgeNotifikasi);
            // 150 is above the cap, so the badge shows 99+, while exactly 99 is shown as it is.
            waitFor(() -> "99+".contentEquals(capped.getText()));
        } finally {
            http.stop(0);
        }
    }

    private void assertLoggedOut(Activity dashboard, Class<?> next) {
        dashboard.findViewById(R.id.btnLogout).performClick();
        Intent intent = started(dashboard);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask ignores other flags, so both NEW_TASK and CLEAR_TASK must be set whatever else
        // is.
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(dashboard.isFinishing());
        assertNull(new SessionManager(context).getToken());
        assertNull(new SessionManager(context).getRole());
    }

    @Test
    public void logoutClearsSessionAndBackStack() throws Exception {
        sessionAnggota();
        assertLoggedOut(start(DashboardAnggotaActivity.class), LoginActivity.class);
        sessionAdmin();
        // Admin logout lands on MainActivity, while member logout lands on LoginActivity.
        assertLoggedOut(start(DashboardAdminActivity.class), MainActivity.class);
    }
}
