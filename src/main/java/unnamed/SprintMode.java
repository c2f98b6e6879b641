/*
 * Play screen of the sprint mode. setupLayout builds the game from a sprint mode choice, wraps the
 * engine in a StateAdapter and a PlayerInput, and seeds it through event 0. updateLayout then
 * copies score, elapsed time and lines left into the score, time and goal widgets.
 */
package unnamed;

import java.util.Random;

public final class SprintMode extends PlayScreen {
    SprintMode(final GameMenuManager owner) {
        super(owner);
    }
    
    final void setupLayout() {
        final Random random = new Random();
        super.modeChoice = new ModeChoice();
        final Config config = new Config();
        super.modeChoice.gameType = 0;
        super.modeChoice.ruleId = 0;
        GridUtils.copyConfig(config, super.modeChoice);
        // The cast below needs the engine made for game type 0 to be a SprintEngine, since
        // updateLayout reads its timer.
        final EventSink scene = SoundData.createDecoder(config.gameType).createEngine(config);
        final StateAdapter stateAdapter = new StateAdapter(scene);
        super.engine = (SprintEngine) scene;
        super.engine.getBoard().listener = this;
        stateAdapter.handleEvent(3, 0);
        (super.playerInput = new PlayerInput(stateAdapter)).sendReset();
        // Event 0 carries the seed: a random long truncated to its low 32 bits.
        super.playerInput.handleEvent(0, (int)random.nextLong());
        super.engine.addListener(this);
        // The level comes from the static PlayScreen.level.
        super.engine.getScoreKeeper().setLevel(PlayScreen.level);
    }
    
    public final void stepLoading(final int elapsed) {
        super.stepLoading(elapsed);
        // loadingStep rises by one on every call, and loading ends on the call where it is 9.
        switch (super.loadingStep) {
            case 9: {
                this.endLoading();
                break;
            }
            default: {
                break;
            }
        }
        ++super.loadingStep;
    }
    
    final void updateLayout() {
        final ScoreKeeper state = super.engine.getScoreKeeper();
        // The sign of remaining is dropped and it is cut to whole seconds: 65432 gives 65, shown
        // as 1:05.
        final int totalSeconds = Math.abs(((SprintEngine)super.engine).timer.remaining) / 1000;
        final PackedString minutes = new PackedString(new StringBuffer().append(totalSeconds / 60).append("").toString());
        final int secs = totalSeconds % 60;
        PackedString seconds = new PackedString(new StringBuffer().append(secs).append("").toString());
        // pad seconds to two digits
        if (secs < 10) {
            seconds = new PackedString("0").concat(seconds);
        }
        final PackedString time = minutes.concat(new PackedString(":").concat(seconds));
        super.shownScore = state.stats.score;
        super.shownLevel = 1;
        final int goalTotal = state.getGoalTarget();
        final int goalDone = state.getGoalProgress();
        final Widget scoreGroup;
        final Widget scoreText;
        // Each widget is laid out again only when its text changed, so an unchanged frame costs no
        // layout.
        if (!(scoreText = (Widget)(scoreGroup = (Widget)super.widgets.get("score_group")).childrenByName.get("Score text")).text.equals(new PackedString(new StringBuffer().append(super.shownScore).append("").toString()))) {
            scoreText.text = new PackedString(new StringBuffer().append(super.shownScore).append("").toString());
            scoreGroup.layout();
        }
        final Widget timeGroup;
        final Widget timeText;
        if (!(timeText = (Widget)(timeGroup = (Widget)super.widgets.get("time_group")).childrenByName.get("Time text")).text.equals(time)) {
            timeText.text = time;
            timeGroup.layout();
            super.phase = 6;
        }
        final Widget goalGroup;
        final Widget goalText;
        // Shows lines still needed: target 40 with 12 done shows 28.
        if (!(goalText = (Widget)(goalGroup = (Widget)super.widgets.get("goal_group")).childrenByName.get("Goal text")).text.equals(new PackedString(new StringBuffer().append(goalTotal - goalDone).append("").toString()))) {
            goalText.text = new PackedString(new StringBuffer().append(goalTotal - goalDone).append("").toString());
            goalGroup.layout();
        }
    }
}
