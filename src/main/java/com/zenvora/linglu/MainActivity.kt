/*
 * Connects the Flutter side to Android through a channel named channelName, dispatching three call
 * names to logging or to starting or stopping the k7.a_2 service. The service is also stopped when
 * the window detaches and when the activity is destroyed, and onCreate makes the status bar
 * transparent.
 */
package com.zenvora.linglu

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import d8.j_2
import d8.k_2
import io.flutter.embedding.engine.a_2
import p7.d_2

class MainActivity : d_2() {
    val channelName = "com.zenvora.linglu/myPlugin"

    override fun C(flutterEngine: a_2) {
        super.C(flutterEngine)
        val channel = k_2(flutterEngine.h().k(), channelName)

        // Each recognised name in call.a runs its helper and then passes null to result.a. Any
        // other name goes to result.c, so a new call name needs its own branch here.
        channel.e { call, result ->
            when (call.a) {
                "logTest" -> {
                    logMessage(call)
                    result.a(null)
                }

                "startForegroundService" -> {
                    startForegroundServiceCompat()
                    result.a(null)
                }

                "stopForegroundService" -> {
                    stopForegroundService()
                    result.a(null)
                }

                else -> {
                    result.c()
                }
            }
        }

    }

    fun logMessage(call: j_2) {
        // 在 Android Logcat 中打印 Dart 传来的参数
        Log.d("DrawingChainer","Log Message From Dart: " + call.b.toString())
    }

    fun startForegroundServiceCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only on API 26 and above; below that this method does nothing. The started
            // service must then call startForeground, which a_2 does in onStartCommand.
            startForegroundService(Intent(this, k7.a_2::class.java)) // 启动前台服务
        }
    }

    fun stopForegroundService() {
        stopService(Intent(this, k7.a_2::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏透明
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDetachedFromWindow() {
        // onDestroy repeats this call, and stopping a service that is already stopped has no
        // effect.
        stopForegroundService()
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        stopForegroundService()
        super.onDestroy()
    }
}
