package com.quararen.lib_multi_share

/** Where a share goes: a WeChat chat or the WeChat moments. */
enum class PlatformType { WEIXIN, WEIXIN_CIRCLE }
