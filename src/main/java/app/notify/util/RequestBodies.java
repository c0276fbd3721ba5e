/*
 * Builds an OkHttp request body from a string and encodes it to bytes in the charset taken from
 * the media type.
 */
package app.notify.util;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public abstract class RequestBodies {

    /** Encodes the text with the media type's charset, or UTF-8 appended to the media type when none is set. */
    public static RequestBody createRequestBody(String json, MediaType mediaType) {
        Charset charset = Charsets.UTF_8;
        if(mediaType != null){
            charset = mediaType.charset(null);
            if(charset == null){
                try {
                    // For example, "application/json" becomes "application/json; charset=utf-8";
                    // if that does not parse, the body is sent with no media type but is still
                    // encoded as UTF-8.
                    mediaType = MediaType.get(mediaType + "; charset=utf-8");
                } catch (IllegalArgumentException e) {
                    mediaType = null;
                }
                charset = Charsets.UTF_8;
            }
        }
        byte[] bytes = json.getBytes(charset);
        Util.checkOffsetAndCount(bytes.length, 0, bytes.length);
        return RequestBody.create(
                bytes, mediaType, 0, bytes.length
        );
    }


}
