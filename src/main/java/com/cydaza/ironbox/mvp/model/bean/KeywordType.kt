/*
 * Six constants, with NONE last at ordinal 5 after the other five.
 */
package com.cydaza.ironbox.mvp.model.bean

enum class KeywordType {
    PIN, PATTERN, CALENDER, COMPASS, CALCULATOR,NONE
}
