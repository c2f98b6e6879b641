package unnamed;

import java.util.Random;

/**
 * RushMode.java
 * Handles the Rush game mode: a timed game with tutorial prompts,
 * where marked rows are cleared automatically after a delay.
 */
public final class RushMode extends GameState2 {
	
	/** Tutorial state tracking */
	private boolean tutorialActive;
	private int tutorialStep;
	
	/** Digit images for level/row display */
	private Picture[] digitImages = new Picture[7];
	
	/** Tracking rows for auto-clear functionality */
	private int highestRow, lowestRow;
	


	/**
	 * Constructor for RushMode.
	 * @param resources Game resources and assets
	 */
	public RushMode(GameScreenFactory resources) {
		super(resources);

	}
	
	/**
	 * Initializes game components specific to Rush mode.
	 * Sets up the grid generator, piece controller, and level-specific settings.
	 */
	final void setupLayout() {
		Random random = new Random();

			//generate the configuration to use....
			statsRecord = new Position();
			
			Config config = new Config();
			
			statsRecord.row = 3;
			statsRecord.column = 1;
		
			GridUtils.copyConfig(config, statsRecord);
			
			config.resource = PackedResourceStream.readBytes(315+ ((GameState2.level>15)?(15+(GameState2.level%15)) : GameState2.level));		
			
			//Build the stack...
			int base = config.gameType;
			EventSink stats = SoundData.createDecoder(base).createScene(config);
			StateAdapter mediator = new StateAdapter((EventSink) stats);
			
			gameMode = (MinesweeperGame) stats;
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
			
			
			/*
			 * pass the tower setup to the game
			 */
			for (int i=0; i<3; i++) {
				gameMode.setNextPiece(i, towerTypes[i], starOffsets[i]);
				if (towerTypes[i] != 0) starCount2++;
			}
			
			gameMode.getSequencer().setLimit(starCount2);
			int uSeconds = GameState2.level / 15;
			
			gameMode.getGameState().setBet(Transforms.rushStartLevels[uSeconds]);
		
		
	}
	
	/**
	 * Skipped while a tutorial prompt is shown.
	 */
	public final void step() {
		if (!tutorialActive) super.step();
	}
	
	/**
	 * Handles tick updates in Rush mode.
	 * Loads the mode's images step by step.
	 * @param elapsed Time elapsed since last tick in milliseconds
	 */
	public final void onTick(int elapsed) {
		super.onTick(elapsed);
		
		switch (counter) {
		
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
									
			pieceOverlays[0] = Assets.loadSprite(221,  52);
			comboImages[0] = new PackedImage(pieceOverlays[0], 222);
			
			pieceOverlays[1] = Assets.loadSprite(221,  46);
			comboImages[1] = new PackedImage(pieceOverlays[1], 222);
			
			pieceOverlays[2] = Assets.loadSprite(221,  50);
			comboImages[2] = new PackedImage(pieceOverlays[2], 222);
		
			pieceOverlays[3] = Assets.loadSprite(221,  49);
			comboImages[3] = new PackedImage(pieceOverlays[3], 222);
			
			pieceOverlays[4] = Assets.loadSprite(221,  47);
			comboImages[4] = new PackedImage(pieceOverlays[4], 222);
			
			pieceOverlays[5] = Assets.loadSprite(221,  48);
			comboImages[5] = new PackedImage(pieceOverlays[5], 222);
			
			pieceOverlays[6] = Assets.loadSprite(221,  51);
			comboImages[6] = new PackedImage(pieceOverlays[6], 222);
						
			break;
			
		case 11:
			pieceImagesAlt[0] = 				Assets.loadSprite(168, 22);
			pieceImagesAlt[1] = 				Assets.loadSprite(165, 10);
			pieceImagesAlt[2] = 				Assets.loadSprite(170, 30);
			pieceImagesAlt[3] = 				Assets.loadSprite(167, 18);
			pieceImagesAlt[4] =				Assets.loadSprite(166, 14);
			pieceImagesAlt[5] = 				Assets.loadSprite(169, 26);
			pieceImagesAlt[6] = 				Assets.loadSprite(171, 34);
						
			statImages[0] = PackedResourceStream.readImage(279);
			levelImages[0] = new PackedImage(statImages[0], 280);
						
			statImages[1] = PackedResourceStream.readImage(273);
			levelImages[1] = new PackedImage(statImages[1],  274);
				
								
			statImages[2] = PackedResourceStream.readImage(283);
			levelImages[2] = new PackedImage(statImages[2],  284);
	
					
			statImages[3] = PackedResourceStream.readImage(277);
			levelImages[3] = new PackedImage(statImages[3], 278);
			
			statImages[4] = PackedResourceStream.readImage(275);
			levelImages[4] = new PackedImage(statImages[4], 276);
			
			statImages[5] = PackedResourceStream.readImage(281);
			levelImages[5] = new PackedImage(statImages[5], 282);
			
			statImages[6] = PackedResourceStream.readImage(285);
			levelImages[6] = new PackedImage(statImages[6], 286);
			break;
			
		case 12:
																
				//Set up level numbers...
				
				digitImages[0] = PackedResourceStream.readImage(238);
				digitImages[1] = PackedResourceStream.readImage(239);
				digitImages[2] = PackedResourceStream.readImage(240);
				digitImages[3] = PackedResourceStream.readImage(241);
				digitImages[4] = PackedResourceStream.readImage(242);
				digitImages[5] = PackedResourceStream.readImage(243);
				digitImages[6] = PackedResourceStream.readImage(244);

				matrixImages[2] = 				Assets.loadSprite(185, 71);
										
				highestRow = lowestRow = -1;
				tutorialActive = false;
				tutorialStep = 0;
				
				GameState2.bonusCounts = new int[5];

					
				break;
				
		case 13:
			this.onShow();
			break;
		}
		
		counter++;
		
	}
	
