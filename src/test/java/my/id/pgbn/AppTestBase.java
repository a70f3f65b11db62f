/*
 * Base for every test here. Before each test it starts a fresh ApiServer on a free port and
 * publishes its URL in the pgbn.api.url system property; after the test it stops the server.
 * Helpers log in through the real API and store the session with SessionManager. They also start
 * activities, read views, and pump the main looper while HTTP replies arrive on other threads, so
 * the screen code runs much as it would on a device.
 */
package my.id.pgbn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.LoginData;
import my.id.pgbn.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the API stand-in with fresh seed data for each test and points ApiClient at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Member token that the server accepts. sessionAnggota and LoginTest log in with it.
     */
    protected static final String TOKEN_ANGGOTA = "AGT-AHMAD-7K2Q";

    protected ApiServer server;
    protected Context context;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, so each test gets its own server.
        server = ApiServer.start(0);
        System.setProperty("pgbn.api.url", server.url());
        context = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while OkHttp answers on its threads. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall time, not looper time, because the replies come from
        // real sockets.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks already posted by finished requests. The short sleep gives
            // the HTTP threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the API as the login screen does and stores the session. */
    protected void sessionAnggota() throws Exception {
        LoginData data = ApiClient.getApiService().loginAnggota(TOKEN_ANGGOTA).execute().body().getData();
        new SessionManager(context).loginAnggota(data.getToken(), data.getIdAnggota(), data.getNama());
    }

    protected void sessionAdmin() throws Exception {
        LoginData data = ApiClient.getApiService().loginAdmin("admin", "admin123").execute().body().getData();
        new SessionManager(context).loginAdmin(data.getToken(), data.getIdUser(), data.getUsername(), data.getNama());
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity that the given one started, or null. */
    protected Intent started(Activity activity) {
        // The queue is consumed: each call returns the next recorded intent, so two calls after
        // one click return different results.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String auth() {
        // Reads the stored token, so call it after sessionAdmin or sessionAnggota. Before that,
        // the header carries the text null.
        return "Bearer " + new SessionManager(ApplicationProvider.getApplicationContext()).getToken();
    }

    protected static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Row view of the list's own adapter, bound at the given position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Creates and binds a fresh holder instead of looking one up, so rows can be reached even
        // when the list has not laid them out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
