/*
 * Runs one falling-block game as a state machine driven by update, with commands arriving through
 * handleEvent from listeners or callers. A turn runs spawn (0), gravity (1), lock delay (2), three
 * steps to row clearing (3 to 5), settling (6) and end-of-turn checks (8), which lead either to
 * the next spawn or to exit (11) and then idle (-1). The board, sequencer, hold slot, piece
 * controller and score keeper are shared fields that every step reads and writes. Progress goes to
 * at most two listeners as numbered events. save and load write and read the whole state in one
 * fixed field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Acts as a Listener itself, so another sink can forward commands straight into handleEvent.
 */
public abstract class GameEngine extends EventSink implements Listener {
    /**
     * The engine parks here after reset or load and stays until a seed command calls
     * resumeFromPending.
     */
    private static final int STATE_WAITING = 10;
    private static final int STATE_EXIT = 11;
    private static final int STATE_IDLE = -1;

    private static final int EVENT_SPAWNED = 5;
    private static final int EVENT_STACK_HIGH = 6;
    private static final int EVENT_LEVEL_HIGH = 7;
    private static final int EVENT_LINES_CLEARED = 11;
    private static final int EVENT_HARD_DROP = 17;
    private static final int EVENT_SOFT_DROP = 18;
    private static final int EVENT_PIECE_LOCKED = 20;
    private static final int EVENT_ROTATED = 22;
    private static final int EVENT_SPIN = 26;
    private static final int EVENT_MOVED = 27;
    private static final int EVENT_ALL_CLEAR = 29;

    private static final int STATE_ACTIVE = 1;
    private static final int STATE_LOCK_DELAY = 2;

    private static final int SOFT_DROP_FACTOR = 20;
    private static final int LOCK_MOVES = 15;

    /**
     * Fixed capacity of two; addListener fills slots in order and notifyListeners walks only the
     * first listenerCount.
     */
    private Listener[] listeners = new Listener[2];

    private int state = STATE_IDLE;

    /**
     * Holds the state read by load so that resumeFromPending can restore it; -1 means nothing is
     * pending.
     */
    private int pendingState = STATE_IDLE;

    /**
     * Milliseconds of gravity time not yet turned into rows; the remainder carries over between
     * updates.
     */
    private int dropProgress;

    private boolean softDrop;

    /**
     * Set when soft drop is pressed so the next gravity step moves at least one row even if too
     * little time has built up.
     */
    private boolean forceDrop;

    /**
     * One flag per row 0 to 19, refreshed by each clearFullRows pass to mark which rows were
     * removed.
     */
    public boolean[] clearedRows = new boolean[20];

    long tickAccumulator;

    public Grid board;

    public PieceSequencer sequencer;

    public HoldSlot holdSlot;

    public PieceController pieceController;

    public ScoreKeeper scoreKeeper;

    /**
     * Smallest bottom row the current piece has reached; rows count upward, so a smaller value
     * means the piece fell further.
     */
    private int lowestRow = -1;

    private boolean inLockDelay;

    /**
     * Moves or rotations still allowed during lock delay; each one restarts the lock timer and
     * uses up one move.
     */
    private int lockMovesLeft;

    private int lockDelayTime;

    private int lockTimer;

    public SeedHolder randomSeed;

    public GravityRuleHolder gravity;

    public boolean aborted;

    private boolean limitReached;

    private int powerupsUsed;

    /**
     * Shared by every engine; added to each spawn position.
     */
    private static int[] spawnOffset = new int[]{0, 0};

    private int listenerCount;

    private int gameType;

    /**
     * Up to three power-up kinds in a rotation; a zero kind marks the end of the used slots.
     */
    public int[] powerupKinds = new int[3];
    public int[] powerupStrengths = new int[3];
    public int powerupIndex;

    public int pendingPowerup;

    /**
     * Listeners and power-up kinds start empty; board, sequencer and the other parts must be
     * assigned before update or handleEvent runs.
     */
    public GameEngine() {
        randomSeed = new SeedHolder();
        gravity = new GravityRuleHolder();
        aborted = false;
        limitReached = false;
        powerupIndex = 0;
        int i = 0;
        for (; i < listeners.length; i++) {
            listeners[i] = null;
        }
        i = 0;
        for (; i < 3; i++) {
            powerupKinds[i] = 0;
        }
        forceDrop = false;
    }

