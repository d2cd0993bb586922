// Test stand-in for MainActivity while MainActivity.kt is pending: the login screens look it up by name.
package com.talbevia.live.activity.main

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "MainActivity: not in the build yet" })
    }
}
