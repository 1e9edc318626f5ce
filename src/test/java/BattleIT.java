/*
 * Checks the battle from outside through the Phone helper, which presses keys and reads and writes
 * the game's static and instance fields by name. Each test begins from a fresh game and uses
 * helpers such as toFirstTurn or toLevelSelection to reach a known point. From there it presses
 * keys, sets the cursor fields directly and waits for state fields to settle before asserting.
 * Other helpers find enemy units, fire at chosen cells and reorder the CPU's shot queue so the
 * test decides what the CPU hits. The marks read back are those the game writes: in gridMoves 1 is
 * a hit and 3 a miss; in gridTerrain 2 is a unit's cell and 1 a hit one.
 */
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The battle: deployment, fire, the railgun, the CPU's turn, pause and the levels, each test
 * from BEGIN BATTLE in a fresh game.
 */
public class BattleIT
{
    @Before
    public void start() throws Exception
    {
        Phone.start();
    }

    /**
     * Reads a field of the BattleScreen held in GameCore.battle as a number; booleans come back as
     * 0 or 1, as the checks on started and placed show.
     */
    private static int battle(String field) throws Exception
    {
        return Phone.num("GameCore.battle." + field);
    }

    private static Vector<?> units(String list) throws Exception
    {
        return (Vector<?>) Phone.get("GameCore.battle." + list);
    }

    /**
     * Ship.cells is package-private, so it is read by reflection. This returns the unit's own
     * array, not a copy, so later reads see hits marked in its third column.
     */
    private static byte[][] cells(Object unit) throws Exception
    {
        java.lang.reflect.Field f = unit.getClass().getDeclaredField("cells");
        f.setAccessible(true);
        return (byte[][]) f.get(unit);
    }

    /**
     * The grids are static on BattleScreen, unlike the per-battle fields that battle() reads
     * through GameCore.battle.
     */
    private static byte[][] grid(String name) throws Exception
    {
        return (byte[][]) Phone.get("BattleScreen." + name);
    }

    /** The first enemy unit of a type. */
    private static Object enemy(int type) throws Exception
    {
        // Returns the first match in list order, so when several units share a type only that one
        // is ever chosen.
        for (Object unit : units("enemyShips"))
        {
            if (Phone.num(unit, "type") == type)
                return unit;
        }
        throw new AssertionError("no enemy unit of type " + type);
    }

    /** Aims at a cell and fires, waiting for the blast to end. */
    private static void fireAt(int row, int column) throws Exception
    {
        // The cursor is set directly rather than moved with keys, so any cell can be targeted.
        // Waiting up to 3 s for firing to drop back to 0 keeps the next check from landing
        // mid-blast.
        Phone.set("BattleScreen.cursorRow", row);
        Phone.set("BattleScreen.cursorColumn", column);
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameCore.battle.firing", 0, 3000);
    }

    /** A cell that no enemy unit holds, on the board and untried. */
    private static int[] emptyEnemyCell() throws Exception
    {
        byte[][] moves = grid("gridMoves");
        // Scans from the last row up and returns the first 0 in gridMoves; -1 is off the board,
        // and 1 and 3 are cells already tried.
        for (int row = 16; row >= 0; row--)
        {
            for (int column = 0; column < moves[row].length; column++)
            {
                if (moves[row][column] == 0)
                    return new int[] {row, column};
            }
        }
        throw new AssertionError("no empty cell");
    }

    /** Deploys and reveals the target cursor: the player's first turn. */
    private static void toFirstTurn() throws Exception
    {
        Phone.toBattle();
        Phone.deploy();
        Phone.press(Phone.FIRE);
        // pendingAttack reads 1 once the FIRE press after deployment has shown the target cursor,
        // so tests built on this begin on the player's shot.
        assertEquals(1, battle("pendingAttack"));
    }

    /** Misses, and waits for the CPU's turn to end with a miss of its own. */
    private static void missAndWaitForTheCpu() throws Exception
    {
        int[] empty = emptyEnemyCell();
        fireAt(empty[0], empty[1]);
        // The miss must first hand the turn over (turnState 0); fireReady returning to 1 marks the
        // end of the CPU's turn, and 30 s covers several of its blasts.
        assertEquals(0, battle("turnState"));
        Phone.waitFor("GameCore.battle.fireReady", 1, 30000);
    }

