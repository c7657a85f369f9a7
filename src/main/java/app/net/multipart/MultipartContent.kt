package app.net.multipart

interface MultipartContent {
    val type: MultipartType

    val parts: List<MultipartPart>
}
