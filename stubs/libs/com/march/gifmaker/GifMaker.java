// Stand-in for GifMaker (com.march.gifmaker), which no registry serves; written from the app's callers.
// makeGifInThread(frames, path, listener) writes the frames, on the given executor, as a looping GIF89a
// file: every frame shown for the delay (ms) given to the constructor, scaled to the first frame's size,
// its colours mapped to a fixed 256-colour palette (3 bits red, 3 green, 2 blue), LZW-compressed. The
// listener gets the file's path on the main thread; a failure is logged and the listener isn't called.
package com.march.gifmaker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class GifMaker {
    private final int delayTime;
    private final Executor executor;

    public interface OnGifListener {
        void onMakeGifSucceed(String outPath);
    }

    public GifMaker(int delayTime, Executor executor) {
        this.delayTime = delayTime;
        this.executor = executor;
    }

    public void makeGifInThread(List<Bitmap> frames, final String outPath, final OnGifListener listener) {
        final List<Bitmap> copy = new ArrayList<>(frames);
        executor.execute(() -> {
            try {
                write(copy, outPath);
                if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onMakeGifSucceed(outPath));
            } catch (IOException | RuntimeException e) {
                Log.e("GifMaker", "cannot make " + outPath, e);
            }
        });
    }

    private void write(List<Bitmap> frames, String outPath) throws IOException {
        if (frames.isEmpty()) throw new IOException("no frames");
        int width = frames.get(0).getWidth();
        int height = frames.get(0).getHeight();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, width);
            writeShort(out, height);
            out.write(0xF7); // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                out.write(((i >> 5) & 7) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{3, 1, 0, 0, 0}); // loop forever
            int[] pixels = new int[width * height];
            byte[] indices = new byte[width * height];
            for (Bitmap frame : frames) {
                Bitmap sized = frame.getWidth() == width && frame.getHeight() == height
                        ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
                sized.getPixels(pixels, 0, width, 0, 0, width, height);
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    indices[i] = (byte) ((((p >> 16) & 0xFF) >> 5) << 5 | (((p >> 8) & 0xFF) >> 5) << 2 | (p & 0xFF) >> 6);
                }
                out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
                writeShort(out, Math.max(delayTime / 10, 1));
                out.write(new byte[]{0, 0, 0x2C});
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, width);
                writeShort(out, height);
                out.write(0);
                lzw(indices, out);
            }
            out.write(0x3B);
        }
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** GIF's LZW: codes of 9 to 12 bits, clear code 256, end code 257, in sub-blocks of at most 255 bytes. */
    private static void lzw(byte[] data, OutputStream out) throws IOException {
        out.write(8);
        Codes codes = new Codes(out);
        Map<Integer, Integer> table = new HashMap<>();
        codes.emit(256);
        int prefix = data[0] & 0xFF;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xFF;
            Integer known = table.get(prefix << 8 | k);
            if (known != null) {
                prefix = known;
                continue;
            }
            codes.emit(prefix);
            if (codes.next < 4096) {
                table.put(prefix << 8 | k, codes.next++);
            } else {
                codes.emit(256);
                table.clear();
                codes.next = 258;
                codes.size = 9;
            }
            prefix = k;
        }
        codes.emit(prefix);
        codes.emit(257);
        codes.finish();
    }

    private static final class Codes {
        final OutputStream out;
        final byte[] block = new byte[255];
        int blockLength;
        int bits;
        int bitCount;
        int size = 9;
        int next = 258;

        Codes(OutputStream out) {
            this.out = out;
        }

        /** Writes a code; the width grows once the next table entry no longer fits it. */
        void emit(int code) throws IOException {
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
            if (next > (1 << size) - 1 && size < 12) size++;
        }

        void put(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) flushBlock();
        }

        void flushBlock() throws IOException {
            if (blockLength == 0) return;
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }

        void finish() throws IOException {
            if (bitCount > 0) put(bits & 0xFF);
            flushBlock();
            out.write(0);
        }
    }
}
