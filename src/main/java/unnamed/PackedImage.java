/*
 * Holds one source picture and a frame table read from a packed data resource, and draws single
 * frames from them. The table lists block sizes, then named nodes that each have a grid of cols by
 * rows cells, then frames that either give their own source rectangle or repeat an earlier frame's
 * rectangle with a transform. drawFrame looks up one frame and places it by the alignment flags.
 * It then shifts the frame by the trimmed margins that the transform brings to the top-left and
 * passes it to CanvasWrapper.drawSprite.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

public final class PackedImage implements GameConstants {

  private Picture source;
  /**
   * Maps each non-empty node name to its node index.
   */
  private Hashtable indexByName;
  public int frameCount;
  /**
   * srcWidth and srcHeight are a frame's full size, drawWidth and drawHeight the part copied from
   * the picture at srcX, srcY, and offsetLeft and offsetTop give where that part sits inside the
   * full size.
   */
  public short[] srcWidth;
  public short[] srcHeight;
  private short[] srcX;
  private short[] srcY;
  private short[] drawWidth;
  public short[] drawHeight;
  private short[] offsetTop;
  private short[] offsetLeft;
  /**
   * Raw transform number per frame, 0 to 7, used as an index into GameTables.spriteTransforms;
   * frames that are not aliases keep 0.
   */
  private short[] transform;
  public short[] cols;
  public short[] rows;
  /**
   * Index of each node's first frame, the running total of earlier nodes' cells; nodes of 2x3, 4x1
   * and 1x1 get 0, 6 and 10.
   */
  private short[] cellOffset;

  public PackedImage(Picture source, int frameDataResource) {
    this.source = source;
    loadData(frameDataResource);
  }

  public PackedImage(int imageResource, int frameDataResource) {
    this.source = PackedResourceStream.readImage(imageResource);
    loadData(frameDataResource);
  }

  /**
   * On any exception the error is printed and the arrays keep whatever was read.
   */
  private void loadData(int frameDataResource) {
    try {
      PackedResourceStream packedResourceStream = new PackedResourceStream(frameDataResource);
      DataInputStream in = new DataInputStream(packedResourceStream);
      int nBlocks = MenuManager.readPackedInt(in);
      short[] blockWidth = new short[nBlocks];
      short[] blockHeight = new short[nBlocks];
      for (int i = 0; i < nBlocks; i++) {
        // Values are stored as shorts, so anything above 32767 wraps.
        blockWidth[i] = (short) MenuManager.readPackedInt(in);
        blockHeight[i] = (short) MenuManager.readPackedInt(in);
      }
      int nNodes = MenuManager.readPackedInt(in);
      indexByName = new Hashtable(nNodes);
      cols = new short[nNodes];
      rows = new short[nNodes];
      cellOffset = new short[nNodes];
      for (int i = 0, cellCount = 0; i < nNodes; i++) {
        String nodeName = in.readUTF();
        if (nodeName.length() != 0) {
          indexByName.put(nodeName, new Integer(i));
        }
        cols[i] = (short) MenuManager.readPackedInt(in);
        rows[i] = (short) MenuManager.readPackedInt(in);
        // cellOffset[0] stays at the array default of 0.
        if (i > 0) {
          cellCount += cols[i - 1] * rows[i - 1];
          cellOffset[i] = (short) cellCount;
        }
      }
      frameCount = MenuManager.readPackedInt(in);
      srcWidth = new short[frameCount];
      srcHeight = new short[frameCount];
      srcX = new short[frameCount];
      srcY = new short[frameCount];
      drawWidth = new short[frameCount];
      drawHeight = new short[frameCount];
      offsetTop = new short[frameCount];
      offsetLeft = new short[frameCount];
      transform = new short[frameCount];
      for (int i = 0; i < frameCount; i++) {
        int header = MenuManager.readPackedInt(in);
        // Bit 7 marks an alias of an earlier entry drawn with a transform.
        if (((header >> 7) & 1) == 0) {
          int blockId = MenuManager.readPackedInt(in);
          srcWidth[i] = blockWidth[blockId];
          srcHeight[i] = blockHeight[blockId];
          srcX[i] = (short) MenuManager.readPackedInt(in);
          srcY[i] = (short) MenuManager.readPackedInt(in);
          drawWidth[i] = (short) MenuManager.readPackedInt(in);
          drawHeight[i] = (short) MenuManager.readPackedInt(in);
        } else {
          // The low three bits of the header pick the transform. The alias has to be an earlier
          // frame, since later entries are still zero. Offsets are read for both kinds of frame,
          // so an alias keeps its own.
          int aliasId = MenuManager.readPackedInt(in);
          transform[i] = (short) (header & 7);
          srcWidth[i] = srcWidth[aliasId];
          srcHeight[i] = srcHeight[aliasId];
          srcX[i] = srcX[aliasId];
          srcY[i] = srcY[aliasId];
          drawWidth[i] = drawWidth[aliasId];
          drawHeight[i] = drawHeight[aliasId];
        }
        offsetTop[i] = (short) MenuManager.readPackedInt(in);
        offsetLeft[i] = (short) MenuManager.readPackedInt(in);
      }
      packedResourceStream.close();
    } catch (Exception e) {
      System.out.println("Failed creating PackedImage");
      e.printStackTrace();
    }
  }

  /**
   * Always reads node 0, row 0, and cellOffset[0] is 0, so frameIndex is the frame number itself.
   */
  public final void drawFrame(CanvasWrapper canvasContext, int fromX, int fromY, int frameIndex, int alignment) {
    short srcWidth = this.srcWidth[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)];
    short srcHeight = this.srcHeight[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)];
    short drawWidth = this.drawWidth[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)];
    short drawHeight = this.drawHeight[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)];
    byte transform = GameTables.spriteTransforms[0][this.transform[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)]];
    int translationX = 0;
    int translationY = 0;
    int x = fromX;
    int y = fromY;
    short left = this.offsetLeft[cellOffset[0] + ((0 * cols[0]) + frameIndex)];
    short top = this.offsetTop[cellOffset[0] + ((0 * cols[0]) + frameIndex)];
    // right and bottom are the trimmed margins on the far sides, computed before any swap;
    // srcWidth 32, drawWidth 20 and left 4 give right 8.
    int right = srcWidth - (drawWidth + this.offsetLeft[cellOffset[0] + ((0 * cols[0]) + frameIndex)]);
    int bottom = srcHeight - (drawHeight + this.offsetTop[cellOffset[0] + ((0 * cols[0]) + frameIndex)]);
    // Transforms 4 to 7 rotate by 90 degrees, so width and height swap.
    switch (transform) {
      case 4:
      case 5:
      case 6:
      case 7:
      {
        short t = srcWidth;
        srcWidth = srcHeight;
        srcHeight = t;
        break;
      }
    }
    // Flag 1 centres horizontally and flag 8 puts the last column at x; flags 2 and 32 do the same
    // vertically. With width 20, flag 1 moves x left by 10 and flag 8 moves it by 19.
    if ((alignment & 1) != 0) {
      x -= srcWidth >> 1;
    } else if ((alignment & 8) != 0) {
      x -= srcWidth - 1;
    }
    if ((alignment & 2) != 0) {
      y -= srcHeight >> 1;
    } else if ((alignment & 32) != 0) {
      y -= srcHeight - 1;
    }
    // Each transform brings a different pair of margins to the top-left of the drawn frame, so
    // that pair becomes the offset from x, y.
    switch (transform) {
      case 0:
      {
        translationX = left;
        translationY = top;
        break;
      }
      case 1:
      {
        translationX = left;
        translationY = bottom;
        break;
      }
      case 2:
      {
        translationX = right;
        translationY = top;
        break;
      }
      case 3:
      {
        translationX = right;
        translationY = bottom;
        break;
      }
      case 4:
      {
        translationX = bottom;
        translationY = right;
        break;
      }
      case 5:
      {
        translationX = bottom;
        translationY = left;
        break;
      }
      case 6:
      {
        translationX = top;
        translationY = right;
        break;
      }
      case 7:
      {
        translationX = top;
        translationY = left;
        break;
      }
    }
    canvasContext.drawSprite(source, this.srcX[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)],
        this.srcY[cellOffset[0] + ((0 * this.cols[0]) + frameIndex)], drawWidth, drawHeight, transform,
        x + translationX, y + translationY, 20);
  }
}
