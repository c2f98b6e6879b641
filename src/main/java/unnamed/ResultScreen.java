/*
 * Runs the end-of-game results screen. setupLayout reads the static result fields left on
 * PlayScreen, folds them into the saved GameProgress (clear counts, bests, gems, coins, xp, rank)
 * and fills the text widgets. update then counts the score, bonus, stars, coins and xp toward
 * those targets frame by frame, and paint draws the xp bar and any prompt icon. While
 * unlockShowing or rewardShowing is set, update freezes and onKey dismisses the prompt. Dismissing
 * an unlock chains through tryUnlockPowerup to the next unlock or to tryRewardPrompt. Otherwise
 * the keys replay, advance or leave, setting transitioning or clearing active so animation stops.
 */
package unnamed;

public final class ResultScreen extends BaseController {
   /**
    * Frames drawn at the leading edge of the xp fill; barFrame cycles through its frameCount and
    * becomes -1 once the xp phase has ended.
    */
   private PackedImage barSprite;
   private Picture barImage;
   private int barFrame;
   /**
    * Milliseconds accumulated since the last bar step, wrapped at 100 so the rank and bar are
    * recomputed ten times a second.
    */
   private long xpTicks;
   private int rank;
   /**
    * Animated xp, kept in the GameApp.toFixed form. The value toFixed(-1) marks "no bar set up",
    * and paint skips the bar while it holds.
    */
   private int xpCurrent;
   /**
    * Whole-number xp at which the animation stops; it is lowered to the top rank bound when the
    * last rank is reached.
    */
   private int xpTarget;
   private int barX;
   private int barY;
   private int barHeight;
   private int barFillWidth;
   private Picture rewardImage;
   private Picture rewardBadge;
   private int targetScore;
   private int targetBonus;
   private int targetLines;
   private int score;
   private int bonusScore;
   private int coins;
   private Picture unlockIcon;
   /**
    * Index into progress.awardTiers where the next tryRewardPrompt scan resumes. It persists
    * between calls, so successive prompts move forward through the award categories instead of
    * repeating one.
    */
   private int awardCursor = 0;
   private int unlockX;
   private int unlockY;
   private int rewardX;
   private int rewardY;
   /**
    * Coins earned from gems this game; the displayed coins field counts up to it.
    */
   private int coinGain;
   /**
    * Milliseconds toward the next star reveal; starsShown counts up to starGoal, one star per
    * second.
    */
   private long starTicks;
   private int starGoal;
   private int starsShown;
   private boolean active;
   private boolean unlockShowing;
   private boolean rewardShowing;
   private boolean transitioning;

   /**
    * Loads the bar image and its sprite once per screen. xpCurrent starts at the sentinel so
    * nothing is painted until setupLayout finds a progress_bar widget.
    */
   public ResultScreen(GameMenuManager factory) {
      super(factory);
      this.barImage = PackedResourceStream.readImage(135);
      this.barSprite = new PackedImage(this.barImage, 136);
      this.xpCurrent = GameApp.toFixed(-1);
      this.xpTarget = -1;
      this.xpTicks = 0L;
      this.barFrame = 0;
      this.starTicks = 0L;
      this.starsShown = 0;
      this.active = true;
   }

