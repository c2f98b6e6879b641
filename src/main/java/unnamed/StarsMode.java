package unnamed;

import java.util.Random;

/**
 * StarsMode.java
 * Handles the Rush game mode: a timed game with tutorial prompts,
 * where marked rows are cleared automatically after a delay.
 */
public final class StarsMode extends PlayScreen {
	
	/** Tutorial state tracking */
	private boolean tutorialActive;
	private int tutorialStep;
	
	/** Strata images for level/row display */
	private Picture[] strataImages = new Picture[7];
	
	/** Tracking rows for auto-clear functionality */
	private int highestRow, lowestRow;
	


	/**
	 * Constructor for StarsMode.
	 * @param resources Game resources and assets
	 */
	public StarsMode(GameMenuManager resources) {
		super(resources);

	}
	
	/**
	 * Initializes game components specific to Rush mode.
	 * Sets up the grid generator, piece controller, and level-specific settings.
	 */
	final void setupLayout() {
		Random random = new Random();

			//generate the configuration to use....
			modeChoice = new ModeChoice();
			
			Config config = new Config();
			
			modeChoice.gameType = 3;
			modeChoice.ruleId = 1;
		
			GridUtils.copyConfig(config, modeChoice);
			
			// Levels up to 15 use resource 315 + level. Higher levels wrap into 330..344, so level
			// 20 gives 315 + 15 + 5 = 335, and level 30 gives 330, the same as level 15.
			config.resource = PackedResourceStream.readBytes(315+ ((PlayScreen.level>15)?(15+(PlayScreen.level%15)) : PlayScreen.level));		
			
			//Build the stack...
			EventSink scene = SoundData.createDecoder(config.gameType).createEngine(config);
			StateAdapter mediator = new StateAdapter(scene);
			
			// The cast assumes the decoder for gameType 3 builds a StarsEngine; any other engine
			// throws ClassCastException here.
			engine = (StarsEngine) scene;
			engine.getBoard().listener = this;
			
			//set up the mediator to handle the event
			mediator.handleEvent(3, 0);
			
			playerInput = new PlayerInput(mediator);					
			playerInput.sendReset();
			// The random long is truncated to an int before it is passed as the event value.
			playerInput.handleEvent(0, (int) random.nextLong());

			/*
			 *  Add this object to the game engine to receive updates
			 */
			engine.addListener(this);
			
			
			/*
			 * pass the power-up setup to the game
			 */
			for (int i=0; i<3; i++) {
				// Slots with type 0 are handed to the engine but not counted, so powerupCount is
				// the number of slots with a non-zero type.
				engine.setPowerup(i, powerupTypes[i], powerupStrengths[i]);
				if (powerupTypes[i] != 0) powerupCount++;
			}
			
			engine.getSequencer().setPowerupCount(powerupCount);
			// Every 15 levels form one block, so level 20 reads rushStartLevels[1]. The table
			// needs an entry for every block a level can reach.
			int levelBlock = PlayScreen.level / 15;
			
			engine.getScoreKeeper().setLevel(GameTables.rushStartLevels[levelBlock]);
		
		
	}
	
	/**
	 * Skipped while a tutorial prompt is shown.
	 */
	public final void step() {
		// The whole game step is frozen while a tutorial prompt is open.
		if (!tutorialActive) super.step();
	}
	
