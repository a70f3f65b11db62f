package my.id.pgbn.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit ApiService for every screen. The base URL comes from the system property
 * "pgbn.api.url" and defaults to the API server on this machine; the service is rebuilt when the
 * setting changes. Callbacks run on the main thread, as the screens expect.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8000/";

    private static String baseUrl;
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        String url = System.getProperty("pgbn.api.url", DEFAULT_BASE_URL);

        if (apiService == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();

            apiService = retrofit.create(ApiService.class);
            baseUrl = url;
        }

        return apiService;
    }
}
