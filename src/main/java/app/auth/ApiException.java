/*
 * IOException that also carries the HTTP status code of a failed server call.
 */
package app.auth;

import java.io.IOException;

public final class ApiException extends IOException {
    public final int statusCode;

    public ApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

}
