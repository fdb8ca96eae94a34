package media

/**
 * A picked or captured media file: its path, its display name and its kind.
 */
class ImageItem {
    var path: String? = null
    var name: String? = null
    var type: MediaType = MediaType.IMAGE

    enum class MediaType { IMAGE, VIDEO }
}
