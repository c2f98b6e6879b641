package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for EA's "more games" cross-promotion component (not part of this game's code):
 * a plain list of the game titles found in the /moregames data. It opens nothing outside the game.
 * Data: u8 count, then count titles written with DataOutputStream.writeUTF.
 * Up/down move the highlight; the left soft key (64: no 32/64 swap on the more_games menu) leaves.
 */
public class Menu {

    private static final int TOP = 40;
    private static final int ROW = 24;

    protected int width;
    protected int height;
    protected Object[] fonts;
    protected PackedString[] titles;
    protected int selected;
    protected boolean active;
    protected boolean closing;

    public Menu(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Five font objects: 0 normal text, 2 highlighted text. */
    public void setFonts(Object[] fonts) {
        this.fonts = fonts;
    }

    public void loadBlock(byte[] data) {
        titles = null;
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            PackedString[] list = new PackedString[in.readUnsignedByte()];
            for (int i = 0; i < list.length; i++) {
                list[i] = new PackedString(in.readUTF());
            }
            titles = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasData() {
        return titles != null && titles.length > 0;
    }

    /** Opens the list page. */
    public void show(String page) {
        active = hasData();
        closing = false;
        selected = 0;
    }

    public boolean isActive() {
        return active;
    }

    /** Called every frame while active: the list closes once the player asked to leave. */
    public void close() {
        if (closing) {
            active = false;
            closing = false;
        }
    }

    public void press(int keyMask) {
        if (!active) {
            return;
        }
        if (keyMask == 1 || keyMask == 512) {
            selected = (selected + titles.length - 1) % titles.length;
        } else if (keyMask == 2 || keyMask == 32768) {
            selected = (selected + 1) % titles.length;
        } else if (keyMask == 64) {
            closing = true;
        }
    }

    /** A touch on a title highlights it; a touch on the bottom left corner leaves. */
    public void touch(int x, int y) {
        if (!active) {
            return;
        }
        if (y >= height - ROW && x < width / 2) {
            closing = true;
            return;
        }
        int row = (y - TOP) / ROW;
        if (y >= TOP && row < titles.length) {
            selected = row;
        }
    }

    public void paint(CanvasWrapper g) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (fonts == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            if (i == selected) {
                g.setColor(0x303060);
                g.fillRect(0, TOP + i * ROW, width, ROW);
            }
            Event.setFont(fonts[i == selected ? 2 : 0]);
            Event.drawText(titles[i], width / 2, TOP + i * ROW + ROW / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
