/*
 * Drives the race through real key events: the countdown before the clock starts, speed and
 * steering, the off-road cap, a stage's end with the mirrored next stage, and pausing.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrivingTest extends Play
{
    @Test
    public void theKeysDriveOnceTheCountdownIsDone()
    {
        toRace();
        frame();
        assertEquals(ww_Main.MODE_RACE, canvas.screenMode);
        assertEquals(0, canvas.elapsedTime);
        while(canvas.readyDone != 1)
            frame();
        canvas.keyPressed('2');
        frames(5);
        // Car 1 gains 3 a frame: 15 after five frames, below its top speed of 16 × 4 = 64.
        assertEquals(5 * game.speedStats[1][1], game.speed);
        canvas.keyReleased('2');
        // A press and release in one go leaves only the press latch, which moveCar reads for a
        // single frame.
        press(RIGHT);
        frame();
        assertTrue(game.carX > 0);
        canvas.keyPressed(UP);
        canvas.keyPressed(LEFT);
        frames(40);
        assertTrue(game.carX < -Race.ROAD);
        // Off the road Up adds 3 and moveCar then takes 6 off, down to no less than 16, so 16 + 3
        // = 19 falls back to 16 each frame.
        assertEquals(Race.OFF_ROAD_SPEED, game.speed);
        canvas.keyReleased(LEFT);
        canvas.keyReleased(UP);
        canvas.keyPressed('8');
        // Braking by 4 from 16 reaches 0 in four frames; the other six back off by 1 each, to -6.
        frames(10);
        assertTrue(game.speed < 0);
        assertTrue(canvas.elapsedTime > 0);
    }

    @Test
    public void aStageEndsOnTheBreakAndTheNextIsMirrored()
    {
        toRace();
        driveStage(0, true);
        assertEquals(3, canvas.gameState);
        assertEquals(ww_Main.MODE_MENU, canvas.screenMode);
        assertEquals(0, game.position);
        press('5');
        assertEquals(2, game.stage);
        assertEquals(-1, game.direction);
        assertEquals(0, canvas.readyDone);
        assertEquals(ww_Main.MODE_RACE, canvas.screenMode);
        for(int i = 0; i < game.track.length; i++)
            assertEquals(-game.track[i], game.curveAt(i * Race.SEGMENT));
    }

    @Test
    public void pauseKeepsTheClockAndBackLeavesTheRace()
    {
        toRace();
        while(canvas.readyDone != 1)
            frame();
        frames(3);
        press(SOFT);
        int time = canvas.elapsedTime;
        frames(10);
        assertEquals(1, canvas.gameState);
        assertEquals(time, canvas.elapsedTime);
        canvas.keyPressed(FIRE);
        frame();
        assertEquals(time + 8, canvas.elapsedTime);
        press(SOFT);
        press(DOWN);
        press(FIRE);
        assertEquals(4, canvas.gameState);
        assertEquals(ww_Main.MODE_MENU, canvas.screenMode);
    }
}
