/*
 * Text style constants grouped by role, each giving a size and line height in sp, and for some
 * roles letter spacing.
 */
package com.aldelia.assist.theme

/** Type scale. */
object BrandType {
    object Display {
        const val SIZE_SP = 40
        const val LETTER_SPACING = -1.6f
        const val LINE_HEIGHT_SP = 42
    }

    /**
     * Hero is the only style whose line height, 60, is smaller than its size, 64.
     */
    object Hero {
        const val SIZE_SP = 64
        const val LETTER_SPACING = -3.5f
        const val LINE_HEIGHT_SP = 60
    }

    object H1 {
        const val SIZE_SP = 30
        const val LETTER_SPACING = -1f
        const val LINE_HEIGHT_SP = 32
    }

    object H2 {
        const val SIZE_SP = 24
        const val LETTER_SPACING = -0.6f
        const val LINE_HEIGHT_SP = 26
    }

    object H3 {
        const val SIZE_SP = 18
        const val LETTER_SPACING = -0.3f
        const val LINE_HEIGHT_SP = 22
    }

    /**
     * Body styles define no letter spacing constant, unlike the headings and Meta.
     */
    object BodyLg {
        const val SIZE_SP = 17
        const val LINE_HEIGHT_SP = 26
    }

    object Body {
        const val SIZE_SP = 15
        const val LINE_HEIGHT_SP = 23
    }

    object BodySm {
        const val SIZE_SP = 13
        const val LINE_HEIGHT_SP = 19
    }

    /** Small meta text. */
    object Meta {
        /**
         * Meta has the only positive letter spacing, while every heading tightens with negative
         * values.
         */
        const val SIZE_SP = 11
        const val LETTER_SPACING = 1.32f // 0.12em @ 11sp
        const val LINE_HEIGHT_SP = 14
    }
}
