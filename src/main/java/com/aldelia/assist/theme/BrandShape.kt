/*
 * Corner radius constants in dp; PILL_DP equals MD_DP at 10.
 */
package com.aldelia.assist.theme

/** Corner radii (dp). */
object BrandShape {
    const val SM_DP = 6
    const val MD_DP = 10
    const val LG_DP = 16
    const val XL_DP = 22
    const val PILL_DP = 10
}
