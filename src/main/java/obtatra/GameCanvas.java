/*
 * A full-screen canvas that runs a racing game's menus and races from one `gameState` and one
 * `screenMode`. During a race, key events become held and pressed flags on the `Race` object.
 * Elsewhere they move `menuIndex` or change `gameState`. `paint`, driven by a `Timer` it starts
 * itself, either advances and draws the race or draws the screen for the current state. Each
 * screen change subtracts from `offsetY`, and both menu input and menu drawing wait until
 * `offsetY` rises above `canvasWidth / 2 - 5`. `endRound` checks the lap time against a per-round
 * limit, moves the nine rival times on, and sorts `rankings`, while `saveRecord` keeps the lowest
 * total time per skill level.
 */
package obtatra;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * `FullCanvas` from the Nokia UI API fills the whole screen and shows no command labels, so the
 * left softkey reaches the key handlers as the raw code -6.
 */
class GameCanvas extends FullCanvas
{
    /**
     * These are copied from `getWidth` and `getHeight` at every paint, so before the first paint
     * they are still 0.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * A cursor shared by three screens: the main menu wraps it over 1..6, the pause menu over
     * 1..2, and car select uses it as the chosen car index.
     */
    public int menuIndex = 1;
    /**
     * Starts at 12, the credits screen, so the first key press in menu mode begins loading.
     */
    public int gameState = 12;
    /**
     * Set to 1 by every key that starts a screen change, alongside the decrement of `offsetY`.
     */
    byte slideStarted;
    /**
     * Kept as a byte. Key handling and menu drawing both run only while it is above `canvasWidth /
     * 2 - 5`, and each transition subtracts 2 to 120 from it to hold them off.
     */
    byte offsetY;
    byte startY;
    byte slideOffset;
    /**
     * Toggled between 1 and 0 by main menu entry 3; `drawMainMenu` reads it to choose the on or
     * off label.
     */
    public static int soundOn = 1;
    public static int difficultyLevel = 1;
    /**
     * Skill level, cycled over 1..3; it selects the record slot and shrinks each round's time
     * limit.
     */
    public static int levelIndex = 1;
    /**
     * Static counter read by `drawScreen`, which shows the footer line only once it exceeds 20.
     */
    public static int ticks = 0;
    /**
     * Set to 2 by the credits key; `drawScreen` counts it up each paint and loads the game data
     * when it passes 10, then resets it to 0.
     */
    int loadTimer = 0;
    /**
     * Race clock: it gains 8 on every race paint once the ready countdown is over, and it stays
     * cumulative across all five rounds of one game.
     */
    int elapsedTime;
    String text;
    String roundOneLabel = "\u7b2c\u4e00\u8f6e:";
    String roundTwoLabel = "\u7b2c\u4e8c\u8f6e:";
    String roundThreeLabel = "\u7b2c\u4e09\u8f6e:";
    int textWidth;
    /**
     * Advanced by 2 per `drawReady` call; it both lifts the ready text and ends the countdown.
     */
    int countdownTicks = 0;
    /**
     * 1 while the car may move; 0 shows the ready countdown and freezes `elapsedTime`.
     */
    int readyDone = 0;
    /**
     * Every text line is drawn twice, first in this colour 1 px down and right as a shadow, then
     * in a lighter colour on top.
     */
    int shadowColor = 0;
    int dimColor = 0x444444;
    int accentColor = 0xbbbbbb;
    int lightColor = 0xffffff;
    /**
     * The initial 12 only lasts until the constructor replaces it with the small font's height
     * plus 1.
     */
    private int lineHeight = 12;
    public int screenMode;
    /**
     * Allocated as 40 rows of 4 with column 1 zeroed in the constructor.
     */
    int scores[][];
    public Font font;
    public ww_Main midlet;
    public RecordStore recordStore;
    private Display display;
    public Timer timer;
    private TimerTask timerTask;
    public Race game;
    public Sound sound;
    /**
     * A sorted copy of `game.raceTimes`: column 0 is the car id (99 marks the player) and column 1
     * is the cumulative time.
     */
    public int rankings[][];
    /**
     * Reused as scratch by several methods: round number in `endRound` and `drawLap`, skill level
     * in `drawMainMenu`, final score in `drawGameOver`.
     */
    int lapCount;
    /**
     * Read from record slot 1 here, but car select overwrites it with 1 before using it as the car
     * range.
     */
    int bestRecord;
    int unusedP = 0;
    int unusedS = 0;
    int unusedC2 = 0;
    int unusedR = 0;
    Random random;

    /**
     * Builds the helpers, reads one stored record and picks the font. `Race` and `Sound` receive
     * this canvas. `recordStore.open` must come before `selectSlot` and `readScore`.
     */
    public GameCanvas(ww_Main midlet)
    {
        random = new Random();
        this.midlet = midlet;
        game = new Race(this);
        sound = new Sound(this);
        recordStore = new RecordStore();
        display = Display.getDisplay(midlet);
        // Eleven rows, matching the eleven rows `sortRankings` copies out of `raceTimes`.
        rankings = new int[11][2];
        elapsedTime = 0;
        recordStore.open();
        recordStore.selectSlot(1);
        bestRecord = recordStore.readScore();
        startY = -60;
        scores = new int[40][4];
        try {
            // If loading the image throws, the exception is discarded and construction carries on
            // without setting `legalImage`.
            game.legalImage = Image.createImage("/legal.png");
        } catch(Exception exception) { }
        font = Font.getDefaultFont();
        // This replaces the default font fetched just above.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // All text rows are spaced by this value, one pixel more than the font height, so lines do
        // not touch.
        lineHeight = font.getHeight() + 1;
        for(int i = 0; i < 40; i++)
            scores[i][1] = 0;
    }

