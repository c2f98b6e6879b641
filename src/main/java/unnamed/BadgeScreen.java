/*
 * Builds and runs a screen with two pages: a scrolling list of 19 badge rows cloned from a
 * template widget, and a page of numeric stats. setupLayout must run before keys, touches or
 * painting. It loads the three overlay pictures, fills the widgets map with badge_0 to badge_18,
 * and fills the stat labels from context.app.progress. onKey scrolls the current page or swaps
 * pages using selectedTab, which only ever holds 0 or 2. handleTouch passes hits on the arrow
 * widgets to onKey as a Command, and paintWidget draws a tier overlay on each badge row after
 * painting it normally.
 */
package unnamed;

public final class BadgeScreen extends BaseController {

	/**
	 * Page shown: 0 for the badge list, 2 for the stats page; setupLayout sets it to 0 and onKey
	 * flips it between the two.
	 */
	private int selectedTab;
	private Picture iconLocked;
	private Picture iconSilver;
	private Picture iconGold;

	BadgeScreen(MenuManager menu) {
		super(menu);
	}

	public final boolean handleCommand(Widget w, String cmd) {
		return super.handleCommand(w, cmd);
	}

	public final boolean onKey(Command cmd) {
		// Only commands of type 1 are handled here; other types and unlisted key codes fall
		// through to BaseController.onKey.
		if (cmd.type == 1) {
			Widget w;
			switch (cmd.keyCode) {
				default:
					break;

				case 1:
				case 512:
					if (selectedTab == 0)
						w = (Widget) widgets.get("list_badges");
					else
						w = (Widget) widgets.get("list_stats");

					// Scrolls whichever list belongs to the current page by -10; the next case
					// does the same by +10.
					context.handleAction(this, w, "scroll_y -10");
				break;

				case 2:
				case 32768:
					if (selectedTab == 0)
						w = (Widget) widgets.get("list_badges");
					else
						w = (Widget) widgets.get("list_stats");
						
					context.handleAction(this, w, "scroll_y 10");
				break;

				case 4:
				case 2048:
					// The break after moving to the stats page matters: without it the next test
					// would see selectedTab == 2 and switch straight back.
					if (selectedTab == 0) {
						((Widget) widgets.get("badges")).hide();
						((Widget) widgets.get("stats")).show(0);
						((Widget) widgets.get("list_stats")).scrollOffsetY = 0;
						context.handleAction(this, null, "select list_stats");
						Widget list;
						(list = (Widget) widgets.get("list_stats")).scrollOffsetY = 0;
						list.focus();
						selectedTab = 2;
						break;
					}

					if (selectedTab == 2) {
						((Widget) widgets.get("stats")).hide();
						((Widget) widgets.get("badges")).show(0);
						((Widget) widgets.get("list_badges")).scrollOffsetY = 0;
						context.handleAction(this, null, "select list_badges");
						Widget list;
						(list = (Widget) widgets.get("list_badges")).scrollOffsetY = 0;
						list.focus();
						selectedTab = 0;
					}
				break;

				case 8:
				case 8192:
					// Same page swap as the case above, except the list is not reset before the
					// select action; the newly shown list is still reset to 0 afterwards.
					if (selectedTab == 0) {
						((Widget) widgets.get("badges")).hide();
						((Widget) widgets.get("stats")).show(0);
						context.handleAction(this, null, "select list_stats");
						Widget list;
						(list = (Widget) widgets.get("list_stats")).scrollOffsetY = 0;
						list.focus();
						selectedTab = 2;
						break;
					}

					if (selectedTab == 2) {
						((Widget) widgets.get("stats")).hide();
						((Widget) widgets.get("badges")).show(0);
						context.handleAction(this, null, "select list_badges");
						Widget list;
						(list = (Widget) widgets.get("list_badges")).scrollOffsetY = 0;
						list.focus();
						selectedTab = 0;
					}
				break;

				// Tears the screen down: it empties the template's parent, the widget map and the
				// items array, unloads this menu and shows the main menu. It returns true so the
				// base handler never sees the command.
				case 32:
					((Widget) widgets.get("badge_template")).parent.children.removeAllElements();
					widgets.clear();

					for (int i = 0; i < items.length; i++) {
						if (items[i] != null)
							items[i] = null;
					}

					items = new Widget[0];
					context.currentMenu = null;
					context.unloadMenu(this);
					context.showMenu(context.app.getMainMenuName());

				return true;
			}
		}

		return super.onKey(cmd);
	}

