/*
 * Converts a body part's headers into a name-to-value map; when a name repeats, the last header's
 * value wins.
 */
package net.syvevex

import javax.mail.BodyPart
import java.util.Collections

object HeaderMapper {

    fun toHeaderMap(bodyPart: BodyPart): Map<String, String> =
        collectHeaders(bodyPart)

    private fun collectHeaders(part: BodyPart): Map<String, String> =
        Collections.list(part.allHeaders)
            .associate { it.name to it.value }
}