    /**
     * Nulling the reference matters: `paint` creates and schedules a fresh `Timer` whenever it
     * finds `timer` null, so painting after this call restarts the refresh.
     */
    public void cancelTimer()
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Copies all eleven rows of `raceTimes` and then bubble-sorts them ascending by time, so the
     * fastest cumulative time comes first. Id and time are swapped together so each car keeps its
     * time.
     */
    void sortRankings()
    {
        int tmp = 0;
        for(int i = 0; i < 11; i++)
        {
            rankings[i][0] = game.raceTimes[i][0];
            rankings[i][1] = game.raceTimes[i][1];
        }

        // Nine passes, each comparing adjacent rows k and k+1 for k from 0 to 8. For example,
        // times 30, 10, 20 become 10, 20, 30 after two passes.
        for(int j = 0; j < 9; j++)
        {
            for(int k = 0; k < 9; k++)
                if(rankings[k][1] > rankings[k + 1][1])
                {
                    tmp = rankings[k + 1][1];
                    rankings[k + 1][1] = rankings[k][1];
                    rankings[k][1] = tmp;
                    tmp = rankings[k + 1][0];
                    rankings[k + 1][0] = rankings[k][0];
                    rankings[k][0] = tmp;
                    System.out.println("\u7528\u65f6");
                }

        }

    }

    /**
     * Switches the shared canvas back to menu mode and sets the given gameState; the softkey
     * handler passes 1, the pause menu.
     */
    void showScreen(int state)
    {
        ww_Main.canvas.screenMode = ww_Main.MODE_MENU;
        ww_Main.canvas.gameState = state;
    }

    /**
     * Clears the held flag for the released key. The matching `*Pressed` latches set in
     * `handleKeys` are left set here.
     */
    protected void keyReleased(int i)
    {
        // The game action is resolved once and handled in a second switch, so one release can
        // clear both a raw-code flag and a game-action flag.
        int j = getGameAction(i);
        switch(i)
        {
        case KEY_STAR:
            game.keyStar = false;
            break;

        case KEY_POUND:
            game.keyHash = false;
            break;

        case KEY_NUM0:
            game.key0 = false;
            break;

        case KEY_NUM1:
            game.key1 = false;
            break;

        case KEY_NUM2:
            game.key2 = false;
            break;

        case KEY_NUM3:
            game.key3 = false;
            break;

        case KEY_NUM4:
            game.key4 = false;
            break;

        case KEY_NUM5:
            game.key5 = false;
            break;

        case KEY_NUM6:
            game.key6 = false;
            break;

        case KEY_NUM7:
            game.key7 = false;
            break;

        case KEY_NUM8:
            game.key8 = false;
            break;

        case KEY_NUM9:
            game.key9 = false;
            break;

        // These negative raw codes are the arrow keys on handsets that report them directly; they
        // are cleared even when `getGameAction` maps nothing.
        case -1: //'Up'
            game.keyUp = false;
            break;

        case -3: //'Left'
            game.keyLeft = false;
            break;

        case -4: //'Right'
            game.keyRight = false;
            break;

        case -2: //'Down'
            game.keyDown = false;
            break;
        }
        switch(j)
        {
        case LEFT:
            game.keyLeft = false;
            break;

        case RIGHT:
            game.keyRight = false;
            break;

        case UP:
            game.keyUp = false;
            break;

        case DOWN:
            game.keyDown = false;
            break;

        case FIRE:
            game.keyFire = false;
            break;
        }
    }

    /**
     * A held key repeats through `keyPressed`, so in menus the cursor keeps moving and in races
     * the flags are set again.
     */
    protected void keyRepeated(int i)
    {
        keyPressed(i);
    }

    /**
     * Race-time key mapping: `i` is the raw key code and `j` its game action. Each key sets a held
     * flag, which `keyReleased` clears, and a `*Pressed` latch.
     */
    protected void handleKeys(int i, int j)
    {
        switch(i)
        {
        // The left softkey pauses: it switches the shared canvas to menu mode on state 1 and puts
        // the cursor on the first pause entry.
        case -6: //softkey
            showScreen(1);
            menuIndex = 1;
            break;

        case KEY_STAR:
            game.keyStar = true;
            game.keyStarPressed = true;
            break;

        case KEY_POUND:
            game.keyHash = true;
            game.keyHashPressed = true;
            break;

        case KEY_NUM0:
            game.key0 = true;
            game.key0Pressed = true;
            break;

        case KEY_NUM1:
            game.key1 = true;
            game.key1Pressed = true;
            break;

        case KEY_NUM2:
            game.key2 = true;
            game.key2Pressed = true;
            break;

        case KEY_NUM3:
            game.key3 = true;
            game.key3Pressed = true;
            break;

        case KEY_NUM4:
            game.key4 = true;
            game.key4Pressed = true;
            break;

        case KEY_NUM5:
            game.key5 = true;
            game.key5Pressed = true;
            break;

        case KEY_NUM6:
            game.key6 = true;
            game.key6Pressed = true;
            break;

        case KEY_NUM7:
            game.key7 = true;
            game.key7Pressed = true;
            break;

        case KEY_NUM8:
            game.key8 = true;
            game.key8Pressed = true;
            break;

        case KEY_NUM9:
            game.key9 = true;
            game.key9Pressed = true;
            break;

        case -1: //'Up'
            game.keyUp = true;
            game.keyUpPressed = true;
            break;

        case -3: //'Left'
            game.keyLeft = true;
            game.keyLeftPressed = true;
            break;

        case -4: //'Right'
            game.keyRight = true;
            game.keyRightPressed = true;
            break;

        case -2: //'Down'
            game.keyDown = true;
            game.keyDownPressed = true;
            break;
        }
        // Game actions are mapped as well, so devices whose arrows send other raw codes still steer.
        switch(j)
        {
        case LEFT:
            game.keyLeft = true;
            game.keyLeftPressed = true;
            break;

        case RIGHT:
            game.keyRight = true;
            game.keyRightPressed = true;
            break;

        case UP:
            game.keyUp = true;
            game.keyUpPressed = true;
            break;

        case DOWN:
            game.keyDown = true;
            game.keyDownPressed = true;
            break;

        case FIRE:
            game.keyFire = true;
            game.keyFirePressed = true;
            break;
        }
    }