	public final boolean handleTouch(Event event) {
		for (int i = 0; i < items.length; i++) {
			Widget w;
			// Hit test on enabled, visible, non-transparent widgets; the edges are inclusive, so a
			// touch exactly on the right or bottom edge still counts.
			if ((w = items[i]).enabled && w.visible && w.alpha > 0) {
				if (event.x < w.getAbsX())
					continue;

				if (event.x > w.getAbsX() + w.getDisplayWidth())
					continue;

				if (event.y < w.getAbsY())
					continue;

				if (event.y > w.getAbsY() + w.getDisplayHeight())
					continue;

				// Any touch on an arrow is consumed, but only event.type 2 calls onKey, so other
				// event types on an arrow do nothing.
				if (w.name.equals("arrow_left") || w.name.equals("arrow_right")) {
					if (event.type == 2)
						onKey(new Command(4, 1, (byte) 0));

					return true;
				}
			}
		}

		return super.handleTouch(event);
	}

	public final void setupLayout() {
		selectedTab = 0;
		int earned = 0;
		iconLocked = PackedResourceStream.readImage(236);
		iconSilver = PackedResourceStream.readImage(306);
		iconGold = PackedResourceStream.readImage(307);

		// Unloads every menu left on the menu stack, oldest first, before this screen builds its
		// rows.
		while (context.menuStack.size() > 0) {
			LayoutScreen m = (LayoutScreen) context.menuStack.firstElement();
			context.menuStack.removeElementAt(0);
			context.unloadMenu(m);
		}

		Widget w;
		Widget parent = (w = (Widget) widgets.get("badge_template")).parent;
		// Clears the template's parent, so only the clones built below are laid out under it; w
		// keeps the template for copying.
		parent.children.removeAllElements();

		int i;
		for (i = 0; i < 19; i++) {
			// Removes any existing badge_i entry before the clone is put under the same name.
			widgets.remove("badge_" + i);

			Widget item;
			(item = w.copy()).name =
				"badge_" + Integer.toString(i);
			// Rows stack from the template's position: with the template at posY 40 and height 30,
			// badge_2 sits at 40 + 30 * 2 = 100.
			item.posY = (short) (w.posY + (w).getHeight() * i);
			Widget child;
			if (i != 18) {
				// Text ids advance by 4 per badge (i << 2), so badge 3 adds 12 to the template's
				// description and name ids. The description text is in a fnt_sml child when one
				// exists, else in the description widget itself.
				if ((child = (Widget) (
								(Widget) item.childrenByName.get("description")
								).childrenByName.get("fnt_sml")) == null)
					child = (Widget) item.childrenByName.get("description");

				child.textId += i << 2;
				child.text = Event.getText(child.textId);
				(child = (Widget) item.childrenByName.get(
					 "badge_name")).textId += i << 2;
				child.text = Event.getText(child.textId);

				// Badge 0 keeps the template's award icon; badges 1 to 17 load picture i + 0x11f
				// and register it in the image cache under their own key.
				if (i > 0) {
					(child = (Widget) item.childrenByName.get(
						 "award_icon")).picture = PackedResourceStream.readImage(i + 0x11f);
					child.image = "badge_icon_" + Integer.toString(i);
					context.imageCache.put(child.image, new CachedImage(child.picture));
				}
			} else {
				if ((child = (Widget) (
								(Widget) item.childrenByName.get("description")
								).childrenByName.get("fnt_sml")) == null)
					child = (Widget) item.childrenByName.get("description");

				// The last badge, index 18, uses fixed text and picture ids instead of the
				// per-index offsets.
				child.textId = 299;
				child.text = Event.getText(child.textId);
				(child = (Widget) item.childrenByName.get(
					 "badge_name")).textId = 298;
				child.text = Event.getText(child.textId);
				(child = (Widget) item.childrenByName.get(
					 "award_icon")).picture = PackedResourceStream.readImage(305);
				child.image = "badge_icon_19" + Integer.toString(i);
				context.imageCache.put(child.image, new CachedImage(child.picture));
			}

			item.parent = parent;
			parent.children.addElement(item);
			parent.childrenByName.put(item.name, item);
			widgets.put(item.name, item);
		}

		parent.layout();

		for (i = 0; i < 19; i++) {
			// A badge counts as earned when its progress.awardTiers entry is above 0, or, for
			// every badge, when settings.badgeIndex is above 0; badgeIndex also overrides the tier
			// tests below.
			if (context.app.progress.awardTiers[i] > 0 ||
				context.app.settings.badgeIndex > 0) {
				earned++;

				if ((w = (Widget) widgets.get("badge_" + Integer.toString(i))
					 ) != null) {
					((Widget) w.childrenByName.get("award_icon")).show(0);
					Widget descText;
					// The description is chosen by tier. Tier 3 gives text 132 for every badge;
					// tier 2 gives 61 + 4i + 2 (301 for badge 18); any other earned tier gives 61
					// + 4i + 1 (300 for badge 18). Badge 3 at tier 2 gets 61 + 12 + 2 = 75.
					if (context.app.progress.awardTiers[i] == 3 ||
						context.app.settings.badgeIndex ==
						3) {
						(descText = (Widget) (
								 (Widget) w.childrenByName.get("description")
								 ).childrenByName.get("fnt_sml")
						).text = Event.getText(132);
					} else {
						if (context.app.progress.awardTiers[i] == 2 ||
							context.app.settings.badgeIndex ==
							2) {
							(descText = (Widget) (
								   (Widget) w.childrenByName.get(
								"description")
								   ).childrenByName.get("fnt_sml")
								   ).text = (i == 18) ? Event.getText(
								301) :
								Event.getText(61 +
								 (i <<
								  2) + 2);
							descText.layout();
							// The tier-2 branch lays out its text here and continues, skipping the
							// shared layout call below.
							continue;
						}

						(descText = (Widget) (
								 (Widget) w.childrenByName.get("description")
								 ).childrenByName.get("fnt_sml")
						).text = (i == 18) ? Event.getText(
							300) :
							Event.getText(61 +
										  (i << 2) + 1);
					}

					descText.layout();
				}
			}
		}

		// Fills value_stat_0 to value_stat_15 where present; most show progress.stats[i] directly,
		// while indexes 4 to 7 are formatted specially.
		for (i = 0; i < 16; i++) {
			if ((w = (Widget) widgets.get("value_stat_" + Integer.toString(i))) != null) {
				switch (i) {
					default:
						if (w != null)
							w.text = new PackedString(
								Integer.toString(context.app.progress.stats[i])
							);
						break;
					// Earned badge count out of 19, e.g. "7/19".
					case 7:
						w.text =
							new PackedString(
								Integer.toString(earned)
						).concat(
							new PackedString("/").concat(new PackedString("19"))
						);
					break;

					// progress.stats[6] shown against a fixed 60.
					case 6:
						w.text =
							new PackedString(
								Integer.toString(context.app.progress.stats[i])
							).concat(
							new PackedString("/").concat(new PackedString("60"))
						);
					break;

					case 5:
						// Counts the true entries in the 60 by 4 progress.stars table.
						int starCount = 0;

						for (int row = 0; row < 60; row++) {
							for (int col = 0; col < 4; col++) {
								if (context.app.progress.stars[row][col])
									starCount++;
							}
						}

						w.text = new PackedString(Integer.toString(starCount));
					break;
					
					case 4:
						// shown as minutes:seconds
						int total = context.app.progress.stats[i];
						// 125 seconds gives minutes "2" and secs 5, padded to "05", so the label
						// reads "2:05".
						PackedString minutes = new PackedString(Integer.toString(total / 60));
						int secs = total % 60;
						PackedString seconds = new PackedString(Integer.toString(secs));
						if (secs < 10)
							seconds = new PackedString("0").concat(seconds);
						
						w.text = minutes.concat(new PackedString(":").concat(seconds));
					break;
				}
			}
		}

		// Leaves the badge page selected and focused, matching selectedTab = 0.
		context.handleAction(this, null, "select list_badges");
		((Widget) widgets.get("list_badges")).focus();
	}
	
