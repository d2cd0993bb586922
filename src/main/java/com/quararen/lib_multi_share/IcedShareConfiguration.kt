/*
 * Holds the WeChat and QQ app keys for share and login. The builder sets the keys in wx/qq pairs,
 * and a pair that is never set stays empty strings. IcedShare reads wxShareKey and wxLoginKey from
 * it.
 */
package com.quararen.lib_multi_share

/**
 * App keys of the share and login platforms.
 */
class IcedShareConfiguration private constructor(
    val wxShareKey: String, val qqShareKey: String, val wxLoginKey: String, val qqLoginKey: String
) {
    class Builder {
        private var wxShareKey = ""
        private var qqShareKey = ""
        private var wxLoginKey = ""
        private var qqLoginKey = ""

        fun setShareKeys(wx: String, qq: String) = apply { wxShareKey = wx; qqShareKey = qq }
        fun setLoginKeys(wx: String, qq: String) = apply { wxLoginKey = wx; qqLoginKey = qq }
        fun build() = IcedShareConfiguration(wxShareKey, qqShareKey, wxLoginKey, qqLoginKey)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
