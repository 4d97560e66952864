/*
 * Wraps a single KeywordType, so data class equality compares only that type.
 */
package com.cydaza.ironbox.mvp.model.bean

data class KeywordTypeInfo(val type: KeywordType) {
}