    /** The CPU's next shots: these cells of the player's board first, in order. */
    private static void queueCpuShots(byte[][] targets) throws Exception
    {
        @SuppressWarnings("unchecked")
        Vector<Object> order = (Vector<Object>) Phone.get("BattleScreen.fireOrder");
        byte[][] numbers = grid("gridOrder");
        // Going backwards while inserting at index 0 keeps the given order: for targets A, B, B
        // goes to the front first and A is then put before it, giving A, B.
        for (int i = targets.length - 1; i >= 0; i--)
        {
            Integer number = Integer.valueOf(numbers[targets[i][0]][targets[i][1]]);
            // The number is removed from its old place before it is reinserted, so it does not
            // appear twice in the queue.
            order.removeElement(number);
            order.insertElementAt(number, 0);
        }
    }

    @Test
    public void beginBattleLoadsThenBriefsLevelOneThenOpensTheBattle() throws Exception
    {
        Phone.toMenu();
        Phone.press(Phone.FIRE);
        // FIRE on the menu switches GameCore to the battle. The battle starts in screenState 0 and
        // reaches the level 0 briefing, screenState 2, within 8 s.
        assertEquals(1, Phone.num("GameCore.state"));
        assertEquals(0, battle("screenState"));
        Phone.waitFor("GameCore.battle.screenState", 2, 8000);
        assertEquals(0, battle("level"));
        assertTrue(units("messageLines").size() > 0);
        // FIRE on a message screen is pressed only after continueTimer reaches 0, here and in
        // every test below.
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        assertEquals(3, battle("screenState"));
        assertEquals(0, battle("battlePhase"));
        assertEquals(5, units("playerShips").size());
        assertEquals(5, units("enemyShips").size());
        // GameCore.run sets started once a battle frame has been updated.
        assertEquals(1, Phone.num("GameCore.started"));
    }

    /** From the start to level selection, with levels up to reached reached before. */
    private static void toLevelSelection(int reached) throws Exception
    {
        Phone.toMenu();
        // A savedLevel above 0 makes BEGIN BATTLE open level selection (screenState 1) instead of
        // the briefing; levels are counted from 0.
        Phone.set("GameScreen.savedLevel", reached);
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameCore.battle.screenState", 1, 8000);
    }

