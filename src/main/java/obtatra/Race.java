package obtatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The race: the two cars, the course, and each race frame. GameCanvas calls moveCar and
 * checkFinish only while the clock runs, then draws the frame.
 */
class Race
{
    public static int roundIndex;
    public static int screenWidth;
    public static int screenHeight;
    // Read by the game-over screen; no scoring sets it.
    public static int finalScore;
    // Course units that one curve value of the track covers.
    static final int SEGMENT = 200;
    // Half the road's width, in the lateral units of carX.
    static final int ROAD = 100;
    // Off the road the car is held to this speed, in course units a frame.
    static final int OFF_ROAD_SPEED = 16;
    static final int REVERSE_SPEED = 8;
    static final int STEER = 10;
    // A speed stat of 1 is this many course units a frame.
    static final int SPEED_SCALE = 4;
    // Each round's stages, in course units: at skill 1, three stages at top speed end some 15%
    // inside the limits of GameCanvas.endRound (1800, 1900, 2100, 2900, 3000, less 20).
    static final int STAGE_LENGTHS[] = {3330, 3580, 4060, 5980, 6220};
    // The road is drawn as STRIPS bands, each STRIP course units deep, seen from CAMERA units
    // behind the car.
    static final int STRIPS = 24;
    static final int STRIP = 100;
    static final int CAMERA = 300;
    static final int CROWD_GAP = 300;
    static final String CAR_NAMES[] = {"", "\u7ea2\u8272\u8d5b\u8f66", "\u84dd\u8272\u8d5b\u8f66"};
    GameCanvas canvas;
    Image legalImage;
    Image arrowImage;
    Image carImage;
    // Seven frames for each car: 0..2 steering left, 3..5 steering right, 6 straight ahead.
    Image carImages[][];
    // {top speed, acceleration, braking} of cars 1 and 2; row 0 is unused.
    int speedStats[][] = {{0, 0, 0}, {16, 3, 4}, {18, 2, 6}};
    int raceTimes[][] = new int[11][2];
    int selectedCar = 1;
    int raceType;
    int direction = 1;
    int stage = 1;
    int frameCount;
    boolean keyStar, keyHash, key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    boolean keyUp, keyDown, keyLeft, keyRight, keyFire;
    boolean keyStarPressed, keyHashPressed, key0Pressed, key1Pressed, key2Pressed, key3Pressed;
    boolean key4Pressed, key5Pressed, key6Pressed, key7Pressed, key8Pressed, key9Pressed;
    boolean keyUpPressed, keyDownPressed, keyLeftPressed, keyRightPressed, keyFirePressed;
    // Curve of each segment: positive bends right, 0 is straight.
    int track[] = {0};
    int stageLength = STAGE_LENGTHS[0];
    // Course units from the stage's start, and speed in course units a frame.
    int position;
    int speed;
    // Lateral place of the car: 0 is the road's middle, beyond ROAD either way is off the road.
    int carX;
    // -3..3, how long the car has been steering; picks the sprite frame.
    int steer;
    // Where drawTrack put each strip, for drawCrowd.
    private int stripX[] = new int[STRIPS + 1];

