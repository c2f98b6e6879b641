package unnamed;

import java.util.Random;

public final class MarathonGame extends GameState2 {
    MarathonGame(final GameScreenFactory owner) {
        super(owner);
    }
    
    final void setupLayout() {
        final Random random = new Random();
        super.statsRecord = new Position();
        final Config config = new Config();
        super.statsRecord.row = 0;
        super.statsRecord.column = 0;
        GridUtils.copyConfig(config, super.statsRecord);
        final EventSink component = SoundData.createDecoder(config.gameType).createScene(config);
        final StateAdapter stateAdapter = new StateAdapter(component);
        super.gameMode = (ViewController) component;
        super.gameMode.getBoard().listener = this;
        stateAdapter.handleEvent(3, 0);
        (super.bagState = new TimerControl(stateAdapter)).sendEvent();
        super.bagState.handleEvent(0, (int)random.nextLong());
        super.gameMode.addListener(this);
        super.gameMode.getGameState().setBet(GameState2.level);
    }
    
    public final void onTick(final int n) {
        super.onTick(n);
        switch (super.counter) {
            case 9: {
                this.onShow();
                break;
            }
            default: {
                break;
            }
        }
        ++super.counter;
    }
    
    final void updateLayout() {
        final SlotRoundController slot = super.gameMode.getGameState();
        final int n = Math.abs(((ViewController)super.gameMode).view.remaining) / 1000;
        final PackedString minutes = new PackedString(new StringBuffer().append(n / 60).append("").toString());
        final int secondsValue = n % 60;
        PackedString seconds = new PackedString(new StringBuffer().append(secondsValue).append("").toString());
        // pad seconds to two digits
        if (secondsValue < 10) {
            seconds = new PackedString("0").concat(seconds);
        }
        final PackedString concat = minutes.concat(new PackedString(":").concat(seconds));
        super.viewFlagA = slot.stats.score;
        super.viewFlagB = 1;
        final int payout = slot.getPayout();
        final int credits = slot.getCredits();
        final Widget scoreGroup;
        final Widget childByName;
        if (!(childByName = (Widget)(scoreGroup = (Widget)super.widgets.get("score_group")).childrenByName.get("Score text")).text.equals(new PackedString(new StringBuffer().append(super.viewFlagA).append("").toString()))) {
            childByName.text = new PackedString(new StringBuffer().append(super.viewFlagA).append("").toString());
            scoreGroup.layout();
        }
        final Widget timeGroup;
        final Widget childByName2;
        if (!(childByName2 = (Widget)(timeGroup = (Widget)super.widgets.get("time_group")).childrenByName.get("Time text")).text.equals(concat)) {
            childByName2.text = concat;
            timeGroup.layout();
            super.phase = 6;
        }
        final Widget goalGroup;
        final Widget childByName3;
        if (!(childByName3 = (Widget)(goalGroup = (Widget)super.widgets.get("goal_group")).childrenByName.get("Goal text")).text.equals(new PackedString(new StringBuffer().append(payout - credits).append("").toString()))) {
            childByName3.text = new PackedString(new StringBuffer().append(payout - credits).append("").toString());
            goalGroup.layout();
        }
    }
}
