/*
 * Instances are either pointer events (coordinates and a type) or, when built by createWithData,
 * fonts holding a lcdui Font and a colour. The static part loads a per-language string table from
 * packed asset 0 on the first getText or load call and returns entries for the language last set.
 * Measuring, wrapping and drawing all use the font chosen by setFont, so it must be called first;
 * drawSegment also needs the static canvas. readSavedBytes fetches the saved game from the record
 * store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * A pointer event (x, y, type: 0 down, 1 drag, 2 up), and the static text and font engine.
 * An instance built by createWithData is a font: a lcdui Font and a text colour.
 */
public final class Event {

    public int x;
    public int y;
    public int type;

    /**
     * Set only on font instances; pointer-event instances leave these null and zero.
     */
    private Font font;
    private int color;

    /** Where drawText draws; set before painting. */
    public static CanvasWrapper canvas;

    /**
     * Indexed as texts[language][id]; null until loadTexts runs, and replaced by a table with one
     * empty language if reading fails.
     */
    private static String[][] texts;
    private static int language;
    /**
     * Bit n set means group n was loaded; only groups 0 to 31 fit in the int.
     */
    private static int loadedGroups;
    private static Event currentFont;

    public Event(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    private Event(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    // Text table (asset 0): u8 language count, then per language u16 count and count UTF strings.
    private static void loadTexts() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(PackedResourceStream.readBytes(0)));
            // Counts come from the stream: up to 255 languages, each with up to 65535 strings.
            String[][] table = new String[in.readUnsignedByte()][];
            for (int l = 0; l < table.length; l++) {
                table[l] = new String[in.readUnsignedShort()];
                for (int i = 0; i < table[l].length; i++) {
                    table[l][i] = in.readUTF();
                }
            }
            in.close();
            texts = table;
        } catch (Exception e) {
            e.printStackTrace();
            texts = new String[][] { new String[0] };
        }
    }

    public static PackedString getText(int id) {
        if (texts == null) {
            loadTexts();
        }
        return new PackedString(texts[language][id]);
    }

    /** 0 English, 1 French, 2 Italian, 3 German, 4 Spanish. */
    public static void setLanguage(int lang) {
        language = lang;
    }

    public static boolean isLoaded(int group) {
        return (loadedGroups & (1 << group)) != 0;
    }

    public static void load(int group) {
        if (texts == null) {
            loadTexts();
        }
        // Marks the group in the bitmask; the text table itself is loaded once for all groups.
        loadedGroups |= 1 << group;
    }

    public static void unload() {
        loadedGroups = 0;
    }

    /** The saved marathon game (RecordStore "marathon"), or null if there is none. */
    public static byte[] readSavedBytes() {
        RecordStore rs = null;
        byte[] data = null;
        try {
            // false means a missing store is not created; openRecordStore then throws and the
            // method returns null.
            rs = RecordStore.openRecordStore("marathon", false);
            RecordEnumeration records = rs.enumerateRecords(null, null, false);
            if (records.hasNextElement()) {
                data = records.nextRecord();
            }
            records.destroy();
        } catch (Exception e) {
            data = null;
        }
        // Closed even after a failed read; a close error is ignored so the result still returns.
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /** A font from its .rff bytes: u8 size, u8 style, u8 r, u8 g, u8 b. The picture is not drawn. */
    public static Object createWithData(Picture picture, byte[] rff) {
        int size = Font.SIZE_MEDIUM;
        int style = Font.STYLE_PLAIN;
        int rgb = 0xffffff;
        // Shorter or null data keeps the medium plain defaults; bytes past the fifth are ignored.
        if (rff != null && rff.length >= 5) {
            size = rff[0] & 0xff;
            style = rff[1] & 0xff;
            // Bytes are masked to 0..255 and packed as 0xRRGGBB, e.g. r=255, g=128, b=0 gives
            // 0xFF8000.
            rgb = (rff[2] & 0xff) << 16 | (rff[3] & 0xff) << 8 | rff[4] & 0xff;
        }
        return new Event(Font.getFont(Font.FACE_PROPORTIONAL, style, size), rgb);
    }

    public static void setFont(Object font) {
        currentFont = (Event) font;
    }

    public static int getContentHeight() {
        return currentFont.font.getHeight();
    }

    public static int measureText(PackedString text) {
        return text == null ? 0 : measureSegment(text, (short) 0, text.getLength());
    }

    // The characters of a segment that are drawn: no '|' breaks, no trailing spaces.
    private static String segment(PackedString text, int start, int len) {
        StringBuffer sb = new StringBuffer(len);
        for (int i = start; i < start + len; i++) {
            char c = (char) text.charAt(i);
            if (c != '|') {
                sb.append(c);
            }
        }
        int end = sb.length();
        // Trailing spaces are dropped so a line ending at a wrap point measures and draws without
        // them.
        while (end > 0 && sb.charAt(end - 1) == ' ') {
            end--;
        }
        sb.setLength(end);
        return sb.toString();
    }

    public static int measureSegment(PackedString text, short start, int len) {
        return currentFont.font.stringWidth(segment(text, start, len));
    }

    /**
     * Word wrap to the width: result[0] = line count n, result[1..n+1] = line start offsets (the last one is the end).
     * '|' is a line break.
     */
    public static short[] layoutSegments(PackedString text, short[] result, short width) {
        int length = text == null ? 0 : text.getLength();
        int lines = 0;
        int start = 0;
        result[1] = 0;
        // lines + 2 < result.length keeps the write to result[lines + 1] inside the array; text
        // past that capacity gets no line.
        while (start < length && lines + 2 < result.length) {
            int lineWidth = 0;
            int lastSpace = -1;
            int end = start;
            boolean lineBreak = false;
            while (end < length) {
                char c = (char) text.charAt(end);
                if (c == '|') {
                    lineBreak = true;
                    break;
                }
                int w = currentFont.font.charWidth(c);
                // A width of 0 or less disables wrapping; end > start forces at least one
                // character per line so a character wider than the width cannot stall the loop.
                if (width > 0 && lineWidth + w > width && end > start) {
                    break;
                }
                if (c == ' ') {
                    lastSpace = end;
                }
                lineWidth += w;
                end++;
            }
            // Next line start: after a '|', at the text end, after the last space if it lies past
            // the line start, else at the overflowing character. Example, every char 10 wide,
            // width 30, text "ab cd": the first pass stops at 'c' (index 3) with lastSpace 2, so
            // start becomes 3; the second reaches the end at 5, giving result = {2, 0, 3, 5}.
            if (lineBreak) {
                start = end + 1;
            } else if (end >= length) {
                start = length;
            } else if (lastSpace > start) {
                start = lastSpace + 1;
            } else {
                start = end;
            }
            lines++;
            result[lines + 1] = (short) start;
        }
        result[0] = (short) lines;
        return result;
    }

    public static void drawText(PackedString text, int x, int y, int anchor) {
        drawSegment(text, 0, text.getLength(), x, y, anchor);
    }

    static void drawSegment(PackedString text, int start, int len, int x, int y, int anchor) {
        Graphics g = canvas.canvas.g;
        Font f = currentFont.font;
        // lcdui drawString rejects VCENTER, so vertical centring is done by moving y up half the
        // font height and dropping the flag.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= f.getHeight() / 2;
            anchor &= ~Graphics.VCENTER;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.setFont(f);
        g.setColor(currentFont.color);
        g.drawString(segment(text, start, len), x, y, anchor);
    }
}
