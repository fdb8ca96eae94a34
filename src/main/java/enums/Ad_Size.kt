package enums

/** The native ad layouts AdManager.showNativeAd can show. */
enum class Ad_Size {
    LARGE_NATIVE,
    SMALL_NATIVE,
    LARGE_NATIVE_BANNER,
    SMALL_NATIVE_BANNER
}