   /**
    * Only type 1 commands are acted on. The three key codes share one path: dismiss an unlock
    * prompt, else dismiss the reward prompt, else leave the screen.
    */
   public final boolean onKey(Command command) {
      if(command.type == 1) {
         boolean handled = false;
         switch(command.keyCode) {
         case 16:
         case 64:
         case 4096:
            if(this.unlockShowing) {
               this.unlockShowing = false;
               this.unlockIcon = null;
               ((Widget)this.widgets.get("Unlock_prompt")).hide();
               // Calling again grants the next pending powerup level, if any, or falls through to
               // the reward scan, so queued unlocks appear one per key press.
               this.tryUnlockPowerup();
            } else if(this.rewardShowing) {
               this.rewardShowing = false;
               ((GameMenuManager)this.context).rewardPrompt.overlayOwner = null;
               ((GameMenuManager)this.context).unloadMenu(((GameMenuManager)this.context).rewardPrompt);
               ((GameMenuManager)this.context).rewardPrompt = null;
            } else {
               // The top of menuStack must be the PlayScreen that produced these results; the cast
               // fails otherwise.
               PlayScreen game = (PlayScreen)this.context.menuStack.peek();
               // The condition reduces to level != 0 || !muted. Only a level 0 stars game with
               // settings.muted set takes the restart branch instead of returning to stars setup.
               if(game.getGameEngine().getGameType() == 3 && (PlayScreen.getLevel() != 0 || PlayScreen.getLevel() == 0 && !this.context.app.settings.muted)) {
                  // Level and rows left are read before the game menu is unloaded, since the
                  // engine is reached through that menu.
                  int level = PlayScreen.getLevel();
                  int rowsLeft = ((StarsEngine)game.getGameEngine()).getRowsLeft();
                  ((GameMenuManager)this.context).unloadMenu(game);
                  ((GameMenuManager)this.context).unloadMenu(this);
                  this.context.currentMenu = null;
                  this.context.menuStack.removeAllElements();
                  System.gc();
                  // The level advances only when the board was fully cleared and is below 59. For
                  // example, clearing level 12 opens setup at 13, while a failed level 12 reopens
                  // 12.
                  if(rowsLeft == 0 && level < 59) {
                     ++level;
                  }

                  this.context.app.audio.stop();
                  this.context.showMenu("stars_setup");
                  ((StarsSetupScreen)this.context.currentMenu).starsLevel = level;
                  this.transitioning = true;
               } else {
                  // Replay path: clearing active stops this screen's animation before it is popped
                  // and unloaded, then the pending PlayScreen restarts its game.
                  this.active = false;
                  this.context.popMenu();
                  this.context.app.playSound((short)4);
                  this.context.unloadMenu(this);
                  System.gc();
                  ((PlayScreen)this.context.pendingMenu).restartGame();
                  // For the level 0 stars case, the restarted game is given a powerup through
                  // setPowerup, using the value at powerupTable[2][2][0].
                  if(game.getGameEngine().getGameType() == 3 && PlayScreen.getLevel() == 0 && !this.context.app.settings.muted) {
                     ((StarsMode)this.context.pendingMenu).setPowerup(0, 2, GameTables.powerupTable[2][2][0]);
                  }
               }

               handled = true;
            }
            break;
         case 32:
            // While a prompt is showing this key does nothing, but it is still reported as
            // handled.
            if(!this.unlockShowing && !this.rewardShowing) {
               PlayScreen game = (PlayScreen)this.context.menuStack.peek();
               // Stars games tear down both menus and clear the stack before showing star_select.
               // Other modes show marathon_select and then push the main menu, loaded by its name,
               // onto the stack.
               if(game.getGameEngine().getGameType() == 3) {
                  ((GameMenuManager)this.context).unloadMenu(game);
                  System.out.println("DELETE GAME");
                  System.out.println("DELETE RESULTS");
                  ((GameMenuManager)this.context).unloadMenu(this);
                  this.context.currentMenu = null;
                  this.context.menuStack.removeAllElements();
                  System.gc();
                  this.context.app.audio.stop();
                  this.context.showMenu("star_select");
               } else {
                  this.context.menuStack.removeAllElements();
                  this.context.unloadMenu(game);
                  this.context.app.audio.stop();
                  this.context.showMenu("marathon_select");
                  String name = this.context.app.getMainMenuName();
                  this.context.menuStack.push(this.context.loadMenu(name, name));
               }

               this.transitioning = true;
            }

            handled = true;
            break;
         default:
            break;
         }

         if(handled) {
            return true;
         }
      }

      return false;
   }

