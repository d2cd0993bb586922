package com.quararen.lib_multi_share

/** Where a share or login goes: a WeChat chat or the WeChat moments. */
enum class PlatformType { WEIXIN, WEIXIN_CIRCLE }
