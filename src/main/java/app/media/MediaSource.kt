package app.media

/**
 * Source of media data.
 */
sealed class MediaSource {
    /**
     * Media given as data.
     *
     * [mimeType]: mime type of the data, may be null.
     * [base64]: the data encoded in base64.
     * [flags]: media flags.
     */
    data class FileSource(val mimeType: String? = null,val base64 : String? = null, val flags : Int = 0) : MediaSource()

    /**
     * Media referenced by a uri.
     *
     * [mimetype]: mime type of the data.
     * [uri]: string representation of the uri.
     * [flags]: media flags.
     */
    data class UriSource(val mimetype : String, val uri : String,val flags : Int = 1) : MediaSource()

    /**
     * Media referenced by a url.
     *
     * [url]: location of the media.
     **/
    data class UrlSource(val url: String) : MediaSource()
}