   /**
    * The displayed counters start at zero so update can count them up to the targets taken from
    * PlayScreen.
    */
   public final void setupLayout() {
      this.score = 0;
      this.bonusScore = 0;
      this.coins = 0;
      this.targetScore = PlayScreen.resultScore;
      this.targetLines = PlayScreen.resultLines;
      int singles = PlayScreen.resultSingles;
      int doubles = PlayScreen.resultDoubles;
      int triples = PlayScreen.resultTriples;
      int tetrises = PlayScreen.resultTetrises;
      int backToBacks = PlayScreen.resultBackToBacks;
      int levelReached = PlayScreen.resultLevel;
      GameProgress stats = this.context.app.progress;
      // Stats slots 8 to 12 accumulate line-clear counts across games; the save happens after the
      // mode-specific updates below.
      stats.stats[8] += tetrises;
      stats.stats[9] += triples;
      stats.stats[10] += doubles;
      stats.stats[11] += singles;
      stats.stats[12] += backToBacks;
      switch(PlayScreen.resultGameType) {
      case 0:
         // Mode 0 keeps a best time in whole seconds, where lower is better and a value of 0 or
         // less means none is recorded. For example, a stored 95 and a 87400 ms game store 87 and
         // show the highscore widget.
         int timeSeconds = PlayScreen.resultTime / 1000;
         if(stats.stats[4] <= 0 || timeSeconds < stats.stats[4]) {
            stats.stats[4] = timeSeconds;
            ((Widget)this.widgets.get("highscore")).show(0);
         }
         break;
      case 1:
         // Modes 1 and 2 keep a best score and a highest level reached, each in its own pair of
         // stats slots.
         if(this.targetScore > stats.stats[0]) {
            stats.stats[0] = this.targetScore;
            ((Widget)this.widgets.get("highscore")).show(0);
         }

         stats.stats[1] = Math.max(stats.stats[1], levelReached);
         break;
      case 2:
         if(this.targetScore > stats.stats[2]) {
            stats.stats[2] = this.targetScore;
            ((Widget)this.widgets.get("highscore")).show(0);
         }

         stats.stats[3] = Math.max(stats.stats[3], levelReached);
         break;
      case 3:
         // A stars level counts as cleared only when no rows remain; otherwise the header switches
         // to failure text.
         boolean cleared = PlayScreen.resultRowsLeft == 0;
         if(!cleared) {
            Widget header = (Widget)this.widgets.get("header_text");
            header.text = Event.getText(210);
            header.layout();
         }

         // The stars best score is recorded only for a cleared level below 59, matching the
         // condition onKey uses to advance the level. The rsk softkey label is switched to match.
         if(cleared && PlayScreen.resultStarsLevel < 59) {
            if(this.targetScore > stats.stats[5]) {
               stats.stats[5] = this.targetScore;
            }

            Widget softkeys = (Widget)this.widgets.get("softkeys");
            Widget rightKey = (Widget)softkeys.childrenByName.get("rsk");
            rightKey.text = Event.getText(286);
            rightKey.layout();
         } else {
            Widget softkeys = (Widget)this.widgets.get("softkeys");
            Widget rightKey = (Widget)softkeys.childrenByName.get("rsk");
            rightKey.text = Event.getText(213);
            rightKey.layout();
         }
      }

      this.context.app.progress.save();
      Widget scoreText = (Widget)this.widgets.get("text_score");
      if(scoreText != null) {
         scoreText.text = new PackedString(this.score + "");
         scoreText.layout();
      }

      Widget bonusText = (Widget)this.widgets.get("value_bonus");
      if(bonusText != null) {
         this.targetBonus = PlayScreen.resultTimeBonus;
         bonusText.text = new PackedString(this.bonusScore + "");
         bonusText.layout();
      }

      Widget timeText = (Widget)this.widgets.get("text_time");
      if(timeText != null) {
         // Milliseconds are formatted as m:ss. For example, 125300 ms gives 125 s, which shows as
         // "2:05".
         int totalSeconds = PlayScreen.resultTime / 1000;
         String minutes = new String((totalSeconds / 60) + "");
         int seconds = totalSeconds % 60;
         String secondsText;
         if(seconds < 10) {
            secondsText = "0" + seconds;
         } else {
            secondsText = seconds + "";
         }

         timeText.text = new PackedString(minutes.concat(":").concat(secondsText));
         timeText.layout();
      }

      Widget b2bText = (Widget)this.widgets.get("text_b2b");
      // A text_b2b widget implies the whole breakdown layout, so the other breakdown widgets are
      // fetched without null checks.
      if(b2bText != null) {
         b2bText.text = new PackedString(this.score + "");
         ((Widget)this.widgets.get("text_b2b")).text = new PackedString(backToBacks + "");
         ((Widget)this.widgets.get("text_tetrises")).text = new PackedString(tetrises + "");
         ((Widget)this.widgets.get("text_triples")).text = new PackedString(triples + "");
         ((Widget)this.widgets.get("text_doubles")).text = new PackedString(doubles + "");
         ((Widget)this.widgets.get("text_singles")).text = new PackedString(singles + "");
      }

      Widget redAmount = (Widget)this.widgets.get("red_amount");
      // A red_amount widget marks the gem layout, which also has the other gem counters and
      // text_coin.
      if(redAmount != null) {
         redAmount.text = new PackedString(PlayScreen.gemCounts[0] + "");
         ((Widget)this.widgets.get("yellow_amount")).text = new PackedString(PlayScreen.gemCounts[1] + "");
         ((Widget)this.widgets.get("purple_amount")).text = new PackedString(PlayScreen.gemCounts[2] + "");
         ((Widget)this.widgets.get("green_amount")).text = new PackedString(PlayScreen.gemCounts[3] + "");
         ((Widget)this.widgets.get("aqua_amount")).text = new PackedString(PlayScreen.gemCounts[4] + "");

         int color;
         // Each gem colour is worth its index plus one in coins. For example, counts {3,0,2,0,1}
         // give 3*1 + 2*3 + 1*5 = 14 coins.
         for(color = 0; color < 5; ++color) {
            this.coinGain += PlayScreen.gemCounts[color] * (color + 1);
            this.context.app.progress.gems += PlayScreen.gemCounts[color];
         }

         Widget coinText = (Widget)this.widgets.get("text_coin");
         coinText.text = new PackedString(this.coins + "");
         coinText.layout();
         this.context.app.progress.coins += this.coinGain;
         // The saved coin total is capped at 9999. The label starts at 0 because update counts
         // coins up to coinGain.
         this.context.app.progress.coins = Math.min(this.context.app.progress.coins, 9999);
         this.context.app.progress.save();
      }

      if(PlayScreen.resultGameType == 3) {
         this.starGoal = PlayScreen.resultStars;
      }

      Widget progressBar = (Widget)this.widgets.get("progress_bar");
      Widget xpText = (Widget)this.widgets.get("xp_text");
      // The xp bar is set up only when both the bar and its label exist; otherwise xpCurrent keeps
      // its sentinel and no bar is painted.
      if(progressBar != null && xpText != null) {
         GameProgress progress = this.context.app.progress;
         // The rank is captured before any promotion below, so the bar animates up from the old
         // rank while the saved rank may already be one higher.
         this.rank = progress.rank;
         System.out.println("CURRENT RANK : " + this.rank);
         this.xpCurrent = GameApp.toFixed(progress.xp);
         int rowsLeft = PlayScreen.resultRowsLeft;
         int rowsCleared = PlayScreen.resultMapRows - rowsLeft;
         int playSeconds = PlayScreen.resultTime / 1000;
         // The gain is lines plus four extra per cleared map row plus whole seconds played. For
         // example, 40 lines, 20 map rows with 5 left and 90 s give 40 - 15 + 75 + 90 = 190.
         int xpGain = this.targetLines - rowsCleared + rowsCleared * 5 + playSeconds;
         this.xpTarget = progress.xp = GameApp.toInt(this.xpCurrent) + xpGain;
         int nextBound = 0;
         if(this.rank < 19) {
            nextBound = GameTables.rankBounds[this.rank + 1];
            // The saved rank rises by at most one step here, and only when the new total strictly
            // exceeds the next bound.
            if(this.xpTarget > nextBound && progress.rank < 19) {
               nextBound = GameTables.rankBounds[++progress.rank];
            }
         }

         progress.save();
         PackedString gainText = new PackedString(xpGain + "");
         xpText.text = new PackedString("+").concat(gainText);
         xpText.layout();
         Widget rankNumber = (Widget)this.widgets.get("rank_number_text");
         rankNumber.text = Event.getText(153 + this.rank);
         rankNumber.layout();
         Widget rankName = (Widget)this.widgets.get("rank_name_text");
         rankName.text = Event.getText(173 + this.rank);
         rankName.layout();
         this.barX = progressBar.getAbsX();
         this.barY = progressBar.getAbsY();
         this.barHeight = progressBar.getHeight();
         if(this.rank < 19) {
            // bar width in proportion to the progress within the current rank
            this.barFillWidth = GameApp.toInt(GameApp.fixedMul(GameApp.fixedDiv(GameApp.toFixed(GameApp.toInt(this.xpCurrent) - GameTables.rankBounds[this.rank]), GameApp.toFixed(nextBound - GameTables.rankBounds[this.rank])), GameApp.toFixed(progressBar.getWidth())));
         } else {
            this.barFillWidth = progressBar.getWidth();
         }
      }

      if(PlayScreen.resultGameType == 3) {
         // Stars results may unlock powerups straight away, which opens the modal prompt before
         // any counting starts.
         this.tryUnlockPowerup();
      }

      Widget linesText = (Widget)this.widgets.get("text_lines");
      if(linesText != null) {
         linesText.text = new PackedString(this.targetLines + "");
      }

      Widget levelText = (Widget)this.widgets.get("text_level");
      if(levelText != null) {
         levelText.text = new PackedString(levelReached + "");
      }

   }

