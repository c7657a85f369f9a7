package app.pinning3

import org.w3c.dom.Node

/**
 * The xml that describes the configuration or catalog is composed
 * of 2 sections: one covering the "properties" of the content and
 * the other one covering the site catalog.
 *
 * This class holds these 2 sections as one Node each.
 *
 * @param properties The properties section of the document
 * @param galnoTo The site catalog section of the document
 */
internal data class SignedSections(val properties: Node, val galnoTo: Node)
