/*
 * Checks that the car select screen switches between the two cars and that the car confirmed there
 * sets the race's acceleration.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarSelectTest extends Play
{
    @Test
    public void leftAndRightShowEachCar()
    {
        toMenu();
        press(FIRE);
        assertEquals(6, canvas.gameState);
        assertTrue(screen().indexOf(game.getCarName(1)) >= 0);
        press(RIGHT);
        assertTrue(screen().indexOf(game.getCarName(2)) >= 0);
        assertTrue(game.speedStats[1][0] != game.speedStats[2][0]);
        press(UP);
        press(DOWN);
        assertEquals(2, canvas.menuIndex);
        // Right from the second car wraps to the first, and Left wraps back again.
        press(RIGHT);
        assertEquals(1, canvas.menuIndex);
        press(LEFT);
        assertEquals(2, canvas.menuIndex);
    }

    @Test
    public void theChosenCarIsTheOneRaced()
    {
        toMenu();
        press(FIRE);
        press(RIGHT);
        press('#');
        assertEquals(5, canvas.gameState);
        press(FIRE);
        while(canvas.readyDone != 1)
            frame();
        canvas.keyPressed(UP);
        frames(10);
        // Car 2 gains 2 a frame, so 20 after ten frames, well under its top speed of 18 × 4 = 72.
        assertEquals(10 * game.speedStats[2][1], game.speed);
    }
}