   /**
    * Does nothing and returns false while settings.busyCount is positive. Otherwise it grants at
    * most one powerup level per call and reports whether a prompt is now showing.
    */
   private boolean tryUnlockPowerup() {
      if(this.context.app.settings.busyCount > 0) {
         return false;
      } else {
         int slot;
         for(slot = 0; slot < 6; ++slot) {
            int slotLevel;
            // The scan starts at the slot's saved level and moves up while the rank requirement at
            // powerupTable[slot][1][level] exceeds rank+1, unless settings.unlocks is set, which
            // stops it at once. A slot already at level 3 is skipped.
            for(slotLevel = this.context.app.progress.powerupLevels[slot]; slotLevel < 3 && this.rank + 1 < GameTables.powerupTable[slot][1][slotLevel] && !this.context.app.settings.unlocks; ++slotLevel) {
               ;
            }

            if(slotLevel < 3) {
               // Example: saved level 1, rank+1 = 5, requirement 3 at level 1; the loop stops at 1
               // and the slot is saved as level 2.
               this.context.app.progress.powerupLevels[slot] = slotLevel + 1;
               this.context.app.progress.save();
               this.unlockShowing = true;
               Widget prompt = (Widget)this.widgets.get("Unlock_prompt");
               prompt.show(0);
               Widget nameText = (Widget)this.widgets.get("powerup_name");
               // Name texts are spaced two apart per slot, starting at 133.
               nameText.text = Event.getText(133 + (slot << 1));
               nameText.layout();
               Widget levelText = (Widget)this.widgets.get("powerup_level");
               levelText.text = Event.getText(6).concat(new PackedString(" " + (slotLevel + 1)));
               levelText.layout();
               this.unlockIcon = null;
               switch(slot) {
               case 0:
                  this.unlockIcon = PackedResourceStream.readImage(228);
                  break;
               case 1:
                  this.unlockIcon = PackedResourceStream.readImage(229);
                  break;
               case 2:
                  this.unlockIcon = PackedResourceStream.readImage(231);
                  break;
               case 3:
                  this.unlockIcon = PackedResourceStream.readImage(230);
                  break;
               case 4:
                  this.unlockIcon = PackedResourceStream.readImage(233);
                  break;
               case 5:
                  this.unlockIcon = PackedResourceStream.readImage(232);
               }

               Widget icon = (Widget)this.widgets.get("unlock_icon");
               // The icon position is cached because paint draws the icon itself at these
               // coordinates.
               this.unlockX = icon.getAbsX();
               this.unlockY = icon.getAbsY();
               return true;
            }
         }

         // Only when no slot has a level to grant does the reward scan run.
         return this.tryRewardPrompt();
      }
   }

