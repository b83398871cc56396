/*
 * Stand-in for the GDT ad SDK's ADSize (com.qq.e, not served here): the width and height (-2:
 * automatic) a native express load asks for.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