	/**
	 * Handles tick updates in Rush mode.
	 * Loads the mode's images step by step.
	 * @param elapsed Time elapsed since last tick in milliseconds
	 */
	public final void stepLoading(int elapsed) {
		super.stepLoading(elapsed);
		
		// loadingStep advances by one per call, so each case runs once and loading ends at step
		// 13.
		switch (loadingStep) {
		
		case 9:
			blockImages[1] = PackedResourceStream.readImage(219);
			blockImages[2] = PackedResourceStream.readImage(223);
			blockImages[3] = PackedResourceStream.readImage(226);
			blockImages[4] = PackedResourceStream.readImage(225);
			blockImages[5] = PackedResourceStream.readImage(227);
			blockImages[6] = PackedResourceStream.readImage(224);
		
			break;
			
			//Load the tiles used...
		case 10:
									
			lastShotImages[0] = GameApp.loadSprite(221,  52);
			lastShotAnims[0] = new PackedImage(lastShotImages[0], 222);
			
			lastShotImages[1] = GameApp.loadSprite(221,  46);
			lastShotAnims[1] = new PackedImage(lastShotImages[1], 222);
			
			lastShotImages[2] = GameApp.loadSprite(221,  50);
			lastShotAnims[2] = new PackedImage(lastShotImages[2], 222);
		
			lastShotImages[3] = GameApp.loadSprite(221,  49);
			lastShotAnims[3] = new PackedImage(lastShotImages[3], 222);
			
			lastShotImages[4] = GameApp.loadSprite(221,  47);
			lastShotAnims[4] = new PackedImage(lastShotImages[4], 222);
			
			lastShotImages[5] = GameApp.loadSprite(221,  48);
			lastShotAnims[5] = new PackedImage(lastShotImages[5], 222);
			
			lastShotImages[6] = GameApp.loadSprite(221,  51);
			lastShotAnims[6] = new PackedImage(lastShotImages[6], 222);
						
			break;
			
		case 11:
			powerupPieceImages[0] = 				GameApp.loadSprite(168, 22);
			powerupPieceImages[1] = 				GameApp.loadSprite(165, 10);
			powerupPieceImages[2] = 				GameApp.loadSprite(170, 30);
			powerupPieceImages[3] = 				GameApp.loadSprite(167, 18);
			powerupPieceImages[4] =				GameApp.loadSprite(166, 14);
			powerupPieceImages[5] = 				GameApp.loadSprite(169, 26);
			powerupPieceImages[6] = 				GameApp.loadSprite(171, 34);
						
			powerupQueueImages[0] = PackedResourceStream.readImage(279);
			powerupQueueAnims[0] = new PackedImage(powerupQueueImages[0], 280);
						
			powerupQueueImages[1] = PackedResourceStream.readImage(273);
			powerupQueueAnims[1] = new PackedImage(powerupQueueImages[1],  274);
				
								
			powerupQueueImages[2] = PackedResourceStream.readImage(283);
			powerupQueueAnims[2] = new PackedImage(powerupQueueImages[2],  284);
	
					
			powerupQueueImages[3] = PackedResourceStream.readImage(277);
			powerupQueueAnims[3] = new PackedImage(powerupQueueImages[3], 278);
			
			powerupQueueImages[4] = PackedResourceStream.readImage(275);
			powerupQueueAnims[4] = new PackedImage(powerupQueueImages[4], 276);
			
			powerupQueueImages[5] = PackedResourceStream.readImage(281);
			powerupQueueAnims[5] = new PackedImage(powerupQueueImages[5], 282);
			
			powerupQueueImages[6] = PackedResourceStream.readImage(285);
			powerupQueueAnims[6] = new PackedImage(powerupQueueImages[6], 286);
			break;
			
		case 12:
																
				//Set up level numbers...
				
				strataImages[0] = PackedResourceStream.readImage(238);
				strataImages[1] = PackedResourceStream.readImage(239);
				strataImages[2] = PackedResourceStream.readImage(240);
				strataImages[3] = PackedResourceStream.readImage(241);
				strataImages[4] = PackedResourceStream.readImage(242);
				strataImages[5] = PackedResourceStream.readImage(243);
				strataImages[6] = PackedResourceStream.readImage(244);

				matrixImages[2] = 				GameApp.loadSprite(185, 71);
										
				// -1 means no rows are tracked, which makes the next evaluateRewards rescan the
				// board.
				highestRow = lowestRow = -1;
				tutorialActive = false;
				tutorialStep = 0;
				
				PlayScreen.gemCounts = new int[5];

					
				break;
				
		case 13:
			this.endLoading();
			break;
		}
		
		loadingStep++;
		
	}
	
