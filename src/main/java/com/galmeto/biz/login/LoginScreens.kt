package com.galmeto.biz.login

import android.app.Activity

// Earlier login screens: a login closes them if open; no screen of the app opens them.
class LoginActivity : Activity()

class LoginByCodeActivity : Activity()
