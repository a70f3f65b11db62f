/*
 * Offers the same two-mode sign-in on its own screen, with modeAdmin choosing between a token
 * login and a username and password login when btnLogin is pressed. Each path validates its fields
 * and disables only the login button while its Retrofit call is pending. On success it stores the
 * returned session through SessionManager and opens a role-specific screen,
 * DashboardAnggotaActivity or DashboardAdminActivity, before finishing itself. Every failure,
 * network or server side, shows a fixed toast rather than the server's message or the HTTP code.
 */
package my.id.pgbn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.LoginResponse;
import my.id.pgbn.utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private SessionManager sessionManager;

    private MaterialButton btnAnggota;
    private MaterialButton btnAdmin;
    private MaterialButton btnLogin;

    private TextInputLayout tokenLayout;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    private TextInputEditText etToken;
    private TextInputEditText etUsername;
    private TextInputEditText etPassword;

    /**
     * false = Login Anggota
     * true  = Login Admin
     */
    private boolean modeAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Created before any listener is attached, so both success callbacks can store the session
        // through it.
        sessionManager = new SessionManager(this);

        btnAnggota = findViewById(R.id.btnAnggota);
        btnAdmin = findViewById(R.id.btnAdmin);
        btnLogin = findViewById(R.id.btnLogin);

        tokenLayout = findViewById(R.id.tokenLayout);
        usernameLayout = findViewById(R.id.usernameLayout);
        passwordLayout = findViewById(R.id.passwordLayout);

        etToken = findViewById(R.id.etToken);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);

        // Called once before the listeners are wired, so the visible fields match the initial
        // modeAdmin value of false.
        tampilkanLoginAnggota();

        btnAnggota.setOnClickListener(v -> tampilkanLoginAnggota());

        btnAdmin.setOnClickListener(v -> tampilkanLoginAdmin());

        btnLogin.setOnClickListener(v -> {
            if (modeAdmin) {
                loginAdmin();
            } else {
                loginAnggota();
            }
        });
    }

    /**
     * Clearing username and password means switching back and forth discards admin input; only the
     * token field keeps its text in this mode.
     */
    private void tampilkanLoginAnggota() {
        modeAdmin = false;

        tokenLayout.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);

        etUsername.setText("");
        etPassword.setText("");

        etToken.requestFocus();
    }

    /**
     * Clears the token field, so a token typed earlier is not kept while the admin fields are
     * shown.
     */
    private void tampilkanLoginAdmin() {
        modeAdmin = true;

        tokenLayout.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);

        etToken.setText("");

        etUsername.requestFocus();
    }

    /**
     * getText is null-checked before toString, so a null Editable becomes an empty token and is
     * rejected the same way as a blank one.
     */
    private void loginAnggota() {
        String token;

        if (etToken.getText() != null) {
            token = etToken.getText().toString().trim();
        } else {
            token = "";
        }

        if (token.isEmpty()) {
            etToken.setError("Token wajib diisi");
            etToken.requestFocus();
            return;
        }

        // Only btnLogin is disabled. The mode buttons stay active, so the user can switch modes
        // while the request runs, and a successful reply still opens the anggota dashboard.
        btnLogin.setEnabled(false);

        ApiClient.getApiService()
                .loginAnggota(token)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(
                            Call<LoginResponse> call,
                            Response<LoginResponse> response
                    ) {
                        btnLogin.setEnabled(true);

                        // All four conditions must hold. An HTTP error, a missing body, status
                        // false or missing data all fall to the same fixed toast, so the message
                        // does not tell these cases apart.
                        if (
                                response.isSuccessful()
                                        && response.body() != null
                                        && response.body().isStatus()
                                        && response.body().getData() != null
                        ) {
                            LoginResponse loginResponse = response.body();

                            // The token from data is stored exactly as received; the typed token
                            // is not used here.
                            sessionManager.loginAnggota(
                                    loginResponse.getData().getToken(),
                                    loginResponse.getData().getIdAnggota(),
                                    loginResponse.getData().getNama()
                            );

                            // No task flags are set, so finish() alone is what takes this screen
                            // off the back stack.
                            Intent intent = new Intent(
                                    MainActivity.this,
                                    DashboardAnggotaActivity.class
                            );

                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(
                                    MainActivity.this,
                                    "Token anggota tidak valid.",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<LoginResponse> call,
                            Throwable t
                    ) {
                        btnLogin.setEnabled(true);

                        Toast.makeText(
                                MainActivity.this,
                                "Gagal terhubung ke server.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Uses the same null-safe reads as the token path: a null Editable becomes an empty string
     * that fails validation. The username is trimmed and the password is not.
     */
    private void loginAdmin() {
        String username;
        String password;

        if (etUsername.getText() != null) {
            username = etUsername.getText().toString().trim();
        } else {
            username = "";
        }

        if (etPassword.getText() != null) {
            password = etPassword.getText().toString();
        } else {
            password = "";
        }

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

        // As in loginAnggota, only the login button is locked, which prevents a second request but
        // leaves the inputs editable.
        btnLogin.setEnabled(false);

        ApiClient.getApiService()
                .loginAdmin(username, password)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(
                            Call<LoginResponse> call,
                            Response<LoginResponse> response
                    ) {
                        btnLogin.setEnabled(true);

                        // Any failed condition, including an HTTP 500 or a 2xx reply with status
                        // false, yields the same toast about wrong credentials.
                        if (
                                response.isSuccessful()
                                        && response.body() != null
                                        && response.body().isStatus()
                                        && response.body().getData() != null
                        ) {
                            LoginResponse loginResponse = response.body();

                            sessionManager.loginAdmin(
                                    loginResponse.getData().getToken(),
                                    loginResponse.getData().getIdUser(),
                                    loginResponse.getData().getUsername(),
                                    loginResponse.getData().getNama()
                            );

                            Intent intent = new Intent(
                                    MainActivity.this,
                                    DashboardAdminActivity.class
                            );

                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(
                                    MainActivity.this,
                                    "Username atau password salah.",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<LoginResponse> call,
                            Throwable t
                    ) {
                        // Re-enabling the button on a transport failure lets the user retry. The
                        // exception text is not shown.
                        btnLogin.setEnabled(true);

                        Toast.makeText(
                                MainActivity.this,
                                "Gagal terhubung ke server.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }
}
