package com.aldelia.assist.theme

/** ARGB hex color tokens. */
object BrandColor {
    // Surface scale
    const val BG_CANVAS = "#FF1A1612"
    const val BG_ELEV_1 = "#FF221C16"
    const val BG_ELEV_2 = "#FF2A2218"
    const val BG_ELEV_3 = "#FF3A2F23"

    // Hairlines / borders (cream @ alpha)
    const val BORDER_SUBTLE = "#14E7D9C4"
    /**
     * Leading byte is alpha: 0x24 is about 14% cream, between SUBTLE at 0x14 (8%) and STRONG at
     * 0x38 (22%).
     */
    const val BORDER_DEFAULT = "#24E7D9C4"
    const val BORDER_STRONG = "#38E7D9C4"

    // Cream scale (text)
    const val TEXT_PRIMARY = "#FFECE3D2"
    const val TEXT_SECONDARY = "#FFB8AA8E"
    const val TEXT_TERTIARY = "#FF80735C"
    const val TEXT_DISABLED = "#FF4A4032"

    // Cream fills
    /**
     * Same value as TEXT_PRIMARY, but a separate constant, so changing one leaves the other alone.
     */
    const val CREAM = "#FFECE3D2"
    const val CREAM_SOFT = "#FFD8CDB7"
    const val CREAM_DEEP = "#FFC7BBA2"

    // Tonal surfaces (cream alpha)
    const val SURFACE_GHOST = "#0AECE3D2"
    /**
     * Same RGB as CREAM at alpha 0x12 (7%); GHOST uses 0x0A (4%), STRONG 0x1F (12%).
     */
    const val SURFACE_SOFT = "#12ECE3D2"
    const val SURFACE_STRONG = "#1FECE3D2"

    // Ember — primary accent
    const val EMBER = "#FFC2410C"
    const val EMBER_HOVER = "#FFD85317"
    const val EMBER_PRESSED = "#FFA93609"
    const val EMBER_SOFT = "#2EC2410C"
    const val EMBER_GLOW = "#66FF7828"
    const val EMBER_LINE = "#8CE76C20"

    // On-ember (text on ember fill)
    const val ON_EMBER = "#FF1A0C06"

    // Oxblood
    const val OXBLOOD_SOFT = "#388B1E1E"
    const val OXBLOOD = "#FF8B1E1E"

    // Tonal warm grays
    const val SUCCESS = "#FFC9D3C6"
    const val WARNING = "#FFD6C7A8"
    const val DANGER = "#FFD3B3AF"

    /** Signal accent color. */
    const val SIGNAL_PRIMARY = "#FFD3CCC1"
}
