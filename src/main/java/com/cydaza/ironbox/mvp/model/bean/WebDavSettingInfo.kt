/*
 * Groups a phone number with WebDAV server name, URL, password and way.
 */
package com.cydaza.ironbox.mvp.model.bean

data class WebDavSettingInfo(val phoneNumber:String, val serverauthpassword:String,
                             val servername:String, val url:String, val way:String)