    /**
     * The seed must be set before fill so the queued pieces come from it; the engine then leaves
     * the waiting state through resumeFromPending.
     */
    public void setSeed(int seed) {
        randomSeed.seed = seed;
        sequencer.fill();
        resumeFromPending();
    }

    public final void setGameType(int type) {
        gameType = type;
    }

    /**
     * A third call overflows the two-slot array.
     */
    public final void addListener(Listener listener) {
        listeners[listenerCount++] = listener;
    }

    /**
     * True only in the idle state, which follows exit.
     */
    public final boolean isDone() {
        return state == STATE_IDLE;
    }

    public final Grid getBoard() {
        return board;
    }

    public final PieceSequencer getSequencer() {
        return sequencer;
    }

    public final HoldSlot getHoldSlot() {
        return holdSlot;
    }

    public final PieceController getPieceController() {
        return pieceController;
    }

    public final ScoreKeeper getScoreKeeper() {
        return scoreKeeper;
    }

    public final int getState() {
        return state;
    }

    public final int getGameType() {
        return gameType;
    }

    public final int getPowerupsUsed() {
        return powerupsUsed;
    }

    public final int getPowerupIndex() {
        return powerupIndex;
    }

    public final int getPendingPowerup() {
        return pendingPowerup;
    }

    /**
     * Slot must be 0 to 2; a pieceKind of 0 ends the rotation at that slot for nextPowerup.
     */
    public final void setPowerup(int slot, int pieceKind, int special) {
        powerupKinds[slot] = pieceKind;
        powerupStrengths[slot] = special;
    }

    public final int getPowerup() {
        return powerupKinds[powerupIndex];
    }

    /**
     * Counts a use and moves to the next slot if one follows and holds a nonzero kind, otherwise
     * wraps to 0. For example, kinds {3,5,0} go from index 0 to 1, then back to 0.
     */
    final void nextPowerup() {
        powerupsUsed++;
        if (powerupIndex < 2 && powerupKinds[powerupIndex + 1] != 0) {
            powerupIndex++;
        } else {
            powerupIndex = 0;
        }
    }

    public final void notifyListeners(int eventType, int value) {
        int i = 0;
        for (; i < listenerCount; i++) {
            listeners[i].onEvent(eventType, value);
        }
    }

    public final void onSimpleEvent(int value) {
        handleEvent(value, 0);
    }

    public final void onEvent(int command, int value) {
        handleEvent(command, value);
    }

