package app.notify.util;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public abstract class RequestBodies {

    /** Encodes the text with the media type's charset, or UTF-8 appended to the media type when none is set. */
    public static A.d_2 createRequestBody(String json, Q2.q_2 mediaType) {
        Charset charset = Charsets.UTF_8;
        if(mediaType != null){
            // A charset declared by the media type is used for encoding.
            charset = mediaType.a(null);
            if(charset == null){
                try {
                    // If the extended type fails to parse, the body carries no media type but is
                    // still encoded as UTF-8.
                    mediaType = W0.i3.a(mediaType + "; charset=utf-8");
                } catch (IllegalArgumentException e) {
                    mediaType = null;
                }
                charset = Charsets.UTF_8;
            }
        }
        byte[] bytes = json.getBytes(charset);
        R2.b_2.c(bytes.length, 0, bytes.length);
        return new A.d_2(
                mediaType, bytes.length, bytes, 1
        );
    }


}
