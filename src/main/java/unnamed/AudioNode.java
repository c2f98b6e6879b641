/*
 * Builds a small tree of audio nodes whose shape depends on the constructor's kind. Kind 1 is the
 * root mixer: it registers itself on the platform root and owns one kind 3 player node and one
 * kind 0 child. Kind 3 sizes parallel player and age arrays to the platform's player count. Kind 2
 * only sets full volume, and every other kind creates a kind 2 parent. A separate static factory
 * maps piece indices to piece objects.
 */
package unnamed;

public final class AudioNode {

   public short type;
   public boolean active;

   public AudioNode parent;
   public AudioNode firstChild;
   public AudioNode[] children;

   public short volume;
   public boolean flagged;

   public int depth;
   public SoundData track;
   public SoundData current;

   public int[] playerAges;
   public SoundData[] players;

   public AudioNode(int kind) {
      this.type = (short) kind;

      switch (kind) {

         case 3:
            players = new SoundData[Platform.maxPlayers];
            playerAges = new int[Platform.maxPlayers];
            break;

         case 2:
            volume = 0xFF;
            break;

         case 1:
            this.children = null;
            this.volume = 0xFF;

            // create child node
            firstChild = new AudioNode(3);
            // The node is registered as the root mixer before its children are built.
            Platform.root.mixer = this;

            AudioNode[] kids = new AudioNode[1];
            // The loop runs exactly once, so there is a single kind 0 child. That child in turn
            // creates its kind 2 parent.
            for (int k = 0; k <= 0; k++) {
               kids[0] = new AudioNode(0);
            }
            this.children = kids;

            break;

         default:
            // Kind 0 and any unlisted kind get a fresh kind 2 parent. Kind 2 allocates nothing
            // further, so the recursion stops after one level.
            parent = new AudioNode(2);
            break;
      }
   }

   public static Piece createPiece(int index, Grid grid) {
      Piece piece = null;
      // Indices 0 to 6 map to the seven piece types in order; any other index returns null.
      switch (index) {
         case 0:
            piece = new PieceO(grid);
            break;

         case 1:
            piece = new PieceI(grid);
            break;

         case 2:
            piece = new PieceT(grid);
            break;

         case 3:
            piece = new PieceL(grid);
            break;

         case 4:
            piece = new PieceJ(grid);
            break;

         case 5:
            piece = new PieceS(grid);
            break;

         case 6:
            piece = new PieceZ(grid);
            break;
      }
      return piece;
   }

   public AudioNode() {
   }

}
