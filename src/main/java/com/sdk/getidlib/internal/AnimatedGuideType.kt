/*
 * Enumerates the four animated guide variants: front, back, single and selfie.
 */
package com.sdk.getidlib.internal

enum class AnimatedGuideType {
    FRONT,
    BACK,
    SINGLE,
    SELFIE
}
