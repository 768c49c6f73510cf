/*
 * Holds one lazily created connection object that hands out three Retrofit-backed services, each
 * behind a dynamic proxy. On each service method call the proxy asks its supplier for the current
 * base URL, fetches or builds a Retrofit for that URL from a per-client cache, creates the real
 * service and forwards the call. The API and refresh-token services share a client that adds the
 * stored bearer token; the Integromat service uses the client without it.
 */
package io.lorrevex.onetalk.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit clients behind ApiManager. Each service handed out looks up its base URL
 * at call time (ApiManager.getApiBaseUrl(), or the Integromat base below), so a base set after
 * ApiManager was created still takes effect.
 */
public class ApiConnection {

    private static ApiConnection instance;

    /**
     * Static, so it can be set before or after getInstance; the Integromat proxy reads it again on
     * each call.
     */
    private static String integromatBaseUrl = Constants.IntegromatUrl.INTEGROMAT_BASE_URL;

    /**
     * Unknown JSON fields are skipped instead of failing the whole response, so extra server
     * fields don't break parsing.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The backend repeats the envelope's status as the HTTP status. ApiManager reads the status
     * (401 included) from the envelope, so an error reply is passed on as a body, not as an
     * HttpException.
     */
    private final OkHttpClient integromatClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                // Example: a 500 reply keeps its headers and body but reports 200, so Retrofit
                // runs it through the Jackson converter like any success.
                return response.isSuccessful() ? response : response.newBuilder().code(200).build();
            })
            .build();

    /**
     * Requests that carry no Authorization header of their own get the stored access token.
     */
    private final OkHttpClient apiClient = integromatClient.newBuilder()
            .addInterceptor(chain -> {
                // newBuilder keeps the status-rewriting interceptor, added first and so outermost;
                // this one runs inside it, and replies to token-carrying requests are still
                // rewritten.
                Request request = chain.request();
                // A request that sets its own Authorization, as requestAccessToken does, keeps it;
                // the stored token is read per request, so a new token applies to the next call.
                if (null == request.header("Authorization")) {
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + DataManager.getInstance().getAccessToken())
                            .build();
                }
                return chain.proceed(request);
            })
            .build();

    /**
     * Keyed by base URL and kept per client, so one URL used by both clients gets two separate
     * Retrofit instances.
     */
    private final Map<String, Retrofit> apiRetrofits = new HashMap<>();
    private final Map<String, Retrofit> integromatRetrofits = new HashMap<>();

    /**
     * Declared after the clients and maps because field initializers run top to bottom; placed
     * above them, createService would receive null.
     */
    private final ApiService apiService =
            createService(ApiService.class, apiRetrofits, apiClient, ApiManager::getApiBaseUrl);
    private final RefreshTokenService refreshTokenService =
            createService(RefreshTokenService.class, apiRetrofits, apiClient, ApiManager::getApiBaseUrl);
    private final IntegromatService integromatService =
            createService(IntegromatService.class, integromatRetrofits, integromatClient, () -> integromatBaseUrl);

    private ApiConnection() {
    }

    public static ApiConnection getInstance() {
        if (null == instance) {
            instance = new ApiConnection();
        }
        return instance;
    }

    public static void setIntegromatBaseUrl(String integromatBaseUrl) {
        ApiConnection.integromatBaseUrl = integromatBaseUrl;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public RefreshTokenService getRefreshTokenService() {
        return refreshTokenService;
    }

    public IntegromatService getIntegromatService() {
        return integromatService;
    }

    private <T> T createService(Class<T> service, Map<String, Retrofit> retrofits, OkHttpClient client,
                                Callable<String> baseUrl) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    // create() runs on every method call, building a fresh service over the cached
                    // Retrofit, so a base URL change takes effect on the next call.
                    T target = getRetrofit(retrofits, client, baseUrl.call()).create(service);
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the service method's own
                        // exception, not InvocationTargetException.
                        throw e.getCause();
                    }
                }));
    }

    /**
     * Synchronized on this object, so two threads can't build two Retrofits for one URL, and both
     * maps are guarded by the same lock.
     */
    private synchronized Retrofit getRetrofit(Map<String, Retrofit> retrofits, OkHttpClient client, String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (null == retrofit) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
