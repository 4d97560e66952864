/*
 * Application subclass that keeps the running instance for static access and sets up app-wide
 * libraries in onCreate. These are crash reporting, Koin injection with DaoModules, the Mojito
 * image viewer backed by Glide and Sketch, RxHttp logging, the server configuration and the
 * default toast style.
 */
package com.cydaza.ironbox.application

import android.app.Application
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ToastUtils
import net.mikaelzero.mojito.Mojito
import unnamed.DaoModules
import unnamed.ServerConfig
import unnamed.ez0
import com.tencent.bugly.crashreport.CrashReport
import org.koin.core.context.startKoin
import org.koin.android.ext.koin.androidContext
import net.mikaelzero.mojito.loader.glide.GlideImageLoader
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory
import rxhttp.wrapper.param.RxHttp

class App : Application() {

    companion object {

        private var instance: Application? = null
            private set

        /**
         * Throws NullPointerException if called before onCreate has stored the instance, so
         * callers must run after the Application is created.
         */
        fun getContext(): Context {
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before any initializer runs, so setup code that calls getContext sees a non-null
        // value.
        instance = this
        ez0.b().d(instance)
        CrashReport.initCrashReport(instance, "YOUR_APP_ID", false)
        //DI框架初始化
        startKoin {
            androidContext(this@App)
            modules(DaoModules.modules)
        }
        Mojito.initialize(
            GlideImageLoader.with(this),
            SketchImageLoadFactory()
        )
        RxHttp.setDebug(false)
        // The API server's address is a setting (ServerConfig): system property, then the loopback
        // default.
        ServerConfig.apply()
        // "#80000000" is ARGB, giving toasts a half-transparent black background with white text.
        ToastUtils.getDefaultMaker()
            .setBgColor(Color.parseColor("#80000000"))
            .setTextColor(Color.WHITE)

    }


}
