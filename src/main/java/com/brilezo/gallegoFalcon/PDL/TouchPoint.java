/*
 * An immutable pair of integer coordinates for one touch; both are set once by the constructor and
 * only read afterwards.
 */
package com.brilezo.gallegoFalcon.PDL;

/**
 * A touch position.
 */
public class TouchPoint {

    private final int x;

    private final int y;

    public TouchPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