    /**
     * Routes a key either to the race flags or to the current menu screen. In menu mode the key
     * counts only when `offsetY` is past the threshold, so presses during a transition are
     * ignored.
     */
    protected void keyPressed(int i)
    {
        int j = getGameAction(i);
        if(screenMode == ww_Main.MODE_RACE)
        {
            handleKeys(i, j);
        } else
        if(offsetY > canvasWidth / 2 - 5)
        {
            // Each case handles one `gameState`. Most transitions set `slideStarted` and subtract
            // from `offsetY`, which holds off input and menu drawing until `offsetY` is above the
            // threshold again.
            switch(gameState)
            {
            case 4: // main menu
                // Star, hash and the left softkey act like FIRE on this screen, so handsets
                // without a centre key can still choose.
                switch(i)
                {
                case KEY_STAR:
                    j = FIRE;
                    break;

                case KEY_POUND:
                    j = FIRE;
                    break;

                case -6: // left soft key
                    j = FIRE;
                    break;
                }
                // Up and down wrap the cursor over the six entries: up from 1 goes to 6, and down
                // from 6 goes to 1.
                switch(j)
                {
                case UP:
                    sound.play(9);
                    menuIndex--;
                    if(menuIndex < 1)
                        menuIndex = 6;
                    break;

                case DOWN:
                    sound.play(9);
                    menuIndex++;
                    if(menuIndex > 6)
                        menuIndex = 1;
                    break;

                case FIRE:
                    switch(menuIndex)
                    {
                    case 1: // Start game
                        sound.play(10);
                        gameState = 6;
                        // A new game resets the race, starts at round 0 with a zero clock, and
                        // clears both columns of all eleven rows in `raceTimes` and `rankings`.
                        // Otherwise times from an earlier game would carry into the totals.
                        game.resetRace();
                        slideStarted = 1;
                        offsetY -= 5;
                        Race.roundIndex = 0;
                        elapsedTime = 0;
                        for(int l = 0; l < 11; l++)
                        {
                            game.raceTimes[l][1] = 0;
                            rankings[l][1] = 0;
                            rankings[l][0] = 0;
                            game.raceTimes[l][0] = 0;
                        }

                        break;

                    case 2: // Help
                        sound.play(10);
                        gameState = 8;
                        slideStarted = 1;
                        offsetY -= 5;
                        break;

                    // Only the flag changes here; the new label appears on the next
                    // `drawMainMenu`.
                    case 3: // Sound
                        if(soundOn == 0)
                            soundOn = 1;
                        else
                            soundOn = 0;
                        break;

                    // Cycles 1..3; the same value picks the record slot in saveRecord and adjusts
                    // the time limit in endRound.
                    case 4: // Skill
                        levelIndex++;
                        if(levelIndex > 3)
                            levelIndex = 1;
                        break;

                    case 5: // Best
                        sound.play(10);
                        gameState = 9;
                        slideStarted = 1;
                        offsetY -= 5;
                        break;

                    // Asks the MIDlet to close; `false` means the shutdown is not forced.
                    case 6: // Get out
                        midlet.destroyApp(false);
                        break;
                    }
                    break;
                }
                break;

            // Any key on the intro moves to the main menu.
            case 0: // intro
                gameState = 4;
                slideStarted = 1;
                offsetY -= 5;
                break;

            // The credits key does not change `gameState`. It arms `loadTimer` and drops `offsetY`
            // by 120, and `drawScreen` then loads the game data and switches to the intro.
            case 12: // credits
                loadTimer = 2;
                slideStarted = 1;
                offsetY -= 120;
                sound.play(6);
                break;

            // The legal screen gives way to the credits screen.
            case 13: // legal screen
                gameState = 12;
                break;

            case 8: // help
                slideStarted = 1;
                offsetY -= 5;
                gameState = 4;
                break;

            case 9: // records
                slideStarted = 1;
                offsetY -= 5;
                gameState = 4;
                break;

            // Star, hash and the left softkey also act like FIRE here. The cursor wraps over the
            // two pause entries.
            case 1: // pause menu
                switch(i)
                {
                case KEY_STAR:
                    j = FIRE;
                    break;

                case KEY_POUND:
                    j = FIRE;
                    break;

                case -6: // left soft key
                    j = FIRE;
                    break;
                }
                switch(j)
                {
                case UP:
                    sound.play(9);
                    menuIndex--;
                    if(menuIndex < 1)
                        menuIndex = 2;
                    break;

                case DOWN:
                    sound.play(9);
                    menuIndex++;
                    if(menuIndex > 2)
                        menuIndex = 1;
                    break;

                case FIRE:
                    sound.play(10);
                    switch(menuIndex)
                    {
                    // Resume only sets the playing state and a short slide of 2.
                    case 1: // Resume
                        slideStarted = 1;
                        offsetY -= 2;
                        gameState = ww_Main.STATE_PLAYING;
                        break;

                    // Going back to the menu resets the cursor to the first entry.
                    case 2: // Back to menu
                        gameState = 4;
                        slideStarted = 1;
                        offsetY -= 5;
                        menuIndex = 1;
                        break;
                    }
                    break;
                }
                break;

            // Leaving the ranking screen: endRound increments roundIndex once per qualified
            // round, so a value above 4 means all five rounds are done.
            case 5: // ranking
                slideStarted = 1;
                offsetY -= 5;
                if(Race.roundIndex > 4)
                {
                    saveRecord();
                    System.out.println("\u5f53\u524d\u5f97\u5206");
                    gameState = 2;
                    break;
                }
                gameState = ww_Main.STATE_PLAYING;
                // Not the last round yet, so the next round starts and the ready countdown runs
                // again because `readyDone` is cleared.
                game.nextRound();
                readyDone = 0;
                break;

            // Car select works like the other menus, but uses left and right instead of up and
            // down, with FIRE confirming.
            case 6: // car select
                recordStore.selectSlot(1);
                // `bestRecord` is forced to 1 here, so the cursor wraps over cars 1..2: left from
                // 1 goes to 2, and right from 2 goes to 1.
                bestRecord = 1;
                if(bestRecord < 1)
                    bestRecord = 4;
                switch(i)
                {
                case KEY_STAR:
                    j = FIRE;
                    break;

                case KEY_POUND:
                    j = FIRE;
                    break;

                case -6: // left soft key
                    j = FIRE;
                    break;
                }
                switch(j)
                {
                case LEFT:
                    menuIndex--;
                    if(menuIndex < 1)
                        menuIndex = bestRecord + 1;
                    break;

                case RIGHT:
                    menuIndex++;
                    if(menuIndex > bestRecord + 1)
                        menuIndex = 1;
                    break;

                // Entry 1 gives raceType 2 and every other entry gives raceType 1; the chosen
                // index is also stored as selectedCar.
                case FIRE:
                    // Choosing a car goes to the ranking screen (state 5), not straight into the
                    // race.
                    slideStarted = 1;
                    offsetY -= 5;
                    gameState = 5;
                    game.selectedCar = menuIndex;
                    if(menuIndex != 1)
                    {
                        game.raceType = 1;
                        break;
                    }
                    game.raceType = 2;
                    break;
                }
                break;

            // Flips direction on every key. stage counts 1..3 from the reset in endRound, and
            // stage 3 ends on the lap-finished screen (state 11).
            case 3:
                // Any key reverses `game.direction` between 1 and -1.
                if(game.direction == 1)
                    game.direction = -1;
                else
                    game.direction = 1;
                if(game.stage == 3)
                {
                    slideStarted = 1;
                    offsetY -= 4;
                    gameState = 11;
                    break;
                }
                slideStarted = 1;
                offsetY -= 5;
                gameState = ww_Main.STATE_PLAYING;
                readyDone = 0;
                game.stage++;
                break;

            // Any key ends the round: its time against the limit, then the ranking or game over.
            case 11: // lap finished
                endRound();
                break;

            // Any key on the game-over screen returns to the main menu.
            case 2: // game over
                slideStarted = 1;
                offsetY -= 2;
                gameState = 4;
                break;
            }
        }
    }

