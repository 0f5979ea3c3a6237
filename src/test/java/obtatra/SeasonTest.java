/*
 * Drives whole rounds and checks what becomes of the round time: a ranking within the limit, game
 * over beyond it, the season's end after five rounds with the time stored, and a limit that
 * tightens with skill.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeasonTest extends Play
{
    @Test
    public void aRoundWithinItsLimitIsRanked()
    {
        toRace();
        // Steering back to the middle keeps the car on the road at full speed.
        driveRound(0, true);
        assertEquals(5, canvas.gameState);
        assertEquals(1, Race.roundIndex);
        // The first round's limit at skill 1 is 1800, less 20.
        assertTrue(canvas.elapsedTime < 1780);
        for(int i = 0; i < 4; i++)
            assertTrue(canvas.rankings[i][1] <= canvas.rankings[i + 1][1]);
        String screen = screen();
        assertTrue(screen.indexOf("\u5f53\u524d\u6392\u540d") >= 0);
        int seconds = canvas.elapsedTime % 600 / 10;
        assertTrue(screen.indexOf("\u6211 " + canvas.elapsedTime / 600 + (seconds < 10 ? ":0" : ":") + seconds) >= 0);
        press('5');
        assertEquals(ww_Main.STATE_PLAYING, canvas.gameState);
    }

    @Test
    public void aRoundOverItsLimitEndsTheGame()
    {
        toRace();
        // Holding Left keeps the car off the road at 16 a frame instead of 64, far past the limit.
        driveRound(0, false);
        assertEquals(2, canvas.gameState);
        String screen = screen();
        assertTrue(screen.indexOf("\u6e38\u620f\u7ed3\u675f") >= 0);
        assertTrue(screen.indexOf("\u4f60\u5df2\u5931\u53bb\u6bd4\u8d5b\u8d44\u683c\uff01") >= 0);
        press('5');
        assertEquals(4, canvas.gameState);
        press(FIRE);
        assertEquals(6, canvas.gameState);
        // A new game from the menu starts again at the first round and its first stage.
        assertEquals(0, Race.roundIndex);
        assertEquals(1, game.stage);
    }

    @Test
    public void fiveRoundsEndTheSeasonAndKeepItsTime()
    {
        toRace();
        for(int round = 1; round <= 5; round++)
        {
            driveRound(0, true);
            assertEquals(5, canvas.gameState);
            press('5');
        }
        assertEquals(2, canvas.gameState);
        String screen = screen();
        assertTrue(screen.indexOf("\u8d5b\u5b63\u7ed3\u675f") >= 0);
        assertTrue(screen.indexOf("\u8bf7\u6311\u6218\u56fd\u5bb6\u7ea7\u6bd4\u8d5b\uff01") >= 0);
        // Play.start sets skill 1, whose time goes to slot 1.
        canvas.recordStore.selectSlot(1);
        assertEquals(canvas.elapsedTime, canvas.recordStore.readScore());
    }

    @Test
    public void theSkillLevelSetsTheLimit()
    {
        toRace();
        driveRound(8, true);
        assertEquals(5, canvas.gameState);
        press('5');
        press(SOFT);
        press(DOWN);
        press(FIRE);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        // After leaving the race through the pause menu, these keys raise the skill level on the
        // main menu and start a new game.
        press(FIRE);
        press(FIRE);
        press(UP);
        press(UP);
        press(UP);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        // The same eight idle frames a stage, which passed at skill 1, now miss the tighter limit.
        driveRound(8, true);
        assertEquals(2, canvas.gameState);
    }
}
