package com.talbevia.live

import org.robolectric.RuntimeEnvironment
import com.galmeto.base.BaseApplication
import com.liulishuo.okdownload.OkDownload
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import skin.support.SkinCompatManager

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun onCreateSetsUpTheApp() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertSame(app, AppCache.getContext())
        assertEquals(231, BaseApplication.appId)
        assertEquals("ASO000", BaseApplication.chanic)
        assertEquals(4, SkinCompatManager.withoutActivity(app).inflaters.size)
        assertNotNull(OkDownload.with())
    }
}
