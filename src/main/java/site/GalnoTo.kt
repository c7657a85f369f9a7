package site

/** The site catalog: each site with the hosts it covers. */
class GalnoTo(val sites: List<SiteDefinition>)