	/**
	 * Clears marked rows after a delay and, once the board is done,
	 * records the level's results.
	 * @param arg0 Total time elapsed in milliseconds
	 * @param arg1 Time elapsed since last frame in milliseconds
	 */
	final void evaluateRewards(long arg0, int arg1) {
		instanceCount = 0;
		
		if (highestRow == -1) {

			int bottomRow = 22;
			//Compute the highest and lowest marked row
			Grid mtx = gameMode.getBoard();

			for (int j = 0; j<bottomRow; j++) {
				for (int i = 0; i<mtx.width&&highestRow != j; i++) {
					if (mtx.getCell(i, j) != null) {
						highestRow = j;
					}
				}
				//Find the lowest row as well...
				for (int i = 0; i<mtx.width&&lowestRow == -1; i++) {
					Cell cell = null;
					if ((cell = mtx.getCell(i, j)) != null && ((Cell) cell).kind == 0)
					{
												
						lowestRow = j;
						break;
					}
				}
			}

		}
		
		if (!((MenuManager)this.context).resources.settings.frozen) {
			
			//Advance the timers of the tracked rows
			for (int j = highestRow; j>=lowestRow && highestRow>=0 && j>=0; j--) {

				comboTimers[j] += arg1;

				//Wait until this row's delay has passed
				if (comboTimers[j] < 200) break;

				if (comboTimers[j]<1000) continue;

				//Finally, just remove the row..
				Grid mtx = gameMode.getBoard();
				for (int i = 0; i<mtx.width; i++) {
					Cell cell = null; 
					if ((cell = mtx.getCell(i, j)) != null && ((Cell) cell).kind == 0) mtx.clearCell(i, j);
				}
				highestRow--;
			}
			
		}
		
		if ((((MenuManager)this.context).resources.settings.frozen || highestRow<lowestRow || highestRow<0)) {
			//Reset the current tracked rows...
			highestRow = lowestRow = -1;
			
			if (((MinesweeperGame) gameMode).getGravity()>0 && !((MenuManager)this.context).resources.settings.frozen) 
				;
			//Evaluate level rewards for our performance
			else {
				
				if (!((MenuManager)this.context).resources.score2.visited[GameState2.level][0]) {
					
					if (!((MenuManager)this.context).resources.settings.extended && ((MenuManager)this.context).resources.score2.level < 60) ((MenuManager)this.context).resources.score2.level++;
					((MenuManager)this.context).resources.score2.counters[6]++;
				}
				
				for (int i = 0; i<4; i++) {
					if (Math.abs(((MinesweeperGame) gameMode).scoreCounter.remaining)/1000 >= Transforms.thresholds[i]) {
						instanceCount++;
						((MenuManager)this.context).resources.score2.visited[GameState2.level][i] = true;					
					}
				} 
				((MenuManager)this.context).resources.score2.save();

			}
			
			if (!rewardShowing) super.evaluateRewards(arg0, arg1);
						
			return;
			
		}
			
	}
	
	
	/** Number of slots that have a tower type set */
	int starCount2;
	/** Tower types for each of the three slots */
	int[] towerTypes = new int[3];

