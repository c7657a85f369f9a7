package com.rensatec.gema.global.module.splash.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.rensatec.GEMA.global.R
import app.strings.BaseActivity
import app.ui.binding.SplashBinding
import app.webview.EventBus
import app.key.LogKey

/**
 * Activity host de la pantalla inicial (splash).
 *
 * Configura el [androidx.navigation.NavController] asociado al `NavHostFragment` que aloja
 * el [SplashFragment].
 */
class SplashActivity : BaseActivity() {

    lateinit var binding: SplashBinding

    /**
     * Configura visualmente las barras del sistema en función de la versión de Android.
     *
     * Para API 23–29 usa `SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN`, `SYSTEM_UI_FLAG_LAYOUT_STABLE`
     * y `SYSTEM_UI_FLAG_LIGHT_STATUS_BAR` con color transparente;
     * para API 30+ usa `setDecorFitsSystemWindows(false)` con color transparente.
     */
    private fun configureSystemBars() {
        // The range M..Q is inclusive, so API 23 through 29 take this branch, and below API 23
        // neither branch applies and the bars keep their defaults.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.M..Build.VERSION_CODES.Q) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = Color.TRANSPARENT
            // With decor fitting disabled, content draws behind the transparent bars, and the
            // layout has to handle the insets itself.
            window.setDecorFitsSystemWindows(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureSystemBars()

        // The cast throws if the layout lacks a NavHostFragment with this id, so setContentView
        // must run first.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        navController = navHostFragment.navController
    }

    override fun onPause() {
        // The pause event is sent before super.onPause, so it goes out while the activity is still
        // in its resumed state.
        EventBus.event("splash").event(pauseEventKey).publish()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private val pauseEventKey = LogKey<String>("on-pause")
        private val successEventKey = LogKey<String>("on-splash-finish")
    }
}
