/*
 * Tests both login screens and the update check, against the local API server or, where a reply
 * must be shaped by hand, a canned HTTP server. LoginActivity sends users through the
 * DashboardActivity router, while MainActivity opens the role's dashboard directly. The tests
 * follow the started intents, the stored session role, field errors and toasts, and the device
 * record written on member login. The update tests read the dialog LoginActivity shows on start,
 * and they call AppUpdateManager directly to check how it compares versions.
 */
package my.id.pgbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import my.id.pgbn.activities.DashboardActivity;
import my.id.pgbn.activities.DashboardAdminActivity;
import my.id.pgbn.activities.DashboardAnggotaActivity;
import my.id.pgbn.activities.LoginActivity;
import my.id.pgbn.activities.MainActivity;
import my.id.pgbn.model.response.AppUpdateResponse;
import my.id.pgbn.utils.AppUpdateManager;
import my.id.pgbn.utils.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * A canned API on 127.0.0.1 that answers each path in the (live) map with its JSON and any
     * other path with 404; it becomes ApiClient's base URL. The caller stops it.
     */
    static HttpServer canned(Map<String, String> answers) {
        try {
            // Bound to the loopback address on port 0 so the system picks a free port. The URL set
            // below then uses that port.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                String json = answers.get(ex.getRequestURI().getPath());
                // Unknown paths get a body with status false and a 404 code, so an unplanned
                // request never gets a reply shaped like success.
                byte[] body = (json != null ? json : "{\"status\":false,\"message\":\"-\"}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json");
                // The length is sent with the headers, so the body must be encoded before they go
                // out.
                ex.sendResponseHeaders(json != null ? 200 : 404, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
            // Overrides the URL set by startServer, so requests made after this point go to this
            // server.
            System.setProperty("pgbn.api.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String update(int versionCode, boolean force) {
        // Only version_code and force_update vary. The other fields are fixed filler that the
        // tests never read.
        return "{\"status\":true,\"data\":{\"version_code\":" + versionCode + ",\"version_name\":\"9.9\","
                + "\"changelog\":\"-\",\"apk_url\":\"http://x/a.apk\",\"force_update\":" + force + "}}";
    }

    private Intent login(Activity activity, boolean admin, String first, String password) {
        // Admin mode is switched on before typing the username and password. Member mode uses the
        // token field only.
        if (admin) {
            activity.findViewById(R.id.btnAdmin).performClick();
            ((EditText) activity.findViewById(R.id.etUsername)).setText(first);
            ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        } else {
            ((EditText) activity.findViewById(R.id.etToken)).setText(first);
        }
        activity.findViewById(R.id.btnLogin).performClick();
        // Both screens finish after a successful login, so finishing marks the end of the request.
        // The returned intent is the next screen.
        waitFor(activity::isFinishing);
        return started(activity);
    }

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

        // The login's intent is fed to the router, whose own next intent must be the member
        // dashboard.
        Intent dashboard = started(start(DashboardActivity.class, next));
        assertEquals(DashboardAnggotaActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    @Test
    public void memberLoginRegistersDeviceOnServer() {
        login(start(LoginActivity.class), false, TOKEN_ANGGOTA, null);

        // The device row is written by a separate request, so the test waits for it on the server
        // rather than on the screen.
        waitFor(() -> server.table("perangkat").size() == 1);
        JsonObject device = server.table("perangkat").get(0).getAsJsonObject();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), device.get("fcm_token").getAsString());
        // 1 is the member id for this token. Version code 1 and name 1.0 are the values the
        // installed app reports.
        assertEquals(1, device.get("id_anggota").getAsInt());
        assertEquals(1, device.get("app_version_code").getAsInt());
        assertEquals("1.0", device.get("app_version_name").getAsString());
    }

    @Test
    public void adminLoginStoresSessionAndOpensAdminDashboard() {
        Intent next = login(start(LoginActivity.class), true, "admin", "admin123");

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", new SessionManager(context).getRole());
        Intent dashboard = started(start(DashboardActivity.class, next));
        assertEquals(DashboardAdminActivity.class.getName(), dashboard.getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsAndShowsServerMessage() {
        LoginActivity activity = start(LoginActivity.class);
        EditText token = activity.findViewById(R.id.etToken);
        View button = activity.findViewById(R.id.btnLogin);

        button.performClick();
        assertNotNull(token.getError());
        // The button is still enabled, which shows that no request went out for the empty token.
        assertTrue(button.isEnabled()); // no request started

        token.setText("SALAH");
        button.performClick();
        // A wrong token brings up the server's message as a toast.
        waitFor(() -> "Token tidak valid".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btnAdmin).performClick();
        EditText username = activity.findViewById(R.id.etUsername);
        EditText password = activity.findViewById(R.id.etPassword);
        button.performClick();
        // The admin fields are checked in order: username first, and password only once the
        // username is filled.
        assertNotNull(username.getError());
        username.setText("admin");
        button.performClick();
        assertNotNull(password.getError());
        assertTrue(button.isEnabled());

        password.setText("salah");
        button.performClick();
        waitFor(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        // A failed admin login stores no role and keeps the screen open.
        assertNull(new SessionManager(context).getRole());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adminLoginWithoutTokenStoresNoSession() {
        // This answer reports success but carries no token, and the screen must refuse it.
        HttpServer http = canned(Map.of("/api/mobile/admin/login",
                "{\"status\":true,\"data\":{\"id_user\":1,\"username\":\"admin\",\"nama\":\"A\"}}"));
        try {
            LoginActivity activity = start(LoginActivity.class);
            activity.findViewById(R.id.btnAdmin).performClick();
            ((EditText) activity.findViewById(R.id.etUsername)).setText("admin");
            ((EditText) activity.findViewById(R.id.etPassword)).setText("admin123");
            activity.findViewById(R.id.btnLogin).performClick();

            waitFor(() -> "Token admin tidak diterima.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(new SessionManager(context).getRole());
            assertFalse(activity.isFinishing());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void alternateLoginOpensDashboardsDirectly() {
        // MainActivity skips the router: its started intent is the dashboard itself.
        Intent member = login(start(MainActivity.class), false, TOKEN_ANGGOTA, null);
        assertEquals(DashboardAnggotaActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("anggota", new SessionManager(context).getRole());

        // Logging in as admin replaces the member role stored just before.
        Intent admin = login(start(MainActivity.class), true, "admin", "admin123");
        assertEquals(DashboardAdminActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("admin", new SessionManager(context).getRole());
    }

    @Test
    public void updateCheckOffersNewerVersion() {
        LoginActivity activity = start(LoginActivity.class);

        // The dialog comes from the update check that the login screen starts on its own. The
        // server offers version 1.1.0.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Versi 1.1.0\n\n- Notifikasi broadcast"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the view intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = started(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected APK link is the server's base URL plus the uploads path.
        assertEquals(server.url() + "uploads/pgbn-1.1.0.apk", view.getDataString());
    }

    @Test
    public void updateCheckComparesVersionsAndForcedDialogStays() {
        // A ConcurrentHashMap, so the answer can be swapped while the server thread reads it.
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of("/api/update", update(2, true)));
        HttpServer http = canned(answers);
        try {
            LoginActivity activity = start(LoginActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Version 2 is above the installed version 1 and is forced, so the dialog can't be
            // dismissed and has no visible negative button.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            for (int versionCode : new int[] {1, 0}) { // same as installed, older
                answers.put("/api/update", update(versionCode, false));
                // Set from the callback and read by waitFor, so the loop can tell when an answer
                // has come.
                AtomicReference<String> result = new AtomicReference<>();
                // Calls the checker directly with the swapped answer. Only a version code higher
                // than the installed one should count as an update.
                new AppUpdateManager(activity).check(new AppUpdateManager.UpdateCallback() {
                    public void onUpdateAvailable(AppUpdateResponse.Data data) { result.set("update"); }
                    public void onNoUpdate() { result.set("none"); }
                    public void onError(String message) { result.set(message); }
                });
                waitFor(() -> result.get() != null);
                assertEquals("none", result.get());
            }
        } finally {
            http.stop(0);
        }
    }
}
