/*
 * Runs an admin lottery draw. It fetches the candidate list from the server, spins a RollerView
 * over their names, announces the winner by text-to-speech and sends the chosen member's id back
 * to be saved. kandidatList and the names given to the roller are kept in the same order, so the
 * index the roller reports picks the matching candidate. kandidatTerpilih holds the current pick:
 * the spin callback sets it, the save button reads it, and a reload or a successful save clears
 * it. A successful save calls loadKandidat again, which puts the screen back in its starting state
 * for another draw.
 */
package my.id.pgbn.activities;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.id.pgbn.R;
import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.UndianResponse;
import my.id.pgbn.utils.SessionManager;
import my.id.pgbn.views.RollerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UndianAdminActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private TextView tvPeriode;
    private TextView tvJumlah;
    private TextView tvPemenang;
    private MaterialCardView cardPemenang;
    private RollerView rollerView;
    private Button btnRoller;
    private Button btnPemenang;
    private ProgressBar progressBar;

    private TextToSpeech textToSpeech;
    private SoundPool soundPool;
    /**
     * Sound id returned by SoundPool.load; it is passed to play when the looping roller sound
     * starts.
     */
    private int soundHouse;

    /**
     * Final and refilled in place by loadKandidat, so the lambdas created in onCreate always read
     * the current list. Its positions must match the positions of the names handed to the roller.
     */
    private final List<UndianResponse.Kandidat> kandidatList = new ArrayList<>();
    /**
     * Winner from the last finished spin. It is null until a spin ends, and null again after a
     * reload or a successful save; the save button does nothing while it is null.
     */
    private UndianResponse.Kandidat kandidatTerpilih;
    /**
     * Only mulaiRoller sets this. berhentiRoller, loadKandidat and onDestroy clear it, and
     * berhentiRoller returns at once unless it is true.
     */
    private boolean sedangRoller = false;
    /**
     * Stream id from SoundPool.play for the looping sound. 0 means no stream is recorded, which is
     * also what play returns when it fails, so stopSound skips it.
     */
    private int streamHouse = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undian_admin);

        sessionManager = new SessionManager(this);

        tvPeriode = findViewById(R.id.tvPeriode);
        tvJumlah = findViewById(R.id.tvJumlah);
        tvPemenang = findViewById(R.id.tvPemenang);
        cardPemenang = findViewById(R.id.cardPemenang);
        rollerView = findViewById(R.id.rollerView);
        btnRoller = findViewById(R.id.btnRoller);
        btnPemenang = findViewById(R.id.btnPemenang);
        progressBar = findViewById(R.id.progressBar);

        MaterialButton btnKembali = findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(v -> finish());

        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

        // Only one stream is allowed, so each play of the roller sound takes the single slot.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        soundHouse = soundPool.load(this, R.raw.roller_house, 1);

        // The language can only be set once the engine reports success, so it is set inside the
        // init callback. Indonesian (id-ID) matches the spoken announcement text.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(new Locale("id", "ID"));
            }
        });

        // Runs a whole draw from one tap. The roller spins, and its callback shows the winner and
        // re-enables the button; the STOP path in mulaiRoller and berhentiRoller is not used.
        btnRoller.setOnClickListener(v -> {

            // Taps during a running spin are ignored, so a second spin can't start over the first.
            if (rollerView.isSpinning()) return;

            if (kandidatList == null || kandidatList.isEmpty()) {
                Toast.makeText(this, "Belum ada kandidat untuk diundi", Toast.LENGTH_SHORT).show();
                return;
            }

            // sembunyikan hasil lama
            tvPemenang.setVisibility(View.GONE);

            // disable tombol Mulai Undian
            btnRoller.setEnabled(false);

// sembunyikan tombol Simpan Pemenang
            btnPemenang.setVisibility(View.GONE);

            // The count is refreshed from kandidatList, which has the same size as the names list
            // the roller holds.
            tvJumlah.setText(kandidatList.size() + " kandidat");

            // The callback receives a position in the names list given to setNames. That list was
            // built from kandidatList in the same order, so the same index picks the candidate:
            // index 2 is the third name shown and kandidatList.get(2).
            rollerView.startSpin(18000, index -> {

                // A negative or too-large index leaves the screen as it is, with the start button
                // still disabled.
                if (index < 0 || index >= kandidatList.size()) return;

                kandidatTerpilih = kandidatList.get(index);

                String nama = kandidatTerpilih.getNama();
                tvPemenang.setText(nama);

// tampilkan hasil
                tvPemenang.setVisibility(View.VISIBLE);
                cardPemenang.setVisibility(View.VISIBLE);

// enable kembali tombol Mulai Undian
                btnRoller.setEnabled(true);
                // Only the label changes, so the same handler starts a repeat draw on the next
                // tap.
                btnRoller.setText("UNDI ULANG");

// tampilkan tombol Simpan Pemenang
                btnPemenang.setVisibility(View.VISIBLE);

                // QUEUE_FLUSH drops any speech still queued, so only the newest winner is
                // announced. textToSpeech is null after onDestroy.
                if (textToSpeech != null) {
                    textToSpeech.speak(
                            "Selamat! Pemenang undian adalah " + nama,
                            TextToSpeech.QUEUE_FLUSH,
                            null,
                            "winner"
                    );
                }
            });
        });

        // Saving happens only after a finished spin has set kandidatTerpilih.
        btnPemenang.setOnClickListener(v -> {
            if (kandidatTerpilih == null) return;
            simpanPemenang();
        });

        // Candidates load after every listener is set, so the reply updates views that are already
        // wired.
        loadKandidat();
    }

    /**
     * Fetches candidates with the session token sent as a Bearer header. It rebuilds the list, the
     * roller names and the button states from the reply, and runs on start and after each
     * successful save.
     */
    private void loadKandidat() {
        progressBar.setVisibility(View.VISIBLE);

        String token = sessionManager.getToken();

        ApiClient.getApiService()
                .getKandidatUndian("Bearer " + token)
                .enqueue(new Callback<UndianResponse>() {

                    @Override
                    public void onResponse(Call<UndianResponse> call, Response<UndianResponse> response) {
                        // Retrofit on Android delivers these callbacks on the main thread, so
                        // views can be changed here directly.
                        progressBar.setVisibility(View.GONE);

                        // Success needs all four: a 2xx reply, a body, a true status flag and
                        // data. Anything else keeps the old list and only shows a toast.
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()
                                && response.body().getData() != null) {

                            UndianResponse.Data data = response.body().getData();

                            Log.d("UNDIAN", "Jumlah dari API = "
                                    + (data.getKandidat() != null ? data.getKandidat().size() : 0));

                            tvPeriode.setText("Periode " + data.getPeriode());

                            // Clearing and refilling keeps the same final list object that the
                            // click lambdas read.
                            kandidatList.clear();

                            if (data.getKandidat() != null) {
                                kandidatList.addAll(data.getKandidat());
                            }

                            // Null or blank names are left out of what the roller shows, and out of
                            // kandidatList too, so the index the roller reports finds its candidate.
                            kandidatList.removeIf(k -> k.getNama() == null || k.getNama().trim().isEmpty());
                            // After removeIf, every remaining name passes the check below, so
                            // names has the same size and order as kandidatList. For example, 5
                            // candidates with 1 blank name gives 4 entries in both lists.
                            List<String> names = new ArrayList<>();
                            for (UndianResponse.Kandidat kandidat : kandidatList) {
                                Log.d("UNDIAN", "Kandidat nama = " + kandidat.getNama());
                                if (kandidat.getNama() != null && !kandidat.getNama().trim().isEmpty()) {
                                    names.add(kandidat.getNama());
                                }
                            }

                            Log.d("UNDIAN", "Nama yang dikirim ke Roller = " + names.size());
                            rollerView.setNames(names);

                            tvJumlah.setText(kandidatList.size() + " kandidat");

                            // A new list makes any earlier pick invalid, so the winner and the
                            // spin flag are reset and the save button is hidden.
                            kandidatTerpilih = null;
                            sedangRoller = false;

                            btnPemenang.setVisibility(View.GONE);

                            // With no candidates the start button is disabled and its label says
                            // so; otherwise it is re-enabled with the starting label.
                            if (kandidatList.isEmpty()) {
                                btnRoller.setEnabled(false);
                                btnRoller.setText("TIDAK ADA KANDIDAT");
                            } else {
                                btnRoller.setEnabled(true);
                                btnRoller.setText("MULAI UNDIAN");
                            }

                        } else {
                            // Nothing is reset here: the earlier list, roller names and buttons
                            // stay as they were.
                            Toast.makeText(
                                    UndianAdminActivity.this,
                                    "Gagal mengambil data undian.",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UndianResponse> call, Throwable t) {
                        // The spinner is hidden whether or not the request reached the server.
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(
                                UndianAdminActivity.this,
                                "Gagal terhubung ke server.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Starts an open-ended spin with the looping sound. berhentiRoller ends the spin and picks the
     * winner.
     */
    private void mulaiRoller() {
        if (kandidatList.isEmpty()) return;

        sedangRoller = true;
        kandidatTerpilih = null;

        btnRoller.setText("STOP");
        btnPemenang.setVisibility(View.GONE);

        // Any earlier stream is stopped first, so its id is not lost when streamHouse is
        // overwritten.
        stopSound();

        // A loop value of -1 repeats the sound until stopSound is called; the sound plays at full
        // volume on both sides, priority 1, normal rate.
        streamHouse = soundPool.play(soundHouse, 1f, 1f, 1, -1, 1f);

        rollerView.startSpin();
    }

    /**
     * Ends a spin begun by mulaiRoller. The start button stays disabled until the roller reports a
     * valid index.
     */
    private void berhentiRoller() {
        if (!sedangRoller) return;

        sedangRoller = false;
        btnRoller.setEnabled(false);

        stopSound();

        // Same index rule as the onCreate spin: the position maps straight into kandidatList.
        rollerView.stopSpin(index -> {
            if (index < 0 || index >= kandidatList.size()) return;

            kandidatTerpilih = kandidatList.get(index);

            btnRoller.setText("UNDI ULANG");
            btnPemenang.setVisibility(View.VISIBLE);
            btnRoller.setEnabled(true);

            ucapkanPemenang(kandidatTerpilih.getNama());
        });
    }

    /**
     * Speaks the congratulation followed by the name, and returns quietly once textToSpeech has
     * been shut down.
     */
    private void ucapkanPemenang(String nama) {
        if (textToSpeech == null) return;

        String pesan = "Selamat! Pemenang undian adalah " + nama;

        textToSpeech.speak(
                pesan,
                TextToSpeech.QUEUE_FLUSH,
                null,
                "pemenang"
        );
    }

    /**
     * Stops the recorded looping stream and resets the id to 0, so a second call does nothing.
     */
    private void stopSound() {
        if (soundPool != null && streamHouse != 0) {
            soundPool.stop(streamHouse);
            streamHouse = 0;
        }
    }

    /**
     * Sends the chosen member's id with the session token. On success it clears the pick and
     * reloads the candidates.
     */
    private void simpanPemenang() {
        if (kandidatTerpilih == null) return;

        progressBar.setVisibility(View.VISIBLE);
        // Both buttons are disabled while the request runs, so the draw can't restart and the same
        // save can't be sent twice. Both callbacks re-enable them.
        btnRoller.setEnabled(false);
        btnPemenang.setEnabled(false);

        String token = sessionManager.getToken();
        String idAnggotaPemenang = kandidatTerpilih.getIdAnggota();

        ApiClient.getApiService()
                .simpanPemenang("Bearer " + token, idAnggotaPemenang)
                .enqueue(new Callback<UndianResponse>() {

                    @Override
                    public void onResponse(Call<UndianResponse> call, Response<UndianResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        btnRoller.setEnabled(true);
                        btnPemenang.setEnabled(true);

                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().isStatus()) {

                            Toast.makeText(
                                    UndianAdminActivity.this,
                                    "Pemenang berhasil disimpan.",
                                    Toast.LENGTH_LONG
                            ).show();

                            // The save button is hidden so the same winner can't be saved again
                            // before the reload finishes.
                            btnPemenang.setVisibility(View.GONE);

                            // reset pilihan pemenang
                            kandidatTerpilih = null;

                            // refresh ulang data dari server
                            loadKandidat();

                        } else {
                            // The pick is kept after a failed save, so the admin can press save
                            // again.
                            Toast.makeText(
                                    UndianAdminActivity.this,
                                    "Gagal menyimpan pemenang.",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UndianResponse> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        btnRoller.setEnabled(true);
                        btnPemenang.setEnabled(true);

                        Toast.makeText(
                                UndianAdminActivity.this,
                                "Gagal terhubung ke server.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The sound is stopped while soundPool still exists, since stopSound needs it.
        sedangRoller = false;
        stopSound();

        // stop then shutdown releases the speech engine. Setting the field to null makes the later
        // speak guards skip.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }

        // release frees the loaded sound, and null keeps stopSound from touching the released
        // pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        super.onDestroy();
    }
}