	/**
	 * Clears marked rows after a delay and, once the board is done,
	 * records the level's results.
	 * @param time Total time elapsed in milliseconds
	 * @param elapsed Time elapsed since last frame in milliseconds
	 */
	final void evaluateRewards(long time, int elapsed) {
		// Stars are recounted on every call, so resultStars is only non-zero on a call that
		// records the results.
		resultStars = 0;
		
		if (highestRow == -1) {

			int bottomRow = 22;
			//Compute the highest and lowest marked row
			Grid board = engine.getBoard();

			// highestRow ends as the largest row index below 22 that holds any cell. lowestRow is
			// the smallest row index holding a cell of kind 0.
			for (int j = 0; j<bottomRow; j++) {
				for (int i = 0; i<board.width&&highestRow != j; i++) {
					if (board.getCell(i, j) != null) {
						highestRow = j;
					}
				}
				//Find the lowest row as well...
				for (int i = 0; i<board.width&&lowestRow == -1; i++) {
					Cell cell = null;
					if ((cell = board.getCell(i, j)) != null && cell.kind == 0)
					{
												
						lowestRow = j;
						break;
					}
				}
			}

		}
		
		if (!this.context.app.settings.frozen) {
			
			//Advance the timers of the tracked rows
			for (int j = highestRow; j>=lowestRow && highestRow>=0 && j>=0; j--) {

				// Each row keeps its own timer. A row below starts counting only once every row
				// above it has passed 200 ms, so rows fall in a staggered cascade.
				lastShotTimers[j] += elapsed;

				//Wait until this row's delay has passed
				if (lastShotTimers[j] < 200) break;

				// A row is cleared once its own timer reaches 1000 ms. Only cells of kind 0 are
				// removed, and other cells in the row stay.
				if (lastShotTimers[j]<1000) continue;

				//Finally, just remove the row..
				Grid board = engine.getBoard();
				for (int i = 0; i<board.width; i++) {
					Cell cell = null; 
					if ((cell = board.getCell(i, j)) != null && cell.kind == 0) board.clearCell(i, j);
				}
				highestRow--;
			}
			
		}
		
		// The pass is over when play is frozen, when every tracked row has been cleared
		// (highestRow below lowestRow), or when nothing was tracked.
		if ((this.context.app.settings.frozen || highestRow<lowestRow || highestRow<0)) {
			//Reset the current tracked rows...
			highestRow = lowestRow = -1;
			
			// The empty statement is deliberate: while rows remain and play is not frozen, nothing
			// is recorded, and tracking restarts on the next call.
			if (((StarsEngine) engine).getRowsLeft()>0 && !this.context.app.settings.frozen) 
				;
			//Evaluate level rewards for our performance
			else {
				
				// starsLevel is advanced and stats[6] counted only while the first star of this
				// level is unset. starsLevel stops at 60 and never moves in extended mode.
				if (!this.context.app.progress.stars[PlayScreen.level][0]) {
					
					if (!this.context.app.settings.extended && this.context.app.progress.starsLevel < 60) this.context.app.progress.starsLevel++;
					this.context.app.progress.stats[6]++;
				}
				
				for (int i = 0; i<4; i++) {
					// remaining is in milliseconds and may be negative. For example, 45,900 ms
					// counts as 45 s, and star i is earned when that is at least
					// starThresholds[i]. Stars already earned are never cleared.
					if (Math.abs(((StarsEngine) engine).timer.remaining)/1000 >= GameTables.starThresholds[i]) {
						resultStars++;
						this.context.app.progress.stars[PlayScreen.level][i] = true;					
					}
				} 
				this.context.app.progress.save();

			}
			
			// The base evaluation runs only while no reward is showing, so it is not restarted on
			// later calls.
			if (!rewardShowing) super.evaluateRewards(time, elapsed);
						
			return;
			
		}
			
	}
	
	
	/** Number of slots that have a power-up type set */
	int powerupCount;
	/** Power-up types for each of the three slots */
	int[] powerupTypes = new int[3];

	/**
	 * Stores the power-up type and strength for a slot
	 * and loads the graphics for that power-up type.
	 * @param slot Index of the slot being configured
	 * @param type Power-up type code
	 * @param strength Strength value for the slot
	 */
    final void setPowerup(int slot, int type, int strength) {
		// The choice is stored both in this screen and in the shared chosenPowerups arrays. Types
		// outside 1..6 store the values but load no graphics.
		this.powerupTypes[slot] = type;
		
		chosenPowerups[slot] = type;
		this.powerupStrengths[slot] =
		chosenPowerupStrengths[slot] =
		strength;
    	
    	switch(type) {
		
    		case 1:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(250);
    			// Each type owns powerflip entry type - 1. Only type 6 also loads the drill and
    			// spark graphics.
    			powerflipImages[0] = 				 PackedResourceStream.readImage(263);
    			powerflipAnims[0] = 				 new PackedImage(powerflipImages[0], 264);
    			return;

    		case 2:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(245);
    			powerflipImages[1] = 				 PackedResourceStream.readImage(261);
    			powerflipAnims[1] = 				 new PackedImage(powerflipImages[1], 262);
    			return;
    			
    		case 3:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(248);
    			powerflipImages[2] = 				 PackedResourceStream.readImage(265);
    			powerflipAnims[2] = 				 new PackedImage(powerflipImages[2], 266);
    			return;

    		case 4:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(246);
    			powerflipImages[3] = 				 PackedResourceStream.readImage(267);
    			powerflipAnims[3] = 				 new PackedImage(powerflipImages[3], 268);
    			return;
    			
    		case 5:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(247);
    			powerflipImages[4] = 				 PackedResourceStream.readImage(269);
    			powerflipAnims[4] = 				 new PackedImage(powerflipImages[4], 270);
    			return;
    		
    		case 6:
    			powerupOverlayImages[slot] = PackedResourceStream.readImage(249);
    			powerflipImages[5] = 				 PackedResourceStream.readImage(271);
    			powerflipAnims[5] = 				 new PackedImage(powerflipImages[5], 272);
    			
    				

    			drillHeadImage = 				 PackedResourceStream.readImage(253);
    			drillHeadAnim = new PackedImage(drillHeadImage, 254);
    				
    			drillBaseImage = 						PackedResourceStream.readImage(251);
    			drillBaseAnim = new PackedImage(drillBaseImage, 252);
    				
    			sparkImageA = 				PackedResourceStream.readImage(255);
    			sparkAnimA = new PackedImage(sparkImageA, 256);
    				
    			sparkImageB = 				PackedResourceStream.readImage(257);			
    			sparkAnimB = new PackedImage(sparkImageB, 258);
    				
    			sparkImageC = 					PackedResourceStream.readImage(259);
    			sparkAnimC = new PackedImage(sparkImageC, 260);
    				
    			return;
    		}		
    }
	
