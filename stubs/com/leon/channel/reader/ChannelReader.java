/*
 * Stand-in for the channel-packaging tool's reader library; no registry here serves it. It reads
 * the channel from an APK: v2, the ID-value pair of the channel block in the APK Signing Block
 * (just before the central directory); v1, the zip comment. null when there is none.
 */
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannelByV2(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirectory = centralDirectoryOffset(file);
            if (centralDirectory < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            long size = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            ByteBuffer pairs = read(file, centralDirectory - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public static String getChannelByV1(File apk) {
        // The whole trimmed zip comment is taken as the channel, whereas VasDolly's own V1 reader
        // expects the channel to be followed by its length and a magic marker at the end of the
        // comment.
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** From the End of Central Directory record, found by its signature within the last 64 KiB. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        int tail = (int) Math.min(file.length(), 22 + 0xffff);
        ByteBuffer buffer = read(file, file.length() - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buffer.getInt(i) == 0x06054b50 && (buffer.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