    /** Level 4 chosen at level selection, deployed, and the target cursor shown. */
    private static void toLastLevelsFirstTurn() throws Exception
    {
        // Reached level 3 makes the fourth and last level available; FIRE there chooses it,
        // because the choice starts on the highest level reached.
        toLevelSelection(3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        Phone.deploy();
        Phone.press(Phone.FIRE);
    }

    @Test
    public void levelSelectionOffersTheLevelsReached() throws Exception
    {
        toLevelSelection(2);
        assertEquals(2, battle("level"));
        // From level 2 the choice wraps, with key 2 acting as UP and key 8 as DOWN: UP 2 to 1, key
        // 2 1 to 0, UP 0 to 2, DOWN 2 to 0, key 8 0 to 1.
        int[] keys = {Phone.UP, Phone.key(2), Phone.UP, Phone.DOWN, Phone.key(8)};
        int[] rows = {1, 0, 2, 0, 1};
        for (int i = 0; i < keys.length; i++)
        {
            Phone.press(keys[i]);
            assertEquals(rows[i], battle("level"));
        }
        Phone.press(Phone.FIRE);
        // FIRE takes the chosen level, 1, to its briefing.
        assertEquals(2, battle("screenState"));
        assertEquals(1, battle("level"));
    }

    @Test
    public void deploymentFollowsTheCursorTurnsAndRefusesAUnitThatDoesNotFit() throws Exception
    {
        Phone.toBattle();
        Object first = units("playerShips").elementAt(0);
        assertEquals(1, cells(first)[0][0]);
        assertEquals(0, cells(first)[0][1]);
        // FIRE sets the first unit down at its starting anchor, row 1 column 0, locks it and
        // selects the unit at index 1.
        Phone.press(Phone.FIRE);
        assertEquals(1, battle("selectedShip"));
        assertEquals(1, Phone.num(first, "locked"));

        // up-right from row 1 lands on row 0, where the next unit would run over the first
        Phone.press(Phone.RIGHT);
        assertEquals(0, Phone.num("BattleScreen.cursorRow"));
        assertEquals(0, Phone.num("BattleScreen.placementOk"));
        Phone.press(Phone.FIRE);
        assertEquals("a unit that doesn't fit can't be set down", 1, battle("selectedShip"));

        // With key 8 acting as DOWN, the cursor moves two rows down to where the unit fits.
        Phone.press(Phone.DOWN, Phone.key(8));
        assertEquals(1, Phone.unit("placeable"));
        int direction = Phone.unit("direction");
        // Key 0 turns the unit to (d + 1) % 4. Turning it back round to its first direction
        // restores the fit already checked.
        Phone.press(Phone.key(0));
        assertEquals((direction + 1) % 4, Phone.unit("direction"));
        while (Phone.unit("direction") != direction)
            Phone.press(Phone.key(0));
        Phone.press(Phone.FIRE);
        assertEquals(2, battle("selectedShip"));

        // Key 5 sets each of the last three units down, as FIRE does. After the last one
        // battlePhase becomes 1 while selectedShip no longer rises, which is why the check accepts
        // either.
        int[][] moves = {{Phone.DOWN, Phone.DOWN, Phone.DOWN}, {Phone.DOWN, Phone.DOWN, Phone.DOWN},
            {Phone.LEFT, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.key(4), Phone.key(6)}};
        for (int[] keys : moves)
        {
            int unit = battle("selectedShip");
            Phone.press(keys);
            assertEquals(1, Phone.unit("placeable"));
            Phone.press(Phone.key(5));
            assertTrue(battle("selectedShip") > unit || battle("battlePhase") == 1);
        }
        // Once all five are down the enemy deploys and play moves to firing.
        assertEquals(1, battle("battlePhase"));
        assertEquals(1, battle("enemyDeployed"));
        Phone.waitFor("GameCore.battle.turnChanged", 1, 3000);
    }

    @Test
    public void playerHitsFireAgainDestroyAUnitAndAMissPassesTheTurn() throws Exception
    {
        toFirstTurn();
        int life = battle("cpuLife");
        // enemy(0) is destroyed by two hits. The first marks gridMoves 1, costs one cpuLife and
        // keeps the turn.
        byte[][] target = cells(enemy(0));
        fireAt(target[0][0], target[0][1]);
        assertEquals(1, grid("gridMoves")[target[0][0]][target[0][1]]);
        assertEquals(life - 1, battle("cpuLife"));
        assertEquals("a hit keeps the turn", 1, battle("turnState"));

        fireAt(target[1][0], target[1][1]);
        // The second hit destroys the unit: phase 5 plays its sink effect, the unit leaves
        // enemyShips, and the phase returns to 1 by itself within 6 s.
        assertEquals(5, battle("battlePhase"));
        assertEquals("SKIRMISHERS", Phone.get("GameCore.battle.sunkShipName"));
        assertEquals(4, units("enemyShips").size());
        Phone.waitFor("GameCore.battle.battlePhase", 1, 6000);
        assertEquals(1, battle("turnState"));

        int[] empty = emptyEnemyCell();
        fireAt(empty[0], empty[1]);
        assertEquals(3, grid("gridMoves")[empty[0]][empty[1]]);
        assertEquals(0, battle("turnState"));

        // After the CPU's turn, key 1 takes the shot. Aiming at the cell already missed starts no
        // blast and keeps the turn with the player.
        Phone.waitFor("GameCore.battle.fireReady", 1, 30000);
        Phone.press(Phone.key(1));
        Phone.set("BattleScreen.cursorRow", empty[0]);
        Phone.set("BattleScreen.cursorColumn", empty[1]);
        Phone.press(Phone.FIRE);
        assertEquals("a tried cell can't be fired at again", 0, battle("firing"));
        assertEquals(1, battle("turnState"));
    }

    @Test
    public void railgunFiresItsFourShellsAndPassesTheTurn() throws Exception
    {
        toFirstTurn();
        // on the last column of a six-column row the shells shift one column left
        Phone.set("BattleScreen.cursorRow", 8);
        Phone.set("BattleScreen.cursorColumn", 5);
        // Key 9 aims the railgun at the cursor: phase 4 with four cells in airstrikeCells, none
        // left at -1 because column 5 is shifted inward.
        Phone.press(Phone.key(9));
        assertEquals(4, battle("battlePhase"));
        byte[][] strike = new byte[4][];
        for (int i = 0; i < 4; i++)
        {
            // Cloned so the checks after the strike use the cells as they were aimed.
            strike[i] = ((byte[][]) Phone.get("GameCore.battle.airstrikeCells"))[i].clone();
            assertTrue(strike[i][0] != -1);
        }
        // FIRE launches the shells. Once the turn has passed, each shell cell must read hit or
        // miss.
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameCore.battle.turnState", 0, 20000);
        for (byte[] cell : strike)
        {
            int mark = grid("gridMoves")[cell[0]][cell[1]];
            assertTrue("shell at " + cell[0] + "," + cell[1] + " left " + mark, mark == 1 || mark == 3);
        }
        assertEquals("once a level", 0, battle("railgunReady"));
    }

    @Test
    public void cpuKeepsTheTurnWhileItHitsAndOffersTheChoiceAfterAMiss() throws Exception
    {
        toFirstTurn();
        Object first = units("playerShips").elementAt(0);
        byte[][] target = cells(first);
        // Both cells of the first unit are queued as the CPU's first two shots. After the player's
        // miss the CPU hits both and keeps its turn, destroys the unit, and its next shot ends the
        // turn on phase 1 with turnState 0.
        queueCpuShots(new byte[][] {{target[0][0], target[0][1]}, {target[1][0], target[1][1]}});
        missAndWaitForTheCpu();
        assertEquals(1, grid("gridTerrain")[target[0][0]][target[0][1]]);
        assertEquals(1, grid("gridTerrain")[target[1][0]][target[1][1]]);
        assertEquals("SKIRMISHERS", Phone.get("GameCore.battle.sunkShipName"));
        assertFalse(units("playerShips").contains(first));
        assertEquals(1, battle("battlePhase"));
        assertEquals(0, battle("turnState"));
    }

    @Test
    public void cpuRailgunComesWhenItsChargesRunOut() throws Exception
    {
        toFirstTurn();
        // With no charges left, the player's miss brings the CPU's railgun: phase 4 at once, then
        // cpuTargetsQueued 1 once the CPU's turn ends.
        Phone.set("GameCore.battle.airstrikeCharges", 0);
        int[] empty = emptyEnemyCell();
        fireAt(empty[0], empty[1]);
        assertEquals(4, battle("battlePhase"));
        Phone.waitFor("GameCore.battle.fireReady", 1, 30000);
        assertEquals(1, battle("cpuTargetsQueued"));
        assertEquals(1, battle("battlePhase"));
    }

    @Test
    public void afterTheCpusMissOneFiresAndThreeMovesAUnit() throws Exception
    {
        toFirstTurn();
        missAndWaitForTheCpu();
        Phone.press(Phone.key(1));
        assertEquals(1, battle("turnState"));
        assertEquals(1, battle("battlePhase"));

        missAndWaitForTheCpu();
        // Key 3 chooses to move a unit: phase 3, where DOWN selects the unit at index 1 and FIRE
        // lifts it into phase 2 with the cursor on its anchor row.
        Phone.press(Phone.key(3));
        assertEquals(3, battle("battlePhase"));
        Phone.press(Phone.DOWN);
        assertEquals(1, battle("selectedPlacement"));
        Phone.press(Phone.FIRE);
        assertEquals(2, battle("battlePhase"));
        Object unit = units("playerShips").elementAt(1);
        assertEquals(cells(unit)[0][0], Phone.num("BattleScreen.cursorRow"));
        int[] moves = {Phone.LEFT, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.UP};
        // The first two moves always run; the later ones stop as soon as the unit fits, so the
        // loop ends on a fitting cell or after all six keys.
        for (int i = 0; i < moves.length && (i < 2 || Phone.num(unit, "placeable") == 0); i++)
            Phone.press(moves[i]);
        int direction = Phone.num(unit, "direction");
        Phone.press(Phone.key(0));
        assertEquals((direction + 1) % 4, Phone.num(unit, "direction"));
        // Up to three more turns try the other directions, four in all with the one above.
        for (int turn = 0; turn < 3 && Phone.num(unit, "placeable") == 0; turn++)
            Phone.press(Phone.key(0));
        assertEquals(1, Phone.num(unit, "placeable"));
        int row = cells(unit)[0][0];
        // Setting the moved unit down ends the turn and marks its anchor 2 in gridTerrain.
        Phone.press(Phone.FIRE);
        assertEquals(0, battle("turnState"));
        assertEquals(2, grid("gridTerrain")[row][cells(unit)[0][1]]);
    }

    @Test
    public void pauseContinuesStartsANewGameOrGoesToTheMenu() throws Exception
    {
        Phone.toBattle();
        // The right soft key opens the pause menu (screenState 4), and FIRE on its first item
        // continues the battle.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, battle("screenState"));
        Phone.press(Phone.FIRE);
        assertEquals(3, battle("screenState"));

        Phone.set("GameCore.battle.score", 700);
        // The second item starts a new game: the score set to 700 goes back to 0, and the battle
        // returns to screenState 1.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("GameCore.battle.screenState", 1, 8000);
        assertEquals(0, battle("score"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        assertEquals(3, battle("screenState"));

        // The third item leaves for the menu, page 2, whose first label now reads CONTINUE.
        // Because started is set, FIRE there brings the battle back to screenState 3.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor("GameCore.state", 0, 1000);
        assertEquals(2, Phone.num("GameScreen.page"));
        assertEquals("CONTINUE", ((String[]) Phone.get("GameScreen.g_sGameMenuScreenLabels"))[0]);
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.num("GameCore.state"));
        Phone.waitFor("GameCore.battle.screenState", 3, 8000);
    }

    /** Fires at every cell of every enemy unit, waiting out each sink effect, until the battle ends. */
    private static void destroyTheEnemy() throws Exception
    {
        // Always fires at the first remaining enemy unit and skips cells already hit (third column
        // 1), since a destroyed unit leaves enemyShips. Hits keep the turn, so the CPU never
        // shoots. Each wait ends when phase 5 ends, when the battle leaves screenState 3 after the
        // last unit, or after 6 s.
        while (battle("screenState") == 3)
        {
            for (byte[] cell : cells(units("enemyShips").elementAt(0)))
            {
                if (cell[2] != 1)
                    fireAt(cell[0], cell[1]);
            }
            assertEquals(5, battle("battlePhase"));
            long end = System.currentTimeMillis() + 6000;
            while (battle("screenState") == 3 && battle("battlePhase") == 5 && System.currentTimeMillis() < end)
                Thread.sleep(20);
        }
    }

    @Test
    public void winningALevelScoresTheLivesLeftAndOpensTheNextBriefing() throws Exception
    {
        toFirstTurn();
        // Lives are counted before firing. The CPU never fires in this test, so the score must be
        // 100 for each of them.
        int lives = 0;
        for (Object unit : units("playerShips"))
            lives += Phone.num(unit, "life");
        destroyTheEnemy();
        Phone.waitFor("GameCore.battle.screenState", 2, 6000);
        assertEquals(1, battle("level"));
        assertEquals(100 * lives, battle("score"));
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        // After the briefing, savedLevel records level 1 as reached.
        assertEquals("the level reached", 1, Phone.num("GameScreen.savedLevel"));
    }

    @Test
    public void winningTheLastLevelShowsVictoryAndRecordsTheScore() throws Exception
    {
        toLastLevelsFirstTurn();
        destroyTheEnemy();
        // Winning on the last level shows the victory message (screenState 6). FIRE then goes to
        // the front end's name entry, page 11, with a positive score.
        Phone.waitFor("GameCore.battle.screenState", 6, 6000);
        assertTrue(units("messageLines").toString().contains("VICTORY"));
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.num("GameCore.state"));
        assertEquals("name entry", 11, Phone.num("GameScreen.page"));
        assertTrue(Phone.num("GameScreen.score") > 0);
    }

    @Test
    public void losingEveryUnitShowsDefeatAndReturnsToTheMenu() throws Exception
    {
        toFirstTurn();
        Vector<byte[]> all = new Vector<byte[]>();
        for (Object unit : units("playerShips"))
        {
            for (byte[] cell : cells(unit))
                all.addElement(cell.clone());
        }
        // Every cell of the player's units is queued, so after one miss the CPU hits them all in
        // turn, keeping the turn until no unit is left; 40 s covers those blasts.
        queueCpuShots(all.toArray(new byte[0][]));
        int[] empty = emptyEnemyCell();
        fireAt(empty[0], empty[1]);
        Phone.waitFor("GameCore.battle.screenState", 6, 40000);
        assertTrue(units("messageLines").toString().contains("LOST"));
        Phone.waitFor("GameCore.battle.continueTimer", 0, 2000);
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.num("GameCore.state"));
        assertEquals("no score: the menu", 2, Phone.num("GameScreen.page"));
    }

