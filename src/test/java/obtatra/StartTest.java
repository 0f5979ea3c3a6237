/*
 * Follows the program from its start: legal screen, credits, loading, title and main menu, then
 * the menu's cursor, help, sound and skill items, Get out, and keys held back while a screen
 * slides in.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends Play
{
    @Test
    public void opensOnTheLegalScreenThenTheCredits()
    {
        // ww_Main sets 13 on the first startApp.
        assertEquals(13, canvas.gameState);
        settle();
        press('5');
        assertEquals(12, canvas.gameState);
        assertTrue(screen().indexOf("(c) copyright 2003") >= 0);
    }

    @Test
    public void creditsLoadTheRaceThenTitleAndMenu()
    {
        settle();
        press('5');
        canvas.keyPressed('5');
        // The screen is read before settle, while the loading text is still shown.
        assertTrue(screen().indexOf("\u8f7d\u5165\u4e2d...") >= 0);
        settle();
        assertEquals(0, canvas.gameState);
        assertNotNull(game.arrowImage);
        assertNotNull(game.carImages[1][6]);
        // track starts as {0}, so more than one value means /track.txt was read.
        assertTrue(game.track.length > 1);
        press('5');
        assertEquals(4, canvas.gameState);
        assertTrue(screen().indexOf("\u5f00\u59cb\u6e38\u620f") >= 0);
    }

    @Test
    public void menuCursorWrapsAndHelpReturns()
    {
        toMenu();
        press(UP);
        // Up from the first item wraps to the sixth, and Down from the sixth back to the first.
        assertEquals(6, canvas.menuIndex);
        press(DOWN);
        assertEquals(1, canvas.menuIndex);
        press(DOWN);
        press(SOFT);
        assertEquals(8, canvas.gameState);
        assertTrue(screen().indexOf("\u6e38\u620f\u8bf4\u660e\uff1a") >= 0);
        press('5');
        assertEquals(4, canvas.gameState);
    }

    @Test
    public void soundTogglesAndSkillCycles()
    {
        toMenu();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertTrue(screen().indexOf("\u58f0\u97f3/\u632f\u52a8 \u5173") >= 0);
        press(FIRE);
        assertTrue(screen().indexOf("\u58f0\u97f3/\u632f\u52a8 \u5f00") >= 0);
        press(DOWN);
        // '*' and '#' step the skill level, and Fire wraps from the highest back to the first.
        press('*');
        assertTrue(screen().indexOf("\u6c34\u5e73 \u56fd\u5bb6\u7ea7") >= 0);
        press('#');
        assertTrue(screen().indexOf("\u6c34\u5e73 \u4e16\u754c\u7ea7") >= 0);
        press(FIRE);
        assertTrue(screen().indexOf("\u6c34\u5e73 \u5730\u533a\u7ea7") >= 0);
    }

    @Test
    public void getOutEndsTheMidlet()
    {
        toMenu();
        press(UP);
        press(FIRE);
        // Get out calls destroyApp, so the emulator no longer holds this MIDlet as current.
        assertNotSame(canvas.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void keysWaitForTheScreenToSlideIn()
    {
        toMenu();
        press(DOWN);
        canvas.keyPressed(FIRE);
        canvas.keyPressed('5');
        // Fire opens help; '5', pressed while help still slides in, is ignored, or it would return
        // to the menu.
        assertEquals(8, canvas.gameState);
        settle();
        press('5');
        assertEquals(4, canvas.gameState);
    }
}
