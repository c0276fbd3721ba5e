package app.auth;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayDeque;

/**
 * Coroutine body that makes one blocking HTTP call and returns the body as a JSONObject.
 */
public final class JsonApiRequest extends v2.f_2 implements B2.p_2 {
    public Object request;
    public final J0.f_2 client;

    public JsonApiRequest(J0.f_2 $attestation, t2.d_2 completion) {
        super(completion);
        client = $attestation;
    }

    /**
     * A new instance per call keeps each run's input separate.
     */
    @Override public final t2.d_2 a(Object value, t2.d_2 completion) {
        JsonApiRequest jsonapirequest = new JsonApiRequest(client, completion);
        jsonapirequest.request = value;
        return jsonapirequest;
    }

    @Override public final Object e(Object object, Object object2) {
        return ((JsonApiRequest) a((J2.s_2) object, (t2.d_2) object2)).f(q2.f_2.c);
    }

    @Override public final Object f(Object object) {
        try {
            W0.m4.b(object);
            J2.s_2 coroutineScope = (J2.s_2) request;

            Q2.s_2 httpClient = NotifyApi.httpClient;
            J0.f_2 request = client;
            httpClient.getClass();

            U2.i realCall = new U2.i(httpClient, request);

            // A call runs only once. The flag flips from false to true atomically, and any second
            // attempt throws.
            if (!realCall.m.compareAndSet(false, true)) {
                throw new IllegalStateException("Already Executed");
            }

            realCall.l.h();
            Y2.n_2 platform = Y2.n_2.a;
            realCall.n = Y2.n_2.a.g();

            Q2.v_2 response;
            try {
                Q2.j_2 dispatcher = httpClient.i;
                // The dispatcher queue is shared between threads, so the add happens under its
                // lock.
                synchronized (dispatcher) {
                    ((ArrayDeque) dispatcher.e).add(realCall);
                }
                response = realCall.d();
            } catch (Throwable e) {
                // On failure the call is finished before the exception is rethrown, so the
                // dispatcher does not keep it.
                realCall.i.i.b(realCall);
                throw e;
            }
            httpClient.i.b(realCall);

            JSONObject json;
            try {
                String bodyString;
                Q2.x_2 body = response.o;
                if (body == null) {
                    bodyString = null;
                } else {
                    d3.g_2 source = body.d();
                    try {
                        Q2.q_2 contentType = body.c();
                        Charset charset;
                        // Falls back to I2.a_2.a when the response has no content type or the
                        // content type names no charset.
                        if (contentType == null || (charset = contentType.a(I2.a_2.a)) == null) {
                            charset = I2.a_2.a;
                        }
                        bodyString = source.k(R2.b_2.s(source, charset));
                    } catch (Throwable t) {
                        W0.E4.a(source, t);
                        throw t;
                    }
                    // On failure the source goes to W0.E4.a with the error instead of reaching
                    // this close.
                    source.close();
                }

                // an unparsable body is treated as an empty object
                Object parsed;
                try {
                    parsed = new JSONObject(bodyString == null ? "" : bodyString);
                } catch (Throwable t) {
                    parsed = W0.m4.a(t);
                }
                // A null body is parsed as "", which fails. So a missing body also yields an empty
                // object, and callers always get a JSONObject.
                json = (JSONObject) (q2.d_2.a(parsed) != null ? new JSONObject() : parsed);

                int n = response.l;
                // Any status outside 200–299 throws ApiException with the body's "message" field.
                // If the body has none, a 503 gives "Server error (503)".
                if (200 > n || n >= 300) {
                    int code = response.l;
                    String string = json.optString("message", "Server error (" + code + ")");
                    C2.f_2.d(string, "optString(...)");
                    throw new ApiException(string, code);
                }
            } catch (Throwable t) {
                W0.E4.a(response, t);
                throw t;
            }
            // Reached only after the status check passes. Error paths hand the response to W0.E4.a
            // instead.
            response.close();
            return json;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