    @Test
    public void hitsAndMissesPlayTheirSounds() throws Exception
    {
        toFirstTurn();
        byte[][] target = cells(enemy(1));
        fireAt(target[0][0], target[0][1]);
        int[] empty = emptyEnemyCell();
        fireAt(empty[0], empty[1]);
        // A sound counts if its player exists or its broken flag is set.
        Object[] players = (Object[]) Phone.get("GameScreen.g_MusicPlayer.players");
        boolean[] skipped = (boolean[]) Phone.get("GameScreen.g_MusicPlayer.broken");
        for (int sound = 1; sound <= 2; sound++)
            assertTrue("sound " + sound + " played or skipped", players[sound] != null || skipped[sound]);
        assertEquals(0, battle("turnState"));
    }

    @Test
    public void onTheLastLevelTheCpuFollowsAHitThroughTheWholeUnit() throws Exception
    {
        toLastLevelsFirstTurn();
        Object cannons = null;
        for (Object unit : units("playerShips"))
        {
            if (Phone.num(unit, "type") == 4)
                cannons = unit;
        }
        byte[][] target = cells(cannons);
        // Only the cannons' first cell is queued. On the last level the CPU then shoots every cell
        // of that unit before its turn ends.
        queueCpuShots(new byte[][] {{target[0][0], target[0][1]}});
        missAndWaitForTheCpu();
        for (byte[] cell : target)
            assertEquals(1, grid("gridTerrain")[cell[0]][cell[1]]);
        assertFalse(units("playerShips").contains(cannons));
    }

