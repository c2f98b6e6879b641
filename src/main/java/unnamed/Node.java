package unnamed;

public final class Node {

   public short type;
   public boolean active;

   public Node parent;
   public Node firstChild;
   public Node[] children;

   public short volume;
   public boolean flagged;

   public int depth;
   public SoundData track;
   public SoundData current;

   public int[] indexes;
   public SoundData[] clusters;

   public Node(int kind) {
      this.type = (short) kind;

      switch (kind) {

         case 3:
            clusters = new SoundData[MediaEngine.maxPlayers];
            indexes = new int[MediaEngine.maxPlayers];
            break;

         case 2:
            volume = 0xFF;
            break;

         case 1:
            this.children = null;
            this.volume = 0xFF;

            // create child node
            firstChild = new Node(3);
            MediaEngine.root.sound = this;

            Node[] kids = new Node[1];
            for (int k = 0; k <= 0; k++) {
               kids[0] = new Node(0);
            }
            this.children = kids;

            break;

         default:
            parent = new Node(2);
            break;
      }
   }

   public static Piece createHandler(int n, Grid gg) {
      Piece t = null;
      switch (n) {
         case 0:
            t = new IdleHandler(gg);
            break;

         case 1:
            t = new RotationTable(gg);
            break;

         case 2:
            t = new FlipHandler(gg);
            break;

         case 3:
            t = new KnightMoves(gg);
            break;

         case 4:
            t = new PieceL(gg);
            break;

         case 5:
            t = new ScanHandler(gg);
            break;

         case 6:
            t = new PieceJ(gg);
            break;
      }
      return t;
   }

   public Node() {
   }

}