    /**
     * Decides whether the round just driven qualifies. The lap time is `elapsedTime` minus the
     * player's previous cumulative time. The limit is a per-round base minus `levelIndex * 80 -
     * 60`, so 20, 100 or 180 less for skill levels 1, 2 or 3. Rival times are advanced and
     * `rankings` re-sorted either way.
     */
    public void endRound()
    {
        sound.stop();
        // `gameState` is set to game over first, and only a qualifying lap below changes it to the
        // ranking screen.
        screenMode = ww_Main.MODE_MENU;
        int i = 0;
        slideStarted = 1;
        offsetY -= 4;
        gameState = 2;
        lapCount = Race.roundIndex;
        // The player row's id is set to 99, so after sorting, `drawRanking` can find the player's
        // line wherever it lands.
        game.raceTimes[0][0] = 99;
        System.out.println((new StringBuffer()).append("\u5012\u8ba1\u65f6 ").append(elapsedTime).toString());
        System.out.println((new StringBuffer()).append("\u5f53\u524d\u65f6\u901f").append(elapsedTime - game.raceTimes[0][1]).toString());
        switch(Race.roundIndex)
        {
        case 0: //ROUND_1
            // Example at skill level 2 on round 0: the limit is 1800 - 100 = 1700. With a previous
            // total of 0 and `elapsedTime` 1650, the lap of 1650 qualifies, 1650 is stored, and
            // `roundIndex` becomes 1.
            if(elapsedTime - game.raceTimes[0][1] < 1800 - (levelIndex * 80 - 60))
            {
                gameState = 5;
                game.raceTimes[0][1] = elapsedTime;
                Race.roundIndex++;
            }
            // The same limit is kept in `i` whatever the outcome, because the rivals' times below
            // are built from it.
            i = 1800 - (levelIndex * 80 - 60);
            break;

        case 1: //ROUND_2
            if(elapsedTime - game.raceTimes[0][1] < 1900 - (levelIndex * 80 - 60))
            {
                gameState = 5;
                game.raceTimes[0][1] = elapsedTime;
                Race.roundIndex++;
            }
            i = 1900 - (levelIndex * 80 - 60);
            break;

        case 2: //ROUND_3
            if(elapsedTime - game.raceTimes[0][1] < 2100 - (levelIndex * 80 - 60))
            {
                gameState = 5;
                game.raceTimes[0][1] = elapsedTime;
                Race.roundIndex++;
            }
            i = 2100 - (levelIndex * 80 - 60);
            break;

        case 3: //ROUND_4
            if(elapsedTime - game.raceTimes[0][1] < 2900 - (levelIndex * 80 - 60))
            {
                gameState = 5;
                game.raceTimes[0][1] = elapsedTime;
                Race.roundIndex++;
            }
            i = 2900 - (levelIndex * 80 - 60);
            break;

        case 4: //ROUND_5
            if(elapsedTime - game.raceTimes[0][1] < 3000 - (levelIndex * 80 - 60))
            {
                gameState = 5;
                game.raceTimes[0][1] = elapsedTime;
                Race.roundIndex++;
            }
            i = 3000 - (levelIndex * 80 - 60);
            break;
        }
        // Rivals 1..9 each add the round limit plus random noise to their running total. When
        // `nextRandom() % 4` is 1, `nextRandom() % 60` is subtracted; otherwise `nextRandom() %
        // 300` is added. With a limit of 1700 and a draw of 120, a total of 0 becomes 1820.
        for(int j = 1; j < 10; j++)
        {
            if(game.nextRandom() % 4 == 1)
                game.raceTimes[j][1] = (game.raceTimes[j][1] + i) - game.nextRandom() % 60;
            else
                game.raceTimes[j][1] = (game.raceTimes[j][1] + i) + game.nextRandom() % 300;
            // Car ids are rewritten every round, because `sortRankings` sorts the copy in
            // `rankings` and leaves `raceTimes` in car order.
            game.raceTimes[j][0] = j;
        }

        // Resets the per-round stage counter that state 3 advances.
        game.stage = 1;
        sortRankings();
        if(lapCount > 5)
        {
            saveRecord();
            System.out.println("\u5f53\u524d\u5f97\u5206");
            gameState = 2;
        }
    }

