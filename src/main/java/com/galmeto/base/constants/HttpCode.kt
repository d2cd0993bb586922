/*
 * A top-level constant equal to CommonParseModel.CODE_OK, so the two always agree.
 */
package com.galmeto.base.constants

import com.example.basebean.bean.common.CommonParseModel

const val CODE_OK = CommonParseModel.CODE_OK
