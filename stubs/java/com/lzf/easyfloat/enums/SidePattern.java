/*
 * Stand-in for EasyFloat's SidePattern (com.lzf.easyfloat.enums, by princekin-f), which no
 * registry serves: where a dragged float goes when let go.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** Stays where it was let go. */
    DEFAULT,
    /** Moves to the nearer of the left and right edges when let go. */
    RESULT_HORIZONTAL
}
