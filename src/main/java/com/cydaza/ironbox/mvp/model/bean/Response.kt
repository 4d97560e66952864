/*
 * Wraps an optional payload of type T with an Int code and a nullable message, defaulting to 0,
 * empty and null.
 */
package com.cydaza.ironbox.mvp.model.bean

data class Response<T>(

    val code: Int = 0,
    val message: String? = "",
    val data: T? = null
)
