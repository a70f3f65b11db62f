/*
 * Runs a sign-in screen with two modes, switched by the two mode buttons: a single token field for
 * the anggota path, and username plus password for the admin path. The boolean modeAnggota decides
 * which login the shared btnLogin fires. Each login goes through ApiClient's service
 * asynchronously and locks the form with setLoading while waiting. When the body has status true
 * and non-null data, the session is stored in SessionManager, and then bukaDashboard replaces the
 * task with DashboardActivity. Only the anggota path then fetches a Firebase messaging token and
 * registers it with the server, using the session token read back from sessionManager as a Bearer
 * header. On creation the screen also asks for notification permission on Android 13 and later and
 * starts an update check.
 */
package my.id.pgbn.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AppUpdateResponse;
import my.id.pgbn.model.response.LoginData;
import my.id.pgbn.model.response.LoginResponse;
import my.id.pgbn.utils.AppUpdateManager;
import my.id.pgbn.utils.SessionManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private TextInputLayout tokenLayout;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    private TextInputEditText etToken;
    private TextInputEditText etUsername;
    private TextInputEditText etPassword;

    private MaterialButton btnAnggota;
    private MaterialButton btnAdmin;
    private MaterialButton btnLogin;
    private ProgressBar progressBar;

    private SessionManager sessionManager;

    /**
     * Selects which login runs when btnLogin is pressed. It is written only by setModeAnggota and
     * setModeAdmin, which also set the field visibility, so the flag and the visible inputs change
     * together.
     */
    private boolean modeAnggota = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Created before any listener is attached, because both login callbacks and
        // registerFcmToken write to or read from it.
        sessionManager = new SessionManager(this);

        // Minta izin notifikasi (Android 13+)
        requestNotificationPermission();

        // initView must run before setModeAnggota, because the mode switch touches layouts and
        // fields that stay null until findViewById has filled them.
        initView();
        setModeAnggota();

        btnAnggota.setOnClickListener(v -> setModeAnggota());
        btnAdmin.setOnClickListener(v -> setModeAdmin());

        // One button serves both modes. The branch reads modeAnggota at click time, so switching
        // mode after typing changes which endpoint is called.
        btnLogin.setOnClickListener(v -> {
            if (modeAnggota) {
                loginAnggota();
            } else {
                loginAdmin();
            }
        });

        // The update check runs on every creation of this screen, independently of any login. Its
        // callbacks only log, except onUpdateAvailable, which hands the data back to the manager.
        checkAppUpdate();
    }

    /**
     * Builds a new AppUpdateManager for each call and captures it in the anonymous callback, so
     * onUpdateAvailable can call showUpdateDialog on the same instance that ran the check.
     */
    private void checkAppUpdate() {
        Log.d("APP_UPDATE_GBN", "1. checkAppUpdate() DIPANGGIL");

        AppUpdateManager updateManager = new AppUpdateManager(this);

        updateManager.check(new AppUpdateManager.UpdateCallback() {
            @Override
            public void onUpdateAvailable(AppUpdateResponse.Data data) {
                Log.d(
                    "APP_UPDATE_GBN",
                    "2. UPDATE TERSEDIA: " +
                        data.getVersionCode() +
                        " / " +
                        data.getVersionName()
                );

                updateManager.showUpdateDialog(data);
            }

            @Override
            public void onNoUpdate() {
                Log.d("APP_UPDATE_GBN", "2. TIDAK ADA UPDATE");
            }

            @Override
            public void onError(String message) {
                Log.e("APP_UPDATE_GBN", "2. ERROR: " + message);
            }
        });
    }

    private void initView() {
        tokenLayout = findViewById(R.id.tokenLayout);
        usernameLayout = findViewById(R.id.usernameLayout);
        passwordLayout = findViewById(R.id.passwordLayout);

        etToken = findViewById(R.id.etToken);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        btnAnggota = findViewById(R.id.btnAnggota);
        btnAdmin = findViewById(R.id.btnAdmin);
        btnLogin = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Entering anggota mode clears the admin username and password, so hidden fields keep no
     * credentials. The token field keeps whatever it had.
     */
    private void setModeAnggota() {
        modeAnggota = true;

        tokenLayout.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);

        etUsername.setText("");
        etPassword.setText("");

        btnLogin.setText("MASUK");

        etToken.requestFocus();
    }

    /**
     * Entering admin mode clears the token field. The button label is set to the same text in both
     * modes, so only field visibility and focus differ.
     */
    private void setModeAdmin() {
        modeAnggota = false;

        tokenLayout.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);

        etToken.setText("");

        btnLogin.setText("MASUK");

        etUsername.requestFocus();
    }

    /**
     * Trims the token and rejects empty input with an inline error, so a blank or whitespace-only
     * token never reaches the server. setLoading(true) runs only after validation passes, and it
     * disables every input so a second tap cannot enqueue a duplicate request.
     */
    private void loginAnggota() {
        String token = etToken.getText().toString().trim();

        if (token.isEmpty()) {
            etToken.setError("Token wajib diisi");
            etToken.requestFocus();
            return;
        }

        setLoading(true);

        ApiClient.getApiService()
            .loginAnggota(token)
            .enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(
                    Call<LoginResponse> call,
                    Response<LoginResponse> response
                ) {
                    // Loading is cleared before any branch, so the form becomes usable again
                    // whatever the outcome, including the early returns below.
                    setLoading(false);

                    // A non-2xx status and a 2xx with an empty body both end here. For example, a
                    // 401 shows a toast carrying code 401, and no session is stored.
                    if (
                        !response.isSuccessful() || response.body() == null
                    ) {
                        Toast.makeText(
                            LoginActivity.this,
                            "Login gagal. HTTP " + response.code(),
                            Toast.LENGTH_LONG
                        ).show();

                        return;
                    }

                    LoginResponse body = response.body();

                    // The server can answer with a 2xx yet report failure through status false or
                    // missing data. In that case the server's own message is shown instead of an
                    // HTTP code.
                    if (
                        body.isStatus() && body.getData() != null
                    ) {
                        LoginData data = body.getData();

                        String sessionToken = data.getToken();

                        // If the server returns no session token, or only whitespace, the token
                        // the user typed is stored instead. That value passed the empty check
                        // earlier, so the anggota session always gets a non-empty token for later
                        // Bearer headers.
                        if (
                            sessionToken == null ||
                            sessionToken.trim().isEmpty()
                        ) {
                            sessionToken = token;
                        }

                        sessionManager.loginAnggota(
                            sessionToken,
                            data.getIdAnggota(),
                            data.getNama()
                        );

                        // registerFcmToken reads the token back through sessionManager, so the
                        // session must be saved first, as the call above does. Its asynchronous
                        // listener is only started here; the dashboard opens right after without
                        // waiting for it.
                        registerFcmToken();
                        bukaDashboard();

                    } else {
                        Toast.makeText(
                            LoginActivity.this,
                            body.getMessage(),
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }

                @Override
                public void onFailure(
                    Call<LoginResponse> call,
                    Throwable t
                ) {
                    setLoading(false);

                    Toast.makeText(
                        LoginActivity.this,
                        "Gagal terhubung ke server:\n" + t.getMessage(),
                        Toast.LENGTH_LONG
                    ).show();
                }
            });
    }

    /**
     * Asks Firebase Messaging for the device token asynchronously, then sends it to registerDevice
     * with the device model and app version, authorised by the stored session token. Every failure
     * along the way is only logged. Login has already succeeded by then and nothing is shown to
     * the user.
     */
    private void registerFcmToken() {
        Log.d("FCM_GBN", "registerFcmToken() dipanggil");

        FirebaseMessaging.getInstance()
            .getToken()
            .addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.e(
                        "FCM_GBN",
                        "Gagal mendapatkan FCM Token",
                        task.getException()
                    );
                    return;
                }

                // Reached only when the task succeeded. The token itself is not written to the
                // log; only the fact that it is ready is.
                String fcmToken = task.getResult();

                Log.d(
                    "FCM_GBN",
                    "FCM Token siap dikirim."
                );

                // Guards against a missing session. Without this check, string concatenation would
                // send a header of Bearer followed by null or by nothing.
                String token = sessionManager.getToken();

                if (token == null || token.isEmpty()) {
                    Log.e("FCM_GBN", "Token anggota kosong.");
                    return;
                }

                // Manufacturer and model are joined with one space, for example a manufacturer
                // Acme and model X1 give Acme X1.
                String deviceModel =
                    Build.MANUFACTURER + " " + Build.MODEL;

                // These defaults stay in place if the package lookup throws or versionName is
                // null, so the registration request is still sent, with 1.0 and 1.
                String appVersion = "1.0";
                int versionCode = 1;

                try {
                    PackageInfo pInfo =
                        getPackageManager().getPackageInfo(
                            getPackageName(),
                            0
                        );

                    // getLongVersionCode exists only from API 28 (P). Older releases read the
                    // deprecated int field instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = (int) pInfo.getLongVersionCode();
                    } else {
                        versionCode = pInfo.versionCode;
                    }

                    if (pInfo.versionName != null) {
                        appVersion = pInfo.versionName;
                    }
                } catch (Exception e) {
                    Log.e(
                        "FCM_GBN",
                        "Gagal membaca versi aplikasi",
                        e
                    );
                }

                // The Bearer scheme is prepended at call time; the value from sessionManager is
                // used as it is after the prefix.
                ApiClient.getApiService()
                    .registerDevice(
                        "Bearer " + token,
                        fcmToken,
                        deviceModel,
                        versionCode,
                        appVersion
                    )
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(
                            Call<ResponseBody> call,
                            Response<ResponseBody> response
                        ) {
                            // The response body is not read; only the status code decides which
                            // log line is written.
                            if (response.isSuccessful()) {
                                Log.d(
                                    "FCM_GBN",
                                    "FCM Token berhasil didaftarkan ke server."
                                );
                            } else {
                                Log.e(
                                    "FCM_GBN",
                                    "Register FCM gagal. HTTP "
                                        + response.code()
                                );
                            }
                        }

                        @Override
                        public void onFailure(
                            Call<ResponseBody> call,
                            Throwable t
                        ) {
                            Log.e(
                                "FCM_GBN",
                                "Gagal register FCM",
                                t
                            );
                        }
                    });
            });
    }

    /**
     * The username is trimmed but the password is taken verbatim, so leading or trailing spaces in
     * a password count. The checks run in order, so with both fields empty only the username error
     * appears.
     */
    private void loginAdmin() {
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();

        if (username.isEmpty()) {
            etUsername.setError("Username wajib diisi");
            etUsername.requestFocus();
            return;
        }

        if (password.isEmpty()) {
            etPassword.setError("Password wajib diisi");
            etPassword.requestFocus();
            return;
        }

        setLoading(true);

        ApiClient.getApiService()
            .loginAdmin(username, password)
            .enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(
                    Call<LoginResponse> call,
                    Response<LoginResponse> response
                ) {
                    setLoading(false);

                    if (
                        !response.isSuccessful() || response.body() == null
                    ) {
                        Toast.makeText(
                            LoginActivity.this,
                            "Login gagal. HTTP " + response.code(),
                            Toast.LENGTH_LONG
                        ).show();

                        return;
                    }

                    LoginResponse body = response.body();

                    if (
                        body.isStatus() && body.getData() != null
                    ) {
                        LoginData data = body.getData();

                        // Unlike the anggota path, there is no fallback here. An admin session is
                        // stored only when the server returns a non-blank token. Otherwise a toast
                        // is shown and the user stays on this screen.
                        String token = data.getToken();

                        if (
                            token == null || token.trim().isEmpty()
                        ) {
                            Toast.makeText(
                                LoginActivity.this,
                                "Token admin tidak diterima.",
                                Toast.LENGTH_LONG
                            ).show();

                            return;
                        }

                        sessionManager.loginAdmin(
                            token,
                            data.getIdUser(),
                            data.getUsername(),
                            data.getNama()
                        );

                        // The admin path skips FCM registration and goes straight to the
                        // dashboard.
                        bukaDashboard();

                    } else {
                        Toast.makeText(
                            LoginActivity.this,
                            body.getMessage(),
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }

                @Override
                public void onFailure(
                    Call<LoginResponse> call,
                    Throwable t
                ) {
                    setLoading(false);

                    Toast.makeText(
                        LoginActivity.this,
                        "Gagal terhubung ke server:\n" + t.getMessage(),
                        Toast.LENGTH_LONG
                    ).show();
                }
            });
    }

    /**
     * Shows or hides the progress bar and enables or disables every button and input together, so
     * neither a mode switch nor a second login can happen while a request is in flight. Each
     * callback branch of both login methods calls this with false before doing anything else,
     * which keeps the form from staying locked.
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(
            loading
                ? View.VISIBLE
                : View.GONE
        );

        btnLogin.setEnabled(!loading);
        btnAnggota.setEnabled(!loading);
        btnAdmin.setEnabled(!loading);

        etToken.setEnabled(!loading);
        etUsername.setEnabled(!loading);
        etPassword.setEnabled(!loading);
    }

    /**
     * CLEAR_TASK combined with NEW_TASK empties the current task before the dashboard starts, so
     * Back from the dashboard does not return to login. finish() also closes this instance
     * explicitly.
     */
    private void bukaDashboard() {
        Intent intent = new Intent(
            LoginActivity.this,
            DashboardActivity.class
        );

        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK
        );

        startActivity(intent);
        finish();
    }

    // REQUEST IZIN NOTIFIKASI
    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS became a runtime permission in API 33 (TIRAMISU), so the check and
        // request run only there and above. The prompt appears only when the permission is not yet
        // granted, and the result will carry request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                        Manifest.permission.POST_NOTIFICATIONS
                    },
                    1001
                );
            }
        }
    }
}