   /**
    * Scans award categories from awardCursor. Only indices 0, 5, 8 and 11 have conditions, and
    * only tiers below 3 are considered. It stops at the first match, with the cursor already moved
    * past it.
    */
   private boolean tryRewardPrompt() {
      int found = -1;
      boolean wrapped = false;
      // after a full pass, scanning restarts at the rank reward only
      if(this.awardCursor >= 19) {
         this.awardCursor = 8;
         wrapped = true;
      }

      while(this.awardCursor < 19) {
         int count = this.context.app.progress.awardTiers[this.awardCursor];
         if(count < 3) {
            switch(this.awardCursor) {
            case 0:
               if(this.context.app.progress.gems >= GameTables.rewardThresholds[this.awardCursor][count]) {
                  found = this.awardCursor;
               }
               break;
            case 5:
               // Tier 0 needs any rank above the first. Tier 1 needs endlessUnlocked. Tier 2 also
               // needs all six powerup slots at level 3.
               if(count == 0 && this.rank > 0 || count == 1 && this.context.app.progress.endlessUnlocked || count == 2 && this.context.app.progress.endlessUnlocked && this.context.app.progress.powerupLevels[0] == 3 && this.context.app.progress.powerupLevels[1] == 3 && this.context.app.progress.powerupLevels[2] == 3 && this.context.app.progress.powerupLevels[3] == 3 && this.context.app.progress.powerupLevels[4] == 3 && this.context.app.progress.powerupLevels[5] == 3) {
                  found = this.awardCursor;
               }
               break;
            case 8:
               if(this.rank + 1 >= GameTables.rewardThresholds[8][count]) {
                  found = this.awardCursor;
               }

               // On a wrapped pass the cursor is pushed to the end after index 8 is checked, so
               // only index 8 is rechecked while it is below tier 3.
               if(wrapped) {
                  this.awardCursor = 19;
               }
               break;
            case 11:
               if(this.context.app.progress.coins >= GameTables.rewardThresholds[this.awardCursor][count]) {
                  found = this.awardCursor;
               }
            }
         }

         ++this.awardCursor;
         if(found >= 0) {
            break;
         }
      }

      if(found >= 0) {
         // Each award owns four consecutive texts from 60: a name, then one description per tier.
         // For example, award 8 reaching tier 1 uses texts 92 and 93.
         int textBase = found << 2;
         this.rewardShowing = true;
         ((GameMenuManager)this.context).rewardPrompt = this.context.loadMenu("rewards_prompt", "rewards_prompt");
         ((GameMenuManager)this.context).rewardPrompt.overlayOwner = this;
         ((GameMenuManager)this.context).rewardPrompt.start();
         ((GameMenuManager)this.context).rewardPrompt.menuPhase = 1;
         GameProgress progress = this.context.app.progress;
         // The tier is raised and saved before the texts are chosen, so the description and badge
         // reflect the tier just earned.
         progress.awardTiers[found]++;
         this.context.app.progress.save();
         Widget nameText = (Widget)((GameMenuManager)this.context).rewardPrompt.widgets.get("powerup_name");
         nameText.text = Event.getText(textBase + 60);
         nameText.layout();
         Widget description = (Widget)((Widget)((GameMenuManager)this.context).rewardPrompt.widgets.get("description")).childrenByName.get("fnt_12_80wide");
         description.text = Event.getText(textBase + 60 + this.context.app.progress.awardTiers[found]);
         description.layout();
         Widget typeText = (Widget)((GameMenuManager)this.context).rewardPrompt.widgets.get("reward_type");
         typeText.text = Event.getText(205);
         typeText.layout();
         this.rewardImage = null;
         this.rewardBadge = null;
         this.rewardImage = PackedResourceStream.readImage(found + 287);
         // Tier 1 shows no badge; tiers 2 and 3 each have their own badge image.
         if(this.context.app.progress.awardTiers[found] == 2) {
            this.rewardBadge = PackedResourceStream.readImage(306);
         } else if(this.context.app.progress.awardTiers[found] == 3) {
            this.rewardBadge = PackedResourceStream.readImage(307);
         } else {
            this.rewardBadge = null;
         }

         Widget image = (Widget)((GameMenuManager)this.context).rewardPrompt.widgets.get("powerup_image");
         this.rewardX = image.getAbsX();
         this.rewardY = image.getAbsY();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Nothing counts while transitioning, inactive or showing a prompt. Otherwise one phase runs
    * per frame in order: score and bonus, then stars (stars mode), then coins, then xp (stars
    * mode).
    */
   public final void update(int delta) {
      if(!this.transitioning && !this.unlockShowing && !this.rewardShowing && this.active) {
         Widget widget;
         if(this.score != this.targetScore || this.bonusScore != this.targetBonus) {
            // Both values climb by 1111 per frame and clamp at their targets. For example, a
            // target of 5000 shows 1111, 2222, 3333, 4444 and then 5000.
            this.score = Math.min(this.score + 1111, this.targetScore);
            this.bonusScore = Math.min(this.bonusScore + 1111, this.targetBonus);
         } else if(this.starsShown < this.starGoal && PlayScreen.resultGameType == 3) {
            this.starTicks += (long)delta;
            if(this.starTicks > 1000L) {
               this.starTicks %= 1000L;
               ++this.starsShown;
               String starKey = "star_" + Integer.toString(this.starsShown);
               widget = (Widget)this.widgets.get(starKey);
               // Frame 1 of each star_N widget is its lit look; stars light in order from star_1.
               widget.frameIndex = 1;
            }
         } else if(this.coins != this.coinGain) {
            ++this.coins;
            this.coins = Math.min(this.coins, this.coinGain);
         } else if(this.barFrame != -1 && PlayScreen.resultGameType == 3) {
            if(GameApp.toInt(this.xpCurrent) < this.xpTarget) {
               this.xpTicks += (long)delta;
               GameProgress progress = this.context.app.progress;
               // Each millisecond adds 1/4000 of the final xp, with at least one unit per frame. A
               // full climb from zero therefore takes about four seconds, and the value is clamped
               // to the saved xp.
               this.xpCurrent += Math.max(1, GameApp.toFixed(progress.xp) * delta / 4000);
               this.xpCurrent = Math.min(this.xpCurrent, GameApp.toFixed(progress.xp));
               if(this.xpTicks > 100L) {
                  this.xpTicks %= 100L;
                  ++this.barFrame;
                  if(this.barFrame >= this.barSprite.frameCount) {
                     this.barFrame = 0;
                  }

                  int nextBound = 0;
                  if(this.rank < 19) {
                     nextBound = GameTables.rankBounds[this.rank + 1];
                     // Crossing a bound raises the displayed rank and may open an unlock prompt,
                     // which freezes this phase until it is dismissed. On reaching rank 19,
                     // xpTarget is lowered to that bound so the climb ends there.
                     if(GameApp.toInt(this.xpCurrent) > nextBound) {
                        if(this.rank < 18) {
                           ++this.rank;
                           nextBound = GameTables.rankBounds[this.rank + 1];
                        } else {
                           ++this.rank;
                           this.xpTarget = nextBound;
                        }

                        widget = (Widget)this.widgets.get("rank_number_text");
                        widget.text = Event.getText(153 + this.rank);
                        widget.layout();
                        widget = (Widget)this.widgets.get("rank_name_text");
                        widget.text = Event.getText(173 + this.rank);
                        widget.layout();
                        this.tryUnlockPowerup();
                     }
                  }

                  widget = (Widget)this.widgets.get("progress_bar");
                  this.barX = widget.getAbsX();
                  this.barY = widget.getAbsY();
                  this.barHeight = widget.getHeight();
                  if(this.rank < 19) {
                     this.barFillWidth = GameApp.toInt(GameApp.fixedMul(GameApp.fixedDiv(GameApp.toFixed(GameApp.toInt(this.xpCurrent) - GameTables.rankBounds[this.rank]), GameApp.toFixed(nextBound - GameTables.rankBounds[this.rank])), GameApp.toFixed(widget.getWidth())));
                  } else {
                     this.barFillWidth = widget.getWidth();
                  }
               }
            } else {
               this.xpTicks = 0L;
               // A barFrame of -1 ends the xp phase for good and also hides the edge sprite, which
               // paint only draws for frames above 0.
               this.barFrame = -1;
            }
         }

         // Labels are refreshed on every unfrozen frame from the current counters, whichever phase
         // is running.
         if((widget = (Widget)this.widgets.get("text_score")) != null) {
            widget.text = new PackedString(this.score + "");
            widget.layout();
         }

         if((widget = (Widget)this.widgets.get("value_bonus")) != null) {
            widget.text = new PackedString(this.bonusScore + "");
            widget.layout();
         }

         if((widget = (Widget)this.widgets.get("red_amount")) != null) {
            widget = (Widget)this.widgets.get("text_coin");
            widget.text = new PackedString(this.coins + "");
            widget.layout();
         }
      }

      // The base update runs even while this screen is frozen, so widgets keep updating under a
      // prompt.
      super.update(delta);
   }

   public final void paint(CanvasWrapper canvas, int x, int y, int flags) {
      super.paint(canvas, x, y, flags);
      // The bar is drawn only after setupLayout has replaced the sentinel. 16777215 is RGB white.
      if(this.xpCurrent != GameApp.toFixed(-1)) {
         canvas.setColor(16777215);
         canvas.fillRect(this.barX, this.barY, this.barFillWidth, this.barHeight);
         if(this.rank < 19 && this.barFrame > 0) {
            this.barSprite.drawFrame(canvas, this.barX + this.barFillWidth, this.barY, this.barFrame, 3);
         }
      }

      // An unlock icon takes priority over the reward prompt; this screen draws the reward
      // overlay, its image and any tier badge at the cached coordinates.
      if(this.unlockShowing && this.unlockIcon != null) {
         canvas.drawSpriteAt(this.unlockIcon, this.unlockX, this.unlockY, 24);
      } else if(this.rewardShowing) {
         ((GameMenuManager)this.context).rewardPrompt.paint(canvas, x, y, flags);
         if(this.rewardImage != null) {
            canvas.drawSpriteAt(this.rewardImage, this.rewardX, this.rewardY, 24);
         }

         if(this.rewardBadge != null) {
            // The badge is offset 8 pixels right and up from the reward image.
            canvas.drawSpriteAt(this.rewardBadge, this.rewardX + 8, this.rewardY - 8, 24);
         }
      }

   }
}
