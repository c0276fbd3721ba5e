/*
 * Suspend lambda that sends one OkHttp request through the shared NotifyApi.httpClient and returns
 * the response body parsed as a JSONObject. The body is decoded as text using its declared charset
 * or a byte-order mark. Any status outside 200–299 becomes an ApiException carrying the server's
 * "message" field and the status code. The response and its source are closed on every path.
 * Errors leave through sneakyThrow unwrapped, so callers see the original exception type.
 */
package app.auth;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

import org.json.JSONObject;

import java.nio.charset.Charset;

public final class JsonApiRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the value passed to create, which invoke supplies as the CoroutineScope.
     */
    public Object scope;
    public final Request request;

    public JsonApiRequest(Request request, Continuation completion) {
        super(2, completion);
        this.request = request;
    }

    /**
     * Each launch gets a fresh instance sharing the same Request, so the per-run fields do not
     * carry over between runs.
     */
    @Override public final Continuation create(Object value, Continuation completion) {
        JsonApiRequest jsonapirequest = new JsonApiRequest(request, completion);
        jsonapirequest.scope = value;
        return jsonapirequest;
    }

    @Override public final Object invoke(Object object, Object object2) {
        return ((JsonApiRequest) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override public final Object invokeSuspend(Object object) {
        try {
            // If the coroutine was resumed with a failure, this rethrows it before any network
            // work starts.
            ResultKt.throwOnFailure(object);

            OkHttpClient httpClient = NotifyApi.httpClient;
            // getClass() acts as a null check and throws a NullPointerException if the shared
            // client is unset.
            httpClient.getClass();

            // execute() is synchronous: the thread running this lambda blocks until the response
            // arrives or the call fails.
            Response response = httpClient.newCall(request).execute();

            JSONObject json;
            try {
                String bodyString;
                ResponseBody body = response.body();
                if (body == null) {
                    bodyString = null;
                } else {
                    BufferedSource source = body.source();
                    try {
                        MediaType contentType = body.contentType();
                        Charset charset;
                        // Falls back to UTF-8 when the response has no content type or the
                        // content type names no charset.
                        if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                            charset = Charsets.UTF_8;
                        }
                        // A byte-order mark at the start of the body overrides the chosen charset
                        // and is consumed, so it never ends up in the string.
                        bodyString = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable t) {
                        // closeFinally closes the source and attaches any close failure to t as
                        // suppressed, so the read error is the one rethrown.
                        CloseableKt.closeFinally(source, t);
                        throw t;
                    }
                    // On failure the source goes to closeFinally with the error instead of reaching
                    // this close.
                    source.close();
                }

                // an unparsable body is treated as an empty object
                Object parsed;
                try {
                    // A null body becomes "", which JSONObject rejects. So a bodiless response,
                    // like a JSON array or plain text, also falls back to an empty object.
                    parsed = new JSONObject(bodyString == null ? "" : bodyString);
                } catch (Throwable t) {
                    parsed = ResultKt.createFailure(t);
                }
                json = (JSONObject) (parsed instanceof Result.Failure ? new JSONObject() : parsed);

                int n = response.code();
                // Example: a 404 with body {"message":"Not found"} throws ApiException("Not
                // found", 404). A 500 with an unparsable body throws "Server error (500)".
                if (200 > n || n >= 300) {
                    int code = response.code();
                    String string = json.optString("message", "Server error (" + code + ")");
                    Intrinsics.checkNotNullExpressionValue(string, "optString(...)");
                    throw new ApiException(string, code);
                }
            } catch (Throwable t) {
                // The ApiException thrown above is caught here too, so the response is closed
                // before the exception propagates.
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            // Reached only after the status check passes. Error paths hand the response to closeFinally
            // instead.
            response.close();
            return json;
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException and ApiException pass through unwrapped, so
            // catch blocks for their own types still match.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast never fails and the original throwable is what
        // propagates. The RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
