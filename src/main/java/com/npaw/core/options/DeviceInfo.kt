/*
 * Collects device, operating system and browser descriptors through a builder and turns them into
 * a JSON string. The builder presets model, brand and OS version from android.os.Build, sets the
 * browser fields to empty strings and leaves the rest null. Most nullable setters ignore null, so
 * a preset is never erased, while setDeviceType with null falls back to detection from the
 * Context. build copies every builder field into a new DeviceInfo, whose setters are private, and
 * mapToJSONString serializes that snapshot.
 */
package com.npaw.core.options

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import org.json.JSONObject

/**
 * Properties have private setters, so only code inside this class, including the nested Builder,
 * can assign them; callers get values fixed at build time.
 */
open class DeviceInfo {

    var deviceModel: String? = null
        private set

    var deviceBrand: String? = null
        private set

    var deviceType: String? = null
        private set

    var deviceName: String? = null
        private set

    var deviceCode: String? = null
        private set

    var deviceOsName: String? = null
        private set

    var deviceOsVersion: String? = null
        private set

    var deviceBrowserName: String? = null
        private set

    var deviceBrowserVersion: String? = null
        private set

    var deviceBrowserType: String? = null
        private set

    var deviceBrowserEngine: String? = null
        private set

    class Builder {
        private var deviceModel: String? = Build.MODEL
        private var deviceBrand: String? = Build.BRAND
        private var deviceType: String? = null
        private var deviceName: String? = null
        private var deviceCode: String? = null
        private var deviceOsName: String? = null
        private var deviceOsVersion: String? = Build.VERSION.RELEASE

        /**
         * Browser fields are non-null and default to empty strings, so setters take no null and
         * the JSON always carries these four keys.
         */
        private var deviceBrowserName: String = ""
        private var deviceBrowserVersion: String = ""
        private var deviceBrowserType: String = ""
        private var deviceBrowserEngine: String = ""

        /**
         * Passing null keeps the current value, here the Build.MODEL default; the same rule holds
         * for the other nullable setters except setDeviceType.
         */
        fun setDeviceModel(deviceModel: String?) = apply {
            deviceModel?.let { this.deviceModel = it }
        }

        fun setDeviceBrand(deviceBrand: String?) = apply {
            deviceBrand?.let { this.deviceBrand = it }
        }

        /**
         * The Fire TV check runs first, so a Fire TV that also reports television UI mode is
         * labelled "Fire TV"; phones and tablets match neither case and get null.
         */
        private fun detectDeviceType(context: Context): String? {
            var deviceType: String? = null
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            val isFireTv = Build.MODEL.startsWith("AFT") ||
                    context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")

            if (isFireTv) {
                deviceType = "Fire TV"
            } else if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                deviceType = "Android TV"
            }
            return deviceType
        }
        /**
         * Unlike the other setters, null here is not ignored: it runs detection, which may return
         * null and overwrite a type set by an earlier call.
         */
        fun setDeviceType(deviceType: String?, context: Context) = apply {
            if (deviceType != null) {
                this.deviceType = deviceType
            } else {
                this.deviceType = detectDeviceType(context)
            }
        }

        fun setDeviceName(deviceName: String?) = apply {
            deviceName?.let { this.deviceName = it }
        }

        fun setDeviceCode(deviceCode: String?) = apply {
            deviceCode?.let { this.deviceCode = it }
        }

        fun setDeviceOsName(deviceOsName: String?) = apply {
            deviceOsName?.let { this.deviceOsName = it }
        }

        fun setDeviceOsVersion(deviceOsVersion: String?) = apply {
            deviceOsVersion?.let { this.deviceOsVersion = it }
        }

        fun setDeviceBrowserName(deviceBrowserName: String) = apply {
            this.deviceBrowserName = deviceBrowserName
        }

        fun setDeviceBrowserVersion(deviceBrowserVersion: String) = apply {
            this.deviceBrowserVersion = deviceBrowserVersion
        }

        fun setDeviceBrowserType(deviceBrowserType: String) = apply {
            this.deviceBrowserType = deviceBrowserType
        }

        fun setDeviceBrowserEngine(deviceBrowserEngine: String) = apply {
            this.deviceBrowserEngine = deviceBrowserEngine
        }

        /**
         * Each call makes a new DeviceInfo from the builder's current values, so the same builder
         * can produce several instances.
         */
        fun build() = DeviceInfo().apply {
            this.deviceModel = this@Builder.deviceModel
            this.deviceBrand = this@Builder.deviceBrand
            this.deviceType = this@Builder.deviceType
            this.deviceName = this@Builder.deviceName
            this.deviceCode = this@Builder.deviceCode
            this.deviceOsName = this@Builder.deviceOsName
            this.deviceOsVersion = this@Builder.deviceOsVersion
            this.deviceBrowserName = this@Builder.deviceBrowserName
            this.deviceBrowserVersion = this@Builder.deviceBrowserVersion
            this.deviceBrowserType = this@Builder.deviceBrowserType
            this.deviceBrowserEngine = this@Builder.deviceBrowserEngine
        }
    }

    /**
     * org.json removes a key whose value is null, so model, osVersion or brand are missing from
     * the output when null; e.g. a phone has no deviceType key.
     */
    fun mapToJSONString(): String {
        val json = JSONObject().apply {
            put("model", deviceModel)
            put("osVersion", deviceOsVersion)
            put("brand", deviceBrand)
            // Type, code and OS name are added only when non-null, while browser fields always
            // appear, possibly as empty strings.
            deviceType?.let { put("deviceType", it) }
            deviceCode?.let { put("deviceCode", it) }
            deviceOsName?.let { put("osName", it) }
            put("browserName", deviceBrowserName)
            put("browserVersion", deviceBrowserVersion)
            put("browserType", deviceBrowserType)
            put("browserEngine", deviceBrowserEngine)
        }

        return json.toString()
    }
}