    /**
     * Displays a tutorial prompt for the current tutorial step.
     * Pauses the game and shows relevant instructions.
     */
	private void showTutorialPrompt() {
		// Input state is cleared before the prompt opens.
		clearInputState();
		
		tutorialActive = true;
		Widget tutorialBox = ((Widget )widgets.get("tutorial_prompt")); 
		tutorialBox.show(0);
		tutorialBox = ((Widget )widgets.get("tutorial"));
		Widget text = ((Widget) tutorialBox.childrenByName.get("fnt_sml"));
		// Each step has its own text: step 0 uses text 248 and step 4 uses text 252.
		text.text = Event.getText(248 + tutorialStep);
		
		text.layout();
		
		this.ready = true;
		menuPhase = 1;
	}

	/**
	 * Handles various game events for tutorial progression.
	 * @param type Event type identifier
	 * @param value Event-specific parameter
	 */
	public final void onEvent(int type, int value) {
		
		RingCursor queue;
		switch (type) {
	
		case 8:	
			drillActive = true;
			// A non-zero value restarts the drill at the top of the matrix with direction 0. Zero
			// only flips the direction to 1 and keeps the current drillY.
			if (value != 0) {
				drillY = matrixY;
				drillDirection = 0;
			} else
				drillDirection = 1;
			
			break;
	
		case 11:
		case 12:
			// Step 1's prompt needs a positive value from event 11 or 12.
			if (value > 0 && tutorialStep==1) showTutorialPrompt();
			
			break;
		
		case 13:
			if (tutorialStep==2)  showTutorialPrompt();
		break;
		
		case 5:
			if (tutorialStep==3) {
				//Check up to three of the recent buffer entries
				queue = PieceSequencer.newCursor(engine.getSequencer()); 
				// Position -1 makes the first next() return the first entry. At most three entries
				// are checked, and any value of 8 or more opens the prompt.
				queue.position = -1;
				for (int slot=1; queue.hasNext() && slot <= 3; slot++) {					
					if (queue.next() >= 8) showTutorialPrompt();
				}
				

			} else if (tutorialStep==4) {
					if (engine.getPieceController().current().getPowerup()>0) showTutorialPrompt();								
			}
			
		break;
		}
		
		// The base handler always sees the event, even after a prompt was opened.
		super.onEvent(type, value);
	}
	
	/**
	 * Updates game state.
	 * Shows initial tutorial prompt if needed.
	 * @param currentTime Total time elapsed
	 * @param elapsed Time elapsed since last tick
	 */
	public final void updateGame(long currentTime, int elapsed) {
		
		// Step 0 has no triggering event, so its prompt opens from the update on level 0 while the
		// tutorial setting is on.
		if(this.context.app.settings.tutorial && PlayScreen.level == 0  && tutorialStep == 0) {
			
			
			showTutorialPrompt();
			
		} else if (!tutorialActive)
			super.updateGame(currentTime, elapsed);
		
		
	}
	