	public final void update(int delta) {
		super.update(delta);
	}

	public final void paintWidget(CanvasWrapper g, Widget w, int ox, int oy, int a) {
		// Badge rows are matched by the badge_ prefix; the badge_name children share that prefix
		// and are painted normally.
		if (w.name.startsWith("badge_") && !w.name.equals("badge_name")) {
			super.paintWidget(g, w, ox, oy, a);
			// After the row is painted, a is reused as the badge index taken from the name, e.g.
			// badge_12 gives 12.
			a = Integer.parseInt(w.name.substring(6));
			w = (Widget) w.childrenByName.get("award_icon");

			// Tier 3 draws the gold overlay and tier 2 the silver, both placed the icon's width
			// plus 8 to the right of the icon and 8 above it. A badgeIndex of 3 or 2 forces the
			// same choice on every row.
			if (context.app.progress.awardTiers[a] == 3 ||
				context.app.settings.badgeIndex ==
				3
				)
				g.drawSpriteAt(iconGold, w.getAbsX() + (
							   w.picture.getWidth()) + 8 + ox, w.getAbsY() + (-8) + oy, 0x18);
			else {
				if (context.app.progress.awardTiers[a] == 2 ||
					context.app.settings.badgeIndex ==
					2
					)
					g.drawSpriteAt(iconSilver, w.getAbsX() + (
								   w.picture.getWidth()) + 8 + ox, w.getAbsY() + (-8) + oy, 0x18);
				else {
					// Tier 0 draws the locked picture centred on the award icon with anchor 3;
					// tier 1 draws no overlay.
					if (context.app.progress.awardTiers[a] == 0)
						g.drawSpriteAt(iconLocked, w.getAbsX() + (
									   w.picture.getWidth() >> 1) + (ox), w.getAbsY() + (
									   (w.picture.getHeight()) >> 1) + (oy),
									   3);
				}
			}
		} else
			super.paintWidget(g, w, ox, oy, a);
	}
}