    /**
     * Applies one command, then runs the onCommandHandled hook. Command codes: 0 seed, 1 exit, 3
     * reset, 4 abort, 21 move, 22 rotate, 23 hard drop, 24 soft drop, 25 hold; any other code only
     * reaches the hook.
     */
    public final void handleEvent(int command, int value) {
        switch (command) {
            case 0:
                setSeed(value);
                break;
            case 1:
                state = STATE_EXIT;
                break;
            case 3:
                reset();
                break;
            // Abort locks the active piece at once (hardDrop does nothing outside states 1 and 2),
            // dissolves every non-empty group, and jumps to settling. The aborted flag then makes
            // evaluateEnd choose exit.
            case 4: {
                hardDrop();
                aborted = true;
                // Casts the board, so abort needs the board to be a Board.
                Board grid = (Board) board;
                for (short s = 0; s < grid.capacity; s++) {
                    if (!grid.groups[s].isEmpty()) {
                        grid.dissolveGroup(s);
                    }
                }
                state = 6;
                break;
            }
            // value is the direction passed to tryMove; the listener gets 0 when the move
            // succeeded and 1 when it was blocked.
            case 21:
                if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) break;
                if (pieceController.tryMove(value, 1)) {
                    // A successful move during lock delay restarts the timer but costs one of the
                    // remaining moves.
                    if (inLockDelay) {
                        lockDelayTime = 0;
                        lockMovesLeft--;
                    }
                    // With no moves left, or resting on the stack, the piece goes into lock delay
                    // even if it was falling.
                    if (lockMovesLeft <= 0 || !pieceController.canFall()) {
                        inLockDelay = true;
                        state = STATE_LOCK_DELAY;
                    }
                    notifyListeners(EVENT_MOVED, 0);
                    board.emitPhase(1);
                } else {
                    notifyListeners(EVENT_MOVED, 1);
                }
                break;
            case 22: {
                // A value of 0 rotates clockwise; the ROTATED event later reports 1 for clockwise,
                // the reverse sense.
                boolean rotateClockwise = value == 0;
                if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) break;
                Piece piece = pieceController.current();
                boolean rotated = false;
                int rotation = piece.context.rotation;
                // Adds 4 before the modulo so a counterclockwise turn from 0 gives (0 - 1 + 4) % 4
                // = 3 rather than -1.
                int target = (rotation + (rotateClockwise ? 1 : -1) + 4) % 4;
                int[] position = new int[2];
                // Tries up to five positions, each being the piece's first cell plus one kick
                // pair; attempt n reads entries 2n and 2n+1 of the table for this rotation pair,
                // and the loop stops at the first fit.
                for (int attempt = 0; attempt < 5 && !rotated; attempt++) {
                    position[0] = piece.cellX(0);
                    position[1] = piece.cellY(0);
                    // Wall-kick offset for this rotation transition and attempt
                    switch (rotation) {
                        case 0:
                            if (target == 1) {
                                position[0] += piece.kicks0to1[attempt << 1];
                                position[1] += piece.kicks0to1[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 3) {
                                position[0] += piece.kicks0to3[attempt << 1];
                                position[1] += piece.kicks0to3[(attempt << 1) + 1];
                            }
                            break;
                        case 1:
                            if (target == 0) {
                                position[0] += piece.kicks1to0[attempt << 1];
                                position[1] += piece.kicks1to0[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 2) {
                                position[0] += piece.kicks1to2[attempt << 1];
                                position[1] += piece.kicks1to2[(attempt << 1) + 1];
                            }
                            break;
                        case 2:
                            if (target == 1) {
                                position[0] += piece.kicks2to1[attempt << 1];
                                position[1] += piece.kicks2to1[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 3) {
                                position[0] += piece.kicks2to3[attempt << 1];
                                position[1] += piece.kicks2to3[(attempt << 1) + 1];
                            }
                            break;
                        case 3:
                            if (target == 0) {
                                position[0] += piece.kicks3to0[attempt << 1];
                                position[1] += piece.kicks3to0[(attempt << 1) + 1];
                                break;
                            }
                            if (target == 2) {
                                position[0] += piece.kicks3to2[attempt << 1];
                                position[1] += piece.kicks3to2[(attempt << 1) + 1];
                            }
                            break;
                        default:
                            break;
                    }
                    rotated = piece.fitsAt(position, target);
                    // Reaching the fifth attempt sets piece.locked, whatever that attempt's
                    // result.
                    if (attempt == 4) {
                        piece.locked = true;
                    }
                }
                // position and target now hold the fitting kick, which is committed here; lastMove
                // 2 records that the last action was a rotation.
                if (rotated) {
                    piece.lastMove = 2;
                    piece.context.rotation = target;
                    piece.setCells(position, target);
                }
                if (rotated) {
                    if (inLockDelay) {
                        lockDelayTime = 0;
                        lockMovesLeft--;
                    }
                    if (lockMovesLeft <= 0 || !pieceController.canFall()) {
                        inLockDelay = true;
                        state = STATE_LOCK_DELAY;
                    }
                    notifyListeners(EVENT_ROTATED, rotateClockwise ? 1 : 0);
                    board.emitPhase(1);
                }
                break;
            }
            case 23:
                hardDrop();
                break;
            case 24: {
                // Any nonzero value turns soft drop on and zero turns it off. fallInterval reads
                // this flag at once, so the interval drops to a twentieth while it is held.
                softDrop = value != 0;
                if (softDrop) {
                    forceDrop = true;
                    // Restarts the gravity count so the faster interval begins cleanly.
                    if (fallInterval() != 0) {
                        dropProgress = 0;
                    }
                }
                break;
            }
            case 25: {
                // Hold is allowed once per turn; evaluateEnd sets canHold back to true.
                if ((state != STATE_ACTIVE && state != STATE_LOCK_DELAY) || !holdSlot.canHold) break;
                Piece current = pieceController.current();
                current.reset();
                current.context = null;
                // A held id of 8 or more marks a power-up piece, the same coding trySpawn reads
                // with value / 8. For example, index 3 carrying a power-up is stored as 11.
                int special = this.pieceController.current().getPowerup() > 0 ? 8 : 0;
                int previous = holdSlot.heldPiece;
                holdSlot.heldPiece = this.pieceController.index + special;
                holdSlot.canHold = false;
                // An empty slot (-1) takes the next piece from the sequencer; otherwise the held
                // piece comes back.
                int pieceKind = -1 == previous ? this.sequencer.nextPiece() : previous;
                // In game type 3 the sequencer's power-up count is set to 0 when a power-up piece
                // goes into hold and to 1 when one comes out.
                if (3 == gameType) {
                    if (special > 0) {
                        this.sequencer.setPowerupCount(0);
                    } else if (pieceKind >= 8) {
                        this.sequencer.setPowerupCount(1);
                    }
                }
                // A swapped-in piece that does not fit gives state 11, which ends the game.
                state = trySpawn(pieceKind, spawnOffset);
                board.emitPhase(1);
                notifyListeners(EVENT_SPAWNED, 0);
                break;
            }
            default:
                break;
        }
        onCommandHandled(command);
    }

    public void onCommandHandled(int command) {
    }

    /**
     * Advances the state machine by one step using delta milliseconds, then runs the
     * onTimeAdvanced hook. Most states do their work and pick the next state in the same call.
     */
    public final void update(int totalTime, int delta) {
        switch (state) {
            case STATE_IDLE:
                break;
            case 0:
                /*
                 * Spawn
                 */
                state = trySpawn(sequencer.nextPiece(), spawnOffset);
                // Spawn returns 11 on failure, so the event is sent only for a piece that was
                // placed; its value is 1 for a power-up piece.
                if (state != STATE_EXIT) {
                    notifyListeners(EVENT_SPAWNED, pieceController.current().getPowerup() > 0 ? 1 : 0);
                }
                break;
            case STATE_ACTIVE: {
                /*
                 * Gravity
                 */
                dropProgress += delta;
                int fallLimit = fallInterval();
                // Kept at 1 or more so the division below is safe when the level speed divided by
                // the soft-drop factor rounds to zero.
                fallLimit = Math.max(fallLimit, 1);
                int descent = 0;
                if (fallLimit == 0) {
                    descent = 20;
                    dropProgress = 0;
                } else {
                    // Whole intervals become rows and the rest carries over. For example, a limit
                    // of 50 with 40 carried plus a delta of 70 gives 110, so 2 rows with 10 left.
                    descent = dropProgress / fallLimit;
                    dropProgress %= fallLimit;
                }

                if (forceDrop && descent <= 0) {
                    descent = 1;
                }
                // If the full descent is blocked, the piece drops as far as it can, and descent
                // becomes the distance dropropped to the bottom instead.
                if (!pieceController.tryMove(2, descent)) {
                    descent = pieceController.dropToBottom();
                }
                int pieceBottom = pieceController.bottomRow();
                // A new lowest point gives a fresh set of 15 lock moves and leaves lock delay.
                if (lowestRow > pieceBottom) {
                    inLockDelay = false;
                    lowestRow = pieceBottom;
                    lockMovesLeft = LOCK_MOVES;
                }
                if (!pieceController.canFall()) {
                    lockDelayTime = 0;
                    inLockDelay = true;
                    state = STATE_LOCK_DELAY;
                }
                if (descent > 0) {
                    if (softDrop || forceDrop) {
                        notifyListeners(EVENT_SOFT_DROP, descent);
                    }
                    board.emitPhase(1);
                }
                // forceDrop lasts for one gravity step only.
                forceDrop = false;
                break;
            }
            case STATE_LOCK_DELAY: {
                /*
                 * Lock delay
                 */
                lockDelayTime += delta;
                // A piece moved off its support goes back to falling with the gravity count
                // cleared.
                if (pieceController.canFall()) {
                    state = STATE_ACTIVE;
                    dropProgress = 0;
                } else if (lockMovesLeft <= 0 || lockDelayTime >= LevelTables.lockDelay(scoreKeeper.level.count)) {
                    /*
                     * When the piece landed
                     */
                    int pieceBottom = pieceController.bottomRow();
                    notifyListeners(EVENT_PIECE_LOCKED, pieceController.current().land());
                    if (board.getTopFilledRow() >= 16) {
                        notifyListeners(EVENT_STACK_HIGH, 1);
                    }
                    // Saved before setCurrent(-1, 0) drops the piece, so later steps can still see
                    // its power-up.
                    pendingPowerup = pieceController.current().getPowerup();
                    if (pieceBottom >= 20) {
                        limitReached = true;
                    }
                    pieceController.setCurrent(-1, 0);
                    state = 3;
                }
                break;
            }
            // States 3 and 4 pass straight through, so a lock takes two updates before row
            // clearing.
            case 3:
                state = 4;
                break;
            case 4:
                state = 5;
                break;
            case 5:
                state = clearFullRows(delta);
                break;
            case 6:
                state = accumulateTime(delta);
                break;
            case 8:
                state = evaluateEnd(totalTime, delta);
                break;
            // A pause of 500 ms of delta time before returning to settling.
            case 7:
                lockTimer += delta;
                if (lockTimer >= 500) {
                    lockTimer = 0;
                    state = 6;
                }
                board.emitPhase(2);
                break;
            case 9:
                board.emitPhase(4);
                state = STATE_WAITING;
                break;
            // Waits here, sending phase 5 each update, until a seed command moves the engine on.
            case STATE_WAITING:
                board.emitPhase(5);
                state = STATE_WAITING;
                break;
            case STATE_EXIT:
                state = STATE_IDLE;
                break;
            default:
                break;
        }
        onTimeAdvanced(delta);
    }

    public void onTimeAdvanced(int delta) {
    }

    /**
     * Clears every row from 0 to 19 that BoardRules.checkCells accepts and records each result in
     * clearedRows. The cleared-lines event is sent even when the count is zero, and the all-clear
     * event only when lines went and no cell is left. Returns 6 to settle the stack when something
     * cleared, otherwise 8 to end the turn.
     */
    public int clearFullRows(int delta) {
        Grid grid = board;
        boolean[] flags = clearedRows;
        int count = 0;
        for (int row = 0; row < 20; row++) {
            if (BoardRules.checkCells(grid, row, 1)) {
                int col = 0;
                for (; col < grid.width; col++) {
                    if (grid.getCell(col, row) != null) {
                        grid.clearCell(col, row);
                    }
                }
                flags[row] = true;
                count++;
            } else {
                flags[row] = false;
            }
        }
        notifyListeners(EVENT_LINES_CLEARED, count);
        if (count > 0) {
            boolean allClear = true;
            int row = 0;
            // Scans the whole board, not only the 20 rows cleared above, and stops at the first
            // filled cell.
            for (; row < board.height; row++) {
                int col = 0;
                for (; col < board.width; col++) {
                    if (board.getCell(col, row) != null) {
                        allClear = false;
                        break;
                    }
                }
                if (!allClear) {
                    break;
                }
            }
            if (allClear) {
                notifyListeners(EVENT_ALL_CLEAR, count);
            }
        }
        return count > 0 ? 6 : 8;
    }

    /**
     * Runs one gravity.fallStep for each 100 ms built up. For example, 90 carried plus a delta of
     * 30 gives 120, so one step with 20 kept. When the step reports a change, the count is zeroed
     * and 5 is returned so rows are checked again; otherwise the engine stays in 6.
     */
    public int accumulateTime(int delta) {
        tickAccumulator += delta;

        int result = 6;
        if (tickAccumulator >= 100L) {
            tickAccumulator = (tickAccumulator - 100L);
            if (gravity.fallStep(board)) {
                tickAccumulator = 0L;
                result = 5;
                // Sends 0 for the stack-high event once the top filled row is below 16, the
                // opposite of the 1 sent on lock.
                if (board.getTopFilledRow() < 16) {
                    notifyListeners(EVENT_STACK_HIGH, 0);
                }
            }
            board.emitPhase(3);
        }
        return result;
    }

    /**
     * Ends a turn: hold becomes allowed again, the spin and high-level events are sent when they
     * apply, and the engine chooses exit if the goal is reached or the game was aborted, otherwise
     * spawn.
     */
    public int evaluateEnd(int totalTime, int delta) {
        holdSlot.canHold = true;
        if (scoreKeeper.scoreLock()) {
            notifyListeners(EVENT_SPIN, 0);
        }
        if (scoreKeeper.level.count > 15) {
            notifyListeners(EVENT_LEVEL_HIGH, 0);
        }
        return scoreKeeper.goal.isReached() || aborted ? STATE_EXIT : 0;
    }

    /**
     * Clears scores, hold and timers and builds a new sequencer from a fresh random seed. It
     * leaves the engine waiting, so a seed command is needed before pieces spawn.
     */
    public void reset() {
        state = STATE_WAITING;
        pieceController.setCurrent(-1, 0);
        holdSlot.canHold = true;
        holdSlot.heldPiece = -1;
        scoreKeeper.level.count = 1;
        scoreKeeper.lockTracker.resetStats();
        scoreKeeper.stats.score = 0;
        scoreKeeper.stats.lines = 0;
        scoreKeeper.stats.tetrises = 0;
        scoreKeeper.stats.singles = 0;
        scoreKeeper.stats.doubles = 0;
        scoreKeeper.stats.triples = 0;
        scoreKeeper.stats.backToBackClears = 0;
        scoreKeeper.stats.hardDrops = 0;
        scoreKeeper.stats.backToBackLocks = 0;
        scoreKeeper.streak.comboStage = 0;
        scoreKeeper.streak.state = 0;
        scoreKeeper.streak.combo = 0;
        scoreKeeper.lockTracker.result.gemCounts = new int[5];
        scoreKeeper.goal.startLevel(scoreKeeper.level);
        sequencer = null;
        Random rng = new Random();
        // Only the low 32 bits of the random long are kept.
        int seed = (int) rng.nextLong();
        randomSeed.seed = seed;
        PieceBag source = new PieceBag(randomSeed);
        PieceSequencer buffered = new PieceSequencer(source);
        buffered.setGameType(this.gameType);
        sequencer = buffered;
        dropProgress = 0;
        limitReached = false;
        aborted = false;
        // Starts above any real row so the first gravity step counts as a new lowest point.
        lowestRow = board.height;
        inLockDelay = false;
        lockMovesLeft = 0;
        lockDelayTime = 0;
        tickAccumulator = 0L;
        powerupIndex = 0;
    }

    /**
     * value holds the piece kind in its low three bits, and 8 or more means a power-up piece that
     * takes the current power-up kind. For example, 10 spawns kind 2 with a power-up. Returns 1
     * when the piece fits at its spawn position, otherwise 11.
     */
    private int trySpawn(int value, int[] offset) {
        int queuedId = value / 8 > 0 ? powerupKinds[powerupIndex] : 0;
        pieceController.setCurrent(value, queuedId);
        int pieceKind = value % 8;
        // value is reused as the return code, 11 (exit) unless the spawn succeeds.
        value = 11;
        int[] coords = LevelTables.spawnPosition(pieceKind);
        int[] position = new int[]{coords[0], coords[1]};
        position[0] += offset[0];
        position[1] += offset[1];
        if (!limitReached && pieceController.current().fitsAt(position, 0)) {
            int label = -1;
            // Kinds 0 to 6 keep their own number as the label; any other kind gets -1.
            switch (pieceKind) {
                case 0:
                    label = 0;
                    break;
                case 1:
                    label = 1;
                    break;
                case 2:
                    label = 2;
                    break;
                case 3:
                    label = 3;
                    break;
                case 4:
                    label = 4;
                    break;
                case 5:
                    label = 5;
                    break;
                case 6:
                    label = 6;
                    break;
                default:
                    break;
            }
            Cell marker = new Cell();
            marker.label = label;
            marker.rotation = 0;
            pieceController.current().begin(position, marker);
            // Moves the new piece one row with direction 2, the same direction gravity uses, right
            // after placing it.
            pieceController.tryMove(2, 1);
            dropProgress = 0;
            lockDelayTime = 0;
            // A new piece starts with full lock moves and its spawn row as the lowest point
            // reached.
            lockMovesLeft = LOCK_MOVES;
            inLockDelay = false;
            lowestRow = pieceController.bottomRow();
            value = STATE_ACTIVE;
            board.emitPhase(6);
        } else {
            board.emitPhase(7);
        }
        return value;
    }

    private int fallInterval() {
        // Level speed in milliseconds per row, divided by 20 during soft drop; integer division,
        // so for example 1000 becomes 50.
        return LevelTables.fallSpeed(scoreKeeper.level.count) / (softDrop ? SOFT_DROP_FACTOR : 1);
    }

    /**
     * Returns to the state saved by load, or to spawn (0) when none is pending. The pending value
     * is used once.
     */
    public final void resumeFromPending() {
        int stateToRestore = 0;
        if (pendingState != STATE_IDLE) {
            stateToRestore = pendingState;
            pendingState = STATE_IDLE;
        }
        state = stateToRestore;
        board.emitPhase(8);
    }

    /**
     * Works only in the falling and lock-delay states. It runs the same locking steps as the end
     * of lock delay and sends the hard-drop event only if the piece moved at least one row.
     */
    private void hardDrop() {
        if (state != STATE_ACTIVE && state != STATE_LOCK_DELAY) {
            return;
        }
        int hardDistance = pieceController.dropToBottom();
        int pieceBottom = pieceController.bottomRow();
        notifyListeners(EVENT_PIECE_LOCKED, pieceController.current().land());
        if (board.getTopFilledRow() >= 16) {
            notifyListeners(EVENT_STACK_HIGH, 1);
        }
        if (pieceBottom >= 20) {
            limitReached = true;
        }
        pendingPowerup = pieceController.current().getPowerup();
        pieceController.setCurrent(-1, 0);
        state = 3;
        if (hardDistance > 0) {
            notifyListeners(EVENT_HARD_DROP, hardDistance);
            board.emitPhase(1);
        }
    }

    /**
     * Fields are read in the order save writes them; any change to one method needs the same
     * change to the other. A null stream leaves everything as it is.
     */
    public void load(DataInputStream in) throws IOException {
        if (in == null) {
            return;
        }
        // The saved state is kept as pending and the engine waits, so resumeFromPending later puts
        // it back.
        state = in.readByte();
        pendingState = state;
        state = STATE_WAITING;

        // The grid is stored column first, so the width is bounded by the outer array and the
        // height by the inner one; readBounded rejects sizes that would overrun them.
        board.width = readBounded(in, board.grid.length);
        board.height = readBounded(in, board.grid.length > 0 ? board.grid[0].length : 0);
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                if (in.readBoolean()) {
                    Cell cell = new Cell();
                    cell.label = in.readByte();
                    cell.rotation = in.readByte();
                    cell.kind = in.readByte();
                    cell.groupIndex = in.readShort();
                    board.grid[col][row] = cell;
                } else {
                    board.grid[col][row] = null;
                }
            }
        }

