package com.jph.takephoto.compress;

/**
 * Stand-in for TakePhoto's com.jph.takephoto.compress.CompressConfig (library not served here),
 * written from this app's calls. The app reads only the original picture (it asks to keep the raw
 * file), so this stand-in does no compression: the Builder takes the settings and keeps none.
 */
public class CompressConfig {

    public static class Builder {
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
