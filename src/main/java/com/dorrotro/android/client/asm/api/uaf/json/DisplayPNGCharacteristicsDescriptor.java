/*
 * Gson data object describing a PNG display's format, with value equality so descriptors can be
 * compared or used as keys in sets and maps.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Objects;

/** The PNG characteristics of a transaction confirmation display. */
public class DisplayPNGCharacteristicsDescriptor {
    public static class RgbPalletteEntry {
        @Expose
        public short r;
        @Expose
        public short g;
        @Expose
        public short b;

        @Override
        public boolean equals(Object o) {
            // Palette entries are equal when all three channels match; instanceof also rejects
            // null.
            return o instanceof RgbPalletteEntry && ((RgbPalletteEntry) o).r == r && ((RgbPalletteEntry) o).g == g && ((RgbPalletteEntry) o).b == b;
        }

        @Override
        public int hashCode() {
            return Objects.hash(r, g, b);
        }
    }

    @Expose
    public long width;
    @Expose
    public long height;
    @Expose
    public short bitDepth;
    @Expose
    public short colorType;
    @Expose
    public short compression;
    @Expose
    public short filter;
    @Expose
    public short interlace;
    @Expose
    public List<RgbPalletteEntry> plte;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayPNGCharacteristicsDescriptor)) {
            return false;
        }
        DisplayPNGCharacteristicsDescriptor d = (DisplayPNGCharacteristicsDescriptor) o;
        // plte is compared with Objects.equals, so two null palettes count as equal and list order
        // matters.
        return width == d.width && height == d.height && bitDepth == d.bitDepth && colorType == d.colorType
                && compression == d.compression && filter == d.filter && interlace == d.interlace && Objects.equals(plte, d.plte);
    }

    @Override
    public int hashCode() {
        // Hashes only four of the fields that equals compares. Equal objects still get equal
        // hashes, because the left-out fields can only narrow equality, never widen it.
        return Objects.hash(width, height, bitDepth, colorType);
    }
}
