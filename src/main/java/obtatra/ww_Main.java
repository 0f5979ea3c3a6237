package obtatra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameCanvas, which draws every screen and the race.
 */
public class ww_Main extends MIDlet
{
    // screenMode values; MODE_MENU is the field's default, so the first paint draws the menu screens.
    public static final int MODE_MENU = 0;
    public static final int MODE_RACE = 1;
    // A gameState that no menu screen uses: the race runs while gameState holds it.
    public static final int STATE_PLAYING = 7;
    static GameCanvas canvas;

    protected void startApp()
    {
        // startApp runs again after pauseApp; the game goes on where it stood.
        if(canvas == null)
        {
            canvas = new GameCanvas(this);
            // The legal screen comes first; a key goes on to the credits.
            canvas.gameState = 13;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
        canvas.cancelTimer();
    }

    /**
     * Declares no exception: the main menu's Get out calls it directly.
     */
    public void destroyApp(boolean unconditional)
    {
        canvas.cancelTimer();
        notifyDestroyed();
    }
}
