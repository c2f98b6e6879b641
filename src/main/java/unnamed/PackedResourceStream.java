package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over one entry of the packed resource files.
 *
 * The index file (/index) maps each resource key to a data file
 * ("/df<fileIndex>_<entrySubIndex>"), a start offset and a length.
 */
public final class PackedResourceStream extends InputStream {

    // Index data (loaded once on first use)
    private static boolean indexLoaded = false;
    private static int fileCount;
    private static int maxSubIndex;
    private static int[] fileLastKeys;      // Last resource key of each data file
    private static int[][] fileSizes;       // [fileCount][maxSubIndex+1] values per file
    private static int resourceCount;
    private static boolean[][] resourceFlags; // [resourceCount][maxSubIndex] sub-index presence flags
    private static int[] resourceOffsets;     // [resourceCount] byte offsets per resource
    private static int[][] resourceData;      // [resourceCount][] sparse data per resource

    // Cached stream from previous read (for sequential access optimization)
    private static InputStream cachedStream = null;
    private static int cachedFileIndex = -1;
    private static int cachedSubIndex = -1;
    private static int cachedPosition = -1;

    private static final byte[] plteMagic = {80, 76, 84, 69}; // "PLTE"

    // Instance state
    private InputStream dataStream;
    private int entryStart;    // Start offset within the data file
    private int readPos;
    private int entryLength;   // Length of this entry
    private int fileIndex;     // Index of the df file
    private int entrySubIndex; // Sub-index within the df file
    private String resourceName; // "/df<fileIndex>_<entrySubIndex>"

    /**
     * Read a little-endian integer of numBytes bytes from an InputStream.
     */
    private static int readLittleEndian(InputStream is, int numBytes) throws IOException {
        int result = 0;
        // Byte k is shifted left by 8*k (little-endian), so bytes 0x34 0x12 read with numBytes 2
        // give 0x1234. The result is an int, so numBytes can be at most 4.
        for (int i = 0; i < numBytes << 3; i += 8) {
            result |= (is.read() & 0xFF) << i;
        }
        return result;
    }

    // Load the resource index from "/index"
    private static void loadIndex() {
        InputStream indexStream = SDKMIDlet.a.getClass().getResourceAsStream("/index");
        try {
            // Read index header (first byte is skipped)
            readLittleEndian(indexStream, 1);
            // Header layout: one ignored byte, a 2-byte file count, a 1-byte width for later
            // values, and a 1-byte maxSubIndex.
            fileCount = readLittleEndian(indexStream, 2);
            int valueBytes = readLittleEndian(indexStream, 1);
            maxSubIndex = readLittleEndian(indexStream, 1);

            // Read file keys and values
            fileLastKeys = new int[fileCount];
            // Each file row holds maxSubIndex+1 values plus one more that is read and dropped.
            // Only column 0 is used, by lookupEntry as the file size.
            fileSizes = new int[fileCount][maxSubIndex + 1];
            for (int i = 0; i < fileCount; i++) {
                fileLastKeys[i] = readLittleEndian(indexStream, 2);
                for (int j = 0; j < maxSubIndex + 1; j++) {
                    fileSizes[i][j] = readLittleEndian(indexStream, valueBytes);
                }
                readLittleEndian(indexStream, valueBytes); // discard extra value
            }

            // Read resource data
            resourceCount = readLittleEndian(indexStream, 2);
            // Rounds up, so a maxSubIndex of 10 gives 2 bitmap bytes. Bit j marks sub-index j as
            // present.
            int bitmapBytes = maxSubIndex / 8;
            if (maxSubIndex % 8 > 0) bitmapBytes++;

            resourceFlags = new boolean[resourceCount][maxSubIndex];
            resourceOffsets = new int[resourceCount];
            resourceData = new int[resourceCount][];

            for (int i = 0; i < resourceCount; i++) {
                // Read bitmap of present sub-indices
                int bitmap = readLittleEndian(indexStream, bitmapBytes);
                int presentCount = 0;
                for (int j = 0; j < maxSubIndex; j++) {
                    resourceFlags[i][j] = (bitmap & (1 << j)) != 0;
                    if (resourceFlags[i][j]) presentCount++;
                }

                // Read resource base offset
                resourceOffsets[i] = readLittleEndian(indexStream, valueBytes);

                // Read sparse data values (one per present sub-index)
                resourceData[i] = new int[presentCount];
                int k = 0;
                for (int j = 0; j < maxSubIndex; j++) {
                    if (resourceFlags[i][j]) {
                        resourceData[i][k++] = readLittleEndian(indexStream, valueBytes);
                    }
                }
            }
        } catch (IOException e) {
            // Index loading failed - resources will not be available
        }
        try {
            indexStream.close();
        } catch (IOException e) {
        }
        // This is set even when reading failed, so the index is never read again and may stay
        // partly filled.
        indexLoaded = true;
    }

