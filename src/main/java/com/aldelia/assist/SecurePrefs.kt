package com.aldelia.assist

import android.content.Context
import android.content.SharedPreferences

object SecurePrefs {
    /** The app-private preferences file of this name. */
    fun preferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
