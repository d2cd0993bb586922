package com.quararen.matisse

/** The media types the picker offers, by file extension. */
enum class MimeType(vararg val extensions: String) {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), MP4("mp4")
}