	/**
	 * Stores the tower type and offset for a slot
	 * and loads the graphics for that tower type.
	 * @param castTie Index of the slot being configured
	 * @param code Tower type code
	 * @param cache Offset value for the slot
	 */
    final void setTowerType(int castTie, int code, int cache) {
		this.towerTypes[castTie] = code;
		
		startRows[castTie] = code;
		this.starOffsets[castTie] =
		startCols[castTie] =
		cache;
    	
    	switch(code) {
		
    		case 1:
    			starImages[castTie] = PackedResourceStream.readImage(250);
    			rewardImages[0] = 				 PackedResourceStream.readImage(263);
    			rewardAnims[0] = 				 new PackedImage(rewardImages[0], 264);
    			return;

    		case 2:
    			starImages[castTie] = PackedResourceStream.readImage(245);
    			rewardImages[1] = 				 PackedResourceStream.readImage(261);
    			rewardAnims[1] = 				 new PackedImage(rewardImages[1], 262);
    			return;
    			
    		case 3:
    			starImages[castTie] = PackedResourceStream.readImage(248);
    			rewardImages[2] = 				 PackedResourceStream.readImage(265);
    			rewardAnims[2] = 				 new PackedImage(rewardImages[2], 266);
    			return;

    		case 4:
    			starImages[castTie] = PackedResourceStream.readImage(246);
    			rewardImages[3] = 				 PackedResourceStream.readImage(267);
    			rewardAnims[3] = 				 new PackedImage(rewardImages[3], 268);
    			return;
    			
    		case 5:
    			starImages[castTie] = PackedResourceStream.readImage(247);
    			rewardImages[4] = 				 PackedResourceStream.readImage(269);
    			rewardAnims[4] = 				 new PackedImage(rewardImages[4], 270);
    			return;
    		
    		case 6:
    			starImages[castTie] = PackedResourceStream.readImage(249);
    			rewardImages[5] = 				 PackedResourceStream.readImage(271);
    			rewardAnims[5] = 				 new PackedImage(rewardImages[5], 272);
    			
    				

    			currentPiece = 				 PackedResourceStream.readImage(253);
    			lineClearAnim = new PackedImage(currentPiece, 254);
    				
    			nextPiece = 						PackedResourceStream.readImage(251);
    			dropAnim = new PackedImage(nextPiece, 252);
    				
    			holdPiece = 				PackedResourceStream.readImage(255);
    			sparkAnimA = new PackedImage(holdPiece, 256);
    				
    			ghostPiece = 				PackedResourceStream.readImage(257);			
    			sparkAnimB = new PackedImage(ghostPiece, 258);
    				
    			topPiece = 					PackedResourceStream.readImage(259);
    			sparkAnimC = new PackedImage(topPiece, 260);
    				
    			return;
    		}		
    }
	
    /**
     * Displays a tutorial prompt for the current tutorial step.
     * Pauses the game and shows relevant instructions.
     */
	private void showTutorialPrompt() {
		clearInputState();
		
		tutorialActive = true;
		Widget tutorialBox = ((Widget )widgets.get("tutorial_prompt")); 
		tutorialBox.show(0);
		tutorialBox = ((Widget )widgets.get("tutorial"));
		Widget text = ((Widget) tutorialBox.childrenByName.get("fnt_sml"));
		text.text = Event.getText(248 + tutorialStep);
		
		text.layout();
		
		((Menu2) this).ready = true;
		menuPhase = 1;
	}

	/**
	 * Handles various game events for tutorial progression.
	 * @param state Event type identifier
	 * @param extra Event-specific parameter
	 */
	public final void onEvent(int state, int extra) {
		
		RingCursor tmpIt;
		switch (state) {
	
		case 8:	
			dropAnimActive = true;
			if (extra != 0) {
				dropOffset = matrixY;
				dropDirection = 0;
			} else
				dropDirection = 1;
			
			break;
	
		case 11:
		case 12:
			if (extra > 0 && tutorialStep==1) showTutorialPrompt();
			
			break;
		
		case 13:
			if (tutorialStep==2)  showTutorialPrompt();
		break;
		
		case 5:
			if (tutorialStep==3) {
				//Check up to three of the recent buffer entries
				tmpIt = BufferedSource.newCursor(gameMode.getSequencer()); 
				tmpIt.position = -1;
				for (int i1=1; tmpIt.hasNext() && i1 <= 3; i1++) {					
					if (tmpIt.next() >= 8) showTutorialPrompt();
				}
				

			} else if (tutorialStep==4) {
					if (gameMode.getPieceController().current().getBaseKind()>0) showTutorialPrompt();								
			}
			
		break;
		}
		
		super.onEvent(state, extra);
	}
	
