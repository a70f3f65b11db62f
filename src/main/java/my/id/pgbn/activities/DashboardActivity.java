/*
 * Routes the user by stored role and shows no layout of its own. Admin and superadmin, in any
 * letter case, open the admin dashboard, and anggota opens the member dashboard. A missing, blank
 * or unknown role clears the session and returns to login.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import my.id.pgbn.utils.SessionManager;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SessionManager sessionManager =
                new SessionManager(this);

        String role =
                sessionManager.getRole();

        // A blank role cannot be routed, so the session is cleared before going to login.
        if (role == null || role.trim().isEmpty()) {
            sessionManager.logout();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        if ("admin".equalsIgnoreCase(role)
                || "superadmin".equalsIgnoreCase(role)) {

            startActivity(
                    new Intent(
                            this,
                            DashboardAdminActivity.class
                    )
            );

        } else if ("anggota".equalsIgnoreCase(role)) {

            startActivity(
                    new Intent(
                            this,
                            DashboardAnggotaActivity.class
                    )
            );

        } else {

            sessionManager.logout();

            startActivity(
                    new Intent(
                            this,
                            LoginActivity.class
                    )
            );
        }

        // Finishing here removes the router from the back stack, so Back from the dashboard does
        // not land on it again.
        finish();
    }
}
