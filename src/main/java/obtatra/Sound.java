package obtatra;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's short sounds, /sound<id>.wav, while the main menu's Sound item is on. A phone
 * without audio plays nothing and the game goes on.
 */
class Sound
{
    private Player player;

    /**
     * The sounds need nothing of the canvas: whether they play is GameCanvas.soundOn.
     */
    Sound(GameCanvas canvas)
    {
    }

    void play(int id)
    {
        if(GameCanvas.soundOn != 1)
            return;
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
            player.start();
        } catch(Exception exception) {
            // No audio device, or the phone can't play WAV: the game stays silent.
            player = null;
        }
    }

    void stop()
    {
        if(player == null)
            return;
        try {
            player.stop();
        } catch(Exception exception) { }
        player.close();
        player = null;
    }
}