    // Look up resource metadata from the index by key.
    // Returns int[4]: {fileIndex, entryStart, entryLength, entrySubIndex}
    private static int[] lookupEntry(int key) {
        int startOffset = resourceOffsets[key];

        // Find the file index (linear search for the first key range containing key)
        int fileIndex = 0;
        // Starts at i=1, so file 0 is the default. A key goes to the first file whose last key is
        // at least the key while the previous file's last key is below it. With fileLastKeys {4,
        // 9}, key 7 goes to file 1 and key 3 goes to file 0.
        for (int i = 0; i < fileCount; i++) {
            if (fileLastKeys[i] >= key && i > 0 && fileLastKeys[i - 1] < key) {
                fileIndex = i;
                break;
            }
        }

        // Find the length from the next entry's start offset
        int length = 0;
        // The last key of a file runs to that file's size. Other keys run to the next resource's
        // offset. A final resource that is not the last key of its file gets length 0.
        if (key == fileLastKeys[fileIndex]) {
            length = fileSizes[fileIndex][0] - startOffset;
        } else if (key + 1 < resourceCount) {
            length = resourceOffsets[key + 1] - startOffset;
        }

        int[] result = new int[4];
        result[0] = fileIndex;
        result[1] = startOffset;
        result[2] = length;
        // Always 0, so data files are named "/df<n>_0".
        result[3] = 0; // sub-index
        return result;
    }

