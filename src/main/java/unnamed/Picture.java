/*
 * Wraps a Frame and reports its width and height. The byte-array constructor decodes an image with
 * the MIDP Image.createImage and copies its size into the frame as shorts. The other constructors
 * build a SpriteImage from a converted file name or leave it blank.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Picture {

	public Frame frame;

	public final int getWidth() {
		return frame.width;
	}

	public final int getHeight() {
		return frame.height;
	}

	public Picture(byte[] data, int offset, int length) {
		super();
		frame = new SpriteImage();
		((SpriteImage) frame).image = Image.createImage(data, offset, length);
		frame.width = (short) ((SpriteImage) frame).image.getWidth();
		frame.height = (short) ((SpriteImage) frame).image.getHeight();
	}

	public Picture(String file) {
		super();

		frame = new SpriteImage(
			Platform.toShortString(file));
	}

	public Picture() {
		super();
		frame = new SpriteImage();
	}

}
