/*
 * attachBaseContext runs before any resources load, so every string comes from the saved language.
 * onCreate applies the saved colour theme before super.onCreate, while the window and views have
 * not yet been created.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import java.util.Locale

/** The screens' base: the saved colour theme and the saved language on every screen. */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // "en" is used when no language code is stored.
        val locale = Locale(AppUtils.getStringOrNull(AppUtils.getLocaleCountryCodeValue()) ?: "en")
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.applyColorTheme(this)
        super.onCreate(savedInstanceState)
    }
}
