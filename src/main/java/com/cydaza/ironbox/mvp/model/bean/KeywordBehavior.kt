/*
 * Three constants whose ordinals follow declaration order, with CHECK at 0.
 */
package com.cydaza.ironbox.mvp.model.bean

enum class KeywordBehavior {
    CHECK, SETTING, FORGOT
}
