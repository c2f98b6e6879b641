/*
 * Runs a falling-block play screen that loads its images over several loading steps and then, on
 * each updateGame call, advances the countdown, drill, spark and row-clear animations, key
 * auto-repeat and cell glow timers. onEvent turns engine events into captionFlags bits, which
 * updateGame converts into caption text. onKey and handleTouch turn keys and touch widgets into
 * PlayerInput actions, and pauseGame, resumeFromPause and restartGame switch the countdown, the
 * pause overlay and the board state. Once input reports the game done, evaluateRewards shows
 * pending award prompts one at a time and then opens a results menu chosen by game type.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

public abstract class PlayScreen
        extends BaseController
        implements Listener, GameConstants, PhaseListener {
    /**
     * Matrix geometry in screen pixels, measured in loading step 7 from the "matrix_area" widget
     * and matrixImages[0]. Board row r, counted from the bottom, is drawn at matrixY + (19 - r) *
     * cellSize.
     */
    protected int matrixX;
    protected int matrixY;
    protected int cellSize;
    protected int matrixWidth;
    protected int matrixHeight;
    /**
     * Centres of the next-queue and hold backer widgets, where queue and hold images are drawn
     * with anchor 3.
     */
    private int nextQueueX;
    private int nextQueueY;
    private int holdX;
    private int holdY;

    /**
     * Static snapshot of the finished run, written by evaluateRewards before a results menu is
     * shown, so it outlives this screen.
     */
    protected static int resultGameType;
    protected static int resultRowsLeft;
    protected static int resultStartLevel;
    protected static int resultStarsLevel;
    protected static int resultTimeBonus;
    protected static int resultMapRows;
    protected static int resultTime;
    protected static int resultScore;
    protected static int resultLines;
    protected static int resultSingles;
    protected static int resultDoubles;
    protected static int resultTriples;
    protected static int resultTetrises;
    protected static int resultBackToBacks;
    protected static int resultLevel;

    /**
     * Powerup types and strengths for up to three slots, reinstalled by restartGame when the game
     * type is 3.
     */
    protected static int[] chosenPowerups = new int[3];
    protected static int[] chosenPowerupStrengths = new int[3];
    protected PlayerInput playerInput;
    /**
     * Static, so the level chosen before the screen exists is shared by all instances; restartGame
     * uses it as the start level.
     */
    protected static int level;
    /**
     * Current run of consecutive scoring captions and its maximum for this game; award 2 compares
     * maxStreak with its threshold.
     */
    private int streak;
    private int maxStreak;
    protected GameEngine engine;
    protected ModeChoice modeChoice;
    private Picture[] pieceImages = new Picture[7];
    /**
     * Key code of the touch control currently pressed, so a later touch release can send the
     * matching key release; 0 means none. It starts at -1 and becomes 0 after the first release or
     * clearInputState.
     */
    private int pendingKey = -1;
    protected Picture[] powerupPieceImages = new Picture[7];
    protected Picture[] blockImages = new Picture[9];
    protected Picture drillHeadImage;
    protected PackedImage drillHeadAnim;
    protected Picture drillBaseImage;
    protected PackedImage drillBaseAnim;
    protected Picture sparkImageB;
    protected PackedImage sparkAnimA;
    protected Picture sparkImageA;
    protected PackedImage sparkAnimB;
    protected Picture sparkImageC;
    protected PackedImage sparkAnimC;
    protected Picture[] powerupOverlayImages = new Picture[3];
    protected int[] powerupStrengths = new int[3];
    protected Picture[] powerupQueueImages = new Picture[7];
    protected PackedImage[] powerupQueueAnims = new PackedImage[7];
    protected Picture[] powerflipImages = new Picture[6];
    protected PackedImage[] powerflipAnims = new PackedImage[6];
    protected Picture[] lastShotImages = new Picture[7];
    protected PackedImage[] lastShotAnims = new PackedImage[7];
    private Picture[] cellImages = new Picture[8];
    private Picture[] queueImages = new Picture[7];
    private Picture[] ghostImages = new Picture[7];
    private Picture hardDropImage;
    private PackedImage hardDropAnim;
    private Picture dropGlowImage;
    private PackedImage dropGlowAnim;
    private Picture lineClearImage;
    private PackedImage lineClearAnim;
    private Picture tetrisImage;
    private PackedImage tetrisAnim;
    private int awardImageX;
    private int awardImageY;
    private Picture awardImage;
    private Picture awardTierImage;
    protected Picture[] matrixImages = new Picture[3];
    /**
     * Bit 1 is set by event 6, bit 2 while the current piece carries a powerup (event 5), and bit
     * 4 is only read; paint uses the bits to pick a matrix image.
     */
    protected byte matrixFlags;
    /**
     * Milliseconds since the current row-clear animations began; reset to 0 only when none are
     * still running.
     */
    private int clearAnimTimer;
    private boolean lineAnimActive;
    /**
     * One entry per board row, counted from the bottom; count holds the length of a run of cleared
     * rows, kept on the run's highest row, and frame holds the animation frame.
     */
    private RowClearAnim[] rowClearAnims = new RowClearAnim[20];
    private boolean countdownActive;
    /**
     * -1 marks a countdown that has not counted its first frame yet; otherwise milliseconds
     * elapsed in the three-second countdown.
     */
    private long countdownTime;
    private long updateTextTimer;
    private long blinkTimer;
    /**
     * Toggles between 0 and 1 every 750 ms and doubles as the frame index for powerup pieces in
     * the next queue.
     */
    private int blinkState;
    /**
     * Set through setPhase; paint maps it to a set of drawing layers, and phase 0 draws nothing
     * unless topOutMode is set.
     */
    protected int phase;
    private boolean topOutMode;
    private boolean topOutPending;
    private boolean pauseMenuOpen;
    private boolean endlessUnlockPending;
    protected boolean rewardShowing;
    private boolean hardDropFlash;
    protected boolean drillActive;
    private long drillTimer;
    /**
     * Screen y of the drill tip; values at or above matrixY hide the drill, and it is reset to 0
     * when the drill finishes rising.
     */
    protected int drillY;
    private int drillHeadFrame;
    private int drillBaseFrame;
    /**
     * 0 moves the drill down one cell per step towards a target row, and 1 moves it up to the
     * matrix top.
     */
    protected int drillDirection;
    private boolean sparkActive;
    private int sparkFrameA;
    private int sparkFrameB;
    /**
     * Pixel offset added to every drawn board row, set by event 10.
     */
    protected long rowScrollOffset;
    /**
     * Milliseconds since the game ended with no reward prompt open; 0 means the end sound has not
     * been played yet.
     */
    private long endTimer;
    /**
     * Per-row timers indexed by row-from-bottom minus one; paint turns them into frames of the
     * last-shot animation, and only entries 0..19 are ever cleared.
     */
    protected long[] lastShotTimers = new long[22];
    /**
     * Caption bits: 0x1, 0x2, 0x4 and 0x8 for 1 to 4 cleared lines, 0x10 from event 0x14, 0x20
     * from event 0x1a, 0x40 from event 0x1d. 0x80 means a caption is being shown and is timing
     * out.
     */
    protected int captionFlags;
    /**
     * Flags of the previous line caption; the back-to-back branch in updateGame is taken only when
     * both this and the new caption have 0x8 or 0x10.
     */
    protected int lastCaptionFlags;
    protected int backToBackCount;
    private boolean tSpinDone;
    private boolean tSpinSingleDone;
    private boolean tSpinTripleDone;
    protected boolean marathonPlayed;
    protected boolean marathonCompleted;
    private boolean rewardsEvaluated;
    public boolean resumeSaved;
    /**
     * Set by event 0x11 when waitForClear is on; a finished game is not evaluated until it is
     * cleared after the line animation ends.
     */
    private boolean waitingForClear;
    public int shownScore;
    public int shownLevel;
    public static int resultStars = 0;
    public static int[] gemCounts;
    /**
     * One flag per award index 0..18, filled once per game by evaluateRewards and consumed one
     * award per prompt.
     */
    private boolean[] rewardFlags;
    private boolean loadingStarted = false;

    /**
     * Resets the game-state flags, allocates one RowClearAnim per board row, and unloads each menu
     * left on the factory's stack, taking them from the front.
     */
    PlayScreen(GameMenuManager factory) {
        super(factory);
        pauseMenuOpen = false;
        endlessUnlockPending = false;
        topOutMode = false;
        topOutPending = false;
        countdownActive = true;
        countdownTime = -1;
        captionFlags = 0;
        lastCaptionFlags = 0;
        backToBackCount = 0;
        tSpinDone = false;
        tSpinSingleDone = false;
        tSpinTripleDone = false;
        marathonPlayed = false;
        marathonCompleted = false;
        rewardsEvaluated = false;
        blinkState = 0;
        blinkTimer = 0;
        level = 1;
        streak = 0;
        maxStreak = 0;

        for (int i = 0; i < rowClearAnims.length; i++) {
            rowClearAnims[i] = new RowClearAnim();
        }

        System.out.println("Clear stack");
        LayoutScreen screen;
        while (factory.menuStack.size() > 0) {
            screen = (LayoutScreen) factory.menuStack.firstElement();
            factory.menuStack.removeElementAt(0);
            factory.unloadMenu(screen);
        }
    }

    /**
     * Forwards a bare event to onEvent with a value of 0.
     */
    public final void onSimpleEvent(int type) {
        onEvent(type, 0);
    }

    /**
     * Empties the menu stack, starts asynchronous loading on the first call only, drops touch
     * focus and resets the caption to text 282.
     */
    public final void start() {
        LayoutScreen obj;
        System.out.println("Clear stack");
        while (super.context.menuStack.size() > 0) {
            obj = (LayoutScreen) super.context.menuStack.firstElement();
            super.context.menuStack.removeElementAt(0);
            super.context.unloadMenu(obj);
        }
        // The loadingStarted guard means a later start call keeps the images already loaded and
        // does not restart the loading steps.
        if (!loadingStarted) {
            while (context.menuStack.size() > 0) {
                obj = (LayoutScreen) context.menuStack.firstElement();
                context.menuStack.removeElementAt(0);
                context.unloadMenu(obj);
            }
            loading = true;
            loadingStep = 0;
            context.app.beginLoading();
            loadingStarted = true;
        }
        if (focused != null) {
            focused.unfocus();
            focused = null;
        }
        ((Widget) widgets.get("score_group")).childrenByName.get("Score text");
        new PackedString("0");
        Widget widget;
        widget = (Widget) widgets.get("Update text");
        widget.text = Event.getText(282);
        widget.layout();
    }

    /**
     * Each call loads the image group for the current loadingStep and then hands elapsed to
     * context.app.loadStep. Steps 0 and 4, and steps above 7, load nothing here. Step 7 must run
     * after steps 2 and 6, because it measures cellImages[0] and matrixImages[0].
     */
    public void stepLoading(int elapsed) {
        System.out.println("Loading state : " + loadingStep);
        switch (loadingStep) {
            case 1: {
                for (int i = 0; i < items.length; i++)
                    items[i].unfocus();
                pieceImages[0] = PackedResourceStream.readImage(0xa8);
                pieceImages[1] = PackedResourceStream.readImage(0xa5);
                pieceImages[2] = PackedResourceStream.readImage(0xaa);
                pieceImages[3] = PackedResourceStream.readImage(0xa7);
                pieceImages[4] = PackedResourceStream.readImage(0xa6);
                pieceImages[5] = PackedResourceStream.readImage(0xa9);
                pieceImages[6] = PackedResourceStream.readImage(0xab);
                break;
            }
            case 2: {
                cellImages[0] = GameApp.loadSprite(0xb8, 0x2a);
                cellImages[1] = GameApp.loadSprite(0xb8, 0x23);
                cellImages[2] = GameApp.loadSprite(0xb8, 0x28);
                cellImages[3] = GameApp.loadSprite(0xb8, 0x27);
                cellImages[4] = GameApp.loadSprite(0xb8, 0x24);
                cellImages[5] = GameApp.loadSprite(0xb8, 0x26);
                cellImages[6] = GameApp.loadSprite(0xb8, 0x29);
                break;
            }
            case 3: {
                // The season setting picks the image used for cell label 7; season values other
                // than 1 to 4 fall back to a sprite from sheet 0xb8.
                if (context.app.settings.season == 1) {
                    cellImages[7] = PackedResourceStream.readImage(0x81);
                } else if (context.app.settings.season == 2) {
                    cellImages[7] = PackedResourceStream.readImage(0x6b);
                } else if (context.app.settings.season == 4) {
                    cellImages[7] = PackedResourceStream.readImage(0x5f);
                } else if (context.app.settings.season == 3) {
                    cellImages[7] = PackedResourceStream.readImage(0x75);
                } else {
                    cellImages[7] = GameApp.loadSprite(0xb8, 0x2b);
                }
                break;
            }
            case 5: {
                ghostImages[0] = GameApp.loadSprite(0xa8, 0x15);
                ghostImages[1] = GameApp.loadSprite(0xa5, 0x09);
                ghostImages[2] = GameApp.loadSprite(0xaa, 0x1d);
                ghostImages[3] = GameApp.loadSprite(0xa7, 0x11);
                ghostImages[4] = GameApp.loadSprite(0xa6, 0x0d);
                ghostImages[5] = GameApp.loadSprite(0xa9, 0x19);
                ghostImages[6] = GameApp.loadSprite(0xab, 0x21);
                queueImages[0] = PackedResourceStream.readImage(0x9a);
                queueImages[1] = PackedResourceStream.readImage(0x97);
                queueImages[2] = PackedResourceStream.readImage(0x9c);
                queueImages[3] = PackedResourceStream.readImage(0x99);
                queueImages[4] = PackedResourceStream.readImage(0x98);
                queueImages[5] = PackedResourceStream.readImage(0x9b);
                queueImages[6] = PackedResourceStream.readImage(0x9d);
                break;
            }
            case 6: {
                lineClearImage = PackedResourceStream.readImage(0xc2);
                lineClearAnim = new PackedImage(lineClearImage, 0xc3);
                tetrisImage = PackedResourceStream.readImage(0xc4);
                tetrisAnim = new PackedImage(tetrisImage, 0xc5);
                dropGlowImage = PackedResourceStream.readImage(0xbd);
                dropGlowAnim = new PackedImage(dropGlowImage, 0xbe);
                hardDropImage = PackedResourceStream.readImage(0xbf);
                hardDropAnim = new PackedImage(hardDropImage, 0xc0);
                matrixImages[0] = PackedResourceStream.readImage(0xb9);
                matrixImages[1] = GameApp.loadSprite(0xb9, 0x46);
                // Allocated here, so evaluateRewards and restartGame need this step to have run;
                // 0x13 gives 19 flags, one for each award index 0..18.
                rewardFlags = new boolean[0x13];
                for (int i = 0; i < 0x13; i++)
                    rewardFlags[i] = false;
                // Sample 0x137 is unloaded before it is loaded again, so it is reloaded even if a
                // previous screen left it loaded.
                context.app.audio.soundManager.unloadSample(0x137);
                MusicPlayer audio = context.app.audio;
                audio.soundManager.loadSample(0x137);
                audio.soundManager.loadSample(0x136);
                break;
            }
            case 7: {
                // Grid spacing is one pixel less than the cell image, so neighbouring cells
                // overlap by a pixel; for example, a 13-pixel image gives a 12-pixel cellSize.
                cellSize = this.cellImages[0].getWidth() - 1;
                Widget area;
                area = (Widget) widgets.get("matrix_area");
                matrixWidth = matrixImages[0].getWidth();
                matrixHeight = matrixImages[0].getHeight();
                matrixX = area.getAbsX();
                matrixY = area.getAbsY();
                area = (Widget) widgets.get("nexthold_backer");
                // Centre of the hold backer: for a backer at x 10 with width 50, holdX = 10 + 25 =
                // 35.
                holdX = area.getAbsX() + (area.getWidth() >> 1);
                holdY = area.getAbsY() + (area.getHeight() >> 1);
                area = (Widget) widgets.get("nextqueue_backer");
                nextQueueX = area.getAbsX() + (area.getWidth() >> 1);
                nextQueueY = area.getAbsY() + (area.getHeight() >> 1);
                // Subclass layout hooks run only after matrix and queue geometry are known, since
                // they may position widgets relative to it.
                setupLayout();
                updateLayout();
                Widget group = (Widget) this.widgets.get("score_group");
                ((Widget) group.childrenByName.get("Score text")).text = new PackedString("0");
                group.layout();
                Widget widget = (Widget) widgets.get("Update text");
                widget.text = Event.getText(282);
                widget.layout();
                lineAnimActive = false;

                // Only the first 20 of the 22 last-shot timers are cleared, one per board row.
                for (int i = 0; i < 20; i++)
                    lastShotTimers[i] = 0;
                break;
            }
            default: {
                break;
            }
        }
        context.app.loadStep(elapsed);
    }

    public final void endLoading() {
        super.loading = false;
        context.app.finishLoading();
    }

    public final void paintLoading(CanvasWrapper canvas) {
        context.app.paintLoading(canvas);
    }

    abstract void setupLayout();

    abstract void updateLayout();

    /**
     * The countdown runs first, then an open reward prompt, then gameplay or the pause screen, and
     * gameplay is frozen while the endless-unlock message waits for confirmation. Caption handling
     * and super.update still run after any of these branches, as long as an engine exists.
     */
    public void updateGame(long time, int elapsed) {
        if (countdownActive && !pauseMenuOpen) {
            // The frame that starts the countdown only moves it from -1 to 0, so that frame's
            // elapsed time is not counted.
            if (countdownTime == -1) {
                countdownTime = 0;
            } else {
                countdownTime += elapsed;
                // The highest threshold is tested first, so at 3000 ms the countdown widgets hide
                // and the music starts even if the 1000 and 2000 ms steps fell in the same frame.
                if (countdownTime >= 3000) {
                    ((Widget) widgets.get("countdown_1")).hide();
                    ((Widget) widgets.get("countdown")).hide();
                    countdownActive = false;
                    countdownTime = 0;
                    context.app.audio.play();
                } else if (countdownTime >= 2000) {
                    ((Widget) widgets.get("countdown_2")).hide();
                    ((Widget) widgets.get("countdown_1")).show(0);
                } else if (countdownTime >= 1000) {
                    ((Widget) widgets.get("countdown_3")).hide();
                    ((Widget) widgets.get("countdown_2")).show(0);
                }
            }
        } else if (rewardShowing) {
            ((GameMenuManager) context).rewardPrompt.update(elapsed);
        } else if (!endlessUnlockPending) {
            if (!pauseMenuOpen) {
                if (drillActive) {
                    drillTimer += elapsed;
                    // The drill steps once per 100 ms and keeps the remainder: a timer of 130
                    // steps once and keeps 30. At most one step happens per call, even when
                    // elapsed is 250.
                    if (drillTimer >= 100) {
                        drillTimer = drillTimer % 100;
                        int headFrames = drillHeadAnim.frameCount;
                        if (++drillHeadFrame >= headFrames)
                            drillHeadFrame = 0;
                        int baseFrames = drillBaseAnim.frameCount;
                        if (++drillBaseFrame >= baseFrames)
                            drillBaseFrame = 0;

                        if (sparkActive) {
                            int sparkFrames = sparkAnimC.frameCount;
                            // The B spark frame wraps after 4 frames, while the A frame ends the
                            // spark burst once it passes sparkAnimC's frame count.
                            if (++sparkFrameB >= 4)
                                sparkFrameB = 0;
                            if (++sparkFrameA >= sparkFrames) {
                                sparkActive = false;
                                sparkFrameA = 0;
                            }
                        }
                        // Converts the drill tip's y to a board row counted from the bottom: with
                        // matrixY 40, cellSize 12 and drillY 100, (100 - 40) / 12 = 5 gives row
                        // 15. Any filled cell in that row starts sparks.
                        int drillRow = 20 - (drillY - matrixY) / cellSize;
                        for (int col = 0; col < engine.getBoard().width; col++) {
                            if (engine.getBoard().getCell(col, drillRow) != null) {
                                sparkActive = true;
                                break;
                            }
                        }
                        if (drillDirection == 0) {
                            drillY += cellSize;
                            // A positive speedOverride replaces the saved level of powerup 5 when
                            // indexing the power table.
                            int moverLevel = context.app.settings.speedOverride > 0
                                    ? context.app.settings.speedOverride
                                    : context.app.progress.powerupLevels[5];
                            // The target row is the top filled row reduced by the table
                            // percentage: top row 10 with a table value of 30 gives 10 * 70 / 100
                            // = 7, so the drill stops at matrixY + 13 * cellSize.
                            int targetRow = engine.getBoard().getTopFilledRow()
                                    * (100 - GameTables.powerupTable[5][2][moverLevel - 1]) / 100;
                            int targetY = matrixY + (20 - targetRow) * cellSize;
                            if (drillY >= targetY) {
                                drillActive = false;
                            }
                        } else if (drillDirection == 1) {
                            // While rising, the A spark frame advances a second time per step, so
                            // the burst ends in about half as many steps.
                            if (sparkActive) {
                                int sparkFrames = sparkAnimC.frameCount;
                                if (++sparkFrameA >= sparkFrames) {
                                    sparkActive = false;
                                    sparkFrameA = 0;
                                }
                            }
                            drillY -= cellSize;
                            // Reaching the matrix top ends the drill and sets drillY to 0, which
                            // paint treats as hidden because it is not below matrixY.
                            if (drillY <= matrixY) {
                                drillActive = false;
                                drillTimer = 0;
                                drillY = 0;
                            }
                        }
                    }
                }
                blinkTimer += elapsed;
                if (blinkTimer >= 750) {
                    blinkTimer = blinkTimer % 750;
                    if (blinkState == 0)
                        blinkState = 1;
                    else
                        blinkState = 0;
                }
                // Every frame the engine reports state 6, the runs are rebuilt from
                // engine.clearedRows. Cleared rows 3, 4 and 5 collapse into a count of 3 on row 5,
                // with rows 3 and 4 set to 0.
                if (engine.getState() == 6) {
                    lineAnimActive = true;
                    // merge adjacent cleared rows into one entry
                    for (int row = 0; row < 20; row++) {
                        rowClearAnims[row].count = engine.clearedRows[row] ? 1 : 0;
                        rowClearAnims[row].frame = 0;
                        if (row > 0 && rowClearAnims[row].count != 0 && rowClearAnims[row - 1].count != 0) {
                            rowClearAnims[row].count = rowClearAnims[row - 1].count + 1;
                            rowClearAnims[row - 1].count = 0;
                        }
                    }
                }
                if (lineAnimActive) {
                    clearAnimTimer += elapsed;
                    int running = 0;
                    for (int row = 0; row < 20; row++) {
                        // A four-row run plays the tetris animation over 600 ms and shorter runs
                        // play the line-clear animation over 500 ms. With 6 frames that is 100 ms
                        // each, so a timer of 350 gives frame 3. An entry is cleared once its
                        // frame runs past the last frame.
                        if (rowClearAnims[row].count == 4) {
                            int frames = tetrisAnim.frameCount;
                            int frameTime = 600 / frames;
                            int frame = clearAnimTimer / frameTime;
                            if (frame >= frames) {
                                rowClearAnims[row].frame = 0;
                                rowClearAnims[row].count = 0;
                            } else {
                                rowClearAnims[row].frame = frame;
                                running++;
                            }
                        } else if (rowClearAnims[row].count != 0) {
                            int frames = lineClearAnim.frameCount;
                            int frameTime = 500 / frames;
                            int frame = clearAnimTimer / frameTime;
                            if (frame >= frames) {
                                rowClearAnims[row].frame = 0;
                                rowClearAnims[row].count = 0;
                            } else {
                                rowClearAnims[row].frame = frame;
                                running++;
                            }
                        }
                    }

                    // The flag and timer are reset only when no run is still animating, so runs
                    // started later share the same timer.
                    if (running == 0) {
                        lineAnimActive = false;
                        clearAnimTimer = 0;
                    }
                }
                // While the drill moves, neither input nor end-of-game processing runs.
                if (!drillActive) {
                    // A finished game is evaluated every frame, unless waitForClear is on and a
                    // hard-drop clear is still pending. In that case waitingForClear is dropped
                    // once the line animation stops, and evaluation starts on the next frame.
                    if (playerInput.isDone()
                            && (!context.app.settings.waitForClear || !waitingForClear)) {
                        evaluateRewards(time, elapsed);
                    } else {
                        if (playerInput.isDone() && !lineAnimActive) {
                            waitingForClear = false; // the clear it waited for is over
                        }
                        PlayerInput input = this.playerInput;
                        int now = (int) time;
                        // auto-repeat of held left/right keys
                        if (input.leftHeld && input.rightHeld) {
                            if (input.rightPressTime == -1) {
                                input.rightPressTime = now;
                            }
                            if (input.leftPressTime == -1) {
                                input.leftPressTime = now;
                            }
                            if (input.leftPressTime > input.rightPressTime) {
                                input.handleEvent(21, 3);
                            } else {
                                input.handleEvent(21, 1);
                            }
                        } else if (input.leftHeld) {
                            if (input.leftPressTime == -1) {
                                input.leftPressTime = now;
                            } else if (now - input.leftPressTime >= 300) {
                                input.handleEvent(21, 3);
                            }
                        } else if (input.rightHeld) {
                            if (input.rightPressTime == -1) {
                                input.rightPressTime = now;
                            } else if (now - input.rightPressTime >= 300) {
                                input.handleEvent(21, 1);
                            }
                        }
                        // Marked cells accumulate elapsed time in their timestamp. After 250 ms
                        // they either freeze at -1 with hardDropFlash set, when the engine's
                        // pending powerup is 2, or are unmarked and reset to 0. Paint draws the
                        // glow only while the timestamp is not -1.
                        input.update(now, elapsed);
                        Grid grid = engine.getBoard();
                        for (int row = 0; row < grid.height; row++) {
                            for (int col = 0; col < grid.width; col++) {
                                Cell cell = grid.getCell(col, row);
                                if ((cell != null) && (cell.marked) && (cell.timestamp != -1)) {
                                    long stamp = cell.timestamp + elapsed;
                                    cell.timestamp = stamp;
                                    if (stamp > 250) {
                                        if (engine.getPendingPowerup() == 2) {
                                            cell.timestamp = -1;
                                            hardDropFlash = true;
                                        } else {
                                            hardDropFlash = false;
                                            cell.timestamp = 0;
                                            cell.marked = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ((GameMenuManager) context).pauseScreen.update(elapsed);
            }
        }
        // Without an engine, captions and super.update are skipped for this frame.
        if (engine == null) {
            return;
        }
        Widget widget;
        updateLayout();

        // While 0x80 is set, the caption stays for 3000 ms and then reverts to text 282. 0x80
        // itself is only cleared by a later event, so no new caption is built until onEvent clears
        // it.
        if ((captionFlags & 0x80) != 0) {
            widget = (Widget) widgets.get("Update text");
            updateTextTimer += elapsed;
            if (updateTextTimer >= 3000 && !widget.text.equals(Event.getText(282))) {
                widget.text = Event.getText(282);
                widget.layout();
                if ((captionFlags & 0x20) != 0) {
                    captionFlags = 0;
                }
                if ((captionFlags & 0x40) != 0) {
                    captionFlags = 0;
                }
            }
        } else {
            widget = (Widget) widgets.get("Update text");
            // The lowest set line bit decides the line count, so 0x1 wins if several bits built up
            // between frames. The T-spin achievements recorded here are read by award 6.
            if (captionFlags != 0) {
                int lines = 0x0;
                if ((captionFlags & 0x1) != 0) {
                    lines = 0x1;
                } else if ((captionFlags & 0x2) != 0) {
                    lines = 0x2;
                } else if ((captionFlags & 0x4) != 0) {
                    lines = 0x3;
                } else if ((captionFlags & 0x8) != 0) {
                    lines = 0x4;
                }
                boolean tSpin = false;
                if ((captionFlags & 0x10) != 0) {
                    tSpin = true;
                }
                if (tSpin && lines == 3) {
                    tSpinTripleDone = true;
                }
                if (tSpin && lines == 1) {
                    tSpinSingleDone = true;
                } else if (tSpin) {
                    tSpinDone = true;
                }

                // When either the previous or the new caption lacks both 0x8 and 0x10, a plain
                // caption is shown. Texts 296 and 302 take priority for 0x40 and 0x20. Otherwise
                // the text id is 0xee + lines - 1, so 2 lines gives 0xef, and a T-spin uses lines
                // + 0xf3 instead.
                if ((((lastCaptionFlags & 0x8) == 0) && ((lastCaptionFlags & 0x10) == 0))
                        || (((captionFlags & 0x8) == 0) && ((captionFlags & 0x10) == 0))) {

                    if ((captionFlags & 0x40) != 0) {
                        widget.text = Event.getText(296);
                    } else if ((captionFlags & 0x20) != 0) {
                        widget.text = Event.getText(302);
                    } else {
                        if ((captionFlags & 0x10) != 0) {
                            backToBackCount = 0;
                            if (lines > 0) {
                                backToBackCount = 0;
                                backToBackCount++;
                            }
                        }

                        if ((captionFlags & 0x8) != 0) {
                            streak = 1;
                            maxStreak = Math.max(streak, maxStreak);
                            backToBackCount = 0;
                            backToBackCount++;
                        }
                        int textId = 0xee + (lines - 1);
                        if (tSpin) {
                            textId = lines + 0xf3;
                        }
                        widget.text = Event.getText(textId);
                    }
                } else {
                    // Consecutive four-line clears either start a back-to-back count with text
                    // 0xf1 or extend it with text 0xf2.
                    if ((captionFlags & 0x8) != 0) {
                        if (backToBackCount == 0) {
                            streak = 1;
                            maxStreak = Math.max(streak, maxStreak);
                            backToBackCount = 0;
                            backToBackCount++;
                            widget.text = Event.getText(0xf1);
                        } else {
                            streak++;
                            maxStreak = Math.max(streak, maxStreak);
                            widget.text = Event.getText(0xf2);
                            int best = context.app.progress.stats[14];
                            // The comparison uses the count before the increment, so with a best
                            // of 2 and a count of 3, stats[14] becomes 3 while the count moves to
                            // 4.
                            if (backToBackCount++ > best) {
                                context.app.progress.stats[14] = backToBackCount - 1;
                                context.app.progress.save();
                            }
                        }
                        widget.layout();
                    } else {
                        // A T-spin that clears lines either starts (text lines + 0xf3) or
                        // continues (text 0xf7) the chain, and also updates stats[14]. A T-spin
                        // with no lines shows text 0xf3.
                        if (lines > 0) {
                            streak++;
                            maxStreak = Math.max(streak, maxStreak);
                            if (backToBackCount == 0) {
                                widget.text = Event.getText(lines + 0xf3);
                            } else {
                                widget.text = Event.getText(0xf7);
                            }
                            int best = context.app.progress.stats[14];
                            if (backToBackCount++ > best) {
                                context.app.progress.stats[14] = backToBackCount - 1;
                                context.app.progress.save();
                            }
                        } else {
                            widget.text = Event.getText(0xf3);
                        }
                        widget.layout();
                    }
                }
                // Captions from 0x20 or 0x40 events do not replace lastCaptionFlags, so they do
                // not break a back-to-back chain.
                if (((captionFlags & 0x20) == 0) && ((captionFlags & 0x40) == 0)) {
                    lastCaptionFlags = captionFlags;
                }

                // All other bits are dropped and 0x80 is set, so the caption just built stays for
                // 3000 ms.
                captionFlags = 0x80;
                updateTextTimer = 0;
            } else {
                // With no flags at all, text 0x11a is laid out again on every frame.
                widget.text = Event.getText(0x11a);
                widget.layout();
            }
        }

        super.update(elapsed);
    }

    /**
     * On the first call after the game ends, checks every award once, skipping those already at
     * tier 3 and all of them when debugMode is positive. Each check compares against the award's
     * current tier (0 to 2), usually through GameTables.rewardThresholds[award][tier]. Award 11
     * has no case and is never earned.
     */
    void evaluateRewards(long time, int elapsed) {
        if (!rewardShowing && !rewardsEvaluated) {
            for (int award = 0; award < 0x13; award++) {
                boolean earned = false;
                if ((context.app.progress.awardTiers[award] < 3)
                        && (context.app.settings.debugMode <= 0)) {
                    int tier = context.app.progress.awardTiers[award];
                    check:
                    switch (award) {
                        case 0:
                            if (engine.getGameType() == 3
                                    && context.app.progress.gems >= GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 1:
                            // The threshold is used as a one-based level number, and slot 0 of
                            // that level's star flags must be set.
                            if (engine.getGameType() == 3
                                    && context.app.progress.stars[GameTables.rewardThresholds[award][tier] - 1][0]) {
                                earned = true;
                            }
                            break;
                        case 2:
                            if (maxStreak >= GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 3:
                            // Tier 0 needs marathonPlayed. Tier 1 needs a completed marathon. Tier
                            // 2 also needs no saved resume and a start level of 1 or less.
                            if (tier == 0 && marathonPlayed || tier == 1 && marathonCompleted
                                    || tier == 2 && marathonCompleted && !resumeSaved && level <= 1) {
                                earned = true;
                            }
                            break;
                        case 4:
                            if (engine.getGameType() == 1
                                    && engine.getScoreKeeper().stats.score > GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 5:
                            // Tier 0 needs a positive rank, tier 1 needs endless unlocked, and
                            // tier 2 also needs all six powerup levels at 3.
                            if (tier == 0 && context.app.progress.rank > 0
                                    || tier == 1 && context.app.progress.endlessUnlocked
                                    || tier == 2 && context.app.progress.endlessUnlocked
                                    && context.app.progress.powerupLevels[0] == 3
                                    && context.app.progress.powerupLevels[1] == 3
                                    && context.app.progress.powerupLevels[2] == 3
                                    && context.app.progress.powerupLevels[3] == 3
                                    && context.app.progress.powerupLevels[4] == 3
                                    && context.app.progress.powerupLevels[5] == 3) {
                                earned = true;
                            }
                            break;
                        case 6:
                            if (tier == 0 && tSpinDone || tier == 1 && tSpinSingleDone || tier == 2 && tSpinTripleDone) {
                                earned = true;
                            }
                            break;
                        case 7:
                            if (engine.getGameType() == 2
                                    && engine.getScoreKeeper().level.count >= GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 8:
                            if (engine.getGameType() == 3
                                    && context.app.progress.rank + 1 >= GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 9:
                            // Counts how many of the six powerups have ever been used, but only
                            // when a type-3 game ended with no rows left.
                            if (engine.getGameType() == 3 && ((StarsEngine) engine).getRowsLeft() == 0) {
                                int powerupsUsed = 0;
                                for (int i3 = 0; i3 < 6; i3++) {
                                    if (context.app.progress.powerupUsed[i3]) {
                                        powerupsUsed++;
                                    }
                                }
                                if (powerupsUsed >= GameTables.rewardThresholds[award][tier]) {
                                    earned = true;
                                }
                            }
                            break;
                        case 10:
                            // More than 39 lines are required, and the time is taken in whole
                            // minutes: 125000 ms gives 125 s, which is 2 minutes and is compared
                            // with the threshold.
                            if (engine.getGameType() == 0 && engine.getScoreKeeper().stats.lines > 39
                                    && Math.abs(((SprintEngine) engine).timer.remaining) / 1000 / 60 < GameTables.rewardThresholds[award][tier]) {
                                earned = true;
                            }
                            break;
                        case 12:
                            // Each tier needs topOutMode, with an extra condition per tier: game
                            // type 0, game type 3 with rows left, or zero lines cleared.
                            if (tier == 0 && engine.getGameType() == 0 && topOutMode
                                    || tier == 1 && engine.getGameType() == 3
                                    && topOutMode
                                    && ((StarsEngine) engine).getRowsLeft() > 0
                                    || tier == 2 && topOutMode && engine.getScoreKeeper().stats.lines == 0) {
                                earned = true;
                            }
                            break;
                        case 13:
                            // stats[15] counts type-3 games cleared without powerups, and is
                            // incremented only in the one evaluation per game. The award is earned
                            // when the count reaches the threshold.
                            if (engine.getGameType() == 3 && engine.getPowerupsUsed() == 0
                                    && ((StarsEngine) engine).getRowsLeft() == 0) {
                                context.app.progress.stats[15]++;
                                if (context.app.progress.stats[15] >= GameTables.rewardThresholds[award][tier]) {
                                    earned = true;
                                }
                            }
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            // Awards 14, 15, 16 and 17 belong to seasons 1, 2, 4 and 3. A positive
                            // themeOverride replaces the season setting for this check.
                            int awardSeason = 0;
                            if (award == 14) {
                                awardSeason = 1;
                            } else if (award == 15) {
                                awardSeason = 2;
                            } else if (award == 16) {
                                awardSeason = 4;
                            } else if (award == 17) {
                                awardSeason = 3;
                            }
                            int season = context.app.settings.season;
                            if (context.app.settings.themeOverride > 0) {
                                season = context.app.settings.themeOverride;
                            }
                            if (season == awardSeason) {
                                if (tier == 0) {
                                    earned = true;
                                } else if (tier == 1 && engine.getGameType() == 3
                                        && ((StarsEngine) engine).getRowsLeft() == 0) {
                                    earned = true;
                                } else if (tier == 2) {
                                    // For tier 2, game type 0 compares whole seconds with
                                    // stats[4], where 0 means no record, and leaves the award
                                    // switch through the label. Types 1 and 2 compare the score
                                    // with stats[0] and stats[2], and any other type compares 0
                                    // with stats[0].
                                    int score = 0;
                                    int bestIndex = 0;
                                    switch (engine.getGameType()) {
                                        case 0: {
                                            int seconds = Math.abs(((SprintEngine) engine).timer.remaining) / 1000;
                                            earned = context.app.progress.stats[4] == 0
                                                    || seconds < context.app.progress.stats[4];
                                            break check;
                                        }
                                        case 1: {
                                            score = engine.getScoreKeeper().stats.score;
                                            bestIndex = 0;
                                            break;
                                        }
                                        case 2: {
                                            score = engine.getScoreKeeper().stats.score;
                                            bestIndex = 2;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    if (score > context.app.progress.stats[bestIndex]) {
                                        earned = true;
                                    }
                                }
                            }
                            break;
                        }
                        case 18:
                            // Tier 0 needs stats[6] of at least 60. Tier 1 needs all 240 star
                            // flags (60 levels times 4). Tier 2 needs 18 awards at tier 3, which
                            // means every award except this one.
                            if (tier == 0 && engine.getGameType() == 3
                                    && context.app.progress.stats[6] >= 60) {
                                earned = true;
                            } else if (tier == 1 && engine.getGameType() == 3) {
                                int count = 0;
                                for (int i5 = 0; i5 < 60; i5++) {
                                    for (int i6 = 0; i6 < 4; i6++) {
                                        if (context.app.progress.stars[i5][i6])
                                            count++;
                                    }
                                }
                                if (count >= 240)
                                    earned = true;
                            } else if (tier == 2) {
                                int count = 0;
                                for (int j3 = 0; j3 < 19; j3++) {
                                    if (context.app.progress.awardTiers[j3] == 3)
                                        count++;
                                }
                                if (count >= 0x12)
                                    earned = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                rewardFlags[award] = earned;
            }
            rewardsEvaluated = true;
        }

        // The line-clear and tetris images are released here on every call, and restartGame loads
        // them again.
        lineClearImage = null;
        tetrisImage = null;

        // The result fields are refreshed on every call, so they hold the final numbers when a
        // results menu opens.
        resultGameType = engine.getGameType();
        resultStartLevel = level;
        resultScore = engine.getScoreKeeper().stats.score;
        resultLines = engine.getScoreKeeper().stats.lines;
        resultSingles = engine.getScoreKeeper().stats.singles;
        resultDoubles = engine.getScoreKeeper().stats.doubles;
        resultTriples = engine.getScoreKeeper().stats.triples;
        resultTetrises = engine.getScoreKeeper().stats.tetrises;
        resultBackToBacks = engine.getScoreKeeper().stats.backToBackClears;
        resultLevel = engine.getScoreKeeper().level.count;
        if (!rewardShowing) {
            // The lowest-numbered pending award is shown and its flag cleared. Later awards wait
            // until onKey closes this prompt and a later call finds them.
            int newAward = -1;
            for (int i3 = 0; i3 < 19; i3++) {
                if (rewardFlags[i3]) {
                    rewardFlags[i3] = false;
                    newAward = i3;
                    break;
                }
            }
            boolean shown;
            if (newAward != -1) {
                rewardShowing = true;
                ((GameMenuManager) context).rewardPrompt = context.loadMenu("rewards_prompt", "rewards_prompt");
                ((GameMenuManager) context).rewardPrompt.overlayOwner = this;
                ((GameMenuManager) context).rewardPrompt.start();
                // The tier is incremented and saved before the texts are chosen. Award 2 reaching
                // tier 1 therefore uses name text 0x3c + 8 = 0x44 and description 0x45. Award 18
                // uses base 0x12a instead.
                int textBase = newAward << 2;
                context.app.progress.awardTiers[newAward]++;
                context.app.progress.save();
                Widget widget;
                widget = (Widget) ((GameMenuManager) context).rewardPrompt.widgets.get("powerup_name");
                if (newAward == 18) {
                    widget.text = Event.getText(0x12a);
                } else {
                    widget.text = Event.getText(textBase + 0x3c);
                }
                widget.layout();
                widget = (Widget) ((GameMenuManager) context).rewardPrompt.widgets.get("description");
                widget = (Widget) widget.childrenByName.get("fnt_12_80wide");
                if (newAward == 18) {
                    widget.text = Event.getText(0x12a + context.app.progress.awardTiers[newAward]);
                } else {
                    widget.text = Event.getText(textBase + 0x3c + context.app.progress.awardTiers[newAward]);
                }
                widget.layout();
                widget = (Widget) ((GameMenuManager) context).rewardPrompt.widgets.get("reward_type");
                widget.text = Event.getText(0xcd);
                widget.layout();
                awardImage = null;
                awardImage = PackedResourceStream.readImage(newAward + 0x11f);
                // A badge image is drawn only for tiers 2 and 3; tier 1 shows the award image
                // alone.
                if (context.app.progress.awardTiers[newAward] == 2) {
                    awardTierImage = PackedResourceStream.readImage(0x132);
                } else if (context.app.progress.awardTiers[newAward] == 3) {
                    awardTierImage = PackedResourceStream.readImage(0x133);
                } else {
                    awardTierImage = null;
                }
                widget = (Widget) ((GameMenuManager) context).rewardPrompt.widgets.get("powerup_image");
                awardImageX = widget.getAbsX();
                awardImageY = widget.getAbsY();
                shown = true;
            } else {
                shown = false;
            }
            if (!shown) {
                // The first call with no prompt stops the music and plays effect 314. The results
                // switch waits 3000 ms with slowResults, otherwise 1000 ms.
                if (endTimer == 0) {
                    context.app.audio.stop();
                    context.app.playEffect(314);
                }
                endTimer += elapsed;
                if ((context.app.settings.slowResults && endTimer > 3000)
                        || (!context.app.settings.slowResults && endTimer > 1000)) {
                    context.app.playSound((short) 3);
                    switch (engine.getGameType()) {
                        case 0: {
                            resultTime = Math.abs(((SprintEngine) engine).timer.remaining);
                            // In top-out mode, game type 0 shows the top-out group and waits for
                            // onKey instead of opening the results menu.
                            if (topOutMode) {
                                ((Widget) widgets.get("topout_group")).show(0);
                                topOutPending = true;
                                return;
                            }
                            context.app.audio.stop();
                            context.app.audio.unload();
                            System.gc();
                            context.showMenu("sprint_results");
                            return;
                        }
                        case 1:
                        case 2: {
                            context.app.audio.stop();
                            context.app.audio.unload();
                            System.gc();
                            // Clearing hasSavedMarathon means a finished marathon is no longer
                            // offered for resuming.
                            context.app.progress.hasSavedMarathon = false;
                            context.app.progress.save();
                            context.showMenu("marathon_results");
                            return;
                        }
                        case 3: {
                            context.app.audio.stop();
                            context.app.audio.unload();
                            System.gc();
                            // Stars results also copy the rows left, time bonus, map row count and
                            // timer from the StarsEngine.
                            resultRowsLeft = ((StarsEngine) engine).getRowsLeft();
                            resultStarsLevel = level;
                            resultTimeBonus = ((StarsEngine) engine).timeBonus;
                            resultMapRows = ((StarsEngine) engine).getLevelMap().rowCount;
                            resultTime = Math.abs(((StarsEngine) engine).timer.remaining);
                            context.showMenu("results_stars");
                            return;
                        }
                        default:
                            return;
                    }
                }
            }
        }
    }

    /**
     * The pause screen gets the command first. "pause", "unpause" and "no" become a release of key
     * 0x20, and "ok" and "yes" a release of key 0x40, both through onKey. Anything unhandled goes
     * to the base controller.
     */
    public final boolean handleCommand(Widget widget, String action) {
        boolean flag = false;
        if (pauseMenuOpen) {
            flag = ((GameMenuManager) context).pauseScreen.handleCommand(widget, action);
        }
        Command command;
        if (!flag) {
            if ((action.compareTo("pause") == 0) || (action.compareTo("unpause") == 0) || (action.compareTo("no") == 0)) {
                command = new Command(0x20, 1, (byte) 0);
                flag = onKey(command);
            } else if ((action.compareTo("ok") == 0) || (action.compareTo("yes") == 0)) {
                command = new Command(0x40, 1, (byte) 0);
                flag = onKey(command);
            }
        }
        if (!flag) {
            flag = super.handleCommand(widget, action);
        }
        return flag;
    }

    /**
     * Open pause or reward overlays take every touch. Touch controls are ignored in top-out mode
     * for game type 0. A type 2 event releases the pending key. Other types drop focus, release
     * any pending key on type 0, and then look for the first hit widget that is enabled, visible
     * and not transparent.
     */
    public final boolean handleTouch(Event event) {
        if (pauseMenuOpen) {
            return ((GameMenuManager) context).pauseScreen.handleTouch(event);
        }
        if (rewardShowing) {
            return ((GameMenuManager) context).rewardPrompt.handleTouch(event);
        }
        if (!topOutMode || engine.getGameType() != 0) {
            if (event.type == 2) {
                if (pendingKey != 0) {
                    Command command = new Command(pendingKey, 1, (byte) 0);
                    onKey(command);
                    pendingKey = 0;
                    if (focused != null) {
                        focused.unfocus();
                        focused = null;
                    }
                    return true;
                }
            } else {
                if (focused != null) {
                    focused.unfocus();
                    focused = null;
                }
                if ((pendingKey != 0) && (event.type == 0)) {
                    Command command = new Command(pendingKey, 1, (byte) 0);
                    onKey(command);
                    pendingKey = 0;
                }

                // A named control consumes the touch for any event type, but only type 0 sends a
                // key press and stores the key in pendingKey for the matching release.
                // "matrix_area" presses key 1 without taking focus, and widgets with other names
                // are skipped.
                for (int i = 0; i < items.length; i++) {
                    Widget widget = items[i];
                    if ((widget.enabled) && (widget.visible) && (widget.alpha > 0)
                            && widget.handlePointer(event, 0, 0) != null) {
                        Command command;
                        if (widget.name.equals("touch_nudge_r")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(8, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 8;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_nudge_l")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(4, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 4;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_turn_r")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(0x40000, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 0x40000;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_turn_l")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(0x20000, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 0x20000;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_drop")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(2, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 2;
                            }
                            return true;
                        }
                        if (widget.name.equals("matrix_area")) {
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(1, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 1;
                            }
                            return true;
                        }
                        if (widget.name.equals("hold")) {
                            widget.focus();
                            focused = widget;
                            if ((event.type != 2) && (event.type == 0)) {
                                command = new Command(0x80, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 128;
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return super.handleTouch(event);
    }

    /**
     * Command type 1 is handled as a key release and type 0 as a press. While the endless-unlock
     * message is shown, only a release of 0x40, 0x10 or 0x1000 dismisses it and restarts the
     * countdown, and every other key is swallowed.
     */
    public boolean onKey(Command command) {
        if (engine == null) {
            return false;
        }
        if (endlessUnlockPending) {
            if (((command.keyCode == 0x40) | (command.keyCode == 0x10) | (command.keyCode == 0x1000)) && command.type == 1) {
                ((Widget) widgets.get("endless_unlock")).hide();
                endlessUnlockPending = false;
                resumeFromPause();
            }
            return false;
        }
        // A release of 0x20 is consumed while paused unless the pause screen has a quit or restart
        // pending, in which case it falls through to that screen. After a top-out it rebuilds the
        // menu stack with the main menu, shows "marathon_select" and unloads this screen.
        // Otherwise it pauses unless a reward prompt is open.
        if ((command.keyCode == 0x20) && (command.type == 1)) {
            if (pauseMenuOpen) {
                if (!((GameMenuManager) context).pauseScreen.quitPending
                        && !((GameMenuManager) context).pauseScreen.restartPending) {
                    return true;
                }
            } else {
                if (topOutPending) {
                    context.app.audio.stop();
                    context.app.audio.unload();
                    System.gc();
                    context.menuStack.removeAllElements();
                    context.currentMenu = null;
                    topOutPending = false;
                    context.app.audio.play();
                    String menuName;
                    menuName = context.app.getMainMenuName();
                    context.menuStack.push(context.loadMenu(menuName, menuName));
                    context.showMenu("marathon_select");
                    context.unloadMenu(this);
                    return true;
                }
                if (!rewardShowing) {
                    pauseGame();
                    return true;
                }
            }
        } else if ((command.keyCode == 0x40 || command.keyCode == 0x10 || command.keyCode == 0x1000) && command.type == 1) {
            if (rewardShowing) {
                rewardShowing = false;
                ((GameMenuManager) context).rewardPrompt.overlayOwner = null;
                ((GameMenuManager) context).unloadMenu(((GameMenuManager) context).rewardPrompt);
                ((GameMenuManager) context).rewardPrompt = null;
            } else if (topOutPending) {
                ((Widget) widgets.get("topout_group")).hide();
                topOutPending = false;
                restartGame();
                return true;
            }
        }
        if (pauseMenuOpen) {
            return ((GameMenuManager) context).pauseScreen.onKey(command);
        }
        int state = engine.getState();
        // Gameplay keys count only when the engine state is not 11 or -1 and the countdown is
        // over. Alternate key codes are folded into seven canonical ones, so 0x10, 0x400, 0x1000
        // and 0x4000 all become 0x40000.
        if (state != 11 && state != -1 && !countdownActive) {
            int key = command.keyCode;
            switch (key) {
                case 1:
                case 0x200:
                    key = 1;
                    break;
                case 2:
                case 0x8000:
                    key = 2;
                    break;
                case 4:
                case 0x800:
                    key = 4;
                    break;
                case 8:
                case 0x2000:
                    key = 8;
                    break;
                case 16:
                case 0x400:
                case 0x1000:
                case 0x4000:
                case 0x40000:
                    key = 0x40000;
                    break;
                case 256:
                case 65536:
                case 131072:
                    key = 131072;
                    break;
                default:
                    break;
            }
            // A release is passed to releaseKey for any key. A press maps to actions 21 to 25 with
            // a direction or rotation value. Any press in this state is consumed, even one that
            // maps to no action.
            if (command.type == 1) {
                this.playerInput.releaseKey(key);
                return true;
            }
            if (command.type == 0) {
                PlayerInput input = this.playerInput;
                int action = -1;
                int value = 0;
                switch (key) {
                    case 1:
                        action = 23;
                        break;
                    case 2:
                        action = 24;
                        value = 1;
                        break;
                    case 4:
                        action = 21;
                        value = 3;
                        input.leftHeld = true;
                        break;
                    case 8:
                        action = 21;
                        value = 1;
                        input.rightHeld = true;
                        break;
                    case 0x80:
                        action = 25;
                        break;
                    case 0x20000:
                        action = 22;
                        value = 1;
                        break;
                    case 0x40000:
                        action = 22;
                        value = 0;
                        break;
                    default:
                        break;
                }
                if (action == 21 || action == 22 || action == 23 || action == 24 || action == 25) {
                    input.handleEvent(action, value);
                }
                return true;
            }
        }
        return super.onKey(command);
    }

    /**
     * Phase 7 sets topOutMode, which stays set until restartGame clears it.
     */
    public final void setPhase(int newPhase) {
        if (newPhase == 7) {
            topOutMode = true;
        }
        phase = newPhase;
    }

    /**
     * Every event is first forwarded to the application. Only the types with bodies below change
     * this screen's state, and the rest are ignored here.
     */
    public void onEvent(int type, int value) {
        context.app.onGameEvent(type, value);
        switch (type) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                // Tracks whether the current piece carries a powerup, and saves progress the first
                // time each powerup type is used. The expression (f ^ 2) & f clears bit 2 whether
                // or not it was set: f = 3 gives 1, and f = 1 stays 1.
                if (!engine.isDone()) {
                    int powerup;
                    powerup = engine.getPieceController().current().getPowerup();
                    if (powerup > 0) {
                        matrixFlags |= 2;
                        if (!context.app.progress.powerupUsed[powerup - 1]) {
                            context.app.progress.powerupUsed[powerup - 1] = true;
                            context.app.progress.save();
                        }
                    } else {
                        matrixFlags = (byte) ((matrixFlags ^ 2) & matrixFlags);
                    }
                }
                break;
            }
            case 6: {
                if (value != 0) {
                    matrixFlags |= 1;
                } else {
                    matrixFlags = (byte) ((matrixFlags ^ 1) & matrixFlags);
                }
                break;
            }
            case 7: {
                // Only in game type 1: the first completion shows the unlock message and freezes
                // updates until it is confirmed. The best score is stored in stats[0] and stats[1]
                // is set to 15. The engine then switches to type 2, so play continues.
                if (engine.getGameType() == 1) {
                    if (!context.app.progress.endlessUnlocked) {
                        Widget widget = (Widget) widgets.get("unlock_message");
                        if (widget != null) {
                            Widget child = (Widget) widget.childrenByName.get("fnt_sml");
                            child.text = Event.getText(0xfe);
                            child.layout();
                            ((Widget) widgets.get("unlock_title")).text = Event.getText(0xff);
                        }
                        ((Widget) widgets.get("endless_unlock")).show(0);
                        endlessUnlockPending = true;
                        clearInputState();
                    }
                    marathonCompleted = true;
                    if (!context.app.progress.endlessUnlocked) {
                        context.app.progress.endlessUnlocked = true;
                        context.app.progress.save();
                    }
                    int score;
                    score = engine.getScoreKeeper().stats.score;
                    if (score > context.app.progress.stats[0]) {
                        context.app.progress.stats[0] = score;
                    }
                    context.app.progress.stats[1] = 15;
                    context.app.progress.save();
                    engine.setGameType(2);
                }
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                // value is scaled by cellSize in the GameApp fixed-point helpers and converted
                // back to whole pixels.
                rowScrollOffset = GameApp.toInt(GameApp.fixedMul((long) value, (long) GameApp.toFixed(this.cellSize)));
                break;
            }
            case 0xb:
            case 0xc: {
                // Clearing 0x80 lets updateGame build a new caption. Line bits build up until the
                // next update, and values outside 1 to 4 set no bit.
                if ((captionFlags & 0x10) != 0) {
                    captionFlags &= ~0x80;
                }
                if (value > 0) {
                    captionFlags &= ~0x80;
                    switch (value) {
                        case 1: {
                            captionFlags |= 0x01;
                            break;
                        }
                        case 2: {
                            captionFlags |= 0x02;
                            break;
                        }
                        case 3: {
                            captionFlags |= 0x04;
                            break;
                        }
                        case 4: {
                            captionFlags |= 0x08;
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case 0x11: {
                hardDropFlash = true;
                // With waitForClear on, the end-of-game evaluation is held back until the line
                // animation that follows has finished.
                if (context.app.settings.waitForClear) {
                    waitingForClear = true;
                }
                break;
            }
            case 0x12: {
                break;
            }
            case 0x14: {
                // Sets 0x10 together with 0x80, so no caption is built until a following
                // line-count event clears 0x80 because 0x10 is set.
                if (value == 0 || value == 1) {
                    context.app.progress.stats[0xd]++;
                    context.app.progress.save();
                    captionFlags = 0;
                    captionFlags |= 0x10;
                    captionFlags |= 0x80;
                }
                break;
            }
            case 0x15: {
                break;
            }
            case 0x16: {
                break;
            }
            case 0x17: {
                break;
            }
            case 0x18: {
                break;
            }
            case 0x19: {
                break;
            }
            case 0x1a: {
                if (engine.getGameType() == 1) {
                    // Game type 1 also autosaves here while the game is still running.
                    captionFlags |= 0x20;
                    captionFlags &= ~0x80;
                    if (!engine.isDone()) {
                        saveGame();
                    }
                }
                break;
            }
            case 0x1d: {
                captionFlags &= ~0x80;
                captionFlags |= 0x40;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes a resume record only for game types 1 and 2: the input state followed by level, both
     * caption flag words, the back-to-back count and the two marathon flags. Bytes written before
     * a failure are still saved.
     */
    public final void saveGame() {
        if ((engine.getGameType() == 1) || (engine.getGameType() == 2)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataOutput;
            dataOutput = new DataOutputStream(bytes);
            try {
                playerInput.save(dataOutput);
                dataOutput.writeInt(level);
                dataOutput.writeInt(lastCaptionFlags);
                dataOutput.writeInt(captionFlags);
                dataOutput.writeInt(backToBackCount);
                dataOutput.writeBoolean(marathonPlayed);
                dataOutput.writeBoolean(marathonCompleted);
            } catch (Exception exception) {
                System.out.println("ERROR SAVING MARATHON");
                exception.printStackTrace();
            }
            context.app.progress.saveMarathon(bytes.toByteArray());
        }
    }

    public static void setLevel(int newLevel) {
        // Setting the level affects every PlayScreen, because the field is static.
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Resets the board, animations, flags, reward flags and countdown, and reloads the images that
     * evaluateRewards released. Game type 3 takes its start level from
     * GameTables.rushStartLevels[level / 15], so level 31 uses entry 2, and reinstalls the chosen
     * powerups, counting the non-zero slots. The input then gets a reset, an event 0 carrying a
     * fresh random int, and cleared held keys.
     */
    final void restartGame() {
        for (int i2 = 0; i2 < items.length; i2++) {
            items[i2].unfocus();
        }
        captionFlags = 0;
        lastCaptionFlags = 0;
        streak = 0;
        maxStreak = 0;
        drillActive = false;
        sparkActive = false;
        drillTimer = 0;
        drillY = 0;
        matrixFlags = 0;

        Grid grid = engine.getBoard();
        int i2, i3;
        matrixFlags = (byte) 0;
        for (i2 = 0; i2 < grid.width; i2++) {
            for (i3 = 0; i3 < grid.height; i3++) {
                if (grid.getCell(i2, i3) != null) {
                    grid.clearCell(i2, i3);
                }
            }
        }
        lineClearImage = PackedResourceStream.readImage(0xc2);
        lineClearAnim = new PackedImage(lineClearImage, 0xc3);
        tetrisImage = PackedResourceStream.readImage(0xc4);
        tetrisAnim = new PackedImage(tetrisImage, 0xc5);
        for (i2 = 0; i2 < 20; i2++) {
            lastShotTimers[i2] = 0;
        }
        for (i2 = 0; i2 < 19; i2++) {
            rewardFlags[i2] = false;
        }
        engine.getScoreKeeper().setLevel(level);
        playerInput.sendReset();

        if (engine.getGameType() != 3) {
            engine.getScoreKeeper().setLevel(level);
        }

        if (engine.getGameType() == 0) {
            ((SprintEngine) engine).timer.resetTimers();
        } else if (engine.getGameType() == 3) {
            i2 = level / 15;
            ((StarsEngine) engine).getScoreKeeper().setLevel(GameTables.rushStartLevels[i2]);

            ((StarsEngine) engine).timer.resetTimers();
            StarsMode rush = (StarsMode) this;
            rush.powerupCount = 0;
            for (i3 = 0; i3 < 3; i3++) {
                rush.setPowerup(i3, chosenPowerups[i3], chosenPowerupStrengths[i3]);
                ((StarsEngine) engine).setPowerup(i3, chosenPowerups[i3], chosenPowerupStrengths[i3]);
                if (rush.powerupTypes[i3] != 0) {
                    rush.powerupCount++;
                }
            }
            engine.getSequencer().setPowerupCount(rush.powerupCount);
        }

        rowScrollOffset = 0;
        endTimer = 0;
        topOutMode = false;
        hardDropFlash = false;
        tSpinDone = false;
        tSpinSingleDone = false;
        tSpinTripleDone = false;
        marathonCompleted = false;
        rewardsEvaluated = false;
        Widget widget;
        widget = (Widget) widgets.get("Update text");
        widget.text = Event.getText(0x11a);
        widget.layout();
        countdownTime = -1;
        countdownActive = true;
        ((Widget) widgets.get("countdown_1")).hide();
        ((Widget) widgets.get("countdown_2")).hide();
        ((Widget) widgets.get("countdown_3")).show(0);
        ((Widget) widgets.get("countdown")).show(0);
        Random random = new Random();
        playerInput.handleEvent(0, (int) random.nextLong());
        clearInputState();
    }

    public void pauseGame() {
        // Pausing is refused while any overlay, loading or top-out is active, or once the input
        // reports the game done.
        if ((!endlessUnlockPending) && (!rewardShowing) && (!pauseMenuOpen) && (!loading) && (!topOutPending) && (!topOutMode)
                && (playerInput == null || !playerInput.isDone())) {
            context.app.audio.stop();
            pauseMenuOpen = true;
            // Turning the countdown off sends updateGame's pause branch to the pause screen, and
            // resumeFromPause turns the countdown back on.
            countdownActive = false;
            clearInputState();
            ((GameMenuManager) context).pauseScreen = (PauseScreen) context.loadMenu("pause", "pause");
            ((GameMenuManager) context).pauseScreen.overlayOwner = this;
            ((GameMenuManager) context).pauseScreen.start();
        }
    }

    /**
     * Restarts the full three-second countdown from its first widget, unloads the pause overlay if
     * it is open and restarts the music. The -1 value makes the next frame start counting from
     * zero.
     */
    final void resumeFromPause() {
        countdownActive = true;
        ((Widget) widgets.get("countdown_1")).hide();
        ((Widget) widgets.get("countdown_2")).hide();
        ((Widget) widgets.get("countdown_3")).show(0);
        ((Widget) widgets.get("countdown")).show(0);
        if (pauseMenuOpen) {
            ((GameMenuManager) context).pauseScreen.overlayOwner = null;
            context.unloadMenu(((GameMenuManager) context).pauseScreen);
            ((GameMenuManager) context).pauseScreen = null;
        }
        pauseMenuOpen = false;
        context.app.audio.play();
        countdownTime = -1;
    }

    /**
     * Releases left, right and key 2 and drops the pending touch key and focus, so held moves do
     * not carry over a pause or message. Nothing happens before playerInput exists.
     */
    final void clearInputState() {
        if (playerInput != null) {
            playerInput.releaseKey(4);
            playerInput.releaseKey(8);
            playerInput.releaseKey(2);
            pendingKey = 0;
            if (focused != null) {
                focused.unfocus();
                focused = null;
            }
        }
    }

    /**
     * Draws the widgets from the last item to the first. Only "matrix_area" gets custom drawing,
     * and the pause or reward overlay is painted afterwards with the caller's clip restored.
     */
    public final void paint(CanvasWrapper canvas, int offsetX, int offsetY, int alpha) {
        if (loading) {
            return;
        }

        if ((phase == 0) && (!topOutMode)) {
            return;
        }

        int clipX = canvas.getClipX();
        int clipY = canvas.getClipY();
        int clipWidth = canvas.getClipWidth();
        int clipHeight = canvas.getClipHeight();
        canvas.setClip(0, 0, context.screenWidth, context.screenHeight);

        for (int i2 = items.length - 1; i2 >= 0; i2--) {
            Widget widget = items[i2];
            widget.name.compareTo("tutorial_prompt");

            if (widget.visible) {
                if (widget.name.equals("matrix_area")) {
                    CanvasWrapper g = canvas;
                    int layers;
                    if (!pauseMenuOpen && !rewardShowing) {
                        // Layers are bit sets: bit 8 draws the board and bit 4 the falling piece.
                        // -1 draws both, 3 draws neither but still draws the queue and hold, and
                        // -5 draws the board without the piece. 0 skips all of it, and it is
                        // forced while an overlay is open.
                        switch (phase) {
                            case 0:
                                layers = 0;
                                break;
                            case 1:
                            case 3:
                            case 6:
                            case 8:
                                layers = -1;
                                break;
                            case 2:
                                layers = -1;
                                break;
                            case 4:
                            case 5:
                                layers = 3;
                                break;
                            case 7:
                                layers = -5;
                                break;
                            default:
                                layers = 0;
                                break;
                        }
                    } else {
                        layers = 0;
                    }

                    g.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);

                    int matrixImage = 0;
                    // Bits 1 or 4 choose matrix image 1, bit 2 alone chooses image 2, and no bits
                    // choose image 0.
                    if (((matrixFlags & 1) == 0) && ((matrixFlags & 4) == 0)) {
                        if ((matrixFlags & 2) != 0) {
                            matrixImage = 2;
                        }
                    } else {
                        matrixImage = 1;
                    }

                    g.drawSpriteAt(matrixImages[matrixImage], matrixX, matrixY, 0x14);
                    if (RingCursor.isPieceId(engine.getPieceController().index)
                            && engine.getPieceController().current().getPowerup() > 0) {
                        g.drawSpriteAt(powerupOverlayImages[engine.getPowerupIndex()],
                                matrixX + (matrixWidth >> 1),
                                matrixY, 0x11);
                    }

                    if ((layers != 0) && (!topOutPending) && (!pauseMenuOpen) && (!countdownActive)) {
                        // The clip extends 3 pixels past each side of the matrix.
                        g.setClip(matrixX - 3, matrixY, matrixWidth + 6, matrixHeight);
                        if (context.app.settings.ghost) {
                            paintPiece(g, true);
                        }

                        if ((layers & 8) == 8) {
                            Grid grid = engine.getBoard();
                            // Screen row 0 is board row 19, so rows are drawn top to bottom.
                            // Columns -1 and width lie outside the board and draw nothing.
                            for (int row = 19; row >= 0; row--) {
                                for (int col = -1; col < grid.width + 1; col++) {
                                    Cell cell = null;
                                    if ((col >= 0) && (col < grid.width)) {
                                        cell = grid.getCell(col, 19 - row);
                                    }
                                    if (cell != null) {
                                        if (cell.kind == 1) {
                                            // Heights below 2 draw blockImages[height] alone.
                                            // Higher heights draw base image 1 plus overlay (h -
                                            // 2) % 5 + 2, so height 8 uses overlay 3. Heights 0
                                            // and 1 give overlays 0 and 1, which are not drawn.
                                            int blockType = cell.height;
                                            int baseImage = blockType;
                                            int overlay = (blockType - 2) % 5 + 2;
                                            if (blockType >= 2) {
                                                baseImage = 1;
                                            }
                                            int cellX = matrixX + col * cellSize;
                                            int cellY = matrixY + row * cellSize + (int) rowScrollOffset;
                                            g.drawSpriteAt(blockImages[baseImage], cellX, cellY, 0x14);
                                            if (overlay >= 2) {
                                                // The overlay is centred on the cell image by half
                                                // the size difference, with one extra pixel when
                                                // cellSize is odd.
                                                int overlayX = cellX + (cellImages[0].getWidth() - blockImages[overlay].getWidth() >> 1);
                                                int overlayY = cellY + (cellImages[0].getHeight() - blockImages[overlay].getHeight() >> 1);
                                                // centre odd-sized cells
                                                if (cellSize % 2 != 0) {
                                                    overlayX++;
                                                }
                                                if (cellSize % 2 != 0) {
                                                    overlayY++;
                                                }
                                                g.drawSpriteAt(blockImages[overlay], overlayX, overlayY, 0x14);
                                            }
                                        } else {
                                            int rowFromBottom = 20 - row;
                                            int shotFrame = -1;
                                            // shotFrame is the row's timer divided by 200 and
                                            // capped at 4, so 650 ms gives frame 3. It stays -1
                                            // when the timer is zero or the animation is missing.
                                            // The cell itself disappears from frame 3 onward.
                                            if (lastShotTimers[rowFromBottom - 1] > 0 && lastShotAnims[0] != null
                                                    && (shotFrame = (int) (lastShotTimers[rowFromBottom - 1] / 200)) > 4) {
                                                shotFrame = 4;
                                            }
                                            if (shotFrame < 3) {
                                                g.drawSpriteAt(cellImages[cell.label],
                                                        matrixX + col * cellSize,
                                                        matrixY + (row + 1) * cellSize + (int) rowScrollOffset + 1, 0x24);
                                                if (cell.marked && cell.timestamp != -1) {
                                                    long glowTime = cell.timestamp;
                                                    // The glow frame is timestamp / (250 / frames),
                                                    // capped at the last frame: 5 frames give 50 ms
                                                    // each, so 130 ms shows frame 2.
                                                    int glowFrame = (int) Math.min(glowTime / (250 / dropGlowAnim.frameCount),
                                                            dropGlowAnim.frameCount - 1);
                                                    dropGlowAnim.drawFrame(g, matrixX + col * cellSize,
                                                            matrixY + row * cellSize + (int) rowScrollOffset, glowFrame, 0x14);
                                                    if (hardDropFlash) {
                                                        int frameTime = 250 / dropGlowAnim.frameCount;
                                                        // The hard-drop flash shows its last frame between
                                                        // one frame time and 250 minus one frame time, which
                                                        // is 50 to 199 ms for 5 glow frames, and frame 0
                                                        // otherwise.
                                                        int lastFrameTime = 250 - frameTime;
                                                        int hardDropFrame = 0;
                                                        if (glowTime >= frameTime && glowTime < lastFrameTime) {
                                                            hardDropFrame = hardDropAnim.frameCount - 1;
                                                        }
                                                        hardDropAnim.drawFrame(g, matrixX + col * cellSize,
                                                                matrixY + row * cellSize + (int) rowScrollOffset, hardDropFrame, 0x24);
                                                    }
                                                }
                                            }
                                            if (shotFrame >= 0) {
                                                lastShotAnims[0].drawFrame(g, matrixX + col * cellSize + 6,
                                                        matrixY + row * cellSize + (int) rowScrollOffset - 2, shotFrame, 0x11);
                                            }
                                        }
                                    }
                                }
                            }

                            if (drillY > matrixY) {
                                drillHeadAnim.drawFrame(g, matrixX + (matrixWidth >> 1), drillY, drillHeadFrame, 0x21);
                                // Shaft segments are stacked upward from the top of the head, one
                                // base-frame height apart, until they reach the matrix top.
                                for (int y = drillY - drillHeadAnim.drawHeight[0]; y > matrixY; y -= drillBaseAnim.srcHeight[0]) {
                                    drillBaseAnim.drawFrame(g, matrixX + (matrixWidth >> 1), y, drillBaseFrame, 0x21);
                                }
                                if (sparkActive) {
                                    int centerX = matrixX + (matrixWidth >> 1);
                                    sparkAnimC.drawFrame(g, centerX, drillY, sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, centerX + (matrixWidth >> 2), drillY - (drillHeadAnim.drawHeight[0] >> 1), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, centerX - (matrixWidth >> 2), drillY - (drillHeadAnim.drawHeight[0] >> 1), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, centerX + (matrixWidth >> 3), drillY - (drillHeadAnim.drawHeight[0] >> 2), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, centerX - (matrixWidth >> 3), drillY - (drillHeadAnim.drawHeight[0] >> 2), sparkFrameA, 3);
                                    sparkAnimA.drawFrame(g, centerX + (matrixWidth >> 1), drillY, sparkFrameB, 3);
                                    sparkAnimB.drawFrame(g, centerX + (matrixWidth >> 2), drillY, sparkFrameB, 3);
                                    sparkAnimB.drawFrame(g, centerX - (matrixWidth >> 1), drillY, sparkFrameB, 3);
                                    sparkAnimA.drawFrame(g, centerX - (matrixWidth >> 2), drillY, sparkFrameB, 3);
                                }
                            }

                            // The clip is set again after the subclass overlay hook, in case the
                            // hook changed it.
                            paintOverlay(g);
                            g.setClip(matrixX - 3, matrixY, matrixWidth + 6, matrixHeight);
                        }
                        if ((layers & 4) == 4) {
                            paintPiece(g, false);
                        }

                        g.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
                        // A fresh cursor over the sequencer, starting at position -1, draws up to
                        // three upcoming pieces 40 pixels apart below the queue centre.
                        RingCursor queue = PieceSequencer.newCursor(engine.getSequencer());
                        queue.position = -1;
                        for (int slot = 1; queue.hasNext() && slot <= 3; slot++) {
                            int piece = queue.next();
                            if (piece >= 8) {
                                int slotY = nextQueueY + (slot - 1) * 40;
                                int slotX = nextQueueX;
                                // Ids 8 and above are powerup pieces. Because blinkState is only 0
                                // or 1, the powerflip image appears only when the queue animation
                                // has at most one frame.
                                if (blinkState >= powerupQueueAnims[0].frameCount) {
                                    int frame = blinkState - powerupQueueAnims[0].frameCount;
                                    int powerup = ((StarsEngine) engine).getPowerup();
                                    powerflipAnims[powerup - 1].drawFrame(g, slotX, slotY, frame, 3);
                                } else {
                                    powerupQueueAnims[piece - 8].drawFrame(g, slotX, slotY, blinkState, 3);
                                }
                            } else if (piece != -1) {
                                Picture image = queueImages[piece];
                                int imageWidth = image.getWidth();
                                int imageHeight = image.getHeight();
                                int slotY = nextQueueY + (slot - 1) * 40;
                                g.drawSprite(image, 0, 0, imageWidth, imageHeight, 0, nextQueueX, slotY, 3);
                            }
                        }
                        int held = engine.getHoldSlot().heldPiece;
                        if (RingCursor.isPieceId(held)) {
                            int powerupHeld = 0;
                            // A held id of 8 or more uses the powerup queue image at id - 8.
                            if (held >= 8) {
                                powerupHeld = 1;
                            }
                            Picture image = powerupHeld != 0 ? powerupQueueImages[held - 8] : queueImages[held];
                            int imageWidth = image.getWidth();
                            int imageHeight = image.getHeight();
                            g.drawSprite(image, 0, 0, imageWidth, imageHeight, 0, holdX, holdY, 3);
                        }

                        if (lineAnimActive) {
                            for (int n = 0; n < 20; n++) {
                                if (rowClearAnims[n].count != 0) {
                                    int x = matrixX + (matrixWidth >> 1);
                                    // n is the highest row of a run, so drawing starts at that
                                    // row's screen y and steps down one cell for each row of the
                                    // run. A four-row run draws the tetris animation once.
                                    int y = matrixY + (19 - n) * cellSize;

                                    for (int j = 0; j < rowClearAnims[n].count; j++) {
                                        PackedImage image = rowClearAnims[n].count == 4 ? tetrisAnim : lineClearAnim;
                                        if (image != null) {
                                            image.drawFrame(g, x, y, rowClearAnims[n].frame, 3);
                                        }
                                        y += cellSize;

                                        if (rowClearAnims[n].count == 4) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    paintWidget(canvas, widget, offsetX, offsetY, alpha);
                }
            }
        }

        canvas.setClip(clipX, clipY, clipWidth, clipHeight);
        if (pauseMenuOpen) {
            ((GameMenuManager) context).pauseScreen.paint(canvas, offsetX, offsetY, alpha);
            return;
        }

        if (rewardShowing) {
            ((GameMenuManager) context).rewardPrompt.paint(canvas, offsetX, offsetY, alpha);
            if (awardImage != null) {
                canvas.drawSpriteAt(awardImage, awardImageX, awardImageY, 24);
            }
            if (awardTierImage != null) {
                canvas.drawSpriteAt(awardTierImage, awardImageX + 8, awardImageY - 8, 24);
            }
        }
    }

    /**
     * Empty hook for subclasses, drawn after the board and drill while the matrix clip is active.
     */
    void paintOverlay(CanvasWrapper g) {
    }

    /**
     * index % 8 gives the shape, so powerup pieces reuse the plain shape's size and ghost image.
     * Board rows map to screen y as matrixY + (19 - row) * cellSize, so row 19 sits at matrixY. A
     * negative bound skips drawing; for the falling piece this is checked after the position is
     * computed.
     */
    private void paintPiece(CanvasWrapper g, boolean ghost) {
        PieceController queue = engine.getPieceController();
        if (queue.index == -1) {
            return;
        }

        int kind = queue.index % 8;
        int powerup = queue.current().getPowerup() > 0 ? 1 : 0;

        if (RingCursor.isPieceId(kind)) {
            Piece piece = queue.current();
            int transform = 0;
            int imageWidth = pieceImages[kind].getWidth();
            int imageHeight = pieceImages[kind].getHeight();

            // orientation to image transform
            if (piece.context != null) {
                // Maps each of the piece's four rotations to a sprite transform code for
                // drawSprite, and an unknown rotation keeps transform 0.
                switch (piece.context.rotation) {
                    case 0:
                        transform = 0;
                        break;
                    case 1:
                        transform = 5;
                        break;
                    case 2:
                        transform = 3;
                        break;
                    case 3:
                        transform = 6;
                        break;
                    default:
                        break;
                }
            }

            Picture image;
            int y;
            int x;
            if (ghost) {
                image = ghostImages[kind];
                int row = piece.findGhostBound(0);
                if (row < 0) {
                    return;
                }
                y = matrixY + (19 - row) * cellSize;
                x = matrixX + piece.findGhostBound(3) * cellSize;
            } else {
                image = powerup != 0 ? powerupPieceImages[kind] : pieceImages[kind];
                int row = piece.findBound(0);
                y = matrixY + (19 - row) * cellSize;
                x = matrixX + piece.findBound(3) * cellSize;
                if ((row < 0) || (piece.findBound(3) < 0)) {
                    return;
                }
            }

            g.drawSprite(image, 0, 0, imageWidth, imageHeight, transform, x, y, 0x14);
        }
    }

    public final GameEngine getGameEngine() {
        return engine;
    }
}