        while (!sequencer.buffer.isEmpty()) {
            sequencer.buffer.pop();
        }
        // The queue is rebuilt as an array of the saved size filled with -1, with counters reset,
        // and then the saved entries are pushed in order.
        int queueSize = readBounded(in, Integer.MAX_VALUE);
        int[] items = new int[queueSize];
        for (int i = 0; i < items.length; i++) {
            items[i] = -1;
        }
        int count = 0;
        while (!sequencer.buffer.isEmpty()) {
            count++;
            items[count] = sequencer.buffer.pop();
        }
        sequencer.buffer.head = 1;
        sequencer.buffer.tail = count;
        sequencer.buffer.count = count;
        sequencer.buffer.capacity = queueSize;
        sequencer.buffer.buf = items;
        for (int i = 0; i < queueSize; i++) {
            sequencer.buffer.push((int) in.readLong());
        }
        // Seven bag slots, then the count already drawn.
        for (int i = 0; i < 7; i++) {
            sequencer.bag.bag[i] = (int) in.readLong();
        }
        sequencer.bag.drawn = (int) in.readLong();

        holdSlot.heldPiece = in.readByte();
        holdSlot.canHold = in.readBoolean();

        // Position and cell marker follow only when the saved index counts as a piece id, matching
        // the check in save.
        pieceController.index = in.readByte();
        if (RingCursor.isPieceId(pieceController.index)) {
            int[] position = new int[2];
            position[0] = (int) in.readLong();
            position[1] = (int) in.readLong();
            byte label = in.readByte();
            byte group = in.readByte();
            Cell marker = new Cell();
            marker.label = label;
            marker.rotation = group;
            pieceController.current().begin(position, marker);
        }

