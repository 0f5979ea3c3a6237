/*
 * Checks the best-times screen and how saveRecord keeps a season time, through RecordStore slots
 * that match skill levels 1..3.
 */
package obtatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BestTimesTest extends Play
{
    @Test
    public void bestTimesShowEachSkillsSlot()
    {
        // Item 0 of slot 2 is the time the screen shows for the second skill level.
        canvas.recordStore.prepareSlot(2);
        canvas.recordStore.writeRecord(1234, 0);
        toMenu();
        // Up wraps the cursor from the first item to the last, so two presses land on the fifth.
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals(9, canvas.gameState);
        String screen = screen();
        assertTrue(screen.indexOf("\u5730\u533a\u7ea7\u6bd4\u8d5b0:00") >= 0);
        // 1234 shows as 2:03: 1234 / 600 = 2, then the remaining 34 / 10 = 3, the split drawHud
        // also uses.
        assertTrue(screen.indexOf("\u56fd\u5bb6\u7ea7\u6bd4\u8d5b2:03") >= 0);
        assertTrue(screen.indexOf("\u4e16\u754c\u7ea7\u6bd4\u8d5b0:00") >= 0);
        press('5');
        assertEquals(4, canvas.gameState);
    }

    @Test
    public void aSeasonTimeIsKeptOnlyWhenItIsLower()
    {
        GameCanvas.levelIndex = 3;
        canvas.elapsedTime = 9000;
        canvas.saveRecord();
        // 9500 is higher than the kept 9000, so it must not replace it; 8800 then must.
        canvas.elapsedTime = 9500;
        canvas.saveRecord();
        canvas.elapsedTime = 8800;
        canvas.saveRecord();
        // A restarted game opens the phone's store anew.
        RecordStore store = new RecordStore();
        store.open();
        store.selectSlot(3);
        assertEquals(8800, store.readScore());
        store.selectSlot(1);
        assertEquals(0, store.readScore());
    }
}
