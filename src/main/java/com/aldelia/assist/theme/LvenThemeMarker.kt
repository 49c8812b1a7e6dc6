package com.aldelia.assist.theme

/** Theme marker object. */
object LvenThemeMarker