        randomSeed.seed = (int) in.readLong();

        scoreKeeper.level.count = in.readByte();
        scoreKeeper.lockTracker.result.lines = in.readByte();
        scoreKeeper.lockTracker.result.tSpin = in.readByte();
        scoreKeeper.lockTracker.result.hardDropCells = (int) in.readLong();
        scoreKeeper.lockTracker.result.softDropCells = (int) in.readLong();
        scoreKeeper.lockTracker.result.hardDropped = in.readBoolean();
        scoreKeeper.stats.score = (int) in.readLong();
        scoreKeeper.stats.lines = (int) in.readLong();
        scoreKeeper.stats.tetrises = (int) in.readLong();
        scoreKeeper.stats.singles = (int) in.readLong();
        scoreKeeper.stats.doubles = (int) in.readLong();
        scoreKeeper.stats.triples = (int) in.readLong();
        scoreKeeper.stats.backToBackClears = (int) in.readLong();
        scoreKeeper.stats.hardDrops = (int) in.readLong();
        scoreKeeper.stats.backToBackLocks = (int) in.readLong();
        scoreKeeper.streak.state = in.readByte();
        scoreKeeper.streak.comboStage = in.readByte();
        scoreKeeper.streak.combo = in.readShort();
        scoreKeeper.goal.readState(in);

