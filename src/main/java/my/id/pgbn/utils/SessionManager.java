/*
 * Both login methods write all their keys in one editor and apply() them, and the getters read the
 * same keys back; logout clears the whole preference file. apply updates the in-memory values at
 * once and writes to disk later, so a getToken right after login already sees the new token.
 */
package my.id.pgbn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences: the token sent as Bearer, the role that
 * DashboardActivity routes on ("anggota" or "admin") and the name shown on the dashboards.
 */
public class SessionManager {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static final String PREF_NAME = "pgbn_session";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_ROLE = "role";
    /**
     * Holds the anggota id or the admin user id, depending on which login wrote it.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NAMA = "nama";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void loginAnggota(String token, String idAnggota, String nama) {
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_ROLE, "anggota")
                .putString(KEY_ID, idAnggota)
                .putString(KEY_NAMA, nama)
                .apply();
    }

    public void loginAdmin(String token, String idUser, String username, String nama) {
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_ROLE, "admin")
                .putString(KEY_ID, idUser)
                .putString(KEY_USERNAME, username)
                .putString(KEY_NAMA, nama)
                .apply();
    }

    /**
     * Null before any login and after logout; callers treat null or blank as no session.
     */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public String getRole() {
        return prefs.getString(KEY_ROLE, null);
    }

    public String getNama() {
        return prefs.getString(KEY_NAMA, null);
    }

    /**
     * Clears every key, role included, so getRole also returns null afterwards.
     */
    public void logout() {
        prefs.edit().clear().apply();
    }
}
