/*
 * Blurs the RGB channels of a bitmap with a stack blur, which weights each neighbour by a triangle
 * peaking at the centre pixel. Two separable passes share one int pixel array. The row pass fills
 * three per-channel arrays, the column pass reads them back and writes the pixels, and setPixels
 * stores the result in the bitmap. A ring buffer of div entries and running sums give each output
 * pixel a fixed amount of work whatever the radius.
 */
package com.jaltalor.wrapper.glide4.internal;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class FastBlur {
    // Stack blur: a horizontal pass fills the channel arrays, a vertical pass writes the pixels back.
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap)
    {
        Bitmap bitmap;
        // With reuse the caller's bitmap is overwritten in place and must be mutable for
        // setPixels; otherwise a mutable copy is blurred and the input is left intact.
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        // Callers must handle the null returned for a radius below 1.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window width: radius 2 gives div 5, with taps at -2..2 weighted 1, 2, 3, 2, 1.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        // Sized for the longer side because it holds per-column indices in the first pass and
        // per-row offsets in the second.
        int[] vmin = new int[Math.max(width, height)];
        // The triangle weights add up to halfDiv squared; for radius 2, halfDiv is 3 and 1+2+3+2+1
        // = 9. A weighted sum is at most 255 times divSum, so dv turns it into an average by table
        // lookup instead of a division.
        int halfDiv = div + 1 >> 1;
        int divSum = halfDiv * halfDiv;
        int dvLength = divSum * 256;
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++)
        {
            dv[i] = (i / divSum);
        }
        // Ring buffer of the div most recent RGB samples, shared by both passes and refilled at
        // the start of every row and column.
        int[][] stack = (int[][])Array.newInstance(Integer.TYPE, new int[] { div, 3 });
        int radiusPlusOne = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++)
        {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Taps left of the row clamp to index 0 and taps past the right edge clamp to
            // widthMax, so edge pixels get extra weight; taps at or left of centre go into the out
            // sums and taps right of it into the in sums.
            for (int i = -radius; i <= radius; i++)
            {
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[(i + radius)];
                entry[0] = ((pixel & 0xFF0000) >> 16);
                entry[1] = ((pixel & 0xFF00) >> 8);
                entry[2] = (pixel & 0xFF);
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (i > 0)
                {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                }
                else
                {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // Each step subtracts outSum, the rising half, and adds inSum, the falling half, which
            // shifts the triangle one pixel right. The oldest entry then leaves outSum and is
            // replaced by the pixel entering on the right. The entry reaching the centre moves
            // from inSum to outSum.
            int stackPointer = radius;
            for (int x = 0; x < width; x++)
            {
                red[yi] = dv[redSum];
                green[yi] = dv[greenSum];
                blue[yi] = dv[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[((stackPointer - radius + div) % div)];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0)
                {
                    // The clamped index of the entering pixel is computed only on the first row
                    // and reused for every later row.
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vmin[x]];
                entry[0] = ((pixel & 0xFF0000) >> 16);
                entry[1] = ((pixel & 0xFF00) >> 8);
                entry[2] = (pixel & 0xFF);
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                // stackPointer is already below div, so this modulo has no effect.
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                yi++;
            }
            yw += width;
        }
        for (int x = 0; x < width; x++)
        {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Starts radius rows above the top; Math.max clamps those taps to row 0, repeating the
            // top edge like the row pass.
            int yp = -radius * width;
            for (int i = -radius; i <= radius; i++)
            {
                yi = Math.max(0, yp) + x;
                int[] entry = stack[(i + radius)];
                entry[0] = red[yi];
                entry[1] = green[yi];
                entry[2] = blue[yi];
                int weight = radiusPlusOne - Math.abs(i);
                redSum += red[yi] * weight;
                greenSum += green[yi] * weight;
                blueSum += blue[yi] * weight;
                if (i > 0)
                {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                }
                else
                {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // Once i reaches heightMax, yp stops at the last row's offset, so taps below the
                // bottom edge repeat the last row.
                if (i < heightMax)
                {
                    yp += width;
                }
            }
            yi = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++)
            {
                // keep the alpha channel of the original pixel
                pixels[yi] = pixels[yi] & ~0xFFFFFF | dv[redSum] << 16 | dv[greenSum] << 8 | dv[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[((stackPointer - radius + div) % div)];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0)
                {
                    // In this pass vmin holds row offsets, already multiplied by width, so p
                    // indexes the channel arrays directly; with height 10 and radius 2, y 8 gives
                    // min(11, 9) * width.
                    vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int p = vmin[y] + x;
                entry[0] = red[p];
                entry[1] = green[p];
                entry[2] = blue[p];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                yi += width;
            }
        }
        // Writes into bitmap, which is the caller's own bitmap when reuse was requested.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
