/*
 * Builds one shared Retrofit instance and turns API interfaces into callable services. It also
 * turns failed responses and network throwables into messages shown through Utils.showMessage. The
 * service classes here call createService for every request and pass their failures to an
 * ApiClient instance, so the base URL, the converter and the error wording are all set in this one
 * place.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tube.india.video.chat.status.Util.Utils;

public class ApiClient {

    /**
     * Built once per process. Every service created here shares this base URL and the Gson
     * converter. The system property "api.base.url" points the app at another server.
     */
    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "https://api.example/v1/"))
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Built from the shared builder when the class loads. Every createService call reuses this
     * instance rather than building a new Retrofit.
     */
    private static final Retrofit retrofit = builder.build();

    /**
     * Returns a Retrofit proxy for the given annotated interface. Each call makes a new proxy over
     * the same Retrofit instance, so callers can cheaply create one per request.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * Logs the raw response, then shows exactly one message chosen by HTTP status. For 409 and 422
     * the server's error body text is shown as is. The other listed codes get fixed texts, and any
     * unlisted code, such as 400 or 500, gets the server-error text.
     */
    public void handleHttpError(Context context, Response<?> response) {

        Utils.log("errorE", response.toString());
        switch (response.code()) {

            case 409:
                // The catch covers a response that has no error body or one that can't be read.
                try {
                    Utils.showMessage(context, response.errorBody().string());
                } catch (NullPointerException | IOException e) {
                    Utils.showMessage(context, "Error Occurred. XXXXX");
                }
                break;

            // Works like 409. The body text is read once through string() and shown. A missing or
            // unreadable body falls back to the fixed text.
            case 422:
                try {
                    Utils.showMessage(context, response.errorBody().string());
                } catch (NullPointerException | IOException e) {
                    Utils.showMessage(context, "Error Occurred. Some Fields are mising");
                }
                break;

            case 401:
                Utils.showMessage(context, "Error Occurred. Unautheticated");
                break;

            case 403:
                Utils.showMessage(context, "Error Occurred. Unauthorized");
                break;

            case 405:
                Utils.showMessage(context, "Error Occurred. Method Not Allowed");
                break;

            default:
                Utils.showMessage(context, "Error Occurred. Server Error");
        }
    }

    /**
     * Picks a message by the type of the throwable. An IOException, including subclasses such as
     * socket timeouts, or an IllegalStateException is reported as a connection problem. Anything
     * else gets the generic retry message.
     */
    public void handleNetworkError(Context context, Throwable throwable) {

        if (throwable instanceof IOException) {
            Utils.showMessage(context, "Internet Problem. Kindly check :(");
        } else if (throwable instanceof IllegalStateException) {
            Utils.showMessage(context, "Internet Problem. Kindly check :(");
        } else {
            Utils.showMessage(context, "Error Occurred. Kindly try again :(");
        }
    }

}
