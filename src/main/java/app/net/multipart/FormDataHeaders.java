/*
 * Builds the Content-Disposition header for a multipart form-data part as a single-entry map,
 * quoting the name and also the filename when one is given.
 */
package app.net.multipart;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class FormDataHeaders {
    /**
     * For example, name a"b and a null filename give the header value form-data; name="a%22b",
     * with no filename parameter.
     */
    public static final Map<String, String> contentDisposition(String name, String filename) {
        return buildContentDisposition(name, filename);
    }

    // Quotes the value, percent-encoding line breaks and double quotes
    private static final void appendQuotedString(StringBuilder builder, String value) {
        builder.append('"');
        int length = value.length();

        // Each character is checked on its own, so a CR LF pair becomes %0D%0A and every other
        // character passes through unchanged.
        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            String escaped;
            if (ch == '\n') {
                escaped = "%0A";
            } else if (ch == '\r') {
                escaped = "%0D";
            } else {
                if (ch != '"') {
                    builder.append(ch);
                    continue;
                }
                escaped = "%22";
            }

            builder.append(escaped);
        }

        builder.append('"');
    }

    private static final Map<String, String> buildContentDisposition(String name, String filename) {
        StringBuilder builder = new StringBuilder("form-data; name=");
        appendQuotedString(builder, name);
        // Only null skips the parameter; any non-null filename is quoted and appended.
        if (filename != null) {
            builder.append("; filename=");
            appendQuotedString(builder, filename);
        }

        return MapsKt.mapOf(TuplesKt.to("Content-Disposition", builder.toString()));
    }
}
