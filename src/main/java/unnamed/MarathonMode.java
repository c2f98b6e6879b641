package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

final class MarathonMode extends GameState2 {
	
	public MarathonMode(GameScreenFactory resources) {
		super(resources);

	}

	final void setupLayout() {
		Random random = new Random();

			//generate the configuration to use....
			statsRecord = new Position();
			
			Config config = new Config();
			
			statsRecord.row = (level<=15?1:2);;
			statsRecord.column = 0;
			GridUtils.copyConfig(config, statsRecord);
			
			//Build the game for the configured type
			SaveState stats = (SaveState) SoundData.createDecoder(config.gameType).createScene(config);

			/*
			 * Construct an interaction interface with the object we just built...
			 */
			StateAdapter mediator = new StateAdapter((SaveState) stats);
			gameMode = (SaveState)stats;
			Generator cache = gameMode.getBoard();
			cache.listener = this;
			
			//set up the mediator to handle the event
			mediator.handleEvent(3, 0);
			
			bagState = new TimerControl(mediator);					
			bagState.sendEvent();
			bagState.handleEvent(0, (int) random.nextLong());

			/*
			 *  Add this object to the game engine to receive updates
			 */
			gameMode.addListener(this);
			gameMode.getGameState().setBet(GameState2.level);		
			
		if (extraFlag) {
			
			//restore the saved state
				GameState2 Target = this;

					byte[] stateCache;
					if ((stateCache  = Event.readSavedBytes())!= null) {
						
						ByteArrayInputStream inputStream = new ByteArrayInputStream(stateCache);
						DataInputStream inputReader = new DataInputStream(inputStream);
						try {
							Target.bagState.load(inputReader);
							GameState2.level = inputReader.readInt();
							Target.lastUpdateFlags = inputReader.readInt();
							Target.updateFlags = inputReader.readInt();
							Target.repeatCount = inputReader.readInt();
							
							Target.hasHold = inputReader.readBoolean();
							Target.unlockedFlag = inputReader.readBoolean();
					
						} catch (Exception e) {
							System.out.println("ERROR LOADING MARATHON");
							e.printStackTrace();

						}
						
					}

					
						bagState.handleEvent(0, (int) random.nextLong());
					
		}
				
		if (GameState2.level<=15) hasHold = true;
		
		if (!extraFlag) saveGame();

	}
	
	/**
	 * Handles timing for intro animations and transitions.
	 * @param elapsed Time elapsed since last tick in milliseconds
	 */
	public final void onTick(int elapsed) {
		super.onTick(elapsed);
		
		switch (counter) {

		case 9:
			this.onShow();
			break;
		}
		
		counter++;
		
	}
		
/*- - - - - - - - - - - - - - - - - general event handlers - - - - - - - - - - - - - - - -*/


	/**
	 * Updates the score, level and goal labels.
	 */
	final void updateLayout() {
		int oldValue, value;
		
		
		SlotRoundController stateController = gameMode.getGameState();

		
		viewFlagB = stateController.bet.count;
		
		viewFlagA = stateController.stats.score;
		
		
		value = stateController.getPayout();
		oldValue = stateController.getCredits();

				{
					Widget scoreBox = ((Widget) widgets.get("score_group"));
					Widget score = ((Widget )scoreBox.childrenByName.get("Score text"));
					
					PackedString labelString = new PackedString(viewFlagA+"");
					
					if (!score.text.toString().trim().equals(labelString.toString().trim())) {							
						score.text = labelString;
						scoreBox.layout();
					}

				}
		
			{

				Widget levelBox = ((Widget) widgets.get("level_group"));
				Widget level = ((Widget )levelBox.childrenByName.get("Level text"));
				
				PackedString labelString = new PackedString(viewFlagB+"");
				
				if (!level.text.equals(labelString)) {							
					level.text = labelString;
					levelBox.layout();
				}

			}
		
		
		//Update the goal label with the remaining amount
		{

			Widget goalBox = ((Widget) widgets.get("goal_group"));
			Widget goal = ((Widget )goalBox.childrenByName.get("Goal text"));
			
			PackedString labelString = new PackedString((value-oldValue)+"");
			
			if (!goal.text.equals(labelString)) {							
				goal.text = labelString;
				goalBox.layout();
			}

		}

		return;
	}
}