    Race(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    void loadImages()
    {
        try {
            arrowImage = Image.createImage("/arrow.png");
            carImage = Image.createImage("/car.png");
        } catch(IOException exception) { }
    }

    /**
     * Cuts each car's strip of seven frames, /car1.png and /car2.png.
     */
    void loadSprites()
    {
        carImages = new Image[2][7];
        try {
            for(int i = 0; i < 2; i++)
            {
                Image strip = Image.createImage("/car" + (i + 1) + ".png");
                int w = strip.getWidth() / 7;
                for(int j = 0; j < 7; j++)
                    carImages[i][j] = Image.createImage(strip, j * w, 0, w, strip.getHeight(), 0);
            }
        } catch(IOException exception) { }
    }

    /**
     * Reads /track.txt, the course: a curve value for each segment, separated by white space. The
     * stages run along it from its start, again from the start where a stage is longer.
     */
    void loadTrack()
    {
        try {
            InputStream in = getClass().getResourceAsStream("/track.txt");
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for(int c = in.read(); c != -1; c = in.read())
                data.write(c);
            in.close();
            byte text[] = data.toByteArray();
            // A value takes a character and a separator at the least.
            int values[] = new int[text.length / 2 + 1];
            int count = 0;
            int value = 0;
            int sign = 1;
            boolean inNumber = false;
            for(int i = 0; i <= text.length; i++)
            {
                int c = i < text.length ? text[i] : ' ';
                if(c == '-')
                {
                    sign = -1;
                } else
                if(c >= '0' && c <= '9')
                {
                    value = value * 10 + c - '0';
                    inNumber = true;
                } else
                {
                    if(inNumber)
                        values[count++] = sign * value;
                    value = 0;
                    sign = 1;
                    inNumber = false;
                }
            }
            if(count > 0)
            {
                track = new int[count];
                System.arraycopy(values, 0, track, 0, count);
            }
        } catch(IOException exception) { }
    }

    String getCarName(int entry)
    {
        return CAR_NAMES[entry];
    }

    int nextRandom()
    {
        return canvas.random.nextInt() >>> 1;
    }

    /**
     * A new season: the first stage, the course as it is written.
     */
    void resetRace()
    {
        stage = 1;
        direction = 1;
        toStart();
    }

    /**
     * Sets up the stages of the round that roundIndex names.
     */
    void nextRound()
    {
        stageLength = STAGE_LENGTHS[roundIndex];
        toStart();
    }

    private void toStart()
    {
        position = 0;
        speed = 0;
        carX = 0;
        steer = 0;
    }

    /**
     * direction -1 mirrors the course.
     */
    int curveAt(int distance)
    {
        return track[distance / SEGMENT % track.length] * direction;
    }

    /**
     * Moves the car by the keys held or pressed since the last frame.
     */
    void moveCar()
    {
        int topSpeed = speedStats[selectedCar][0] * SPEED_SCALE;
        boolean up = keyUp || keyUpPressed || key2 || key2Pressed;
        boolean down = keyDown || keyDownPressed || key8 || key8Pressed;
        boolean left = keyLeft || keyLeftPressed || key4 || key4Pressed;
        boolean right = keyRight || keyRightPressed || key6 || key6Pressed;
        keyUpPressed = key2Pressed = keyDownPressed = key8Pressed = false;
        keyLeftPressed = key4Pressed = keyRightPressed = key6Pressed = false;
        if(up)
            speed = Math.min(speed + speedStats[selectedCar][1], topSpeed);
        else
        if(down && speed > 0)
            speed = Math.max(speed - speedStats[selectedCar][2], 0);
        else
        if(down)
            speed = Math.max(speed - 1, -REVERSE_SPEED);
        else
        if(speed != 0)
            speed -= speed > 0 ? 1 : -1;
        if(left)
            steer = Math.max(steer - 1, -3);
        else
        if(right)
            steer = Math.min(steer + 1, 3);
        else
            steer -= steer > 0 ? 1 : steer < 0 ? -1 : 0;
        if(speed != 0)
        {
            if(left)
                carX -= STEER;
            if(right)
                carX += STEER;
        }
        // A curve carries the car outward, the more the faster it goes.
        carX -= curveAt(position) * speed / 24;
        carX = Math.max(-ROAD * 2, Math.min(ROAD * 2, carX));
        if((carX > ROAD || carX < -ROAD) && speed > OFF_ROAD_SPEED)
            speed = Math.max(speed - 6, OFF_ROAD_SPEED);
        position = Math.max(position + speed, 0);
    }

    /**
     * Ends the stage once the car is past the course's end: the stage-break screen slides in and
     * the car waits at the start of the next stage. The slide is the long one of the credits, so
     * that the repeats of a key still held from driving don't skip the screens after the race.
     */
    void checkFinish()
    {
        if(position < stageLength)
            return;
        canvas.screenMode = ww_Main.MODE_MENU;
        canvas.gameState = 3;
        canvas.slideStarted = 1;
        canvas.offsetY -= 120;
        toStart();
    }

    int horizon()
    {
        return screenHeight / 3;
    }

    /**
     * 256 at the car, smaller with distance ahead.
     */
    int scale(int z)
    {
        return CAMERA * 256 / (CAMERA + z);
    }

    int screenY(int z)
    {
        return horizon() + (screenHeight - horizon()) * scale(z) / 256;
    }

    /**
     * Screen pixels of a lateral distance z course units ahead.
     */
    int pixels(int lateral, int z)
    {
        return lateral * scale(z) / 256 * screenWidth / 250;
    }

    void drawBackground(Graphics g)
    {
        g.setColor(0x6699ee);
        g.fillRect(0, 0, screenWidth, horizon());
        g.setColor(0x338833);
        g.fillRect(0, horizon(), screenWidth, screenHeight - horizon());
    }

    /**
     * Strips from the car to the horizon; each curve ahead bends the road further the farther it
     * is, and bands of colour pass as the car advances.
     */
    void drawTrack(Graphics g)
    {
        int bend = 0;
        int shift = 0;
        stripX[0] = screenWidth / 2 - pixels(carX, 0);
        for(int i = 1; i <= STRIPS; i++)
        {
            int z = i * STRIP;
            bend += curveAt(position + z);
            shift += bend;
            stripX[i] = screenWidth / 2 + pixels(shift - carX, z);
            int near = z - STRIP;
            int band = (position + near) / STRIP % 2;
            g.setColor(band == 0 ? 0x338833 : 0x2e7a2e);
            g.fillRect(0, screenY(z), screenWidth, screenY(near) - screenY(z));
            g.setColor(band == 0 ? 0xdd2222 : 0xeeeeee);
            fillStrip(g, stripX[i - 1], screenY(near), pixels(ROAD * 9 / 8, near), stripX[i], screenY(z), pixels(ROAD * 9 / 8, z));
            g.setColor(band == 0 ? 0x777777 : 0x707070);
            fillStrip(g, stripX[i - 1], screenY(near), pixels(ROAD, near), stripX[i], screenY(z), pixels(ROAD, z));
        }
    }

    /**
     * The band between a near row and a far one, each given by its middle and half width.
     */
    void fillStrip(Graphics g, int x1, int y1, int w1, int x2, int y2, int w2)
    {
        g.fillTriangle(x1 - w1, y1, x1 + w1, y1, x2 + w2, y2);
        g.fillTriangle(x1 - w1, y1, x2 + w2, y2, x2 - w2, y2);
    }

    /**
     * Spectators stand on both sides every CROWD_GAP course units, the far ones first.
     */
    void drawCrowd(Graphics g)
    {
        for(int m = (position + STRIPS * STRIP) / CROWD_GAP; m * CROWD_GAP > position; m--)
        {
            int z = m * CROWD_GAP - position;
            int x = stripX[z / STRIP];
            int y = screenY(z);
            int w = Math.max(pixels(12, z), 1);
            int h = Math.max(pixels(40, z), 2);
            for(int side = -1; side <= 1; side += 2)
            {
                int sx = x + side * pixels(ROAD + 40, z);
                g.setColor(m % 3 == 0 ? 0xcc3333 : m % 3 == 1 ? 0x3333cc : 0xcccc33);
                g.fillRect(sx - w / 2, y - h, w, h);
                g.setColor(0xffcc99);
                g.fillRect(sx - w / 2, y - h - w, w, w);
            }
        }
    }

    /**
     * The chosen car, from the sprite set the car select screen shows for it.
     */
    void drawCars(Graphics g)
    {
        int frame = 6;
        if(steer < 0)
            frame = -steer - 1;
        if(steer > 0)
            frame = steer + 2;
        g.drawImage(carImages[selectedCar % 2 == 0 ? 1 : 0][frame], screenWidth / 2, screenHeight - 6, 33);
    }

    /**
     * The stage's label at the top left and the round's running time at the top right.
     */
    void drawHud(Graphics g)
    {
        String label = canvas.roundOneLabel;
        if(stage == 2)
            label = canvas.roundTwoLabel;
        if(stage == 3)
            label = canvas.roundThreeLabel;
        int time = canvas.elapsedTime - raceTimes[0][1];
        int i = time / 600;
        int j = (time - i * 600) / 10;
        String text = (new StringBuffer()).append(i).append(j < 10 ? ":0" : ":").append(j).toString();
        g.setColor(canvas.shadowColor);
        g.drawString(label, 4, 4, 20);
        g.drawString(text, screenWidth - 3, 4, 24);
        g.setColor(canvas.lightColor);
        g.drawString(label, 3, 3, 20);
        g.drawString(text, screenWidth - 4, 3, 24);
    }
}