    /**
     * Each paint refreshes the screen size for both this canvas and `Race`. In race mode it
     * advances the car only after the ready countdown, then draws the race layers in order.
     * Otherwise it draws the menu screen.
     */
    protected void paint(Graphics g)
    {
        // The refresh timer is created lazily on the first paint, or on the first paint after
        // `cancelTimer`. Under `java.util.Timer` the task first runs after 100 ms and then every
        // 100 ms.
        if(timer == null)
        {
            timer = new Timer();
            timerTask = new RefreshTask(this);
            timer.schedule(timerTask, 100L, 100L);
        }
        Race.screenWidth = getWidth();
        Race.screenHeight = getHeight();
        canvasHeight = getHeight();
        canvasWidth = getWidth();
        g.setFont(font);
        if(screenMode == ww_Main.MODE_RACE)
        {
            game.frameCount++;
            if(readyDone == 1)
            {
                // The clock and the car move only after the countdown, so time spent on the ready
                // text never counts against the lap limit.
                elapsedTime += 8;
                game.moveCar();
                game.checkFinish();
            }
            // Drawing order sets the layering: background first, then track, crowd and cars, with
            // the HUD last on top.
            game.drawBackground(g);
            game.drawTrack(g);
            game.drawCrowd(g);
            game.drawCars(g);
            game.drawHud(g);
            // The ready overlay is drawn after the HUD, so it stays on top while the race is
            // frozen.
            if(readyDone != 1)
                drawReady(g);
        } else
        {
            drawScreen(g);
        }
    }

    /**
     * Each call raises the ready text by 2 px. Anchor 24 is TOP|RIGHT, so the x of centre plus
     * half the width centres the text. After the 16th call the counter is 32, above 30, so the
     * race starts and the counter resets for the next round.
     */
    void drawReady(Graphics g)
    {
        countdownTicks++;
        countdownTicks++;
        String s = "\u51c6\u5907!";
        int i = font.stringWidth(s);
        g.setColor(shadowColor);
        g.drawString(s, canvasWidth / 2 + i / 2 + 1, (canvasHeight / 2 - countdownTicks) + 1, 24);
        g.setColor(lightColor);
        g.drawString(s, canvasWidth / 2 + i / 2, canvasHeight / 2 - countdownTicks, 24);
        if(countdownTicks > 30)
        {
            readyDone = 1;
            countdownTicks = 0;
        }
    }

    /**
     * Keeps the lowest total per skill level in the slot numbered `levelIndex`. A stored 0 counts
     * as empty, so the first finished game always writes.
     */
    protected void saveRecord()
    {
        recordStore.selectSlot(levelIndex);
        int i = recordStore.readScore();
        // Example: stored 9000 with a new total of 8800 means the slot is overwritten. A new total
        // of 9100 keeps the stored value.
        if(i > elapsedTime || i == 0)
        {
            recordStore.prepareSlot(levelIndex);
            recordStore.writeRecord(elapsedTime, 0);
        }
    }

