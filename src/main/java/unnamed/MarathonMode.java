package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

final class MarathonMode extends PlayScreen {
	
	public MarathonMode(GameMenuManager resources) {
		super(resources);

	}

	final void setupLayout() {
		Random random = new Random();

			//generate the configuration to use....
			modeChoice = new ModeChoice();
			
			Config config = new Config();
			
			// Levels up to 15 use game type 1, higher levels type 2.
			modeChoice.gameType = (level<=15?1:2);;
			modeChoice.ruleId = 0;
			GridUtils.copyConfig(config, modeChoice);
			
			//Build the game for the configured type
			MarathonEngine scene = (MarathonEngine) SoundData.createDecoder(config.gameType).createEngine(config);

			/*
			 * Construct an interaction interface with the object we just built...
			 */
			StateAdapter mediator = new StateAdapter(scene);
			// engine must be set before its board listener and update listener are attached below.
			engine = scene;
			engine.getBoard().listener = this;
			
			//set up the mediator to handle the event
			mediator.handleEvent(3, 0);
			
			playerInput = new PlayerInput(mediator);					
			playerInput.sendReset();
			// Seeds the input with a random int from a truncated long.
			playerInput.handleEvent(0, (int) random.nextLong());

			/*
			 *  Add this object to the game engine to receive updates
			 */
			engine.addListener(this);
			engine.getScoreKeeper().setLevel(PlayScreen.level);		
			
		if (resumeSaved) {
			
			//restore the saved state
					byte[] savedBytes;
					// With no saved bytes the restore is skipped, but the input is still reseeded
					// below.
					if ((savedBytes  = Event.readSavedBytes())!= null) {
						
						ByteArrayInputStream inputStream = new ByteArrayInputStream(savedBytes);
						DataInputStream inputReader = new DataInputStream(inputStream);
						try {
							// Fields are read in a fixed order: input state, level, the two
							// caption flag ints, backToBackCount, then the two booleans; the
							// writer must match it.
							playerInput.load(inputReader);
							PlayScreen.level = inputReader.readInt();
							lastCaptionFlags = inputReader.readInt();
							captionFlags = inputReader.readInt();
							backToBackCount = inputReader.readInt();
							
							marathonPlayed = inputReader.readBoolean();
							marathonCompleted = inputReader.readBoolean();
					
						} catch (Exception e) {
							// A read failure is only printed, and setup continues with whatever
							// fields were already restored.
							System.out.println("ERROR LOADING MARATHON");
							e.printStackTrace();

						}
						
					}

					
						// Reseeds after any restore, whether or not saved bytes existed.
						playerInput.handleEvent(0, (int) random.nextLong());
					
		}
				
		// Checked after a restore may have replaced level.
		if (PlayScreen.level<=15) marathonPlayed = true;
		
		// Only a fresh game is saved here; a resumed one keeps its existing save.
		if (!resumeSaved) saveGame();

	}
	
	/**
	 * Handles timing for intro animations and transitions.
	 * @param elapsed Time elapsed since last tick in milliseconds
	 */
	public final void stepLoading(int elapsed) {
		super.stepLoading(elapsed);
		
		switch (loadingStep) {

		case 9:
			this.endLoading();
			break;
		}
		
		// Advances on every call, so endLoading runs on the tick where the step is 9.
		loadingStep++;
		
	}
		
/*- - - - - - - - - - - - - - - - - general event handlers - - - - - - - - - - - - - - - -*/


	/**
	 * Updates the score, level and goal labels.
	 */
	final void updateLayout() {
		int goalDone, goalTotal;
		
		
		ScoreKeeper stateController = engine.getScoreKeeper();

		
		shownLevel = stateController.level.count;
		
		shownScore = stateController.stats.score;
		
		
		goalTotal = stateController.getGoalTarget();
		goalDone = stateController.getGoalProgress();

				{
					Widget scoreBox = ((Widget) widgets.get("score_group"));
					Widget score = ((Widget )scoreBox.childrenByName.get("Score text"));
					
					PackedString labelString = new PackedString(shownScore+"");
					
					// Score compares trimmed strings, while level and goal compare PackedString
					// objects with equals.
					if (!score.text.toString().trim().equals(labelString.toString().trim())) {							
						score.text = labelString;
						scoreBox.layout();
					}

				}
		
			{

				Widget levelBox = ((Widget) widgets.get("level_group"));
				Widget levelText = ((Widget )levelBox.childrenByName.get("Level text"));
				
				PackedString labelString = new PackedString(shownLevel+"");
				
				if (!levelText.text.equals(labelString)) {							
					levelText.text = labelString;
					levelBox.layout();
				}

			}
		
		
		//Update the goal label with the remaining amount
		{

			Widget goalBox = ((Widget) widgets.get("goal_group"));
			Widget goal = ((Widget )goalBox.childrenByName.get("Goal text"));
			
			// Shows the remaining amount; e.g. target 10 with 4 done shows 6.
			PackedString labelString = new PackedString((goalTotal-goalDone)+"");
			
			if (!goal.text.equals(labelString)) {							
				goal.text = labelString;
				goalBox.layout();
			}

		}

		return;
	}
}
