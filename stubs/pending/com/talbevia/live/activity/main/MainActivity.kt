// Test stand-in for MainActivity while MainActivity.kt is pending: the login screens look it up by name.
package com.talbevia.live.activity.main

class MainActivity : android.app.Activity()