    /**
     * Shows the name of the car under the cursor and three stat bars, with the car images above
     * them. Each bar is drawn as a black shadow first, then in colour.
     */
    void drawCarSelect(Graphics g)
    {
        text = game.getCarName(menuIndex);
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight, 24);
        text = "\u6700\u9ad8\u65f6\u901f";
        g.setColor(shadowColor);
        g.drawString(text, 16, (canvasHeight / 2 + lineHeight * 2) + 1, 20);
        g.setColor(lightColor);
        g.drawString(text, 15, canvasHeight / 2 + lineHeight * 2, 20);
        g.setColor(shadowColor);
        // Bar length is the stat times 3 px. The colour is red for at most 3, yellow above 3, and
        // green above 5; for example a stat of 5 gives a 15 px yellow bar.
        g.fillRect(canvasWidth / 2 + 20 + 1, canvasHeight / 2 + lineHeight * 2 + 3, game.speedStats[menuIndex][0] * 3, 5);
        if(game.speedStats[menuIndex][0] <= 3)
            g.setColor(0xff0000);
        if(game.speedStats[menuIndex][0] > 3)
            g.setColor(0xffff00);
        if(game.speedStats[menuIndex][0] > 5)
            g.setColor(65280);
        g.fillRect(canvasWidth / 2 + 20, canvasHeight / 2 + lineHeight * 2 + 2, game.speedStats[menuIndex][0] * 3, 5);
        text = "\u52a0\u901f\u529b";
        g.setColor(shadowColor);
        g.drawString(text, 16, (canvasHeight / 2 + lineHeight * 3) + 1, 20);
        g.setColor(lightColor);
        g.drawString(text, 15, canvasHeight / 2 + lineHeight * 3, 20);
        g.setColor(shadowColor);
        // The second stat is scaled by 15 px rather than 3, and it is yellow both at and below 3,
        // so only values above 5 turn green.
        g.fillRect(canvasWidth / 2 + 20 + 1, canvasHeight / 2 + lineHeight * 3 + 3, game.speedStats[menuIndex][1] * 15, 5);
        if(game.speedStats[menuIndex][1] <= 3)
            g.setColor(0xffff00);
        if(game.speedStats[menuIndex][1] > 3)
            g.setColor(0xffff00);
        if(game.speedStats[menuIndex][1] > 5)
            g.setColor(65280);
        g.fillRect(canvasWidth / 2 + 20, canvasHeight / 2 + lineHeight * 3 + 2, game.speedStats[menuIndex][1] * 15, 5);
        text = "\u5236\u52a8\u529b";
        g.setColor(shadowColor);
        g.drawString(text, 16, (canvasHeight / 2 + lineHeight * 4) + 1, 20);
        g.setColor(lightColor);
        g.drawString(text, 15, canvasHeight / 2 + lineHeight * 4, 20);
        g.setColor(shadowColor);
        g.fillRect(canvasWidth / 2 + 20 + 1, canvasHeight / 2 + lineHeight * 4 + 3, game.speedStats[menuIndex][2] * 3, 5);
        if(game.speedStats[menuIndex][2] <= 3)
            g.setColor(0xff0000);
        if(game.speedStats[menuIndex][2] > 3)
            g.setColor(0xffff00);
        if(game.speedStats[menuIndex][2] > 5)
            g.setColor(65280);
        g.fillRect(canvasWidth / 2 + 20, canvasHeight / 2 + lineHeight * 4 + 2, game.speedStats[menuIndex][2] * 3, 5);
        g.setColor(accentColor);
        // Anchor 3 is HCENTER|VCENTER, so these two images are centred 48 px left and right of the
        // middle, one row above the car name.
        g.drawImage(game.carImage, canvasWidth / 2 - 48, (canvasHeight / 2 - lineHeight) - 5, 3);
        g.drawImage(game.arrowImage, canvasWidth / 2 + 48, (canvasHeight / 2 - lineHeight) - 5, 3);
        // Odd car indices show the image from row 0 of `carImages` and even ones the image from
        // row 1, both from column 6.
        if(menuIndex % 2 == 0)
            g.drawImage(game.carImages[1][6], canvasWidth / 2, (canvasHeight / 2 - lineHeight) - 5, 3);
        else
            g.drawImage(game.carImages[0][6], canvasWidth / 2, (canvasHeight / 2 - lineHeight) - 5, 3);
    }

    /**
     * Lays out a title and four pairs of lines. Labels are left-aligned at x 5 with anchor 20
     * (TOP|LEFT). The matching key texts are right-aligned at `canvasWidth - 5` with anchor 24.
     * The pairs run one `lineHeight` apart from one row above the centre.
     */
    void drawHelp(Graphics g)
    {
        text = "\u6e38\u620f\u8bf4\u660e\uff1a";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        text = "\u52a0\u901f";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, (canvasHeight / 2 - lineHeight * 1) + 1, 20);
        g.setColor(accentColor);
        g.drawString(text, 5, canvasHeight / 2 - lineHeight * 1, 20);
        text = "\u65b9\u5411\u952e\u4e0a/\u6570\u5b57\u952e2";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth - 5, (canvasHeight / 2 - lineHeight * 1) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth - 5, canvasHeight / 2 - lineHeight * 1, 24);
        text = "\u5de6\u8f6c";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, (canvasHeight / 2 + lineHeight * 0) + 1, 20);
        g.setColor(accentColor);
        g.drawString(text, 5, canvasHeight / 2 + lineHeight * 0, 20);
        text = "\u65b9\u5411\u952e\u5de6/\u6570\u5b57\u952e4";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth - 5, (canvasHeight / 2 + lineHeight * 0) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth - 5, canvasHeight / 2 + lineHeight * 0, 24);
        text = "\u53f3\u8f6c";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, (canvasHeight / 2 + lineHeight * 1) + 1, 20);
        g.setColor(accentColor);
        g.drawString(text, 5, canvasHeight / 2 + lineHeight * 1, 20);
        text = "\u65b9\u5411\u952e\u53f3/\u6570\u5b57\u952e6";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth - 5, (canvasHeight / 2 + lineHeight * 1) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth - 5, canvasHeight / 2 + lineHeight * 1, 24);
        text = "\u5012\u8f66";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, 5, (canvasHeight / 2 + lineHeight * 2) + 1, 20);
        g.setColor(accentColor);
        g.drawString(text, 5, canvasHeight / 2 + lineHeight * 2, 20);
        text = "\u65b9\u5411\u952e\u4e0b/\u6570\u5b57\u952e8";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth - 5, (canvasHeight / 2 + lineHeight * 2) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth - 5, canvasHeight / 2 + lineHeight * 2, 24);
        text = "user2000(\u963f\u660e)\u6c49\u5316";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 4) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 4, 24);
    }

    /**
     * Draws six rows left-aligned 30 px left of centre, from two rows above the middle to three
     * below. The selected row uses the accent colour and sits 1 px lower, as does its shadow.
     */
    void drawMainMenu(Graphics g)
    {
        text = "\u5f00\u59cb\u6e38\u620f";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 1)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 - lineHeight * 2) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2 - lineHeight * 2) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2 - lineHeight * 2, 20);
        }
        text = "\u6e38\u620f\u8bf4\u660e";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 2)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 - lineHeight) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2 - lineHeight) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 - lineHeight) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2 - lineHeight, 20);
        }
        String s;
        if(soundOn == 1)
            s = "\u5f00";
        else
            s = "\u5173";
        text = (new StringBuffer()).append("\u58f0\u97f3/\u632f\u52a8 ").append(s).toString();
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 3)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2, 20);
        }
        // Skill level 1 and 2 each have their own label, and any other value falls to the third.
        lapCount = levelIndex;
        String s1;
        if(lapCount == 1)
            s1 = "\u5730\u533a\u7ea7";
        else
        if(lapCount == 2)
            s1 = "\u56fd\u5bb6\u7ea7";
        else
            s1 = "\u4e16\u754c\u7ea7";
        text = (new StringBuffer()).append("\u6c34\u5e73 ").append(s1).toString();
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 4)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 1) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2 + lineHeight * 1) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 1) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2 + lineHeight * 1, 20);
        }
        text = "\u65f6\u95f4\u8bb0\u5f55";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 5)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 2) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2 + lineHeight * 2) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 2) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2 + lineHeight * 2, 20);
        }
        text = "\u9000\u51fa\u6e38\u620f";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        if(menuIndex == 6)
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 3) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 30, (canvasHeight / 2 + lineHeight * 3) + 1, 20);
        } else
        {
            g.drawString(text, canvasWidth / 2 - 30 + 1, (canvasHeight / 2 + lineHeight * 3) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 30, canvasHeight / 2 + lineHeight * 3, 20);
        }
        // The arrow's vertical centre is at centre + (menuIndex - 3) * lineHeight + 4, which is 4
        // px below the top of the selected row. With `lineHeight` 12 and a height of 208, entry 3
        // puts it at 108, just under the row's top at 104.
        g.drawImage(game.arrowImage, canvasWidth / 2 - 38, ((canvasHeight / 2 - lineHeight * 3) + menuIndex * lineHeight) + 4, 3);
    }

    /**
     * Lists the first five rows of the sorted `rankings`, from one row above the centre downward.
     * A row whose id is 99 is the player and gets its own prefix in the light colour; the other
     * rows show their car number in the accent colour.
     */
    void drawRanking(Graphics g)
    {
        int i = 0;
        int j = 0;
        // The final title appears only once `roundIndex` has reached 5, after all five rounds have
        // qualified.
        if(Race.roundIndex == 5)
            text = "\u6700\u7ec8\u6392\u540d";
        else
            text = "\u5f53\u524d\u6392\u540d";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        // Times are split as `t / 600` and then the remainder divided by 10, so the second part
        // runs 0..59. For example, 1650 gives 2 and 45, shown as "2:45".
        i = rankings[0][1] / 600;
        j = (rankings[0][1] - i * 600) / 10;
        if(rankings[0][0] != 99)
        {
            // Values below 10 get a leading zero, so 1205 shows as "2:00" rather than "2:0".
            if(j < 10)
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[0][0]).append(" : ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[0][0]).append(" : ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 1) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 1, 24);
        } else
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 1) + 1, 24);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 1, 24);
        }
        i = rankings[1][1] / 600;
        j = (rankings[1][1] - i * 600) / 10;
        if(rankings[1][0] != 99)
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[1][0]).append(" : ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[1][0]).append(" : ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 0) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 0, 24);
        } else
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 0) + 1, 24);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 0, 24);
        }
        i = rankings[2][1] / 600;
        j = (rankings[2][1] - i * 600) / 10;
        if(rankings[2][0] != 99)
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[2][0]).append(" : ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[2][0]).append(" : ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 1) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 1, 24);
        } else
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 1) + 1, 24);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 1, 24);
        }
        i = rankings[3][1] / 600;
        j = (rankings[3][1] - i * 600) / 10;
        if(rankings[3][0] != 99)
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[3][0]).append(" : ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[3][0]).append(" : ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 2) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 2, 24);
        } else
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 2) + 1, 24);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 2, 24);
        }
        i = rankings[4][1] / 600;
        j = (rankings[4][1] - i * 600) / 10;
        if(rankings[4][0] != 99)
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[4][0]).append(" : ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u8d5b\u8f66").append(rankings[4][0]).append(" : ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 3) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 3, 24);
        } else
        {
            if(j < 10)
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":0").append(j).toString();
            else
                text = (new StringBuffer()).append("\u6211 ").append(i).append(":").append(j).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 3) + 1, 24);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 3, 24);
        }
    }

    /**
     * Reads and shows the stored best for all three skill slots on every paint, formatted like the
     * ranking times. An empty slot reads as 0 and shows "0:00".
     */
    void drawRecords(Graphics g)
    {
        text = "\u65f6\u95f4\u8bb0\u5f55 :";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        // Each `selectSlot` must come before its `readScore`; the slot numbers 1..3 are the same
        // `levelIndex` values that `saveRecord` writes under.
        recordStore.selectSlot(1);
        int i = recordStore.readScore();
        int j = i / 600;
        int k = (i - j * 600) / 10;
        if(k < 10)
            text = (new StringBuffer()).append("\u5730\u533a\u7ea7\u6bd4\u8d5b").append(j).append(":0").append(k).toString();
        else
            text = (new StringBuffer()).append("\u5730\u533a\u7ea7\u6bd4\u8d5b").append(j).append(":").append(k).toString();
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2, 24);
        recordStore.selectSlot(2);
        int l = recordStore.readScore();
        int i1 = l / 600;
        int j1 = (l - i1 * 600) / 10;
        if(j1 < 10)
            text = (new StringBuffer()).append("\u56fd\u5bb6\u7ea7\u6bd4\u8d5b").append(i1).append(":0").append(j1).toString();
        else
            text = (new StringBuffer()).append("\u56fd\u5bb6\u7ea7\u6bd4\u8d5b").append(i1).append(":").append(j1).toString();
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 1) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 1, 24);
        recordStore.selectSlot(3);
        int k1 = recordStore.readScore();
        int l1 = k1 / 600;
        int i2 = (k1 - l1 * 600) / 10;
        if(i2 < 10)
            text = (new StringBuffer()).append("\u4e16\u754c\u7ea7\u6bd4\u8d5b").append(l1).append(":0").append(i2).toString();
        else
            text = (new StringBuffer()).append("\u4e16\u754c\u7ea7\u6bd4\u8d5b").append(l1).append(":").append(i2).toString();
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 2) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 2, 24);
    }

    /**
     * Two entries sit 20 px left of centre starting at the middle. The arrow's centre is at centre
     * - 6 + menuIndex * lineHeight, so with `lineHeight` 12 it is 6 px below the top of the
     * selected row.
     */
    void drawPause(Graphics g)
    {
        text = "\u6e38\u620f\u6682\u505c";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        text = "\u8fd4\u56de\u6e38\u620f";
        textWidth = font.stringWidth(text);
        if(menuIndex == 1)
        {
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 - 20 + 1, (canvasHeight / 2) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 20, (canvasHeight / 2) + 1, 20);
        } else
        {
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 - 20 + 1, (canvasHeight / 2) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 20, canvasHeight / 2, 20);
        }
        text = "\u8fd4\u56de\u83dc\u5355";
        textWidth = font.stringWidth(text);
        if(menuIndex == 2)
        {
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 - 20 + 1, (canvasHeight / 2 + lineHeight) + 2, 20);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 - 20, (canvasHeight / 2 + lineHeight) + 1, 20);
        } else
        {
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 - 20 + 1, (canvasHeight / 2 + lineHeight) + 1, 20);
            g.setColor(lightColor);
            g.drawString(text, canvasWidth / 2 - 20, canvasHeight / 2 + lineHeight, 20);
        }
        g.drawImage(game.arrowImage, canvasWidth / 2 - 28, ((canvasHeight / 2) - 6) + menuIndex * lineHeight, 3);
    }

    /**
     * A `roundIndex` below 5 means the player missed a lap limit. Otherwise the season is
     * complete, and the closing line depends on the skill level just played.
     */
    void drawGameOver(Graphics g)
    {
        if(Race.roundIndex < 5)
            text = "\u6e38\u620f\u7ed3\u675f";
        else
            text = "\u8d5b\u5b63\u7ed3\u675f";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        if(Race.roundIndex < 5)
        {
            text = "\u4f60\u5df2\u5931\u53bb\u6bd4\u8d5b\u8d44\u683c\uff01";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2, 24);
        } else
        {
            text = "\u606d\u559c\u4f60\uff01";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2, 24);
        }
        lapCount = Race.finalScore;
        if(Race.roundIndex < 5)
        {
            text = "\u6b22\u8fce\u518d\u6b21\u6311\u6218\uff01";
        } else
        {
            // Only levels 1..3 have texts; any other value would leave `text` as it was from the
            // line above.
            switch(levelIndex)
            {
            case 1:
                text = "\u8bf7\u6311\u6218\u56fd\u5bb6\u7ea7\u6bd4\u8d5b\uff01";
                break;

            case 2:
                text = "\u8bf7\u6311\u6218\u4e16\u754c\u7ea7\u6bd4\u8d5b\uff01";
                break;

            case 3:
                text = "\u4f60\u5df2\u6210\u4e3a\u4e16\u754c\u51a0\u519b\uff01";
                break;
            }
        }
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 2) + 1, 24);
        g.setColor(accentColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 2, 24);
    }

    /**
     * Shown on the lap-finished screen before `endRound` runs, so `roundIndex` is still the round
     * just driven. The number shown is `roundIndex + 2`, the 1-based number of the next round: 2
     * after round 0.
     */
    void drawLap(Graphics g)
    {
        g.setColor(accentColor);
        lapCount = Race.roundIndex + 1;
        text = "\u672c\u5708\u7ed3\u675f ";
        textWidth = font.stringWidth(text);
        g.setColor(shadowColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 2) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 2, 24);
        // There is no next round after `roundIndex` 4, so the second line is left out then.
        if(Race.roundIndex < 4)
        {
            text = (new StringBuffer()).append("\u672c\u5708:").append(lapCount + 1).toString();
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 0) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 0, 24);
        }
    }

    /**
     * Centres `legalImage` on the screen using anchor 3.
     */
    void drawLogo(Graphics g)
    {
        g.drawImage(game.legalImage, canvasWidth / 2, canvasHeight / 2, 3);
    }

    /**
     * Draws the credit lines centred, with `dimColor` as the shadow instead of black. The rows run
     * from six lines above the centre to three below, with gaps at -4 and +2.
     */
    void drawCredits(Graphics g)
    {
        text = "\u6311\u6218\u65e0\u6781\u9650";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 6) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 6, 24);
        text = "\u79fb\u52a8\u62c9\u529b\u8d5b\u8f66";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 5) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 5, 24);
        text = "\u4e2a\u4eba\u8d5b v1.0";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 3) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 3, 24);
        text = "(c) copyright 2003";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 1) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 1, 24);
        text = "Sample Studio Games";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 - lineHeight * 0) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 - lineHeight * 0, 24);
        text = "\u7248\u6743\u6240\u6709";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 1) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 1, 24);
        text = "www.sample-studio.example";
        textWidth = font.stringWidth(text);
        g.setColor(dimColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight / 2 + lineHeight * 3) + 1, 24);
        g.setColor(lightColor);
        g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight / 2 + lineHeight * 3, 24);
    }

    /**
     * Draws `legalImage` centred horizontally, with its vertical centre following `offsetY` minus
     * 10.
     */
    void drawSlide(Graphics g)
    {
        g.drawImage(game.legalImage, canvasWidth / 2, offsetY * 1 - 10, 3);
    }

    /**
     * Clears the screen and draws the sliding image. If the slide gate allows it, it then draws
     * the current state's screen and footer. Last, it runs the credits-to-intro loading countdown.
     */
    void drawScreen(Graphics g)
    {
        g.setColor(0);
        // The clear reaches 16 px past the reported height, so nothing from the last frame is left
        // below the visible area.
        g.fillRect(0, 0, canvasWidth, canvasHeight + 16);
        // Outside states 12 and 13 the image is drawn either by `drawSlide` when `slideOffset` is
        // positive, or at x = `offsetY`, y = 2. Either way it moves as `offsetY` changes.
        if(gameState != 12)
            if(slideOffset > 0)
                drawSlide(g);
            else
            if(gameState != 12 && gameState != 13)
                g.drawImage(game.legalImage, offsetY, 2, 3);
        if(gameState == 0)
            g.setColor(0xeeeeee);
        // The same gate as `keyPressed`: a screen is drawn only while `offsetY` is above
        // `canvasWidth / 2 - 5`, so during a transition only the moving image shows.
        if(offsetY > canvasWidth / 2 - 5)
        {
            switch(gameState)
            {
            case 4: // main menu
                drawMainMenu(g);
                break;

            case 12: // credits
                drawCredits(g);
                break;

            case 13: // legal screen
                drawLogo(g);
                break;

            case 8: // help
                drawHelp(g);
                break;

            case 9: // records
                drawRecords(g);
                break;

            case 1: // pause menu
                drawPause(g);
                break;

            case 2: // game over
                drawGameOver(g);
                break;

            case 5: // ranking
                drawRanking(g);
                break;

            case 6: // car select
                drawCarSelect(g);
                break;

            case 11: // lap finished
                drawLap(g);
                break;
            }
            // The main menu and pause screens share one footer string, and every other gated
            // screen shows a different one. Both appear only after `ticks` passes 20.
            if(gameState == 4 || gameState == 1)
            {
                if(ticks > 20)
                {
                    text = "06.12.24\u6821\u6b63\u6587\u672c";
                    textWidth = font.stringWidth(text);
                    g.setColor(shadowColor);
                    g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight - lineHeight * 1) + 1, 24);
                    g.setColor(accentColor);
                    g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight - lineHeight * 1, 24);
                }
            } else
            if(ticks > 20)
            {
                text = "\u8bf7\u6309\u4efb\u610f\u952e";
                textWidth = font.stringWidth(text);
                g.setColor(shadowColor);
                g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, (canvasHeight - lineHeight * 1) + 1, 24);
                g.setColor(accentColor);
                g.drawString(text, canvasWidth / 2 + textWidth / 2, canvasHeight - lineHeight * 1, 24);
            }
        }
        // This runs regardless of the slide gate. From 2, the counter reaches 11 on the ninth
        // paint, and only then are images, track and sprites loaded and the intro state set.
        if(loadTimer > 1)
        {
            loadTimer++;
            text = "\u8f7d\u5165\u4e2d...";
            textWidth = font.stringWidth(text);
            g.setColor(shadowColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2 + 1, 4 + (canvasHeight / 2 - lineHeight * 2) + 1, 24);
            g.setColor(accentColor);
            g.drawString(text, canvasWidth / 2 + textWidth / 2, 4 + (canvasHeight / 2 - lineHeight * 2), 24);
            if(loadTimer > 10)
            {
                gameState = 0;
                sound.play(6);
                game.loadImages();
                game.loadTrack();
                game.loadSprites();
                loadTimer = 0;
            }
        }
    }
}
