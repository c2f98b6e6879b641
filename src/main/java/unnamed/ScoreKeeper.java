/*
 * Scores each piece lock and keeps the running totals for one game. Events are forwarded to
 * lockTracker, whose result scoreLock turns into points. Those points go to the goal and then into
 * stats, and the tracker is reset for the next lock. Combo and back-to-back state carry over in
 * streak from lock to lock, so locks must be scored in the order they happen. The goal must be
 * set, as create does, before any goal, level or scoring call.
 */
package unnamed;

public final class ScoreKeeper implements Listener {

    /**
     * Slots 0, 1 and 2 are signalled at fixed points of scoreLock; empty slots are skipped.
     */
    private PhaseListener[] listeners = new PhaseListener[3];
    public Goal goal;
    public Counter level = new Counter();
    public LockTracker lockTracker = new LockTracker();
    public Counters stats = new Counters();
    public ClearStreak streak = new ClearStreak();

    public ScoreKeeper() {
        for (int i = 0; i < this.listeners.length; i++) {
            this.listeners[i] = null;
        }
    }

    public static ScoreKeeper create(Goal goal) {
        ScoreKeeper controller = new ScoreKeeper();
        controller.goal = goal;
        return controller;
    }

    public final int getGoalProgress() {
        return this.goal.getProgress();
    }

    public final int getGoalTarget() {
        return this.goal.getTarget();
    }

    /**
     * Returns true whenever the goal reports reached after this lock, whether or not finishLevel
     * then starts another level.
     */
    public final boolean scoreLock() {
        boolean goalReached = false;
        Result lock = this.lockTracker.result;
        int level = this.level.count;
        int total = 0;
        // Drop points: 2 per hard-dropped cell, 1 per soft-dropped cell and 5 per power-up cell,
        // so 10 hard-drop cells add 20.
        if (lock.hardDropped) {
            total += lock.hardDropCells << 1;
        }
        if (lock.softDropCells > 0) total += lock.softDropCells;
        if (lock.powerupCells > 0) total += lock.powerupCells * 5;
        // Only 1 to 4 lines count as a clear. The first clearing lock only arms the combo, and
        // each following one raises combo and adds combo*50: three clears in a row add 0, 50 and
        // 100. Any other lock resets both.
        boolean linesCleared = lock.lines == 1 || lock.lines == 2 || lock.lines == 3 || lock.lines == 4;
        if (linesCleared) {
            streak.comboStage = streak.comboStage == 0 ? 1 : 2;
            if (streak.comboStage == 2) {
                streak.combo++;
                total += streak.combo * 50;
            }
        } else {
            streak.comboStage = 0;
            streak.combo = 0;
        }
        // Perfect-clear bonuses are flat and are not multiplied by the level.
        if (lock.perfectClear > 0) {
            switch (lock.perfectClear) {
                case 1: total += 800; break;
                case 2: total += 1200; break;
                case 3: total += 1800; break;
                case 4: total += 2000; break;
                default: break;
            }
        }
        // Line points scale with the level counter, and tSpin 0 earns the larger values. Branches
        // that set streak.state to 0 break the back-to-back chain.
        if (lock.lines == 4) {
            streak.advance();
            total += level * 800;
        } else if (lock.lines == 3) {
            if (lock.tSpin == 0) {
                streak.advance();
                total += level * 1600;
            } else {
                streak.state = 0;
                total += level * 500;
            }
        } else if (lock.lines == 2) {
            if (lock.tSpin == 0) {
                streak.advance();
                total += level * 1200;
            } else {
                streak.state = 0;
                total += level * 300;
            }
        } else if (lock.lines == 1) {
            if (lock.tSpin == 0) {
                streak.advance();
                total += level * 800;
            } else if (lock.tSpin == 1) {
                streak.advance();
                total += level * 200;
            } else {
                streak.state = 0;
                total += level * 100;
            }
        } else {
            // With no lines, tSpin 0 or 1 still scores and turns any non-zero streak state into 1.
            // Other locks leave the state unchanged.
            if (lock.tSpin == 1) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += level * 100;
            } else if (lock.tSpin == 0) {
                streak.state = streak.state == 0 ? 0 : 1;
                total += level * 400;
            }
        }
        // a finished streak adds half of the round's total on top
        if (streak.isBackToBack()) {
            // The half also applies to the drop, combo and perfect-clear points already in total,
            // rounded down. At level 2 a 4-line clear with 10 hard-drop cells gives 1620 + 810 =
            // 2430.
            total += total >> 1;
        }
        // The goal sees the lock before stats change, and listener 0 is signalled right after it.
        this.goal.addLock(lock, streak.isBackToBack(), streak.combo);
        this.notifyListener(0);
        if (this.goal.isReached()) {
            goalReached = true;
            // When finishLevel returns false, the level counter is passed to startLevel again and
            // listener 2 is signalled.
            if (!this.goal.finishLevel(this.level)) {
                this.goal.startLevel(this.level);
                this.notifyListener(2);
            }
        }
        boolean backToBack = streak.isBackToBack();
        stats.score += total;
        stats.lines += lock.lines;
        stats.hardDrops = lock.hardDropped ? stats.hardDrops + 1 : stats.hardDrops;
        stats.backToBackLocks = backToBack ? stats.backToBackLocks + 1 : stats.backToBackLocks;
        if (lock.lines > 0 && backToBack) stats.backToBackClears++;
        switch (lock.lines) {
            case 1: stats.singles++; break;
            case 2: stats.doubles++; break;
            case 3: stats.triples++; break;
            case 4: stats.tetrises++; break;
            default: break;
        }
        this.notifyListener(1);
        // Runs last, after every field of the result has been read.
        this.lockTracker.resetStats();
        return goalReached;
    }

    public final void onSimpleEvent(int type) {
        this.onEvent(type, 0);
    }

    private void notifyListener(int index) {
        if (this.listeners[index] != null) {
            this.listeners[index].setPhase(0);
        }
    }

    public final void onEvent(int type, int value) {
        this.lockTracker.onEvent(type, value);
    }

    /**
     * The count is set first so startLevel sees the new level.
     */
    public final void setLevel(int level) {
        this.level.count = level;
        this.goal.startLevel(this.level);
    }
}
