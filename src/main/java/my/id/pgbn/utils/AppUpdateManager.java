/*
 * check and showUpdateDialog are separate steps: check only reports through UpdateCallback, and
 * the caller chooses whether to pass the received Data to showUpdateDialog. The Activity given to
 * the constructor serves both the installed version lookup and as the dialog's context. The
 * version compare uses integer version codes only; version_name is used only as display text.
 */
package my.id.pgbn.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import my.id.pgbn.api.ApiClient;
import my.id.pgbn.model.response.AppUpdateResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the latest app version and compares its version_code with the installed
 * one. A newer version is offered in a dialog whose UPDATE button opens the apk_url; a forced
 * update can't be dismissed.
 */
public class AppUpdateManager {

    /**
     * Each check ends in exactly one of these three calls, on the main thread.
     */
    public interface UpdateCallback {
        void onUpdateAvailable(AppUpdateResponse.Data data);

        void onNoUpdate();

        void onError(String message);
    }

    private final Activity activity;

    public AppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void check(UpdateCallback callback) {
        ApiClient.getApiService()
                .checkAppUpdate()
                .enqueue(new Callback<AppUpdateResponse>() {
                    @Override
                    public void onResponse(
                            Call<AppUpdateResponse> call,
                            Response<AppUpdateResponse> response
                    ) {
                        if (!response.isSuccessful()
                                || response.body() == null
                                || !response.body().isStatus()
                                || response.body().getData() == null) {
                            // Every rejected response reports only the code, so a 200 whose status
                            // is false reads "HTTP 200".
                            callback.onError("HTTP " + response.code());
                            return;
                        }

                        AppUpdateResponse.Data data = response.body().getData();

                        // Strictly greater: an equal code is no update. Because the lookup returns
                        // 0 on failure, any server code above 0 then counts as an update.
                        if (data.getVersionCode() > getInstalledVersionCode()) {
                            callback.onUpdateAvailable(data);
                        } else {
                            callback.onNoUpdate();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppUpdateResponse> call, Throwable t) {
                        // getMessage can be null for a throwable created without a message.
                        callback.onError(t.getMessage());
                    }
                });
    }

    public void showUpdateDialog(AppUpdateResponse.Data data) {
        // A dialog can't be shown on an activity that is finishing, and the answer can arrive
        // after the user has left.
        if (activity.isFinishing()) {
            return;
        }

        // With force_update set, setCancelable(false) stops the back key and outside taps from
        // closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update Tersedia")
                .setMessage("Versi " + data.getVersionName() + "\n\n" + data.getChangelog())
                .setCancelable(!data.isForceUpdate())
                .setPositiveButton("UPDATE", (dialog, which) ->
                        activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(data.getApkUrl()))
                        ));

        // A forced update gets no NANTI button, so UPDATE is its only button.
        if (!data.isForceUpdate()) {
            builder.setNegativeButton("NANTI", (dialog, which) -> dialog.dismiss());
        }

        builder.show();
    }

    private int getInstalledVersionCode() {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);

            // getLongVersionCode exists from API 28; the cast keeps the low 32 bits. Older devices
            // read the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