    @Test
    public void everyLayoutLeavesRoomForBothSidesUnits() throws Exception
    {
        toLevelSelection(3);
        int firstShots = 0;
        // Each level is loaded ten times, so the enemy's placement and the fire order are drawn
        // many times.
        for (int level = 0; level < 4; level++)
        {
            for (int load = 0; load < 10; load++)
            {
                Phone.call("GameCore.battle", "loadLevel", level);
                // Summing the first number of fireOrder over 40 loads makes a queue that always
                // starts at cell 0 fail the last check.
                firstShots += (Integer) ((Vector<?>) Phone.get("BattleScreen.fireOrder")).elementAt(0);
                for (Object unit : units("enemyShips"))
                    assertEquals("level " + (level + 1) + " enemy unit placed", 1, Phone.num(unit, "placed"));
            }
            byte[][] terrain = grid("gridTerrain");
            // Ship.place is tried on every cell until the unit fits. Each fit marks that unit's
            // cells 2, so later units must fit around it, and the check covers all five together.
            java.lang.reflect.Method place = Phone.type("Ship").getDeclaredMethod("place", int.class, int.class);
            place.setAccessible(true);
            for (Object unit : units("playerShips"))
            {
                boolean fits = Phone.num(unit, "placed") == 1;
                for (int row = 0; row < 17 && !fits; row++)
                {
                    for (int column = 0; column < terrain[row].length && !fits; column++)
                        fits = (Boolean) place.invoke(unit, row, column);
                }
                assertTrue("level " + (level + 1) + " has room for unit " + Phone.num(unit, "type"), fits);
            }
            // the cursor's moves, which check only some neighbours, never leave the battlefield
            for (String move : new String[] {"moveCursorUp", "moveCursorDown", "moveCursorLeft", "moveCursorRight"})
            {
                java.lang.reflect.Method step = Phone.type("BattleScreen").getDeclaredMethod(move);
                step.setAccessible(true);
                for (int row = 0; row < 17; row++)
                {
                    for (int column = 0; column < terrain[row].length; column++)
                    {
                        // Only cells on the battlefield are tried as starting cells; every step
                        // from one must land on a cell that is not -1.
                        if (terrain[row][column] == -1)
                            continue;
                        Phone.set("BattleScreen.cursorRow", row);
                        Phone.set("BattleScreen.cursorColumn", column);
                        step.invoke(Phone.get("GameCore.battle"));
                        int to = terrain[Phone.num("BattleScreen.cursorRow")][Phone.num("BattleScreen.cursorColumn")];
                        assertTrue("level " + (level + 1) + " " + move + " from " + row + "," + column, to != -1);
                    }
                }
            }
        }
        assertTrue("the CPU's first shot is drawn like the others", firstShots > 0);
    }
}
