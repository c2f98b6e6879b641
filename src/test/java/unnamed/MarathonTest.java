/*
 * Builds Marathon engines directly, without the menus, and drives them through PlayerInput in 20
 * ms ticks to check the seeded bag, line scoring and levelling, top-out, and save and load. Each
 * test calls start first, which replaces engine and bag while the shared clock keeps running. The
 * board helpers write cells straight into the engine's grid before a hard drop (event 23), so that
 * a chosen row clears.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Marathon games built as MarathonMode builds them (MarathonEngineFactory behind SoundData.createDecoder). */
public class MarathonTest {

    private GameEngine engine;
    private PlayerInput bag;
    /**
     * Game clock in milliseconds, never reset by start, so time only moves forward across the
     * games of one test.
     */
    private int now;

    private void start(int level, int seed) {
        ModeChoice mode = new ModeChoice();
        mode.gameType = 1;
        mode.ruleId = 0;
        Config config = new Config();
        GridUtils.copyConfig(config, mode);
        engine = (GameEngine) SoundData.createDecoder(config.gameType).createEngine(config);
        StateAdapter adapter = new StateAdapter(engine);
        adapter.handleEvent(3, 0);
        bag = new PlayerInput(adapter);
        bag.sendReset();
        // Event 0 carries the seed, so two starts with the same seed deal the same pieces, which
        // the bag test relies on.
        bag.handleEvent(0, seed);
        engine.getScoreKeeper().setLevel(level);
        run(40);
    }

    private void run(int millis) {
        // Steps in 20 ms ticks, rounding millis up, so run(30) makes two ticks (t = 0 and t = 20).
        for (int t = 0; t < millis; t += 20) {
            bag.update(now += 20, 20);
        }
    }

    /** Fills the bottom row except where the falling piece will land, then hard-drops it. */
    private void dropIntoBottomRow() {
        Piece piece = engine.getPieceController().current();
        // Probes canMove(2, fall + 1) until it fails, so fall ends as the number of rows the piece
        // can still drop.
        int fall = 0;
        while (piece.canMove(2, fall + 1)) {
            fall++;
        }
        // Row 0 is the bottom, since landing cells are cellY - fall. It is filled fully, then
        // emptied only where the piece's four cells will land.
        for (int x = 0; x < 10; x++) {
            engine.getBoard().setCell(new Cell(), x, 0);
        }
        for (int i = 0; i < 4; i++) {
            engine.getBoard().clearCell(piece.cellX(i), piece.cellY(i) - fall);
        }
        bag.handleEvent(23, 0);
        run(1000);
    }

    private int filled(int row) {
        int n = 0;
        for (int x = 0; x < 10; x++) {
            n += engine.getBoard().getCell(x, row) == null ? 0 : 1;
        }
        return n;
    }

    private int[] firstPieces(int seed) {
        start(1, seed);
        int[] ids = new int[7];
        for (int i = 0; i < 7; i++) {
            ids[i] = engine.getPieceController().index;
            bag.handleEvent(23, 0);
            run(200);
        }
        return ids;
    }

    @Test
    public void aSeededGameDealsEachPieceOnceInEveryBagAndShowsTheNextThree() {
        int[] ids = firstPieces(1234);
        // The same seed deals the same seven pieces, and sorting them to 0..6 shows the first
        // seven hold each piece exactly once.
        assertArrayEquals(ids, firstPieces(1234));
        int[] sorted = ids.clone();
        java.util.Arrays.sort(sorted);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6}, sorted);
        RingCursor next = PieceSequencer.newCursor(engine.getSequencer());
        // The cursor is set to -1 before reading, and the loop counts consecutive piece ids,
        // stopping at three or at the first id that isn't a piece.
        next.position = -1;
        int shown = 0;
        while (next.hasNext() && shown < 3 && RingCursor.isPieceId(next.next())) {
            shown++;
        }
        assertEquals(3, shown);
    }

    @Test
    public void clearedRowsScoreTimesTheLevelRaiseTheLevelAndATopOutEndsTheGame() {
        start(3, 99);
        dropIntoBottomRow();
        ScoreKeeper game = engine.getScoreKeeper();
        assertEquals(1, game.stats.lines);
        assertTrue(filled(0) < 10);
        int score = game.stats.score;
        // Example: a single at level 3 is 100 × 3 = 300, and the hard drop adds less than 100
        // more.
        assertTrue("single at level 3 scores 300 plus the drop", score >= 300 && score < 400);
        // Clears single lines until the level leaves 3, with at most 15 tries. The goal at level 4
        // is then 4 × 5 = 20.
        for (int i = 0; i < 15 && game.level.count == 3; i++) {
            dropIntoBottomRow();
        }
        assertEquals(4, game.level.count);
        assertEquals(20, game.getGoalTarget());
        // Hard-drops onto the unprepared board until the stack tops out and PlayerInput reports
        // done.
        for (int i = 0; i < 30 && !bag.isDone(); i++) {
            bag.handleEvent(23, 0);
            run(1000);
        }
        assertTrue(bag.isDone());
        assertTrue(engine.getBoard().getTopFilledRow() >= 18);
    }

    @Test
    public void aSavedMarathonIsRestoredWithItsBoardLevelAndScore() throws Exception {
        start(5, 7);
        dropIntoBottomRow();
        bag.handleEvent(23, 0);
        run(1000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bag.save(new DataOutputStream(bytes));
        Grid saved = engine.getBoard();
        int score = engine.getScoreKeeper().stats.score;
        int piece = engine.getPieceController().index;
        assertTrue(saved.getTopFilledRow() >= 0 && score > 0);

        start(1, 8);
        // A different seed and a stray cell at (0, 19) make the new game differ from the saved
        // one, so load must overwrite both.
        engine.getBoard().setCell(new Cell(), 0, 19);
        bag.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        bag.handleEvent(0, 8);
        assertEquals(5, engine.getScoreKeeper().level.count);
        assertEquals(score, engine.getScoreKeeper().stats.score);
        assertEquals(piece, engine.getPieceController().index);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 20; y++) {
                assertEquals(saved.getCell(x, y) == null, engine.getBoard().getCell(x, y) == null);
            }
        }
        run(1000);
        assertTrue(engine.getState() >= 0 && engine.getState() <= 2);
    }

    /** Endless goes past level 25, where the level's goal (5 lines a level) no longer fits in a byte. */
    @Test
    public void aGameSavedAboveLevelTwentyFiveKeepsItsGoal() throws Exception {
        // Level 30 makes a goal of 30 × 5 = 150, above a signed byte's 127, so the goal must
        // survive save and load unclipped.
        start(30, 7);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bag.save(new DataOutputStream(bytes));
        start(1, 8);
        bag.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(150, engine.getScoreKeeper().getGoalTarget());
    }
}