	/**
	 * Updates game state.
	 * Shows initial tutorial prompt if needed.
	 * @param currentTime Total time elapsed
	 * @param elapsed Time elapsed since last tick
	 */
	public final void updateGame(long currentTime, int elapsed) {
		
		if(((MenuManager)this.context).resources.settings.tutorial && GameState2.level == 0  && tutorialStep == 0) {
			
			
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
					
						if (event.type !=1) return false;
						tutorialActive = false;
						((Widget )widgets.get("tutorial_prompt")).hide();
						
						if (++tutorialStep >= 5) {
							((MenuManager)this.context).resources.settings.tutorial = false;
							((MenuManager)this.context).resources.settings.save();							
						} 
						return true;
				}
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
		int value;
		
		SlotRoundController stateController = gameMode.getGameState();
		
		//Update general state modifiers
		bonusCounts = stateController.display.stats.counts;
				
		value = Math.abs(((MinesweeperGame) gameMode).scoreCounter.remaining) / 1000;
		int min = value / 60;
		PackedString minutes = new PackedString(new StringBuffer().append(min).append("").toString());

		int sec = value % 60;
		PackedString seconds = new PackedString(new StringBuffer().append(sec).append("").toString());
		seconds = (sec < 10) ? (new PackedString("0").concat(seconds)) :
				seconds;
		seconds = new PackedString(":").concat(seconds);
		
		//activate flashing if at most 10 seconds remain
		if (value<=10) matrixFlags |= 4;
		else this.matrixFlags &= ~4;
		
		viewFlagA = stateController.stats.score;
		{
			Widget scoreBox = ((Widget) widgets.get("score_group"));
			Widget score = ((Widget) scoreBox.childrenByName.get("Score text"));
			
			PackedString dispScore = new PackedString(viewFlagA+"");
			if (!score.text.equals(dispScore)) {
				score.text = dispScore; scoreBox.layout();
			}
		}
		
		Widget timeBox = null;

		{
			timeBox = ((Widget) widgets.get("time_group"));
			Widget time = ((Widget) timeBox.childrenByName.get("Time text"));	
			//Blink the timer during the last seconds
			if ((value>10 || Math.abs(((MinesweeperGame) gameMode).scoreCounter.remaining) % 1000 < 500)) time.show(0);
			else time.hide();
				
			if (!time.text.equals(minutes.concat(seconds))) {
				
				time.text = minutes.concat(seconds);
				if (time.text!=null && time.text.getLength()>0) timeBox.layout();
				this.phase = 6;
			}
		
		return;
	}
	}
	
	
	/**
	 * Renders special overlays for Rush mode.
	 * Shows digit images for row display.
	 * @param g CanvasWrapper to render to
	 */
	final void paintOverlay(CanvasWrapper g) {

		g.setClip(0, 0, Assets.screenWidth, Assets.screenHeight);
		
		int value = ((MinesweeperGame) gameMode).getGravity();
		int exceed = ((MinesweeperGame) gameMode).filledRows;
		
		
		int sub, y, x = matrixX + matrixWidth;
		if (!((boardShake != 0) || (value == exceed))) {
			sub = value % 7;					
			y = (matrixY + this.matrixHeight) - (cellSize  * exceed) - (digitImages[sub].getHeight()>>1) + (this.cellSize >>1);
			g.drawSprite(digitImages[sub], 0, 0, digitImages[sub].getWidth(), digitImages[sub].getHeight(), 0, x, y + ((int) boardShake), 20);
			Event.drawText(new PackedString(value + ""), x + (digitImages[sub].getWidth()>>1) + 4, y + ((int) boardShake), 3);
			g.setClip(matrixX - 3, matrixY, matrixWidth + 6, this.matrixHeight);
		}
		
	}
	
}