    // Read a complete resource as byte array
    public static byte[] readBytes(int key) {
        try {
            PackedResourceStream resStream = new PackedResourceStream(key);
            byte[] data = new byte[resStream.entryLength];
            resStream.read(data);
            resStream.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    // Read a resource as byte array by string path
    public static byte[] loadBytes(String path) {
        try {
            // If path starts with '/', strip leading slash
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
        } catch (Exception e) {
            // Ignore - fall through
        }
        return Platform.readResource(path);
    }

    // Read an image resource (returns Picture)
    public static Picture readImage(int key) {
        try {
            PackedResourceStream resStream = new PackedResourceStream(key);
            byte[] data = new byte[resStream.entryLength];
            resStream.read(data, 0, resStream.entryLength);
            Picture pic = new Picture(data, 0, data.length);
            resStream.close();
            return pic;
        } catch (Throwable e) {
            return null;
        }
    }

    // Load the image built from resource 2 with the data of key 3
    public static Picture loadYellowFontImage() {
        int[] keys = new int[]{3};
        return loadImages(2, keys)[0];
    }

    // Builds pictures from the image data of resource 2. For each key other
    // than -1, that resource's bytes are first copied over the image data,
    // starting 4 bytes before its "PLTE" tag.
    private static Picture[] loadImages(int imageKey, int[] keys) {
        try {
            // Read the base image data (always resource 2)
            PackedResourceStream imageStream = new PackedResourceStream(2);
            byte[] imageData = new byte[imageStream.entryLength];
            imageStream.read(imageData);
            imageStream.close();

            Picture[] pictures = new Picture[keys.length];

            // Keys of -1 use the base image data unchanged;
            // only the first such entry is filled
            for (int i = 0; i < pictures.length; i++) {
                // Only the first -1 key gets a picture. Later -1 keys stay null.
                if (keys[i] == -1) {
                    pictures[i] = new Picture(imageData, 0, imageData.length);
                    break;
                }
            }

            // Process keys that have companion data
            for (int i = 0; i < pictures.length; i++) {
                if (keys[i] != -1) {
                    // Load the palette data for this key
                    PackedResourceStream paletteStream = new PackedResourceStream(keys[i]);
                    byte[] paletteData = new byte[paletteStream.entryLength];
                    paletteStream.read(paletteData);
                    paletteStream.close();

                    // Find the "PLTE" tag in the image data
                    int pltePos = 0;
                    while (pltePos < imageData.length - 4
                            && (imageData[pltePos] != plteMagic[0] || imageData[pltePos + 1] != plteMagic[1]
                            || imageData[pltePos + 2] != plteMagic[2]
                            || imageData[pltePos + 3] != plteMagic[3])) {
                        pltePos++;
                    }

                    // Copy palette data over the image, starting 4 bytes before the tag
                    System.arraycopy(paletteData, 0, imageData, pltePos - 4, paletteData.length);
                    pictures[i] = new Picture(imageData, 0, imageData.length);
                }
            }
            return pictures;
        } catch (IOException e) {
            return null;
        }
    }

    public PackedResourceStream(int key) throws IOException {
        // Ensure index is loaded
        if (!indexLoaded) {
            loadIndex();
        }

        // Look up resource metadata
        int[] metadata = lookupEntry(key);
        fileIndex = metadata[0];
        entryStart = metadata[1];
        entryLength = metadata[2];
        entrySubIndex = metadata[3];

        resourceName = "/df" + fileIndex + "_" + entrySubIndex;

        // Try to reuse the cached stream for sequential access
        if (cachedStream != null && fileIndex == cachedFileIndex
                && cachedSubIndex == entrySubIndex && cachedPosition <= entryStart) {
            dataStream = cachedStream;
            cachedStream = null;
            // Skip ahead to the needed offset
            dataStream.skip(entryStart - cachedPosition);
        } else {
            // Open a fresh stream
            dataStream = SDKMIDlet.a.getClass().getResourceAsStream(resourceName);
            if (entryStart > 0) {
                dataStream.skip(entryStart);
            }
        }

        readPos = 0;
    }

    // Cache the stream for sequential access optimization
    public final void close() throws IOException {
        // dataStream is kept open as the cache for the next constructor. Only a different, older
        // cached stream is closed. cachedPosition is the absolute offset in the data file.
        if (cachedStream != null && cachedStream != dataStream) {
            cachedStream.close();
        }
        cachedStream = dataStream;
        cachedFileIndex = fileIndex;
        cachedPosition = entryStart + readPos;
        cachedSubIndex = entrySubIndex;
    }

    public final int read() throws IOException {
        if (readPos >= entryLength) {
            return -1;
        }
        readPos++;
        return dataStream.read();
    }

    // read(byte[]) delegates to read(byte[], 0, length)
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (readPos >= entryLength) {
            return -1;
        }
        // Only read up to the entry's declared length
        int readLength = length;
        // Clamps to the rest of the entry. With entryLength 100, readPos 90 and length 32, only 10
        // bytes are read.
        if (readPos + length > entryLength) {
            readLength = entryLength - readPos;
        }
        int bytesRead = dataStream.readNBytes(buffer, offset, readLength);
        // readNBytes returns 0 for a non-zero request only at end of stream. That case is reported
        // as -1.
        if (bytesRead == 0 && readLength > 0) bytesRead = -1;
        if (bytesRead != -1) {
            readPos += bytesRead;
        }
        return bytesRead;
    }

    // Return remaining bytes in this entry
    public final int available() {
        return entryLength - readPos;
    }

    // Skip bytes
    public final long skip(long n) throws IOException {
        // The skip is not limited to entryLength. Once readPos reaches entryLength, read returns
        // -1.
        long skipped = dataStream.skip(n);
        if (skipped > 0) {
            readPos += skipped;
        }
        return skipped;
    }

    // Re-open the data file and go back to the start of the entry
    public final void reset() throws IOException {
        dataStream.close();
        // Opens a fresh stream rather than relying on mark support, then skips to the start of the
        // entry.
        dataStream = SDKMIDlet.a.getClass().getResourceAsStream(resourceName);
        dataStream.skip(entryStart);
        readPos = 0;
    }
}