	/**
	 * Handles keyboard input for tutorial interaction.
	 * Advances to next tutorial step when active.
	 * @param event Key press event
	 * @return true if the event was handled
	 */
	public final boolean onKey(Command event) {

			if (tutorialActive) {

				//Only respond to these keys
				if (event.keyCode == 64 ||
					event.keyCode == 16 ||
					event.keyCode == 4096) {
					
						// Only events of type 1 on these keys close the prompt. Other events on
						// the same keys are refused.
						if (event.type !=1) return false;
						tutorialActive = false;
						((Widget )widgets.get("tutorial_prompt")).hide();
						
						// The prompt for step 4 is the last one: after it, the tutorial setting is
						// switched off and saved.
						if (++tutorialStep >= 5) {
							this.context.app.settings.tutorial = false;
							this.context.app.settings.save();							
						} 
						return true;
				}
				// While a prompt is open, other keys are refused and never reach the base handler.
				return false;
						
			
			}
			
				return super.onKey(event);
	}
	
	
	/*- - - - - - - - - - - - - - - - general event handlers - - - - - - - - - - - - - - - -*/
	/**
	 * Updates Rush game display components.
	 * Shows the timer and score, flashing the timer near the end.
	 */
	final void updateLayout() {
		int secondsLeft;
		
		ScoreKeeper state = engine.getScoreKeeper();
		
		//Update general state modifiers
		gemCounts = state.lockTracker.result.gemCounts;
				
		// remaining is in milliseconds. For example, 65,400 ms gives 65 s, shown as "1" + ":05".
		secondsLeft = Math.abs(((StarsEngine) engine).timer.remaining) / 1000;
		int min = secondsLeft / 60;
		PackedString minutes = new PackedString(new StringBuffer().append(min).append("").toString());

		int sec = secondsLeft % 60;
		PackedString seconds = new PackedString(new StringBuffer().append(sec).append("").toString());
		seconds = (sec < 10) ? (new PackedString("0").concat(seconds)) :
				seconds;
		seconds = new PackedString(":").concat(seconds);
		
		//activate flashing if at most 10 seconds remain
		if (secondsLeft<=10) matrixFlags |= 4;
		else this.matrixFlags &= ~4;
		
		shownScore = state.stats.score;
		{
			Widget scoreBox = ((Widget) widgets.get("score_group"));
			Widget score = ((Widget) scoreBox.childrenByName.get("Score text"));
			
			PackedString dispScore = new PackedString(shownScore+"");
			// The text and layout are only replaced when the score changes, not on every frame.
			if (!score.text.equals(dispScore)) {
				score.text = dispScore; scoreBox.layout();
			}
		}
		
		Widget timeBox = null;

		{
			// In the last 10 seconds the time text is visible only while remaining % 1000 is under
			// 500, so it shows for half of each second.
			timeBox = ((Widget) widgets.get("time_group"));
			Widget time = ((Widget) timeBox.childrenByName.get("Time text"));	
			//Blink the timer during the last seconds
			if ((secondsLeft>10 || Math.abs(((StarsEngine) engine).timer.remaining) % 1000 < 500)) time.show(0);
			else time.hide();
				
			if (!time.text.equals(minutes.concat(seconds))) {
				
				time.text = minutes.concat(seconds);
				if (time.text!=null && time.text.getLength()>0) timeBox.layout();
				// phase is set to 6 whenever the shown time changes.
				this.phase = 6;
			}
		
		return;
	}
	}
	
	
	/**
	 * Renders special overlays for Rush mode.
	 * Shows strata images for row display.
	 * @param g CanvasWrapper to render to
	 */
	final void paintOverlay(CanvasWrapper g) {

		// The clip is opened to the full screen so the label can be drawn beside the matrix.
		g.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
		
		int rowsLeft = ((StarsEngine) engine).getRowsLeft();
		int loadedRows = ((StarsEngine) engine).mapRowsOnBoard;
		
		
		int strata, y, x = matrixX + matrixWidth;
		// The label is drawn only with no scroll in progress and when rowsLeft differs from
		// mapRowsOnBoard.
		if (!((rowScrollOffset != 0) || (rowsLeft == loadedRows))) {
			// The seven strata images cycle, so 23 rows left uses image 2.
			strata = rowsLeft % 7;					
			// This centres the image on the row mapRowsOnBoard cells above the matrix bottom: half
			// the image height is taken off and half a cell is added back.
			y = (matrixY + this.matrixHeight) - (cellSize  * loadedRows) - (strataImages[strata].getHeight()>>1) + (this.cellSize >>1);
			g.drawSprite(strataImages[strata], 0, 0, strataImages[strata].getWidth(), strataImages[strata].getHeight(), 0, x, y + ((int) rowScrollOffset), 20);
			Event.drawText(new PackedString(rowsLeft + ""), x + (strataImages[strata].getWidth()>>1) + 4, y + ((int) rowScrollOffset), 3);
			// Afterwards drawing is clipped to the matrix widened by 3 px on each side. This only
			// happens when the label was drawn.
			g.setClip(matrixX - 3, matrixY, matrixWidth + 6, this.matrixHeight);
		}
		
	}
	
}
