/*
 * Holds the section, full page name and page type that each AdobeEvent carries as pageInfo.
 */
package analytics

data class AdobePageInfo(
    val sectionLevel1: String, val pageNameComplete: String, val pageType: String
)
