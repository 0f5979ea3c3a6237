package obtatra;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Plays the game as a player does: the MIDlet started in MicroEmulator, keys through the canvas's
 * handlers, and each frame through the game's own RefreshTask and the phone's repaint.
 */
abstract class Play
{
    // Raw key codes, as the phone's arrows, fire and left soft key send them; not Canvas's game actions.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;
    GameCanvas canvas;
    Race game;
    private RefreshTask refresh;

    @Before
    public void start() throws Exception
    {
        // What one run of the program changes in statics, a new start has at its first values.
        GameCanvas.soundOn = 1;
        GameCanvas.levelIndex = 1;
        Race.roundIndex = 0;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--quiet", "obtatra.ww_Main"});
        for(int i = 0; i < 1000 && (ww_Main.canvas == null || ww_Main.canvas.timer == null); i++)
            Thread.sleep(10);
        canvas = ww_Main.canvas;
        game = canvas.game;
        // The test's frames stand in for the timer's, so that the test sets the pace.
        canvas.cancelTimer();
        canvas.timer = new Timer();
        refresh = new RefreshTask(canvas);
    }

    @After
    public void stop()
    {
        canvas.midlet.destroyApp(true);
        ww_Main.canvas = null;
    }

    void frame()
    {
        refresh.run();
        canvas.serviceRepaints();
    }

    void frames(int n)
    {
        for(int i = 0; i < n; i++)
            frame();
    }

    /**
     * Lets the screen slide in, as keys wait for it.
     */
    void settle()
    {
        for(int i = 0; i < 40 && (canvas.slideStarted != 0 || canvas.offsetY <= canvas.canvasWidth / 2 - 5); i++)
            frame();
    }

    void press(int key)
    {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        settle();
    }

    /**
     * From the legal screen to the main menu.
     */
    void toMenu()
    {
        settle();
        press('5');
        press('5');
        press('5');
    }

    /**
     * From the main menu to the first round's countdown, with car 1.
     */
    void toRace()
    {
        toMenu();
        press(FIRE);
        press(FIRE);
        press(FIRE);
    }

    /**
     * Drives until the stage ends: Up held after waiting idle frames on the clock, steering back
     * to the road's middle when steer is set, else holding Left off the road.
     */
    void driveStage(int idle, boolean steer)
    {
        while(canvas.readyDone != 1)
            frame();
        frames(idle);
        canvas.keyPressed(UP);
        while(canvas.gameState == ww_Main.STATE_PLAYING)
        {
            if(!steer || game.carX > 30)
                canvas.keyPressed(LEFT);
            else
            if(game.carX < -30)
                canvas.keyPressed(RIGHT);
            frame();
            canvas.keyReleased(LEFT);
            canvas.keyReleased(RIGHT);
        }
        canvas.keyReleased(UP);
        settle();
    }

    /**
     * A round of three stages, ended on the lap-finished screen by a key.
     */
    void driveRound(int idle, boolean steer)
    {
        for(int stage = 1; stage <= 3; stage++)
        {
            driveStage(idle, steer);
            press('5');
        }
        press('5');
    }

    /**
     * The text of a menu-mode frame, painted as the phone paints it.
     */
    String screen()
    {
        final StringBuffer text = new StringBuffer();
        canvas.paint(new Graphics() {
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
            public void fillRect(int x, int y, int width, int height) { }
            public void drawImage(Image image, int x, int y, int anchor) { }
            public void drawString(String s, int x, int y, int anchor)
            {
                text.append(s).append('\n');
            }
        });
        return text.toString();
    }
}
