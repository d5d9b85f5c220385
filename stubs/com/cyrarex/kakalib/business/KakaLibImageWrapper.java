// Stand-in for the kakalib scanning library: an image to decode, a camera preview frame or an album file.
package com.cyrarex.kakalib.business;

public class KakaLibImageWrapper {
    public final byte[] data;
    public final int width;
    public final int height;

    public KakaLibImageWrapper(byte[] data, int width, int height, int previewFormat) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public KakaLibImageWrapper(int width, int height, String path) {
        this.data = null;
        this.width = width;
        this.height = height;
    }
}
