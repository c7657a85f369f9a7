/*
 * Describes a multipart body by its multipart type and its ordered list of parts.
 */
package app.net.multipart;

import java.util.List;

public interface MultipartContent {
    MultipartType getType();

    List<MultipartPart> getParts();
}