        dropProgress = (int) in.readLong();
        lowestRow = (int) in.readLong();
        inLockDelay = in.readBoolean();
        lockMovesLeft = (int) in.readLong();
        lockDelayTime = (int) in.readLong();
        tickAccumulator = in.readLong();
    }

    /**
     * Reads a long and returns it as an int, throwing IOException for a value below 0 or above
     * max.
     */
    private static int readBounded(DataInputStream in, int max) throws IOException {
        long value = in.readLong();
        if (value < 0 || value > max) {
            throw new IOException("Invalid saved state value: " + value);
        }
        return (int) value;
    }

    /**
     * Writes most numbers as longs even when they are ints; load casts them back to int.
     */
    public void save(DataOutputStream out) throws IOException {
        out.writeByte((byte) state);

        out.writeLong(board.width);
        out.writeLong(board.height);
        for (int row = 0; row < board.height; row++) {
            for (int col = 0; col < board.width; col++) {
                out.writeBoolean(board.grid[col][row] != null);
                if (board.grid[col][row] != null) {
                    Cell cell = board.grid[col][row];
                    out.writeByte((byte) cell.label);
                    out.writeByte((byte) cell.rotation);
                    out.writeByte((byte) cell.kind);
                    out.writeShort(cell.groupIndex);
                }
            }
        }

        // Writes the queue length, then each entry in the order RingCursor walks it.
        out.writeLong(sequencer.buffer.count);
        RingCursor iterator = new RingCursor(sequencer.buffer);
        while (iterator.hasNext()) {
            out.writeLong(iterator.next());
        }
        for (int i = 0; i < 7; i++) {
            out.writeLong(sequencer.bag.bag[i]);
        }
        out.writeLong(sequencer.bag.drawn);

        out.writeByte((byte) holdSlot.heldPiece);
        out.writeBoolean(holdSlot.canHold);

        out.writeByte((byte) pieceController.index);
        if (RingCursor.isPieceId(pieceController.index)) {
            Piece piece = pieceController.current();
            out.writeLong(piece.cellX(0));
            out.writeLong(piece.cellY(0));
            // A piece with no context writes 0 for its label and rotation.
            out.writeByte((byte) (piece.context != null ? piece.context.label : 0));
            out.writeByte((byte) (piece.context != null ? piece.context.rotation : 0));
        }

        out.writeLong(randomSeed.seed);

        out.writeByte((byte) scoreKeeper.level.count);
        out.writeByte((byte) scoreKeeper.lockTracker.result.lines);
        out.writeByte((byte) scoreKeeper.lockTracker.result.tSpin);
        out.writeLong(scoreKeeper.lockTracker.result.hardDropCells);
        out.writeLong(scoreKeeper.lockTracker.result.softDropCells);
        out.writeBoolean(scoreKeeper.lockTracker.result.hardDropped);
        out.writeLong(scoreKeeper.stats.score);
        out.writeLong(scoreKeeper.stats.lines);
        out.writeLong(scoreKeeper.stats.tetrises);
        out.writeLong(scoreKeeper.stats.singles);
        out.writeLong(scoreKeeper.stats.doubles);
        out.writeLong(scoreKeeper.stats.triples);
        out.writeLong(scoreKeeper.stats.backToBackClears);
        out.writeLong(scoreKeeper.stats.hardDrops);
        out.writeLong(scoreKeeper.stats.backToBackLocks);
        out.writeByte((byte) scoreKeeper.streak.state);
        out.writeByte((byte) scoreKeeper.streak.comboStage);
        out.writeShort(scoreKeeper.streak.combo);
        scoreKeeper.goal.writeState(out);

        out.writeLong(dropProgress);
        out.writeLong(lowestRow);
        out.writeBoolean(inLockDelay);
        out.writeLong(lockMovesLeft);
        out.writeLong(lockDelayTime);
        // The accumulator is cast to int before it is written as a long.
        out.writeLong((int) tickAccumulator);
    }

}
