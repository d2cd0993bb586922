package com.quararen.imageloader.config

/** Which images the disk cache keeps. */
enum class DiskCacheStrategy { AUTOMATIC }
