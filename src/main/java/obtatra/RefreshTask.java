package obtatra;

import java.util.TimerTask;

/**
 * Runs every 100 ms from the timer that GameCanvas.paint starts: slides screens in, starts the
 * race once its screen is in, and asks for the next frame.
 */
class RefreshTask extends TimerTask
{
    // Pixels a tick; a transition lowers offsetY by 2 to 120, so a slide takes one to fifteen ticks.
    static final int SLIDE_STEP = 8;
    private GameCanvas canvas;

    RefreshTask(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    public void run()
    {
        GameCanvas.ticks++;
        // offsetY is a byte, so the rest position is held to its range.
        int top = Math.min(canvas.canvasWidth / 2, 127);
        if(canvas.offsetY < top)
            canvas.offsetY = (byte)Math.min(canvas.offsetY + SLIDE_STEP, top);
        if(canvas.offsetY >= top)
            canvas.slideStarted = 0;
        if(canvas.gameState == ww_Main.STATE_PLAYING && canvas.slideStarted == 0)
            canvas.screenMode = ww_Main.MODE_RACE;
        canvas.repaint();
    }
}
