package unnamed;

/**
 * GameMenuManager.java
 * Factory class for creating game menu screens and handling screen transitions.
 */
public final class GameMenuManager extends MenuManager {

	/** Menu screen displayed when the player pauses the game */
	PauseScreen pauseScreen;
	
	/** Default menu screen shown when no specific screen is needed */
	LayoutScreen rewardPrompt;
	
	/**
	 * Constructor for GameMenuManager.
	 * @param resources Game assets and resources
	 * @param width Screen width
	 * @param height Screen height
	 */
	public GameMenuManager(GameApp resources, int width, int height) { super(resources, width, height); }

	/**
	 * Factory method for creating menu screens by name.
	 * @param screenName Name identifier for the menu screen to create
	 * @return Initialized menu screen instance
	 */
	public final LayoutScreen createMenu(String screenName) {
		//common screens
		if 	   (screenName.compareTo("splash") 			   == 0 ||
				screenName.compareTo("splash_xmas") 	   == 0 || 
				screenName.compareTo("splash_spring") 	   == 0 || 
				screenName.compareTo("splash_summer") 	   == 0 || 
				screenName.compareTo("splash_fall") 	   == 0) 
			return new SplashScreen(this);
		
		// These names must match seasonNames exactly; every season's main menu is the same
		// MainMenuScreen.
		if (screenName.compareTo("main_menu")    == 0 ||
			screenName.compareTo("main_xmas") 	   == 0 || 
			screenName.compareTo("main_fall") 	   == 0 || 
			screenName.compareTo("main_spring") 	   == 0 || 
			screenName.compareTo("main_summer") 	   == 0) 
			return new MainMenuScreen(this);
		
		if (screenName.compareTo("marathon")     == 0) 
			return new MarathonMode(this);
		
		if (screenName.compareTo("sprint")     == 0) 
			return new SprintMode(this);
		
		// The name "rush" builds StarsMode.
		if (screenName.compareTo("rush")     == 0) 
			return new StarsMode(this);

		// All three result names share ResultScreen.
		if (screenName.compareTo("marathon_results") == 0 || 
			screenName.compareTo("sprint_results") == 0 || 
			screenName.compareTo("results_stars") == 0) 
			return new ResultScreen(this);
		
        if (screenName.compareTo("marathon_select") == 0) 
        	return new ModeSelectScreen(this);
        
        if (screenName.compareTo("star_select") == 0) 
        	return new StarSelectScreen(this);
        
		if (screenName.compareTo("stars_setup") == 0) 
			return new StarsSetupScreen(this);
		
		if (screenName.compareTo("pause") == 0) 
			return new PauseScreen(this);
		
		if (screenName.compareTo("options") == 0) 
			return new OptionsScreen(this);

		if (screenName.compareTo("awards") == 0) 
			return new BadgeScreen(this);

		if (screenName.compareTo("help_about") == 0) 
			return new AboutScreen(this);
		
		if (screenName.compareTo("more_games") == 0) 
			return new MoreGamesScreen(this);

		if (screenName.compareTo("language") == 0) 
			return new LanguageScreen(this);

		// Any unknown name gets a plain BaseController instead of an error.
		return new BaseController(this);
		
	}
	
	/**
	 * Updates the current menu screen.
	 * Skips normal update while loading, only calling stepLoading.
	 * @param time Time elapsed
	 * @param delta Elapsed game time
	 */
	public final void update(long time, int delta) {
		// Every menu here is cast to BaseController, so any other LayoutScreen throws
		// ClassCastException.
		if (currentMenu == null) return;
		// While loading, only stepLoading runs; the widgets are neither updated nor animated.
		if (((BaseController)currentMenu).loading) { ((BaseController )currentMenu).stepLoading(delta); return; }
		else super.update(time, delta);
	}
	
	/**
	 * Updates a specific menu screen.
	 * Skips normal update while loading, only calling stepLoading.
	 * @param menu Menu to update
	 * @param delta Elapsed game time
	 */
	public final boolean updateMenu(LayoutScreen menu, long time, int delta) {
		if  (((BaseController) menu).loading) { ((BaseController )menu).stepLoading(delta); return true; }
		else return super.updateMenu(menu, time, delta);
	}
	
	/**
	 * Renders the current menu screen.
	 * Skips normal render while loading, only calling paintLoading.
	 * @param g CanvasWrapper to render to
	 */
	public final void render(CanvasWrapper g) {
		if (currentMenu != null && ((BaseController )currentMenu).loading) { ((BaseController )currentMenu).paintLoading(g); return;}
		else super.render(g);
	}

	/**
	 * Handles pointer/touch input events.
	 * @param event Touch/click event data
	 */
	public final void handlePointer(Event event) {
		if (currentMenu == null) return;
		// Input is dropped until the in-transition ends (ready). It is handled only in phase 1,
		// and never while loading or during an out-transition.
		if (!((BaseController )currentMenu).loading && !((BaseController )currentMenu).ready) return;
		if (!((BaseController )currentMenu).loading && ((BaseController )currentMenu).menuPhase == 1) super.handlePointer(event);
	}

	/**
	 * Handles keyboard input events.
	 * @param command Key event data
	 */
	public final void handleKey(Command command) {
		if (currentMenu == null) return;
		if (!((BaseController )currentMenu).loading && !((BaseController )currentMenu).ready) return;
		if (!((BaseController )currentMenu).loading && ((BaseController )currentMenu).menuPhase == 1) super.handleKey(command);
	}
	
	/**
	 * Handles menu action events (button presses).
	 * @param menu Menu containing the widget
	 * @param item Widget that triggered the action
	 * @param action Action identifier
	 */
	public final boolean handleAction(LayoutScreen menu, Widget item, String action) {
		// This checks the current menu, not the menu argument, so while the current menu loads
		// every action is dropped yet reported as handled.
		if (((BaseController )currentMenu).loading) return true;		
		return super.handleAction(menu, item, action);
	}
	
}
