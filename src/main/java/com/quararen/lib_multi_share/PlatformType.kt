package com.quararen.lib_multi_share

enum class PlatformType {
    WEIXIN
}
