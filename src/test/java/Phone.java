import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the suite jar in the emulator's headless mode, presses its keys and reads the game's
 * state. The game's classes are loaded by the emulator's own class loader, so they are reached by
 * name and reflection: a path such as "GameCore.battle.screenState" names a class and then fields.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    private Phone()
    {
    }

    private static ClassLoader loader;

    /** Starts the game in a new phone, with an empty record store, and waits for its loading page. */
    static void start() throws Exception
    {
        Headless.main(new String[] {System.getProperty("suite.jar", "target/grid-battle.jar")});
        waitForStart(null);
    }

    /** Starts the game again in the same phone, whose record store it keeps. */
    static void restart() throws Exception
    {
        Object before = MIDletBridge.getCurrentMIDlet();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitForStart(before);
    }

    private static void waitForStart(Object before) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet != before)
            {
                loader = midlet.getClass().getClassLoader();
                if (get("GameCore.frontEnd") != null)
                    return;
            }
            if (System.currentTimeMillis() > end)
                fail("the game did not start");
            Thread.sleep(20);
        }
    }

    /** Waits for the intro page and opens the main menu. */
    static void toMenu() throws Exception
    {
        waitFor("GameScreen.page", 1, 6000);
        press(FIRE);
        waitFor("GameScreen.page", 2, 1000);
    }

    /** From the start: BEGIN BATTLE, level 1's briefing, then the battle's deployment. */
    static void toBattle() throws Exception
    {
        toMenu();
        press(FIRE);
        waitFor("GameCore.battle.screenState", 2, 8000);
        waitFor("GameCore.battle.continueTimer", 0, 2000);
        press(FIRE);
        waitFor("GameCore.battle.screenState", 3, 1000);
    }

    /**
     * Sets every player unit down where it fits, trying anchors down the board, and waits for
     * YOUR TURN. Deployment itself is tested with the cursor keys; here the cursor is
     * put on each anchor and 0 turns the unit there.
     */
    static void deploy() throws Exception
    {
        int units = size("GameCore.battle.playerShips");
        for (int row = 3; num("GameCore.battle.battlePhase") == 0; row = (row + 4) % 17)
        {
            for (int column = 1; column < 4 && num("GameCore.battle.battlePhase") == 0; column += 2)
            {
                set("BattleScreen.cursorRow", row);
                set("BattleScreen.cursorColumn", column);
                for (int turn = 0; turn < 4; turn++)
                {
                    press(key(0));
                    if (unit("placeable") == 1)
                    {
                        press(FIRE);
                        break;
                    }
                }
            }
        }
        assertEquals(units, size("GameCore.battle.playerShips"));
        waitFor("GameCore.battle.turnChanged", 1, 3000);
    }

    /** A field of the unit being deployed. */
    static int unit(String name) throws Exception
    {
        Object ship = ((java.util.Vector<?>) get("GameCore.battle.playerShips")).elementAt(num("GameCore.battle.selectedShip"));
        return num(ship, name);
    }

    /** The size of the Vector at a path. */
    static int size(String path) throws Exception
    {
        return ((java.util.Vector<?>) get(path)).size();
    }

    static int num(Object target, String name) throws Exception
    {
        Object value = field(target.getClass(), name).get(target);
        return value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : ((Number) value).intValue();
    }

    static Class<?> type(String name) throws Exception
    {
        return loader.loadClass(name);
    }

    private static Field field(Class<?> type, String name) throws Exception
    {
        for (Class<?> c = type; c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    /** The value at a path: a class name, then fields. */
    static Object get(String path) throws Exception
    {
        String[] names = path.split("\\.");
        Object value = field(type(names[0]), names[1]).get(null);
        for (int i = 2; i < names.length; i++)
            value = field(value.getClass(), names[i]).get(value);
        return value;
    }

    static int num(String path) throws Exception
    {
        Object value = get(path);
        return value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : ((Number) value).intValue();
    }

    /** Sets the field at the end of a path; the value is converted to the field's number type. */
    static void set(String path, Object value) throws Exception
    {
        int dot = path.lastIndexOf('.');
        Object owner = path.indexOf('.') == dot ? null : get(path.substring(0, dot));
        Field f = field(owner == null ? type(path.substring(0, dot)) : owner.getClass(), path.substring(dot + 1));
        if (f.getType() == byte.class)
            value = Byte.valueOf(((Number) value).byteValue());
        f.set(owner, value);
    }

    /** Calls a method by name on the object at a path (or on a class for a static method). */
    static Object call(String path, String method, Object... args) throws Exception
    {
        Object target = path.indexOf('.') < 0 ? null : get(path);
        Class<?> c = target == null ? type(path) : target.getClass();
        for (; c != null; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length)
                {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Presses a key on the game's canvas and waits until the game has run the update that reads
     * it and the paint after it.
     */
    static void press(int code) throws Exception
    {
        Object canvas = get("GameScreen.g_Game");
        Method keyPressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        keyPressed.invoke(canvas, code);
        long end = System.currentTimeMillis() + 3000;
        while (num("GameCore.keys") != 0 && System.currentTimeMillis() < end)
            Thread.sleep(1);
        Thread.sleep(120);
    }

    static void press(int... codes) throws Exception
    {
        for (int code : codes)
            press(code);
    }

    /** Number key n. */
    static int key(int n)
    {
        return '0' + n;
    }

    /** Waits until the number at path is expected, failing after ms milliseconds. */
    static void waitFor(String path, int expected, long ms) throws Exception
    {
        long end = System.currentTimeMillis() + ms;
        while (num(path) != expected)
        {
            if (System.currentTimeMillis() > end)
                fail(path + " is " + num(path) + ", not " + expected);
            Thread.sleep(10);
        }
    }
}
