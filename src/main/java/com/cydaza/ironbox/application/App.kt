package com.cydaza.ironbox.application

import android.app.Application
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ToastUtils
import net.mikaelzero.mojito.Mojito
import unnamed.DaoModules
import unnamed.d11
import unnamed.dh2
import unnamed.ez0
import unnamed.f13
import unnamed.nu2
import unnamed.oh2
import unnamed.qu2

class App : Application() {

    companion object {

        private var instance: Application? = null
            private set

        fun getContext(): Context {
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything below runs; getContext() throws a NullPointerException if called
        // before this assignment.
        instance = this
        ez0.b().d(instance)
        d11.a(instance, "YOUR_APP_ID", false)
        //DI框架初始化
        qu2.b {
            nu2.a(this, this@App)
            f(DaoModules.getModules())
        }
        Mojito.initialize(
            dh2.b(this),
            oh2()
        )
        f13.p(false)
        // ARGB value: 0x80 alpha gives black toasts at about half opacity behind white text.
        ToastUtils.setBgColor(Color.parseColor("#80000000"))
        ToastUtils.setMsgColor(Color.WHITE)

    }


}
