/*
 * Tests the admin draw screen and its RollerView. The screen tests log in as admin and spin the
 * roller by stepping the main looper's clock with spin(). They then check the shown winner, the
 * saving of that winner and the state once no candidates remain. The RollerView tests build the
 * view directly to check where it stops, how a manual stop overrides a timed one, and that setting
 * names ends the sound.
 */
package my.id.pgbn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.id.pgbn.activities.UndianAdminActivity;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.UndianResponse;
import my.id.pgbn.views.RollerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class AdminUndianTest extends AppTestBase {

    @Test
    public void drawSpinsPicksAndSavesWinner() throws Exception {
        sessionAdmin();
        UndianAdminActivity a = start(UndianAdminActivity.class);
        waitFor(() -> text(a, R.id.tvJumlah).equals("3 kandidat"));
        RollerView roller = a.findViewById(R.id.rollerView);

        a.findViewById(R.id.btnRoller).performClick();
        spin();
        String winner = text(a, R.id.tvPemenang);
        assertEquals(roller.getWinnerName(), winner);
        // The winner is random, so the test only checks that it is one of the three candidates.
        assertTrue(Arrays.asList("Ahmad Fauzi", "Budi Hartono", "Rudi Setiawan").contains(winner));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnPemenang).getVisibility());

        a.findViewById(R.id.btnPemenang).performClick();
        // Saving removes the winner from the candidates, taking the count from 3 to 2, and moves
        // the period from 3 to 4. The server's list must no longer contain the name.
        waitFor(() -> text(a, R.id.tvJumlah).equals("2 kandidat"));
        assertEquals("Periode 4", text(a, R.id.tvPeriode));
        assertTrue(kandidat().getKandidat().stream().noneMatch(k -> k.getNama().equals(winner)));
    }

    @Test
    public void noCandidatesLeftDisablesDraw() throws Exception {
        sessionAdmin();
        // Every candidate is saved as a winner through the API first, leaving none when the screen
        // loads.
        for (UndianResponse.Kandidat k : kandidat().getKandidat()) {
            assertTrue(ApiClient.getApiService().simpanPemenang(auth(), k.getIdAnggota()).execute().body().isStatus());
        }
        UndianAdminActivity a = start(UndianAdminActivity.class);
        Button btn = a.findViewById(R.id.btnRoller);
        waitFor(() -> btn.getText().toString().equals("TIDAK ADA KANDIDAT"));
        assertFalse(btn.isEnabled());
    }

    @Test
    public void rollerStopsOnANameOfTheList() {
        RollerView roller = new RollerView(context);
        List<String> names = Arrays.asList("A", "B", "C", "D", "E");
        roller.setNames(names);
        for (int i = 0; i < 5; i++) {
            // -2 is outside any index, so a callback that never runs fails the range check. The
            // loop repeats because each stop is random.
            int[] stopped = {-2};
            roller.startSpin(3000, index -> stopped[0] = index);
            spin();
            assertTrue(stopped[0] >= 0 && stopped[0] < names.size());
            assertEquals(names.get(stopped[0]), roller.getWinnerName());
            assertFalse(roller.isSpinning());
        }
    }

    @Test
    public void blankNamedCandidateLeavesTheRollerIndexOnTheRightCandidate() throws Exception {
        // Blanks the first candidate's name before login. The screen must still show the name at
        // the index where the roller stopped.
        server.table("anggota").get(0).getAsJsonObject().addProperty("nama", " "); // Ahmad, first candidate
        sessionAdmin();
        UndianAdminActivity a = start(UndianAdminActivity.class);
        // Waits on the progress bar, which does not depend on how many candidates are shown.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RollerView roller = a.findViewById(R.id.rollerView);

        a.findViewById(R.id.btnRoller).performClick();
        spin();
        assertEquals(roller.getWinnerName(), text(a, R.id.tvPemenang));
    }

    @Test
    public void secondStopReplacesTheSlowdownAndNewNamesEndTheSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The media info provider lets ShadowMediaPlayer accept any data source. The create
        // listener keeps each player's shadow so its state can be read later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RollerView roller = new RollerView(context);
        List<String> names = Arrays.asList("A", "B", "C");
        roller.setNames(names);

        int[] timedStops = {0};
        int[] stopped = {-2};
        roller.startSpin(3000, index -> timedStops[0]++);
        // while the timed slowdown (1100 ms to 3000 ms) runs
        new Handler(Looper.getMainLooper()).postDelayed(() -> roller.stopSpin(index -> stopped[0] = index), 1500);
        spin();
        // The manual stop at 1500 ms replaces the timed stop, so the timed callback never runs and
        // the manual callback gives the winner index.
        assertEquals(0, timedStops[0]);
        assertEquals(names.get(stopped[0]), roller.getWinnerName());

        roller.startSpin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        // Setting names while the new spin plays must end the latest player.
        roller.setNames(names);
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    /** Advances the clock past an 18 s spin in small steps. */
    private void spin() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private UndianResponse.Data kandidat() throws Exception {
        return ApiClient.getApiService().getKandidatUndian(auth()).execute().body().getData();
    }
}
