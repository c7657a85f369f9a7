package pinning.catalog

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

/** Holds the XML serializer that reads the catalog files. */
class XmlParser(val serializer: Serializer = Persister())
