package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over one entry of the packed resource files.
 *
 * The index file (/index) maps each resource key to a data file
 * ("/df<entryIndex>_<entrySubIndex>"), a start offset and a length.
 */
public final class PackedResourceStream extends InputStream {

    // Index data (loaded once on first use)
    private static boolean indexLoaded = false;
    private static int entryCount;
    private static int maxSubIndex;
    private static int[] entryKeys;         // Resource keys
    private static int[][] entryValues;     // [entryCount][maxSubIndex+1] values per entry
    private static int rowCount;
    private static boolean[][] rowFlags;    // [rowCount][maxSubIndex] sub-index presence flags
    private static int[] rowOffsets;        // [rowCount] byte offsets per row
    private static int[][] rowData;         // [rowCount][] sparse data per row

    // Cached stream from previous read (for sequential access optimization)
    private static InputStream cachedStream = null;
    private static int cachedIndex = -1;
    private static int cachedOffset = -1;
    private static int cachedLength = -1;

    private static final byte[] pletMagic = {80, 76, 84, 69}; // "PLTE"

    // Instance state
    private InputStream dataStream;
    private int entryStart;    // Start offset within the data file
    private int readPos;
    private int entryLength;   // Length of this entry
    private int entryIndex;    // Entry index in the df file
    private int entrySubIndex; // Sub-index within the df file
    private String resourceName; // "/df<entryIndex>_<entrySubIndex>"

    /**
     * Read a little-endian integer of numBytes bytes from an InputStream.
     */
    private static int readLittleEndian(InputStream is, int numBytes) throws IOException {
        int result = 0;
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
            entryCount = readLittleEndian(indexStream, 2);
            int valueBytes = readLittleEndian(indexStream, 1);
            maxSubIndex = readLittleEndian(indexStream, 1);

            // Read entry keys and values
            entryKeys = new int[entryCount];
            entryValues = new int[entryCount][maxSubIndex + 1];
            for (int i = 0; i < entryCount; i++) {
                entryKeys[i] = readLittleEndian(indexStream, 2);
                for (int j = 0; j < maxSubIndex + 1; j++) {
                    entryValues[i][j] = readLittleEndian(indexStream, valueBytes);
                }
                readLittleEndian(indexStream, valueBytes); // discard extra value
            }

            // Read row data
            rowCount = readLittleEndian(indexStream, 2);
            int bitmapBytes = maxSubIndex / 8;
            if (maxSubIndex % 8 > 0) bitmapBytes++;

            rowFlags = new boolean[rowCount][maxSubIndex];
            rowOffsets = new int[rowCount];
            rowData = new int[rowCount][];

            for (int i = 0; i < rowCount; i++) {
                // Read bitmap of present sub-indices
                int bitmap = readLittleEndian(indexStream, bitmapBytes);
                int presentCount = 0;
                for (int j = 0; j < maxSubIndex; j++) {
                    rowFlags[i][j] = (bitmap & (1 << j)) != 0;
                    if (rowFlags[i][j]) presentCount++;
                }

                // Read row base offset
                rowOffsets[i] = readLittleEndian(indexStream, valueBytes);

                // Read sparse data values (one per present sub-index)
                rowData[i] = new int[presentCount];
                int k = 0;
                for (int j = 0; j < maxSubIndex; j++) {
                    if (rowFlags[i][j]) {
                        rowData[i][k++] = readLittleEndian(indexStream, valueBytes);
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
        indexLoaded = true;
    }

    // Look up resource metadata from the index by key.
    // Returns int[4]: {entryIndex, entryStart, entryLength, entrySubIndex}
    private static int[] lookupEntry(int key) {
        int startOffset = rowOffsets[key];

        // Find the row index (linear search for the first key range containing key)
        int rowIndex = 0;
        for (int i = 0; i < entryCount; i++) {
            if (entryKeys[i] >= key && i > 0 && entryKeys[i - 1] < key) {
                rowIndex = i;
                break;
            }
        }

        // Find the length from the next entry's start offset
        int length = 0;
        if (key == entryKeys[rowIndex]) {
            length = entryValues[rowIndex][0] - startOffset;
        } else if (key + 1 < rowCount) {
            length = rowOffsets[key + 1] - startOffset;
        }

        int[] result = new int[4];
        result[0] = rowIndex;
        result[1] = startOffset;
        result[2] = length;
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
        return MediaEngine.readResource(path);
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
    public static Picture loadFirstImage() {
        int[] keys = new int[]{3};
        return loadImages(2, keys)[0];
    }

    // Builds pictures from the image data of resource 2. For each key other
    // than -1, that resource's bytes are first copied over the header data,
    // starting 4 bytes before its "PLTE" tag.
    private static Picture[] loadImages(int headerIndex, int[] keys) {
        try {
            // Read the base image data (always resource 2)
            PackedResourceStream headerStream = new PackedResourceStream(2);
            byte[] headerData = new byte[headerStream.entryLength];
            headerStream.read(headerData);
            headerStream.close();

            Picture[] pictures = new Picture[keys.length];

            // Keys of -1 use the base image data unchanged;
            // only the first such entry is filled
            for (int i = 0; i < pictures.length; i++) {
                if (keys[i] == -1) {
                    pictures[i] = new Picture(headerData, 0, headerData.length);
                    break;
                }
            }

            // Process keys that have companion data
            for (int i = 0; i < pictures.length; i++) {
                if (keys[i] != -1) {
                    // Load the companion data for this key
                    PackedResourceStream dataStream = new PackedResourceStream(keys[i]);
                    byte[] companionData = new byte[dataStream.entryLength];
                    dataStream.read(companionData);
                    dataStream.close();

                    // Find the "PLTE" tag in the header data
                    int pletPos = 0;
                    while (pletPos < headerData.length - 4
                            && (headerData[pletPos] != pletMagic[0] || headerData[pletPos + 1] != pletMagic[1]
                            || headerData[pletPos + 2] != pletMagic[2]
                            || headerData[pletPos + 3] != pletMagic[3])) {
                        pletPos++;
                    }

                    // Copy companion data over the header, starting 4 bytes before the tag
                    System.arraycopy(companionData, 0, headerData, pletPos - 4, companionData.length);
                    pictures[i] = new Picture(headerData, 0, headerData.length);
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
        entryIndex = metadata[0];
        entryStart = metadata[1];
        entryLength = metadata[2];
        entrySubIndex = metadata[3];

        resourceName = "/df" + entryIndex + "_" + entrySubIndex;

        // Try to reuse the cached stream for sequential access
        if (cachedStream != null && entryIndex == cachedIndex
                && cachedOffset == entrySubIndex && cachedLength <= entryStart) {
            dataStream = cachedStream;
            cachedStream = null;
            // Skip ahead to the needed offset
            dataStream.skip(entryStart - cachedLength);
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
        if (cachedStream != null && cachedStream != dataStream) {
            cachedStream.close();
        }
        cachedStream = dataStream;
        cachedIndex = entryIndex;
        cachedLength = entryStart + readPos;
        cachedOffset = entrySubIndex;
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
        if (readPos + length > entryLength) {
            readLength = entryLength - readPos;
        }
        int bytesRead = dataStream.readNBytes(buffer, offset, readLength);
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
        long skipped = dataStream.skip(n);
        if (skipped > 0) {
            readPos += skipped;
        }
        return skipped;
    }

    // Re-open the data file and go back to the start of the entry
    public final void reset() throws IOException {
        dataStream.close();
        dataStream = SDKMIDlet.a.getClass().getResourceAsStream(resourceName);
        dataStream.skip(entryStart);
        readPos = 0;
    }
}
