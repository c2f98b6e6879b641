package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

public abstract class GameState2
        extends BaseController
        implements Listener, GameView, Component {
    protected int matrixX;
    protected int matrixY;
    protected int cellSize;
    protected int matrixWidth;
    protected int matrixHeight;
    private int nextQueueX;
    private int nextQueueY;
    private int holdX;
    private int holdY;

    protected static int gameMode2;
    protected static int starsEarned;
    protected static int savedLevel;
    protected static int starCount;
    protected static int starType;
    protected static int starTotal;
    protected static int bestDistance;
    protected static int statTimeA;
    protected static int statPieces;
    protected static int statLinesA;
    protected static int statLinesB;
    protected static int statLinesC;
    protected static int statLinesD;
    protected static int statLinesE;
    protected static int statScore;

    protected static int[] startRows = new int[3];
    protected static int[] startCols = new int[3];
    protected TimerControl bagState;
    protected static int level;
    private int streak;
    private int maxStreak;
    protected GameEngine gameMode;
    protected Position statsRecord;
    private Picture[] pieceImages = new Picture[7];
    private int pendingKey = -1;
    protected Picture[] pieceImagesAlt = new Picture[7];
    protected Picture[] blockImages = new Picture[9];
    protected Picture currentPiece;
    protected PackedImage lineClearAnim;
    protected Picture nextPiece;
    protected PackedImage dropAnim;
    protected Picture ghostPiece;
    protected PackedImage sparkAnimA;
    protected Picture holdPiece;
    protected PackedImage sparkAnimB;
    protected Picture topPiece;
    protected PackedImage sparkAnimC;
    protected Picture[] starImages = new Picture[3];
    protected int[] starOffsets = new int[3];
    protected Picture[] statImages = new Picture[7];
    protected PackedImage[] levelImages = new PackedImage[7];
    protected Picture[] rewardImages = new Picture[6];
    protected PackedImage[] rewardAnims = new PackedImage[6];
    protected Picture[] pieceOverlays = new Picture[7];
    protected PackedImage[] comboImages = new PackedImage[7];
    private Picture[] cellImages = new Picture[8];
    private Picture[] queueImages = new Picture[7];
    private Picture[] ghostImages = new Picture[7];
    private Picture rewardTypeImage;
    private PackedImage rewardAnimSmall;
    private Picture powerupNameImage;
    private PackedImage powerupNameAnim;
    private Picture countdownImage;
    private PackedImage levelAnim;
    private Picture bonusImage;
    private PackedImage bonusAnim;
    private int powerupX;
    private int powerupY;
    private Picture powerupImage;
    private Picture powerupSubImage;
    protected Picture[] matrixImages = new Picture[3];
    protected byte matrixFlags;
    private int levelTimer;
    private boolean lineAnimActive;
    private Offset[] columnStates = new Offset[20];
    private boolean countdownActive;
    private long countdownTime;
    private long updateTextTimer;
    private long blinkTimer;
    private int blinkState;
    protected int phase;
    private boolean topOutMode;
    private boolean topOutPending;
    private boolean paused2;
    private boolean endlessUnlockPending;
    protected boolean rewardShowing;
    private boolean lineClearFlag;
    protected boolean dropAnimActive;
    private long dropTimer;
    protected int dropOffset;
    private int dropFrameA;
    private int dropFrameB;
    protected int dropDirection;
    private boolean sparkActive;
    private int sparkFrameA;
    private int sparkFrameB;
    protected long boardShake;
    private long idleTimer;
    protected long[] comboTimers = new long[22];
    protected int updateFlags;
    protected int lastUpdateFlags;
    protected int repeatCount;
    private boolean leftNudged;
    private boolean rightNudged;
    private boolean dropNudged;
    protected boolean hasHold;
    protected boolean unlockedFlag;
    private boolean rewardsEvaluated;
    public boolean extraFlag;
    private boolean specialFlag;
    public int viewFlagA;
    public int viewFlagB;
    public static int instanceCount = 0;
    public static int[] bonusCounts;
    private boolean[] rewardFlags;
    private boolean finished = false;

    GameState2(GameScreenFactory factory) {
        super(factory);
        paused2 = false;
        endlessUnlockPending = false;
        topOutMode = false;
        topOutPending = false;
        countdownActive = true;
        countdownTime = -1;
        updateFlags = 0;
        lastUpdateFlags = 0;
        repeatCount = 0;
        leftNudged = false;
        rightNudged = false;
        dropNudged = false;
        hasHold = false;
        unlockedFlag = false;
        rewardsEvaluated = false;
        blinkState = 0;
        blinkTimer = 0;
        level = 1;
        streak = 0;
        maxStreak = 0;

        for (int i = 0; i < columnStates.length; i++) {
            columnStates[i] = new Offset();
        }

        System.out.println("Clear stack");
        Menu2 screen;
        while (factory.menuStack.size() > 0) {
            screen = (Menu2) factory.menuStack.firstElement();
            factory.menuStack.removeElementAt(0);
            factory.unloadMenu(screen);
        }
    }

    public final void onSimpleEvent(int param1) {
        onEvent(param1, 0);
    }

    public final void start() {
        Menu2 obj;
        System.out.println("Clear stack");
        while (super.context.menuStack.size() > 0) {
            obj = (Menu2) super.context.menuStack.firstElement();
            super.context.menuStack.removeElementAt(0);
            super.context.unloadMenu(obj);
        }
        if (!finished) {
            while (context.menuStack.size() > 0) {
                obj = (Menu2) context.menuStack.firstElement();
                context.menuStack.removeElementAt(0);
                context.unloadMenu(obj);
            }
            paused = true;
            counter = 0;
            ((MenuManager) context).resources.beginLoading();
            finished = true;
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

    public void onTick(int param1) {
        System.out.println("Loading state : " + counter);
        switch (counter) {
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
                cellImages[0] = Assets.loadSprite(0xb8, 0x2a);
                cellImages[1] = Assets.loadSprite(0xb8, 0x23);
                cellImages[2] = Assets.loadSprite(0xb8, 0x28);
                cellImages[3] = Assets.loadSprite(0xb8, 0x27);
                cellImages[4] = Assets.loadSprite(0xb8, 0x24);
                cellImages[5] = Assets.loadSprite(0xb8, 0x26);
                cellImages[6] = Assets.loadSprite(0xb8, 0x29);
                break;
            }
            case 3: {
                if (((MenuManager) context).resources.settings.season == 1) {
                    cellImages[7] = PackedResourceStream.readImage(0x81);
                } else if (((MenuManager) context).resources.settings.season == 2) {
                    cellImages[7] = PackedResourceStream.readImage(0x6b);
                } else if (((MenuManager) context).resources.settings.season == 4) {
                    cellImages[7] = PackedResourceStream.readImage(0x5f);
                } else if (((MenuManager) context).resources.settings.season == 3) {
                    cellImages[7] = PackedResourceStream.readImage(0x75);
                } else {
                    cellImages[7] = Assets.loadSprite(0xb8, 0x2b);
                }
                break;
            }
            case 5: {
                ghostImages[0] = Assets.loadSprite(0xa8, 0x15);
                ghostImages[1] = Assets.loadSprite(0xa5, 0x09);
                ghostImages[2] = Assets.loadSprite(0xaa, 0x1d);
                ghostImages[3] = Assets.loadSprite(0xa7, 0x11);
                ghostImages[4] = Assets.loadSprite(0xa6, 0x0d);
                ghostImages[5] = Assets.loadSprite(0xa9, 0x19);
                ghostImages[6] = Assets.loadSprite(0xab, 0x21);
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
                countdownImage = PackedResourceStream.readImage(0xc2);
                levelAnim = new PackedImage(countdownImage, 0xc3);
                bonusImage = PackedResourceStream.readImage(0xc4);
                bonusAnim = new PackedImage(bonusImage, 0xc5);
                powerupNameImage = PackedResourceStream.readImage(0xbd);
                powerupNameAnim = new PackedImage(powerupNameImage, 0xbe);
                rewardTypeImage = PackedResourceStream.readImage(0xbf);
                rewardAnimSmall = new PackedImage(rewardTypeImage, 0xc0);
                matrixImages[0] = PackedResourceStream.readImage(0xb9);
                matrixImages[1] = Assets.loadSprite(0xb9, 0x46);
                rewardFlags = new boolean[0x13];
                for (int i = 0; i < 0x13; i++)
                    rewardFlags[i] = false;
                ((MenuManager) context).resources.audio.soundManager.unloadSample(0x137);
                ScreenState audio = ((MenuManager) context).resources.audio;
                audio.soundManager.loadSample(0x137);
                audio.soundManager.loadSample(0x136);
                break;
            }
            case 7: {
                cellSize = this.cellImages[0].getWidth() - 1;
                Widget widget1;
                widget1 = (Widget) widgets.get("matrix_area");
                matrixWidth = matrixImages[0].getWidth();
                matrixHeight = matrixImages[0].getHeight();
                matrixX = widget1.getAbsX();
                matrixY = widget1.getAbsY();
                widget1 = (Widget) widgets.get("nexthold_backer");
                holdX = widget1.getAbsX() + (widget1.getWidth() >> 1);
                holdY = widget1.getAbsY() + (widget1.getHeight() >> 1);
                widget1 = (Widget) widgets.get("nextqueue_backer");
                nextQueueX = widget1.getAbsX() + (widget1.getWidth() >> 1);
                nextQueueY = widget1.getAbsY() + (widget1.getHeight() >> 1);
                setupLayout();
                updateLayout();
                Widget group = (Widget) this.widgets.get("score_group");
                ((Widget) group.childrenByName.get("Score text")).text = new PackedString("0");
                group.layout();
                Widget widget = (Widget) widgets.get("Update text");
                widget.text = Event.getText(282);
                widget.layout();
                lineAnimActive = false;

                for (int i = 0; i < 20; i++)
                    comboTimers[i] = 0;
                break;
            }
            default: {
                break;
            }
        }
        ((MenuManager) context).resources.loadStep(param1);
    }

    public final void onShow() {
        super.paused = false;
        ((MenuManager) context).resources.finishLoading();
    }

    public final void onAttach(CanvasWrapper param1) {
        ((MenuManager) context).resources.attachGraphics(param1);
    }

    abstract void setupLayout();

    abstract void updateLayout();

    public void updateGame(long param1, int param2) {
        if (countdownActive && !paused2) {
            if (countdownTime == -1) {
                countdownTime = 0;
            } else {
                countdownTime += (long) param2;
                if (countdownTime >= 3000) {
                    ((Widget) widgets.get("countdown_1")).hide();
                    ((Widget) widgets.get("countdown")).hide();
                    countdownActive = false;
                    countdownTime = 0;
                    ((MenuManager) context).resources.audio.flush();
                } else if (countdownTime >= 2000) {
                    ((Widget) widgets.get("countdown_2")).hide();
                    ((Widget) widgets.get("countdown_1")).show(0);
                } else if (countdownTime >= 1000) {
                    ((Widget) widgets.get("countdown_3")).hide();
                    ((Widget) widgets.get("countdown_2")).show(0);
                }
            }
        } else if (rewardShowing) {
            ((GameScreenFactory) context).defaultScreen.update(param2);
        } else if (!endlessUnlockPending) {
            if (!paused2) {
                if (dropAnimActive) {
                    dropTimer += param2;
                    if (dropTimer >= 100) {
                        dropTimer = dropTimer % 100;
                        int i2 = lineClearAnim.entryCount;
                        if (++dropFrameA >= i2)
                            dropFrameA = 0;
                        int i16 = dropAnim.entryCount;
                        if (++dropFrameB >= i16)
                            dropFrameB = 0;

                        if (sparkActive) {
                            int i17 = sparkAnimC.entryCount;
                            if (++sparkFrameB >= 4)
                                sparkFrameB = 0;
                            if (++sparkFrameA >= i17) {
                                sparkActive = false;
                                sparkFrameA = 0;
                            }
                        }
                        int i3 = 20 - (dropOffset - matrixY) / cellSize;
                        for (int i4 = 0; i4 < gameMode.getBoard().width; i4++) {
                            if (gameMode.getBoard().getCell(i4, i3) != null) {
                                sparkActive = true;
                                break;
                            }
                        }
                        if (dropDirection == 0) {
                            dropOffset += cellSize;
                            int i5 = ((MenuManager) context).resources.settings.speedOverride > 0
                                    ? ((MenuManager) context).resources.settings.speedOverride
                                    : ((MenuManager) context).resources.score2.unlockedLevels[5];
                            int i6 = gameMode.getBoard().getTopFilledRow()
                                    * (100 - Transforms.costTable[5][2][i5 - 1]) / 100;
                            int i8 = matrixY + (20 - i6) * cellSize;
                            if (dropOffset >= i8) {
                                dropAnimActive = false;
                            }
                        } else if (dropDirection == 1) {
                            if (sparkActive) {
                                int i18 = sparkAnimC.entryCount;
                                if (++sparkFrameA >= i18) {
                                    sparkActive = false;
                                    sparkFrameA = 0;
                                }
                            }
                            dropOffset -= cellSize;
                            if (dropOffset <= matrixY) {
                                dropAnimActive = false;
                                dropTimer = 0;
                                dropOffset = 0;
                            }
                        }
                    }
                }
                blinkTimer += param2;
                if (blinkTimer >= 750) {
                    blinkTimer = blinkTimer % 750;
                    if (blinkState == 0)
                        blinkState = 1;
                    else
                        blinkState = 0;
                }
                if (gameMode.getState() == 6) {
                    lineAnimActive = true;
                    // merge adjacent cleared rows into one entry
                    for (int i2 = 0; i2 < 20; i2++) {
                        columnStates[i2].count = ((GameEngine) gameMode).clearedRows[i2] ? 1 : 0;
                        columnStates[i2].frame = 0;
                        if (i2 > 0 && columnStates[i2].count != 0 && columnStates[i2 - 1].count != 0) {
                            int i3 = columnStates[i2 - 1].count + 1;
                            columnStates[i2].count = i3;
                            columnStates[i2 - 1].count = 0;
                        }
                    }
                }
                if (lineAnimActive) {
                    levelTimer += param2;
                    int i11 = 0;
                    for (int i12 = 0; i12 < 20; i12++) {
                        if (columnStates[i12].count == 4) {
                            int i9 = bonusAnim.entryCount;
                            int i10 = 600 / i9;
                            int i15 = levelTimer / i10;
                            if (i15 >= i9) {
                                columnStates[i12].frame = 0;
                                columnStates[i12].count = 0;
                            } else {
                                columnStates[i12].frame = i15;
                                i11++;
                            }
                        } else if (columnStates[i12].count != 0) {
                            int i13 = levelAnim.entryCount;
                            int i15 = 500 / i13;
                            int i14 = levelTimer / i15;
                            if (i14 >= i13) {
                                columnStates[i12].frame = 0;
                                columnStates[i12].count = 0;
                            } else {
                                columnStates[i12].frame = i14;
                                i11++;
                            }
                        }
                    }

                    if (i11 == 0) {
                        lineAnimActive = false;
                        levelTimer = 0;
                    }
                }
                if (!dropAnimActive) {
                    if (bagState.isDone()
                            && (!((MenuManager) context).resources.settings.waitForClear || !specialFlag)) {
                        evaluateRewards(param1, param2);
                    } else {
                        if (bagState.isDone() && !lineAnimActive) {
                            specialFlag = false; // the clear it waited for is over
                        }
                        TimerControl timer = this.bagState;
                        int now = (int) param1;
                        // auto-repeat of held left/right keys
                        if (timer.leftHeld && timer.rightHeld) {
                            if (timer.rightPressTime == -1) {
                                timer.rightPressTime = now;
                            }
                            if (timer.leftPressTime == -1) {
                                timer.leftPressTime = now;
                            }
                            if (timer.leftPressTime > timer.rightPressTime) {
                                timer.handleEvent(21, 3);
                            } else {
                                timer.handleEvent(21, 1);
                            }
                        } else if (timer.leftHeld) {
                            if (timer.leftPressTime == -1) {
                                timer.leftPressTime = now;
                            } else if (now - timer.leftPressTime >= 300) {
                                timer.handleEvent(21, 3);
                            }
                        } else if (timer.rightHeld) {
                            if (timer.rightPressTime == -1) {
                                timer.rightPressTime = now;
                            } else if (now - timer.rightPressTime >= 300) {
                                timer.handleEvent(21, 1);
                            }
                        }
                        timer.handleAlternate(now, param2);
                        Grid grid = gameMode.getBoard();
                        for (int i2 = 0; i2 < grid.height; i2++) {
                            for (int i3 = 0; i3 < grid.width; i3++) {
                                Cell c1 = grid.getCell(i3, i2);
                                if ((c1 != null) && (c1.marked) && (c1.timestamp != -1)) {
                                    long stamp = c1.timestamp + param2;
                                    c1.timestamp = stamp;
                                    if (stamp > 250) {
                                        if (gameMode.getPendingLines() == 2) {
                                            c1.timestamp = -1;
                                            lineClearFlag = true;
                                        } else {
                                            lineClearFlag = false;
                                            c1.timestamp = 0;
                                            c1.marked = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ((GameScreenFactory) context).pauseScreen.update(param2);
            }
        }
        if (gameMode == null) {
            return;
        }
        Widget widget;
        updateLayout();

        if ((updateFlags & 0x80) != 0) {
            widget = (Widget) widgets.get("Update text");
            updateTextTimer += param2;
            if (updateTextTimer >= 3000 && !widget.text.equals(Event.getText(282))) {
                widget.text = Event.getText(282);
                widget.layout();
                if ((updateFlags & 0x20) != 0) {
                    updateFlags = 0;
                }
                if ((updateFlags & 0x40) != 0) {
                    updateFlags = 0;
                }
            }
        } else {
            widget = (Widget) widgets.get("Update text");
            if (updateFlags != 0) {
                int lastInput = 0x0;
                if ((updateFlags & 0x1) != 0) {
                    lastInput = 0x1;
                } else if ((updateFlags & 0x2) != 0) {
                    lastInput = 0x2;
                } else if ((updateFlags & 0x4) != 0) {
                    lastInput = 0x3;
                } else if ((updateFlags & 0x8) != 0) {
                    lastInput = 0x4;
                }
                boolean nudge = false;
                if ((updateFlags & 0x10) != 0) {
                    nudge = true;
                }
                if (nudge && lastInput == 3) {
                    dropNudged = true;
                }
                if (nudge && lastInput == 1) {
                    rightNudged = true;
                } else if (nudge) {
                    leftNudged = true;
                }

                if ((((lastUpdateFlags & 0x8) == 0) && ((lastUpdateFlags & 0x10) == 0))
                        || (((updateFlags & 0x8) == 0) && ((updateFlags & 0x10) == 0))) {

                    if ((updateFlags & 0x40) != 0) {
                        widget.text = Event.getText(296);
                    } else if ((updateFlags & 0x20) != 0) {
                        widget.text = Event.getText(302);
                    } else {
                        if ((updateFlags & 0x10) != 0) {
                            repeatCount = 0;
                            if (lastInput > 0) {
                                repeatCount = 0;
                                repeatCount++;
                            }
                        }

                        if ((updateFlags & 0x8) != 0) {
                            streak = 1;
                            maxStreak = Math.max(streak, maxStreak);
                            repeatCount = 0;
                            repeatCount++;
                        }
                        int j1 = 0xee + (lastInput - 1);
                        if (nudge) {
                            j1 = lastInput + 0xf3;
                        }
                        widget.text = Event.getText(j1);
                    }
                } else {
                    if ((updateFlags & 0x8) != 0) {
                        if (repeatCount == 0) {
                            streak = 1;
                            maxStreak = Math.max(streak, maxStreak);
                            repeatCount = 0;
                            repeatCount++;
                            widget.text = Event.getText(0xf1);
                        } else {
                            streak++;
                            maxStreak = Math.max(streak, maxStreak);
                            widget.text = Event.getText(0xf2);
                            int l2 = ((MenuManager) context).resources.score2.counters[14];
                            if (repeatCount++ > l2) {
                                ((MenuManager) context).resources.score2.counters[14] = repeatCount - 1;
                                ((MenuManager) context).resources.score2.save();
                            }
                        }
                        widget.layout();
                    } else {
                        if (lastInput > 0) {
                            streak++;
                            maxStreak = Math.max(streak, maxStreak);
                            if (repeatCount == 0) {
                                widget.text = Event.getText(lastInput + 0xf3);
                            } else {
                                widget.text = Event.getText(0xf7);
                            }
                            int i1 = ((MenuManager) context).resources.score2.counters[14];
                            if (repeatCount++ > i1) {
                                ((MenuManager) context).resources.score2.counters[14] = repeatCount - 1;
                                ((MenuManager) context).resources.score2.save();
                            }
                        } else {
                            widget.text = Event.getText(0xf3);
                        }
                        widget.layout();
                    }
                }
                if (((updateFlags & 0x20) == 0) && ((updateFlags & 0x40) == 0)) {
                    lastUpdateFlags = updateFlags;
                }

                updateFlags = 0x80;
                updateTextTimer = 0;
            } else {
                widget.text = Event.getText(0x11a);
                widget.layout();
            }
        }

        super.update(param2);
    }

    void evaluateRewards(long param1, int param2) {
        if (!rewardShowing && !rewardsEvaluated) {
            for (int i2 = 0; i2 < 0x13; i2++) {
                boolean flag = false;
                if ((((MenuManager) context).resources.score2.itemCounts[i2] < 3)
                        && (((MenuManager) context).resources.settings.debugMode <= 0)) {
                    int k2 = ((MenuManager) context).resources.score2.itemCounts[i2];
                    check:
                    switch (i2) {
                        case 0:
                            if (gameMode.getLevel() == 3
                                    && ((MenuManager) context).resources.score2.lives >= Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 1:
                            if (gameMode.getLevel() == 3
                                    && ((MenuManager) context).resources.score2.visited[Transforms.rewardThresholds[i2][k2] - 1][0]) {
                                flag = true;
                            }
                            break;
                        case 2:
                            if (maxStreak >= Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 3:
                            if (k2 == 0 && hasHold || k2 == 1 && unlockedFlag
                                    || k2 == 2 && unlockedFlag && !extraFlag && level <= 1) {
                                flag = true;
                            }
                            break;
                        case 4:
                            if (gameMode.getLevel() == 1
                                    && gameMode.getGameState().stats.score > Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 5:
                            if (k2 == 0 && ((MenuManager) context).resources.score2.turn > 0
                                    || k2 == 1 && ((MenuManager) context).resources.score2.endlessUnlocked
                                    || k2 == 2 && ((MenuManager) context).resources.score2.endlessUnlocked
                                    && ((MenuManager) context).resources.score2.unlockedLevels[0] == 3
                                    && ((MenuManager) context).resources.score2.unlockedLevels[1] == 3
                                    && ((MenuManager) context).resources.score2.unlockedLevels[2] == 3
                                    && ((MenuManager) context).resources.score2.unlockedLevels[3] == 3
                                    && ((MenuManager) context).resources.score2.unlockedLevels[4] == 3
                                    && ((MenuManager) context).resources.score2.unlockedLevels[5] == 3) {
                                flag = true;
                            }
                            break;
                        case 6:
                            if (k2 == 0 && leftNudged || k2 == 1 && rightNudged || k2 == 2 && dropNudged) {
                                flag = true;
                            }
                            break;
                        case 7:
                            if (gameMode.getLevel() == 2
                                    && gameMode.getGameState().bet.count >= Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 8:
                            if (gameMode.getLevel() == 3
                                    && ((MenuManager) context).resources.score2.turn + 1 >= Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 9:
                            if (gameMode.getLevel() == 3 && ((MinesweeperGame) gameMode).getGravity() == 0) {
                                int k3 = 0;
                                for (int i3 = 0; i3 < 6; i3++) {
                                    if (((MenuManager) context).resources.score2.slotUsed[i3]) {
                                        k3++;
                                    }
                                }
                                if (k3 >= Transforms.rewardThresholds[i2][k2]) {
                                    flag = true;
                                }
                            }
                            break;
                        case 10:
                            if (gameMode.getLevel() == 0 && gameMode.getGameState().stats.lines > 39
                                    && Math.abs(((ViewController) gameMode).view.remaining) / 1000 / 60 < Transforms.rewardThresholds[i2][k2]) {
                                flag = true;
                            }
                            break;
                        case 12:
                            if (k2 == 0 && gameMode.getLevel() == 0 && topOutMode
                                    || k2 == 1 && gameMode.getLevel() == 3
                                    && topOutMode
                                    && ((MinesweeperGame) gameMode).getGravity() > 0
                                    || k2 == 2 && topOutMode && gameMode.getGameState().stats.lines == 0) {
                                flag = true;
                            }
                            break;
                        case 13:
                            if (gameMode.getLevel() == 3 && gameMode.getRotations() == 0
                                    && ((MinesweeperGame) gameMode).getGravity() == 0) {
                                ((MenuManager) context).resources.score2.counters[15]++;
                                if (((MenuManager) context).resources.score2.counters[15] >= Transforms.rewardThresholds[i2][k2]) {
                                    flag = true;
                                }
                            }
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            int byte0 = 0;
                            if (i2 == 14) {
                                byte0 = 1;
                            } else if (i2 == 15) {
                                byte0 = 2;
                            } else if (i2 == 16) {
                                byte0 = 4;
                            } else if (i2 == 17) {
                                byte0 = 3;
                            }
                            int l3 = ((MenuManager) context).resources.settings.season;
                            if (((MenuManager) context).resources.settings.themeOverride > 0) {
                                l3 = ((MenuManager) context).resources.settings.themeOverride;
                            }
                            if (l3 == byte0) {
                                if (k2 == 0) {
                                    flag = true;
                                } else if (k2 == 1 && gameMode.getLevel() == 3
                                        && ((MinesweeperGame) gameMode).getGravity() == 0) {
                                    flag = true;
                                } else if (k2 == 2) {
                                    int i4 = 0;
                                    int k4 = 0;
                                    switch (gameMode.getLevel()) {
                                        case 0: {
                                            int seconds = Math.abs(((ViewController) gameMode).view.remaining) / 1000;
                                            flag = ((MenuManager) context).resources.score2.counters[4] == 0
                                                    || seconds < ((MenuManager) context).resources.score2.counters[4];
                                            break check;
                                        }
                                        case 1: {
                                            i4 = gameMode.getGameState().stats.score;
                                            k4 = 0;
                                            break;
                                        }
                                        case 2: {
                                            i4 = gameMode.getGameState().stats.score;
                                            k4 = 2;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    if (i4 > ((MenuManager) context).resources.score2.counters[k4]) {
                                        flag = true;
                                    }
                                }
                            }
                            break;
                        }
                        case 18:
                            if (k2 == 0 && gameMode.getLevel() == 3
                                    && ((MenuManager) context).resources.score2.counters[6] >= 60) {
                                flag = true;
                            } else if (k2 == 1 && gameMode.getLevel() == 3) {
                                int count = 0;
                                for (int i5 = 0; i5 < 60; i5++) {
                                    for (int i6 = 0; i6 < 4; i6++) {
                                        if (((MenuManager) context).resources.score2.visited[i5][i6])
                                            count++;
                                    }
                                }
                                if (count >= 240)
                                    flag = true;
                            } else if (k2 == 2) {
                                int count = 0;
                                for (int j3 = 0; j3 < 19; j3++) {
                                    if (((MenuManager) context).resources.score2.itemCounts[j3] == 3)
                                        count++;
                                }
                                if (count >= 0x12)
                                    flag = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                rewardFlags[i2] = flag;
            }
            rewardsEvaluated = true;
        }

        countdownImage = null;
        bonusImage = null;

        gameMode2 = gameMode.getLevel();
        savedLevel = level;
        statTimeA = gameMode.getGameState().stats.score;
        statPieces = gameMode.getGameState().stats.lines;
        statLinesA = gameMode.getGameState().stats.singles;
        statLinesB = gameMode.getGameState().stats.doubles;
        statLinesC = gameMode.getGameState().stats.triples;
        statLinesD = gameMode.getGameState().stats.tetrises;
        statLinesE = gameMode.getGameState().stats.bonusClears;
        statScore = gameMode.getGameState().bet.count;
        if (!rewardShowing) {
            int byte1 = -1;
            for (int i3 = 0; i3 < 19; i3++) {
                if (rewardFlags[i3]) {
                    rewardFlags[i3] = false;
                    byte1 = i3;
                    break;
                }
            }
            boolean shown;
            if (byte1 != -1) {
                rewardShowing = true;
                ((GameScreenFactory) context).defaultScreen = context.loadMenu("rewards_prompt", "rewards_prompt");
                ((GameScreenFactory) context).defaultScreen.touchOwner = this;
                ((GameScreenFactory) context).defaultScreen.start();
                int i3 = byte1 << 2;
                ((MenuManager) context).resources.score2.itemCounts[byte1]++;
                ((MenuManager) context).resources.score2.save();
                Widget widget;
                widget = (Widget) ((GameScreenFactory) context).defaultScreen.widgets.get("powerup_name");
                if (byte1 == 18) {
                    widget.text = Event.getText(0x12a);
                } else {
                    widget.text = Event.getText(i3 + 0x3c);
                }
                widget.layout();
                widget = (Widget) ((GameScreenFactory) context).defaultScreen.widgets.get("description");
                widget = (Widget) widget.childrenByName.get("fnt_12_80wide");
                if (byte1 == 18) {
                    widget.text = Event.getText(0x12a + ((MenuManager) context).resources.score2.itemCounts[byte1]);
                } else {
                    widget.text = Event.getText(i3 + 0x3c + ((MenuManager) context).resources.score2.itemCounts[byte1]);
                }
                widget.layout();
                widget = (Widget) ((GameScreenFactory) context).defaultScreen.widgets.get("reward_type");
                widget.text = Event.getText(0xcd);
                widget.layout();
                powerupImage = null;
                powerupImage = PackedResourceStream.readImage(byte1 + 0x11f);
                if (((MenuManager) context).resources.score2.itemCounts[byte1] == 2) {
                    powerupSubImage = PackedResourceStream.readImage(0x132);
                } else if (((MenuManager) context).resources.score2.itemCounts[byte1] == 3) {
                    powerupSubImage = PackedResourceStream.readImage(0x133);
                } else {
                    powerupSubImage = null;
                }
                widget = (Widget) ((GameScreenFactory) context).defaultScreen.widgets.get("powerup_image");
                powerupX = widget.getAbsX();
                powerupY = widget.getAbsY();
                shown = true;
            } else {
                shown = false;
            }
            if (!shown) {
                if (idleTimer == 0) {
                    ((MenuManager) context).resources.audio.reset();
                    ((MenuManager) context).resources.playEffect(314);
                }
                idleTimer += param2;
                if ((((MenuManager) context).resources.settings.slowResults && idleTimer > 3000)
                        || (!((MenuManager) context).resources.settings.slowResults && idleTimer > 1000)) {
                    ((MenuManager) context).resources.playSound((short) 3);
                    switch (gameMode.getLevel()) {
                        case 0: {
                            bestDistance = Math.abs(((ViewController) gameMode).view.remaining);
                            if (topOutMode) {
                                ((Widget) widgets.get("topout_group")).show(0);
                                topOutPending = true;
                                return;
                            }
                            ((MenuManager) context).resources.audio.reset();
                            ((MenuManager) context).resources.audio.hide();
                            System.gc();
                            context.showMenu("sprint_results");
                            return;
                        }
                        case 1:
                        case 2: {
                            ((MenuManager) context).resources.audio.reset();
                            ((MenuManager) context).resources.audio.hide();
                            System.gc();
                            ((MenuManager) context).resources.score2.finished = false;
                            ((MenuManager) context).resources.score2.save();
                            context.showMenu("marathon_results");
                            return;
                        }
                        case 3: {
                            ((MenuManager) context).resources.audio.reset();
                            ((MenuManager) context).resources.audio.hide();
                            System.gc();
                            starsEarned = ((MinesweeperGame) gameMode).getGravity();
                            starCount = level;
                            starType = ((MinesweeperGame) gameMode).bonusScore;
                            starTotal = ((MinesweeperGame) gameMode).getLevelMap().total;
                            bestDistance = Math.abs(((MinesweeperGame) gameMode).scoreCounter.remaining);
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

    public final boolean handleCommand(Widget param1, String param2) {
        boolean flag = false;
        if (paused2) {
            flag = ((GameScreenFactory) context).pauseScreen.handleCommand(param1, param2);
        }
        Command command;
        if (!flag) {
            if ((param2.compareTo("pause") == 0) || (param2.compareTo("unpause") == 0) || (param2.compareTo("no") == 0)) {
                command = new Command(0x20, 1, (byte) 0);
                flag = onKey(command);
            } else if ((param2.compareTo("ok") == 0) || (param2.compareTo("yes") == 0)) {
                command = new Command(0x40, 1, (byte) 0);
                flag = onKey(command);
            }
        }
        if (!flag) {
            flag = super.handleCommand(param1, param2);
        }
        return flag;
    }

    public final boolean handleTouch(Event param1) {
        if (paused2) {
            return ((GameScreenFactory) context).pauseScreen.handleTouch(param1);
        }
        if (rewardShowing) {
            return ((GameScreenFactory) context).defaultScreen.handleTouch(param1);
        }
        if (!topOutMode || gameMode.getLevel() != 0) {
            if (param1.type == 2) {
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
                if ((pendingKey != 0) && (param1.type == 0)) {
                    Command command = new Command(pendingKey, 1, (byte) 0);
                    onKey(command);
                    pendingKey = 0;
                }

                for (int i1 = 0; i1 < items.length; i1++) {
                    Widget widget = items[i1];
                    if ((widget.enabled) && (widget.visible) && (widget.alpha > 0)
                            && widget.handlePointer(param1, 0, 0) != null) {
                        Command command;
                        if (widget.name.equals("touch_nudge_r")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(8, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 8;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_nudge_l")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(4, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 4;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_turn_r")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(0x40000, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 0x40000;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_turn_l")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(0x20000, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 0x20000;
                            }
                            return true;
                        }
                        if (widget.name.equals("touch_drop")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(2, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 2;
                            }
                            return true;
                        }
                        if (widget.name.equals("matrix_area")) {
                            if ((param1.type != 2) && (param1.type == 0)) {
                                command = new Command(1, 0, (byte) 0);
                                onKey(command);
                                pendingKey = 1;
                            }
                            return true;
                        }
                        if (widget.name.equals("hold")) {
                            widget.focus();
                            focused = widget;
                            if ((param1.type != 2) && (param1.type == 0)) {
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
        return super.handleTouch(param1);
    }

    public boolean onKey(Command param1) {
        if (gameMode == null) {
            return false;
        }
        if (endlessUnlockPending) {
            if (((param1.keyCode == 0x40) | (param1.keyCode == 0x10) | (param1.keyCode == 0x1000)) && param1.type == 1) {
                ((Widget) widgets.get("endless_unlock")).hide();
                endlessUnlockPending = false;
                resumeFromPause();
            }
            return false;
        }
        if ((param1.keyCode == 0x20) && (param1.type == 1)) {
            if (paused2) {
                if (!((GameScreenFactory) context).pauseScreen.quitPending
                        && !((GameScreenFactory) context).pauseScreen.restartPending) {
                    return true;
                }
            } else {
                if (topOutPending) {
                    ((MenuManager) context).resources.audio.reset();
                    ((MenuManager) context).resources.audio.hide();
                    System.gc();
                    context.menuStack.removeAllElements();
                    context.currentMenu = null;
                    topOutPending = false;
                    ((MenuManager) context).resources.audio.flush();
                    String s1;
                    s1 = ((MenuManager) context).resources.getCache();
                    context.menuStack.push(context.loadMenu(s1, s1));
                    context.showMenu("marathon_select");
                    context.unloadMenu(this);
                    return true;
                }
                if (!rewardShowing) {
                    pauseGame();
                    return true;
                }
            }
        } else if ((param1.keyCode == 0x40 || param1.keyCode == 0x10 || param1.keyCode == 0x1000) && param1.type == 1) {
            if (rewardShowing) {
                rewardShowing = false;
                ((GameScreenFactory) context).defaultScreen.touchOwner = null;
                ((GameScreenFactory) context).unloadMenu(((GameScreenFactory) context).defaultScreen);
                ((GameScreenFactory) context).defaultScreen = null;
            } else if (topOutPending) {
                ((Widget) widgets.get("topout_group")).hide();
                topOutPending = false;
                restartGame();
                return true;
            }
        }
        if (paused2) {
            return ((GameScreenFactory) context).pauseScreen.onKey(param1);
        }
        int i1 = gameMode.getState();
        if (i1 != 11 && i1 != -1 && !countdownActive) {
            int j1 = param1.keyCode;
            switch (j1) {
                case 1:
                case 0x200:
                    j1 = 1;
                    break;
                case 2:
                case 0x8000:
                    j1 = 2;
                    break;
                case 4:
                case 0x800:
                    j1 = 4;
                    break;
                case 8:
                case 0x2000:
                    j1 = 8;
                    break;
                case 16:
                case 0x400:
                case 0x1000:
                case 0x4000:
                case 0x40000:
                    j1 = 0x40000;
                    break;
                case 256:
                case 65536:
                case 131072:
                    j1 = 131072;
                    break;
                default:
                    break;
            }
            if (param1.type == 1) {
                this.bagState.isAccepted(j1);
                return true;
            }
            if (param1.type == 0) {
                TimerControl bc = this.bagState;
                int l1 = -1;
                int k1 = 0;
                switch (j1) {
                    case 1:
                        l1 = 23;
                        break;
                    case 2:
                        l1 = 24;
                        k1 = 1;
                        break;
                    case 4:
                        l1 = 21;
                        k1 = 3;
                        bc.leftHeld = true;
                        break;
                    case 8:
                        l1 = 21;
                        k1 = 1;
                        bc.rightHeld = true;
                        break;
                    case 0x80:
                        l1 = 25;
                        break;
                    case 0x20000:
                        l1 = 22;
                        k1 = 1;
                        break;
                    case 0x40000:
                        l1 = 22;
                        k1 = 0;
                        break;
                    default:
                        break;
                }
                if (l1 == 21 || l1 == 22 || l1 == 23 || l1 == 24 || l1 == 25) {
                    bc.handleEvent(l1, k1);
                }
                return true;
            }
        }
        return super.onKey(param1);
    }

    public final void setPhase(int param1) {
        if (param1 == 7) {
            topOutMode = true;
        }
        phase = param1;
    }

    public void onEvent(int param1, int param2) {
        ((MenuManager) context).resources.onGameEvent(param1, param2);
        switch (param1) {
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
                if (!gameMode.isDone()) {
                    int i1;
                    i1 = gameMode.getPieceController().current().getBaseKind();
                    if (i1 > 0) {
                        matrixFlags |= 2;
                        if (!((MenuManager) context).resources.score2.slotUsed[i1 - 1]) {
                            ((MenuManager) context).resources.score2.slotUsed[i1 - 1] = true;
                            ((MenuManager) context).resources.score2.save();
                        }
                    } else {
                        matrixFlags = (byte) ((matrixFlags ^ 2) & matrixFlags);
                    }
                }
                break;
            }
            case 6: {
                if (param2 != 0) {
                    matrixFlags |= 1;
                } else {
                    matrixFlags = (byte) ((matrixFlags ^ 1) & matrixFlags);
                }
                break;
            }
            case 7: {
                if (gameMode.getLevel() == 1) {
                    if (!((MenuManager) context).resources.score2.endlessUnlocked) {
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
                    unlockedFlag = true;
                    if (!((MenuManager) context).resources.score2.endlessUnlocked) {
                        ((MenuManager) context).resources.score2.endlessUnlocked = true;
                        ((MenuManager) context).resources.score2.save();
                    }
                    int k1;
                    k1 = gameMode.getGameState().stats.score;
                    if (k1 > ((MenuManager) context).resources.score2.counters[0]) {
                        ((MenuManager) context).resources.score2.counters[0] = k1;
                    }
                    ((MenuManager) context).resources.score2.counters[1] = 15;
                    ((MenuManager) context).resources.score2.save();
                    gameMode.setLevel(2);
                }
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                boardShake = Assets.toInt(Assets.fixedAdd((long) param2, (long) Assets.toFixed(this.cellSize)));
                break;
            }
            case 0xb:
            case 0xc: {
                if ((updateFlags & 0x10) != 0) {
                    updateFlags &= ~0x80;
                }
                if (param2 > 0) {
                    updateFlags &= ~0x80;
                    switch (param2) {
                        case 1: {
                            updateFlags |= 0x01;
                            break;
                        }
                        case 2: {
                            updateFlags |= 0x02;
                            break;
                        }
                        case 3: {
                            updateFlags |= 0x04;
                            break;
                        }
                        case 4: {
                            updateFlags |= 0x08;
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case 0x11: {
                lineClearFlag = true;
                if (((MenuManager) context).resources.settings.waitForClear) {
                    specialFlag = true;
                }
                break;
            }
            case 0x12: {
                break;
            }
            case 0x14: {
                if (param2 == 0 || param2 == 1) {
                    ((MenuManager) context).resources.score2.counters[0xd]++;
                    ((MenuManager) context).resources.score2.save();
                    updateFlags = 0;
                    updateFlags |= 0x10;
                    updateFlags |= 0x80;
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
                if (gameMode.getLevel() == 1) {
                    updateFlags |= 0x20;
                    updateFlags &= ~0x80;
                    if (!gameMode.isDone()) {
                        saveGame();
                    }
                }
                break;
            }
            case 0x1d: {
                updateFlags &= ~0x80;
                updateFlags |= 0x40;
                break;
            }
            default:
                break;
        }
    }

    public final void saveGame() {
        if ((gameMode.getLevel() == 1) || (gameMode.getLevel() == 2)) {
            ByteArrayOutputStream byte1 = new ByteArrayOutputStream();
            DataOutputStream dataOutput;
            dataOutput = new DataOutputStream(byte1);
            try {
                bagState.save(dataOutput);
                dataOutput.writeInt(level);
                dataOutput.writeInt(lastUpdateFlags);
                dataOutput.writeInt(updateFlags);
                dataOutput.writeInt(repeatCount);
                dataOutput.writeBoolean(hasHold);
                dataOutput.writeBoolean(unlockedFlag);
            } catch (Exception exception) {
                System.out.println("ERROR SAVING MARATHON");
                exception.printStackTrace();
            }
            ((MenuManager) context).resources.score2.saveMarathon(byte1.toByteArray());
        }
    }

    public static void setLevel(int param1) {
        level = param1;
    }

    public static int getLevel() {
        return level;
    }

    final void restartGame() {
        for (int i2 = 0; i2 < items.length; i2++) {
            items[i2].unfocus();
        }
        updateFlags = 0;
        lastUpdateFlags = 0;
        streak = 0;
        maxStreak = 0;
        dropAnimActive = false;
        sparkActive = false;
        dropTimer = 0;
        dropOffset = 0;
        matrixFlags = 0;

        Grid grid = gameMode.getBoard();
        int i2, i3;
        matrixFlags = (byte) 0;
        for (i2 = 0; i2 < grid.width; i2++) {
            for (i3 = 0; i3 < grid.height; i3++) {
                if (grid.getCell(i2, i3) != null) {
                    grid.clearCell(i2, i3);
                }
            }
        }
        countdownImage = PackedResourceStream.readImage(0xc2);
        levelAnim = new PackedImage(countdownImage, 0xc3);
        bonusImage = PackedResourceStream.readImage(0xc4);
        bonusAnim = new PackedImage(bonusImage, 0xc5);
        for (i2 = 0; i2 < 20; i2++) {
            comboTimers[i2] = 0;
        }
        for (i2 = 0; i2 < 19; i2++) {
            rewardFlags[i2] = false;
        }
        gameMode.getGameState().setBet(level);
        bagState.sendEvent();

        if (gameMode.getLevel() != 3) {
            gameMode.getGameState().setBet(level);
        }

        if (gameMode.getLevel() == 0) {
            ((ViewController) gameMode).view.resetTimers();
        } else if (gameMode.getLevel() == 3) {
            i2 = level / 15;
            ((MinesweeperGame) gameMode).getGameState().setBet(Transforms.rushStartLevels[i2]);

            ((MinesweeperGame) gameMode).scoreCounter.resetTimers();
            RushMode rush = (RushMode) this;
            rush.starCount2 = 0;
            for (i3 = 0; i3 < 3; i3++) {
                rush.setTowerType(i3, startRows[i3], startCols[i3]);
                ((MinesweeperGame) gameMode).setNextPiece(i3, startRows[i3], startCols[i3]);
                if (rush.towerTypes[i3] != 0) {
                    rush.starCount2++;
                }
            }
            gameMode.getSequencer().setLimit(rush.starCount2);
        }

        boardShake = 0;
        idleTimer = 0;
        topOutMode = false;
        lineClearFlag = false;
        leftNudged = false;
        rightNudged = false;
        dropNudged = false;
        unlockedFlag = false;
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
        bagState.handleEvent(0, (int) random.nextLong());
        clearInputState();
    }

    public void pauseGame() {
        if ((!endlessUnlockPending) && (!rewardShowing) && (!paused2) && (!paused) && (!topOutPending) && (!topOutMode)
                && (bagState == null || !bagState.isDone())) {
            ((MenuManager) context).resources.audio.reset();
            paused2 = true;
            countdownActive = false;
            clearInputState();
            ((GameScreenFactory) context).pauseScreen = (OptionsMenu) context.loadMenu("pause", "pause");
            ((GameScreenFactory) context).pauseScreen.touchOwner = this;
            ((GameScreenFactory) context).pauseScreen.start();
        }
    }

    final void resumeFromPause() {
        countdownActive = true;
        ((Widget) widgets.get("countdown_1")).hide();
        ((Widget) widgets.get("countdown_2")).hide();
        ((Widget) widgets.get("countdown_3")).show(0);
        ((Widget) widgets.get("countdown")).show(0);
        if (paused2) {
            ((GameScreenFactory) context).pauseScreen.touchOwner = null;
            context.unloadMenu(((GameScreenFactory) context).pauseScreen);
            ((GameScreenFactory) context).pauseScreen = null;
        }
        paused2 = false;
        ((MenuManager) context).resources.audio.flush();
        countdownTime = -1;
    }

    final void clearInputState() {
        if (bagState != null) {
            bagState.isAccepted(4);
            bagState.isAccepted(8);
            bagState.isAccepted(2);
            pendingKey = 0;
            if (focused != null) {
                focused.unfocus();
                focused = null;
            }
        }
    }

    public final void paint(CanvasWrapper param1, int param2, int param3, int param4) {
        if (paused) {
            return;
        }

        if ((phase == 0) && (!topOutMode)) {
            return;
        }

        int clipX = param1.getClipX();
        int clipY = param1.getClipY();
        int clipWidth = param1.getClipWidth();
        int clipHeight = param1.getClipHeight();
        param1.setClip(0, 0, context.screenWidth, context.screenHeight);

        for (int i2 = items.length - 1; i2 >= 0; i2--) {
            Widget widget = items[i2];
            widget.name.compareTo("tutorial_prompt");

            if (widget.visible) {
                if (widget.name.equals("matrix_area")) {
                    CanvasWrapper g = param1;
                    int i3;
                    if (!paused2 && !rewardShowing) {
                        switch (phase) {
                            case 0:
                                i3 = 0;
                                break;
                            case 1:
                            case 3:
                            case 6:
                            case 8:
                                i3 = -1;
                                break;
                            case 2:
                                i3 = -1;
                                break;
                            case 4:
                            case 5:
                                i3 = 3;
                                break;
                            case 7:
                                i3 = -5;
                                break;
                            default:
                                i3 = 0;
                                break;
                        }
                    } else {
                        i3 = 0;
                    }

                    g.setClip(0, 0, Assets.screenWidth, Assets.screenHeight);

                    int k3 = 0;
                    if (((matrixFlags & 1) == 0) && ((matrixFlags & 4) == 0)) {
                        if ((matrixFlags & 2) != 0) {
                            k3 = 2;
                        }
                    } else {
                        k3 = 1;
                    }

                    g.drawSpriteAt(matrixImages[k3], matrixX, matrixY, 0x14);
                    if (RingCursor.isValidKey(gameMode.getPieceController().index)
                            && gameMode.getPieceController().current().getBaseKind() > 0) {
                        g.drawSpriteAt(starImages[gameMode.getQueueIndex()],
                                matrixX + (matrixWidth >> 1),
                                matrixY, 0x11);
                    }

                    if ((i3 != 0) && (!topOutPending) && (!paused2) && (!countdownActive)) {
                        g.setClip(matrixX - 3, matrixY, matrixWidth + 6, matrixHeight);
                        if (((MenuManager) context).resources.settings.ghost) {
                            paintNext(g, true);
                        }

                        if ((i3 & 8) == 8) {
                            Grid grid = gameMode.getBoard();
                            for (int k2 = 19; k2 >= 0; k2--) {
                                for (int l2 = -1; l2 < grid.width + 1; l2++) {
                                    Cell cell = null;
                                    if ((l2 >= 0) && (l2 < grid.width)) {
                                        cell = grid.getCell(l2, 19 - k2);
                                    }
                                    if (cell != null) {
                                        if (cell.kind == 1) {
                                            int j4 = cell.height;
                                            int l3 = j4;
                                            int overlay = (j4 - 2) % 5 + 2;
                                            if (j4 >= 2) {
                                                l3 = 1;
                                            }
                                            int j5 = matrixX + l2 * cellSize;
                                            int j6 = matrixY + k2 * cellSize + (int) boardShake;
                                            g.drawSpriteAt(blockImages[l3], j5, j6, 0x14);
                                            if (overlay >= 2) {
                                                int k4 = j5 + (cellImages[0].getWidth() - blockImages[overlay].getWidth() >> 1);
                                                int i5 = j6 + (cellImages[0].getHeight() - blockImages[overlay].getHeight() >> 1);
                                                // centre odd-sized cells
                                                if (cellSize % 2 != 0) {
                                                    k4++;
                                                }
                                                if (cellSize % 2 != 0) {
                                                    i5++;
                                                }
                                                g.drawSpriteAt(blockImages[overlay], k4, i5, 0x14);
                                            }
                                        } else {
                                            int k6 = 20 - k2;
                                            int i5 = -1;
                                            if (comboTimers[k6 - 1] > 0 && comboImages[0] != null
                                                    && (i5 = (int) (comboTimers[k6 - 1] / 200)) > 4) {
                                                i5 = 4;
                                            }
                                            if (i5 < 3) {
                                                g.drawSpriteAt(cellImages[cell.label],
                                                        matrixX + l2 * cellSize,
                                                        matrixY + (k2 + 1) * cellSize + (int) boardShake + 1, 0x24);
                                                if (cell.marked && cell.timestamp != -1) {
                                                    long j7 = cell.timestamp;
                                                    int j8 = (int) Math.min(j7 / (250 / powerupNameAnim.entryCount),
                                                            powerupNameAnim.entryCount - 1);
                                                    powerupNameAnim.drawFrame(g, matrixX + l2 * cellSize,
                                                            matrixY + k2 * cellSize + (int) boardShake, j8, 0x14);
                                                    if (lineClearFlag) {
                                                        int i10 = 250 / powerupNameAnim.entryCount;
                                                        int i11 = 250 - i10;
                                                        int l11 = 0;
                                                        if (j7 >= i10 && j7 < i11) {
                                                            l11 = rewardAnimSmall.entryCount - 1;
                                                        }
                                                        rewardAnimSmall.drawFrame(g, matrixX + l2 * cellSize,
                                                                matrixY + k2 * cellSize + (int) boardShake, l11, 0x24);
                                                    }
                                                }
                                            }
                                            if (i5 >= 0) {
                                                comboImages[0].drawFrame(g, matrixX + l2 * cellSize + 6,
                                                        matrixY + k2 * cellSize + (int) boardShake - 2, i5, 0x11);
                                            }
                                        }
                                    }
                                }
                            }

                            if (dropOffset > matrixY) {
                                lineClearAnim.drawFrame(g, matrixX + (matrixWidth >> 1), dropOffset, dropFrameA, 0x21);
                                for (int y = dropOffset - lineClearAnim.drawHeight[0]; y > matrixY; y -= dropAnim.srcHeight[0]) {
                                    dropAnim.drawFrame(g, matrixX + (matrixWidth >> 1), y, dropFrameB, 0x21);
                                }
                                if (sparkActive) {
                                    int i7 = matrixX + (matrixWidth >> 1);
                                    sparkAnimC.drawFrame(g, i7, dropOffset, sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, i7 + (matrixWidth >> 2), dropOffset - (lineClearAnim.drawHeight[0] >> 1), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, i7 - (matrixWidth >> 2), dropOffset - (lineClearAnim.drawHeight[0] >> 1), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, i7 + (matrixWidth >> 3), dropOffset - (lineClearAnim.drawHeight[0] >> 2), sparkFrameA, 3);
                                    sparkAnimC.drawFrame(g, i7 - (matrixWidth >> 3), dropOffset - (lineClearAnim.drawHeight[0] >> 2), sparkFrameA, 3);
                                    sparkAnimA.drawFrame(g, i7 + (matrixWidth >> 1), dropOffset, sparkFrameB, 3);
                                    sparkAnimB.drawFrame(g, i7 + (matrixWidth >> 2), dropOffset, sparkFrameB, 3);
                                    sparkAnimB.drawFrame(g, i7 - (matrixWidth >> 1), dropOffset, sparkFrameB, 3);
                                    sparkAnimA.drawFrame(g, i7 - (matrixWidth >> 2), dropOffset, sparkFrameB, 3);
                                }
                            }

                            paintOverlay(g);
                            g.setClip(matrixX - 3, matrixY, matrixWidth + 6, matrixHeight);
                        }
                        if ((i3 & 4) == 4) {
                            paintNext(g, false);
                        }

                        g.setClip(0, 0, Assets.screenWidth, Assets.screenHeight);
                        RingCursor queue = BufferedSource.newCursor(gameMode.getSequencer());
                        queue.position = -1;
                        for (int k2 = 1; queue.hasNext() && k2 <= 3; k2++) {
                            int l2 = queue.next();
                            if (l2 >= 8) {
                                int k = nextQueueY + (k2 - 1) * 40;
                                int l = nextQueueX;
                                if (blinkState >= levelImages[0].entryCount) {
                                    int frame = blinkState - levelImages[0].entryCount;
                                    int b = ((MinesweeperGame) gameMode).peekNextPiece();
                                    rewardAnims[b - 1].drawFrame(g, l, k, frame, 3);
                                } else {
                                    levelImages[l2 - 8].drawFrame(g, l, k, blinkState, 3);
                                }
                            } else if (l2 != -1) {
                                Picture cw1 = queueImages[l2];
                                int j2 = cw1.getWidth();
                                int i1 = cw1.getHeight();
                                int k = nextQueueY + (k2 - 1) * 40;
                                g.drawSprite(cw1, 0, 0, j2, i1, 0, nextQueueX, k, 3);
                            }
                        }
                        int held = gameMode.getIndicator().elapsed;
                        if (RingCursor.isValidKey(held)) {
                            int k2 = 0;
                            if (held >= 8) {
                                k2 = 1;
                            }
                            Picture cw1 = k2 != 0 ? statImages[held - 8] : queueImages[held];
                            int j2 = cw1.getWidth();
                            int i1 = cw1.getHeight();
                            g.drawSprite(cw1, 0, 0, j2, i1, 0, holdX, holdY, 3);
                        }

                        if (lineAnimActive) {
                            for (int n = 0; n < 20; n++) {
                                if (columnStates[n].count != 0) {
                                    int x = matrixX + (matrixWidth >> 1);
                                    int y = matrixY + (19 - n) * cellSize;

                                    for (int j = 0; j < columnStates[n].count; j++) {
                                        PackedImage image = columnStates[n].count == 4 ? bonusAnim : levelAnim;
                                        if (image != null) {
                                            image.drawFrame(g, x, y, columnStates[n].frame, 3);
                                        }
                                        y += cellSize;

                                        if (columnStates[n].count == 4) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    paintWidget(param1, widget, param2, param3, param4);
                }
            }
        }

        param1.setClip(clipX, clipY, clipWidth, clipHeight);
        if (paused2) {
            ((GameScreenFactory) context).pauseScreen.paint(param1, param2, param3, param4);
            return;
        }

        if (rewardShowing) {
            ((GameScreenFactory) context).defaultScreen.paint(param1, param2, param3, param4);
            if (powerupImage != null) {
                param1.drawSpriteAt(powerupImage, powerupX, powerupY, 24);
            }
            if (powerupSubImage != null) {
                param1.drawSpriteAt(powerupSubImage, powerupX + 8, powerupY - 8, 24);
            }
        }
    }

    void paintOverlay(CanvasWrapper param1) {
    }

    private void paintNext(CanvasWrapper param1, boolean param2) {
        PieceQueue current = gameMode.getPieceController();
        if (current.index == -1) {
            return;
        }

        int i1 = current.index % 8;
        int j1 = current.current().getBaseKind() > 0 ? 1 : 0;

        if (RingCursor.isValidKey(i1)) {
            Piece piece1 = current.current();
            int i2 = 0;
            int k1 = pieceImages[i1].getWidth();
            int l1 = pieceImages[i1].getHeight();

            // orientation to image transform
            if (piece1.context != null) {
                switch (piece1.context.group) {
                    case 0:
                        i2 = 0;
                        break;
                    case 1:
                        i2 = 5;
                        break;
                    case 2:
                        i2 = 3;
                        break;
                    case 3:
                        i2 = 6;
                        break;
                    default:
                        break;
                }
            }

            Picture cw1;
            int i4;
            int k3;
            if (param2) {
                cw1 = ghostImages[i1];
                int l3 = piece1.findExtreme(0);
                if (l3 < 0) {
                    return;
                }
                i4 = matrixY + (19 - l3) * cellSize;
                k3 = matrixX + piece1.findExtreme(3) * cellSize;
            } else {
                cw1 = j1 != 0 ? pieceImagesAlt[i1] : pieceImages[i1];
                int l3 = piece1.findBound(0);
                i4 = matrixY + (19 - l3) * cellSize;
                k3 = matrixX + piece1.findBound(3) * cellSize;
                if ((l3 < 0) || (piece1.findBound(3) < 0)) {
                    return;
                }
            }

            param1.drawSprite(cw1, 0, 0, k1, l1, i2, k3, i4, 0x14);
        }
    }

    public final GameEngine getGameEngine() {
        return gameMode;
    }
}
