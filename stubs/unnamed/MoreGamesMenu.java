package unnamed;

/**
 * Stand-in for EA's "more games" cross-promotion component (not part of this game's code):
 * the list of Menu, opened by the more_games screen.
 */
public class MoreGamesMenu extends Menu {

    public MoreGamesMenu(MoreGamesScreen screen, int width, int height) {
        super(width, height);
    }
}
