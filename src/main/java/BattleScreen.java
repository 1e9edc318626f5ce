/*
 * Runs the battle part of a turn-based grid game as a screen state machine: updateScreen advances
 * loading, level selection, briefing, battle, pause and end screens each frame from the key bits
 * in GameCore.keys, and paintScreen draws them while finishing loading and turn slides. loadLevel
 * sets up three static 17-row grids: gridMoves is the enemy board the player fires on, gridTerrain
 * the player's board the CPU fires on, and gridOrder numbers the playable cells. Fire checks
 * accept 0 or 2, and shots write 1 for a hit and 3 for a miss. A shuffled fireOrder places enemy
 * units and orders CPU shots. turnState picks the side and battlePhase the step.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.motionstudio.Animation;

final class BattleScreen {

	/**
	 * Zero-based level. loadLevel builds levels 0 to 3 and the screens print it plus one. It
	 * briefly reaches 4 when the last level is cleared, and is then set back to 3.
	 */
	protected int		level;
	/**
	 * Current screen, changed only through setScreen: 0 loading, 1 level selection, 2 briefing, 3
	 * battle, 4 pause menu, 6 end message, 10 hand-back. Screens 5, 7, 8 and 9 only paint a label
	 * and wait for select.
	 */
	protected int		screenState;
	/**
	 * Frame counter of the loading screen. Resource groups load on frames 0 to 8, frame 16 builds
	 * the level and the screen is left at frame 70. It also paces the loading bar.
	 */
	protected int		stateFrame;
	/**
	 * Pause menu row from 0 to 2, wrapping at both ends; it indexes menuLabels both when drawing
	 * and when acting on select.
	 */
	protected int		menuIndex;
	/**
	 * Each life left on the player's units adds 100 when a level is cleared and again when the end
	 * message is dismissed. Screens 6 and 9 pass the total to GameCore.frontEnd.setScore and then
	 * zero it.
	 */
	protected int		score;
	Image				lockIcon;
	Image				panelLeft;
	Image				panelMiddle;
	Image				panelRight;
	public static final Font	messageFont	= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Static. When the loading screen reaches frame 70 with GameCore.loaded set, true leads
	 * through resetBattle to level selection and false goes straight back into the battle.
	 */
	protected static boolean	levelDone;
	/**
	 * Static cursor cell, used for placement, aiming and recording finished player explosions. The
	 * column counts within its row, and rows alternate between 6 and 5 columns, so the same column
	 * index sits 16 pixels further right on a 5-column row.
	 */
	static int					cursorColumn	= 0;
	static int					cursorRow		= 1;
	/**
	 * Static enemy board. placeEnemyShips copies the placed layout here, the player's shots are
	 * checked and marked here, and paintTerrain and paintTargets draw from it on the player's
	 * turn.
	 */
	static byte[][]				gridMoves;
	/**
	 * Star field state for updateStars. starsReady is static, so positions are seeded once for the
	 * life of the class.
	 */
	static int					starCount	= 40;
	static int[]				starX		= new int[starCount], starY = new int[starCount];
	static int					starsReady	= 0;
	GameCore					owner;
	Image						background;

	/**
	 * Rows of the pause menu in menuIndex order. In updateScreen, 0 returns to battle, 1 starts
	 * over and 2 leaves to the main menu.
	 */
	private static String[]	menuLabels = {
		"CONTINUE", "NEW GAME", "MAIN MENU"
	};

	/**
	 * Counts down by one each battle update and wraps from -76 back to 0.
	 */
	int						scrollOffset	= 0;
	Vector					messageLines;
	/**
	 * Counts down once every three updates while the briefing or end screen is up. The briefing
	 * accepts select only when it reads 0, and the end screen shows its prompt only at 0.
	 */
	byte					continueTimer	= 5;
	/**
	 * Divides updates by three for continueTimer. setScreen sets it to 2, so the first update
	 * already counts down.
	 */
	byte					blinkTimer;
	boolean					cursorVisible	= true;
	/**
	 * While true, cursor keys and the battle select key are ignored, and paintTerrain and
	 * paintTargets show marks from gridTerrain rather than gridMoves. A player-turn paint in phase
	 * 1 or 4 clears it once slideOffsetB is below 0.
	 */
	boolean					airMode;
	Image					tileImage;
	Image					targetImage;
	Image					arrowImage;
	Image					arrowHorizontal;
	/**
	 * Lets the target cursor and the CPU-turn explosions be drawn. It is set when the player
	 * dismisses the turn banner or when a CPU turn's slide finishes, and cleared when the player
	 * chooses to move a unit.
	 */
	boolean					pendingAttack;
	Image					shipLife1;
	Image					shipLife2;
	Image					unitIcon;
	/**
	 * Static player board. The CPU's shots are checked and marked here. placeEnemyShips clears it
	 * to 0 on numbered cells and -1 elsewhere, and choosing a unit to move writes 0 back over that
	 * unit's cells.
	 */
	static byte[][]			gridTerrain;
	/**
	 * Static cell numbers. loadLevel numbers every cell whose gridTerrain entry is not -1,
	 * counting from 0 in row-major order, and the CPU uses these numbers to find a cell's entry in
	 * fireOrder.
	 */
	static byte[][]			gridOrder;
	/**
	 * Cell the CPU aims at next. It comes from fireOrder, from a railgun shell, or from the
	 * follow-up step after a hit on levels 2 and 3.
	 */
	byte					targetColumn;
	byte					targetRow;
	/**
	 * Starts at 1 and grows by one for each numbered cell, so it ends one above the number of
	 * playable cells. It sizes buildFireOrder and bounds the search in placeEnemyShips.
	 */
	int						cellCount		= 1;
	/**
	 * Static shuffled cell numbers that the CPU shoots through from the front. Railgun shells and
	 * follow-up shots remove their own cell's number, so that cell is not drawn from here again.
	 */
	static Vector			fireOrder;
	/**
	 * Same order as fireOrder, built alongside it. placeEnemyShips reads it without removing
	 * anything.
	 */
	static Vector			fireOrderCopy;
	Image					shipsSheet;
	/**
	 * Index in playerShips of the unit being deployed in phase 0. It also picks the unit name
	 * shown by paintTurnBannerNote.
	 */
	byte					selectedShip;
	Vector					playerShips		= new Vector();
	/**
	 * Step within the current turn: 0 deploying units, 1 aiming, 2 moving a unit, 3 choosing which
	 * unit to move, 4 railgun strike, 5 showing a destroyed enemy unit.
	 */
	byte					battlePhase		= 0;
	/**
	 * Index in playerShips of the unit chosen in phase 3 and moved in phase 2. Left and right wrap
	 * it over every entry in the list.
	 */
	byte					selectedPlacement;
	/**
	 * Indices into playerShips in drawing order, rebuilt by sortShipsByPriority. Its length must
	 * match playerShips, because paintShips reads it up to playerShips.size().
	 */
	byte[]					shipDrawOrder;
	/**
	 * Left edge of the loading bar clip. slideY narrows the clip width by the same amount the edge
	 * moves.
	 */
	int						slideX			= 65;
	int						slideY			= 0;
	Vector					enemyShips		= new Vector();
	byte					enemyShipCount;
	Animation				shipSprites;
	/**
	 * 1 on the player's turn and 0 on the CPU's. Both the update and the paint paths branch on it
	 * first.
	 */
	byte					turnState		= 1;
	/**
	 * Set when a CPU phase-1 shot misses or the CPU railgun ends, which shows the fire-or-move
	 * prompt. Key bits 2 and 8 act only while both this and cpuFiring are set.
	 */
	boolean					fireReady;
	/**
	 * True from the moment the player's shell is launched until its explosion finishes. It blocks
	 * cursor movement, rotation, the railgun key and further shots.
	 */
	boolean					firing;
	/**
	 * Set when the CPU picks or fires a shell. It is cleared when a hit or railgun shell finishes,
	 * or when the player answers the prompt. The CPU fires only while it is clear, and its
	 * explosion advances only while it is set.
	 */
	boolean					shotResolved;
	/**
	 * Set together with fireReady when the CPU turn ends. Pressing key bit 2 keeps it set and
	 * returns the turn; pressing key bit 8 clears it.
	 */
	boolean					cpuFiring;
	Animation				blastAnim;
	Explosion				explosion;
	/**
	 * Grows by one per update until it passes 35, and a CPU shot or the next railgun shell waits
	 * for it to reach 35. A miss handoff resets it to 0. A finished CPU hit or railgun shell sets
	 * it to 20, so the next shot follows 15 updates later.
	 */
	int						delayTimer;
	int						shipSlideTarget	= 54;
	int						shipSlideLimit	= 70;
	Image					loadingImage;
	Image					loadingRedImage;
	Image					cannonImage;
	Image					infantryImage;
	Image					mortarImage;
	Image					musketeerImage;
	Image					skirmisherImage;
	LevelLoader				levelData		= new LevelLoader();
	SinkEffect				sinkEffect;
	int						sinkX;
	int						sinkY;
	/**
	 * Player unit the CPU hit last; the level-3 follow-up reads its cells to choose the next
	 * target.
	 */
	Ship					lastShip;
	/**
	 * Set when a CPU phase-1 shot on level 2 or 3 hits. The next shot then goes to targetRow and
	 * targetColumn instead of the front of fireOrder, and a miss clears it.
	 */
	boolean					aiTargeting;
	Image					barImage;
	Image					panelSmall;
	/**
	 * Remaining and starting life totals for the HUD bar, summed over the units by loadLevel.
	 * playerLife drops by one for each CPU hit.
	 */
	byte					playerLife;
	byte					cpuLife;
	byte					playerLength;
	byte					cpuLength;
	/**
	 * Previous draw of randomStep, shared by every caller.
	 */
	static int				lastStep;
	static Random			random		= new Random(System.currentTimeMillis());
	/**
	 * Set when the player launches the first railgun shell and cleared when the strike hands the
	 * turn to the CPU. While set, the remaining shells fire one per update once delayTimer reaches
	 * 35.
	 */
	boolean					airstrikeArmed;
	/**
	 * Up to four target cells from computeAirstrike, stored as (row, column) pairs. -1 marks an
	 * empty slot, and each slot is cleared once its shell is launched or skipped.
	 */
	byte[][]				airstrikeCells	= new byte[4][2];
	/**
	 * Counts handoffs until the CPU's own railgun turn. Every pass of the turn to the CPU
	 * post-decrements it and chooses phase 4 when the old value was 0.
	 */
	int						airstrikeCharges;
	/**
	 * Set when cpuFire has picked its strike centre, so later calls reuse the same pattern. Only
	 * loadLevel clears it.
	 */
	boolean					cpuTargetsQueued;
	byte					railgunReady		= 1;
	String					sunkShipName;
	/**
	 * Must be true for the battle select key to act. The briefing shows its press prompt only
	 * while it is set, and starting a new game clears it.
	 */
	boolean					visibleFlag;
	boolean					airstrikeFlag;
	/**
	 * While set, pausing and the battle select key are refused. The player-turn paint sets and
	 * clears it around the slide.
	 */
	boolean					bannerShown;
	/**
	 * Static. False shows the not-enough-place box after a move left the unit unplaced, and the
	 * paint resets it once the box has shown.
	 */
	static boolean			placementOk		= true;
	/**
	 * Static frame counter shared by the not-enough-place box and the unit-destroyed banners; each
	 * of them resets it when it ends.
	 */
	static byte				destroyedTimer;
	boolean					shipSunk;
	/**
	 * Update counter within phase 5. sinkStep advances on every third count.
	 */
	byte					sinkTimer;
	Image					sineBackground;
	/**
	 * How far the sinking effect has moved, in steps of 2. Phase 5 ends once it reaches 27.
	 */
	int						sinkStep;
	boolean					sinkStarted;
	Animation				blastSheet;
	/**
	 * Top edge of the deployment banner. It moves down one pixel per update from 188 and resets
	 * once it passes 208.
	 */
	int						bannerY			= 188;
	/**
	 * Set when the last unit is deployed. While set, the deployed banner slides and the player's
	 * firing results wait to be processed.
	 */
	boolean					enemyDeployed;
	/**
	 * True from loadLevel until the deployed banner has slid away. The deployment banner note is
	 * painted while it is set.
	 */
	boolean					turnBannerOn	= true;
	/**
	 * Set on each handoff of the turn. On the player's turn select clears it and shows the target
	 * cursor; on the CPU's turn the paint clears it when the slide ends. While set, cursor keys
	 * and CPU shots wait.
	 */
	boolean	turnChanged;
	/**
	 * Shared blink counter for the banner and prompt text, advanced by the paint methods.
	 */
	byte	animTimer;
	byte		menuCursorBase	= 1;
	/**
	 * Slide offsets, reset to -176 and 176 on each handoff. On the CPU's turn animateSlide moves
	 * them 19 pixels per paint, and several paths test slideOffsetB to tell whether the slide has
	 * finished.
	 */
	int		slideOffsetA	= -176;
	int		slideOffsetB	= 176;
	StringBuffer messageBuffer	= new StringBuffer();

	/**
	 * Loads the loading-bar images first, because screen 0 paints the loading bar before
	 * stateFrame loads anything, and the unit icons used by the placement list. A failed load is
	 * printed and leaves the image null. It then allocates the three grids, which are static and
	 * so replaced for every instance, and starts on the loading screen.
	 */
	public BattleScreen(GameCore owner) {
		try {
			loadingImage = Image.createImage("/loding.png");
			loadingRedImage = Image.createImage("/loadingredused.png");
			cannonImage = Image.createImage("/unit/Cannons.png");
			infantryImage = Image.createImage("/unit/Infantry.png");
			mortarImage = Image.createImage("/unit/Mortars.png");
			musketeerImage = Image.createImage("/unit/Musketeers.png");
			skirmisherImage = Image.createImage("/unit/Skirmishers.png");
		} catch (Exception ex) {
			System.out.println(" Error inreating image of loading");
		}

		this.owner = owner;
		allocateGrids();
		messageLines = new Vector();
		setScreen(0);
	}

	/**
	 * Puts the turn, banner, HUD totals and slide offsets back to their opening values. Units and
	 * grids are not touched; loadLevel repeats these settings when the next level is built.
	 */
	public final void resetBattle() {
		messageBuffer.setLength(0);
		delayTimer = 0;
		slideOffsetA = -176;
		slideOffsetB = 176;
		cpuLife = 0;
		cpuLength = 0;
		playerLife = 0;
		playerLength = 0;
		turnState = 1;
		bannerY = 188;
		enemyDeployed = false;
		turnBannerOn = true;
		selectedShip = 0;
		selectedPlacement = 0;
		shipSlideTarget = 54;
		shipSlideLimit = 70;
	}

	/**
	 * Builds one of levels 0 to 3 in a fixed order: load the grids, number the playable cells,
	 * shuffle fireOrder, create and place the enemy units, create the player's units, then total
	 * both sides' life. The four cases differ only in the rosters passed to Ship. Any other level
	 * skips to the common reset below. shipSprites must already exist; stateFrame 6 loads it
	 * before frame 16 calls this.
	 */
	public final void loadLevel(int level) {
		Ship ship;
		switch (level) {
			case 0: {
				// Starts at 1 so the first numbered cell gets cellCount - 1 = 0.
				cellCount = 1;

				try {
					// Level files are numbered from 1, so level 0 loads file 1.
					levelData.load((byte) (level + 1), gridTerrain, gridOrder, gridMoves);
				} catch (Exception ex) {
					System.out.println("Error in loading data " + ex);
				}

				try {
					int idx1 = 0;

					// Numbers playable cells in row-major order. If row 0 has all six cells, they
					// get 0 to 5, and the first playable cell of row 1 gets 6.
					while (idx1 < 17) {
						int idx2 = 0;

						while (true) {
							if (idx2 >= gridTerrain[idx1].length) {
								++idx1;
								break;
							}

							if (gridTerrain[idx1][idx2] != -1) {
								gridOrder[idx1][idx2] = (byte) (cellCount - 1);
								++cellCount;
							}

							++idx2;
						}
					}

					// Must follow the numbering, because both the shuffle size and placeEnemyShips
					// depend on the final cellCount.
					this.buildFireOrder(cellCount);
					Random random = new Random();
					if (enemyShips.size() != 0) {
						enemyShips.removeAllElements();
					}

					// Each enemy unit gets a random third argument from 0 to 3, where every player
					// unit gets 2. In both rosters the fourth argument pairs with the type: 0 with
					// 2, 1 and 2 with 3, 3 with 4, 4 with 5.
					int rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 2, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 2, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 1, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 3, (byte) rndIndex, (byte) 4));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 0, (byte) rndIndex, (byte) 2));
					// Runs before any player unit exists, so placement sees only the enemy units,
					// and it leaves gridTerrain cleared for the player's side.
					this.placeEnemyShips();
					if (playerShips.size() != 0) {
						playerShips.removeAllElements();
					}

					// Resets deployment before the player's units are rebuilt, so deployment
					// always starts at unit 0.
					battlePhase = 0;
					turnState = 1;
					bannerY = 188;
					enemyDeployed = false;
					turnBannerOn = true;
					selectedShip = 0;
					selectedPlacement = 0;
					// Level 0 gives the player five units of types 0, 2, 2, 1 and 3, the same
					// types as the enemy's five in another order.
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 0, (byte) 2, (byte) 2));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 2, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 2, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 1, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 3, (byte) 2, (byte) 4));
					int idx3 = 0;

					while (true) {
						if (idx3 >= playerShips.size()) {
							// initCells has run on every player unit; only unit 0 is placed
							// here, at row 1, column 0, and its placeable flag mirrors whether
							// it fitted.
							cursorColumn = 0;
							cursorRow = 1;
							ship = (Ship) this.playerShips.elementAt(0);
							ship.placed = ship.place(cursorRow, cursorColumn);
							if (ship.placed) {
								ship.placeable = true;
							} else {
								ship.placeable = false;
							}
							break;
						}

						ship = (Ship) this.playerShips.elementAt(idx3);
						ship.initCells(ship.type);
						++idx3;
					}
				} catch (Exception ex) {
					System.out.println("Error in creating array..." + ex);
				}
				break;
			}

			// Level 1: four enemy units of types 4, 0, 1 and 3. The player gets the same four
			// types in the order 0, 1, 3, 4.
			case 1: {
				this.cellCount = 1;

				try {
					this.levelData.load((byte) (level + 1), gridTerrain, gridOrder, gridMoves);
				} catch (Exception ex) {
					System.out.println("Error in loading data level 2" + ex);
				}

				try {
					int idx1 = 0;

					while (idx1 < 17) {
						int idx2 = 0;

						while (true) {
							if (idx2 >= gridTerrain[idx1].length) {
								++idx1;
								break;
							}

							if (gridTerrain[idx1][idx2] != -1) {
								gridOrder[idx1][idx2] = (byte) (cellCount - 1);
								++cellCount;
							}

							++idx2;
						}
					}

					this.buildFireOrder(cellCount);
					if (enemyShips.size() != 0) {
						enemyShips.removeAllElements();
					}

					Random random = new Random();
					int rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 4, (byte) rndIndex, (byte) 5));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 0, (byte) rndIndex, (byte) 2));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 1, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 3, (byte) rndIndex, (byte) 4));
					this.placeEnemyShips();
					if (playerShips.size() != 0) {
						playerShips.removeAllElements();
					}

					battlePhase = 0;
					turnState = 1;
					bannerY = 188;
					enemyDeployed = false;
					turnBannerOn = true;
					selectedShip = 0;
					selectedPlacement = 0;
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 0, (byte) 2, (byte) 2));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 1, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 3, (byte) 2, (byte) 4));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 4, (byte) 2, (byte) 5));
					int idx3 = 0;

					while (true) {
						if (idx3 >= playerShips.size()) {
							cursorColumn = 0;
							cursorRow = 1;
							ship = (Ship) this.playerShips.elementAt(0);
							ship.placed = ship.place(cursorRow, cursorColumn);
							if (ship.placed) {
								ship.placeable = true;
							} else {
								ship.placeable = false;
							}
							break;
						}

						ship = (Ship) this.playerShips.elementAt(idx3);
						ship.initCells(ship.type);
						++idx3;
					}
				} catch (Exception ex) {
					System.out.println("Error in creating array..level 2." + ex);
				}
				break;
			}

			// Level 2: five enemy units of types 4, 0, 1, 1 and 3, against the same four player
			// units as level 1.
			case 2: {
				cellCount = 1;

				try {
					this.levelData.load((byte) (level + 1), gridTerrain, gridOrder, gridMoves);
				} catch (Exception ex) {
					System.out.println("Error in loading data level 2" + ex);
				}

				try {
					int idx1 = 0;

					while (idx1 < 17) {
						int idx2 = 0;

						while (true) {
							if ( idx2 >= gridTerrain[idx1].length ) {
								++idx1;
								break;
							}

							if ( gridTerrain[idx1][idx2] != -1 ) {
								gridOrder[idx1][idx2] = (byte) (cellCount - 1);
								++cellCount;
							}

							++idx2;
						}
					}

					this.buildFireOrder(cellCount);
					if (enemyShips.size() != 0) {
						enemyShips.removeAllElements();
					}

					Random random = new Random();
					int rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 4, (byte) rndIndex, (byte) 5));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 0, (byte) rndIndex, (byte) 2));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 1, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 1, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 3, (byte) rndIndex, (byte) 4));
					this.placeEnemyShips();
					if (playerShips.size() != 0) {
						playerShips.removeAllElements();
					}

					battlePhase = 0;
					turnState = 1;
					bannerY = 188;
					enemyDeployed = false;
					turnBannerOn = true;
					selectedShip = 0;
					selectedPlacement = 0;
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 0, (byte) 2, (byte) 2));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 1, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 3, (byte) 2, (byte) 4));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 4, (byte) 2, (byte) 5));
					int idx3 = 0;

					while (true) {
						if (idx3 >= playerShips.size()) {
							cursorColumn = 0;
							cursorRow = 1;
							ship = (Ship) this.playerShips.elementAt(0);
							ship.placed = ship.place(cursorRow, cursorColumn);
							if (ship.placed) {
								ship.placeable = true;
							} else {
								ship.placeable = false;
							}
							break;
						}

						ship = (Ship) this.playerShips.elementAt(idx3);
						ship.initCells(ship.type);
						++idx3;
					}
				} catch (Exception ex) {
					System.out.println("Error in creating array..level 2." + ex);
				}
				break;
			}

			// Level 3: six enemy units of types 4, 0, 1, 2, 3 and 0, against five player units of
			// types 0, 2, 1, 3 and 4.
			case 3: {
				this.cellCount = 1;

				try {
					this.levelData.load((byte) (level + 1), gridTerrain, gridOrder, gridMoves);
				} catch (Exception ex) {
					System.out.println("Error in loading data level 2" + ex);
				}

				try {
					int idx1 = 0;

					while (idx1 < 17) {
						int idx2 = 0;

						while (true) {
							if (idx2 >= gridTerrain[idx1].length) {
								++idx1;
								break;
							}

							if (gridTerrain[idx1][idx2] != -1) {
								gridOrder[idx1][idx2] = (byte) (cellCount - 1);
								++cellCount;
							}

							++idx2;
						}
					}

					this.buildFireOrder(cellCount);
					if (enemyShips.size() != 0) {
						enemyShips.removeAllElements();
					}

					Random random = new Random();
					int rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 4, (byte) rndIndex, (byte) 5));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 0, (byte) rndIndex, (byte) 2));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 1, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 2, (byte) rndIndex, (byte) 3));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 3, (byte) rndIndex, (byte) 4));
					rndIndex = Math.abs(random.nextInt() % 4);
					enemyShips.addElement(
						new Ship(this.shipSprites, (byte) 0, (byte) rndIndex, (byte) 2));
					this.placeEnemyShips();
					if (playerShips.size() != 0) {
						playerShips.removeAllElements();
					}

					battlePhase = 0;
					turnState = 1;
					bannerY = 188;
					enemyDeployed = false;
					turnBannerOn = true;
					selectedShip = 0;
					selectedPlacement = 0;
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 0, (byte) 2, (byte) 2));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 2, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 1, (byte) 2, (byte) 3));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 3, (byte) 2, (byte) 4));
					this.playerShips.addElement(new Ship(this.shipSprites, (byte) 4, (byte) 2, (byte) 5));
					int idx3 = 0;

					while (true) {
						if (idx3 >= playerShips.size()) {
							cursorColumn = 0;
							cursorRow = 1;
							ship = (Ship) this.playerShips.elementAt(0);
							ship.placed = ship.place(cursorRow, cursorColumn);
							if (ship.placed) {
								ship.placeable = true;
							} else {
								ship.placeable = false;
							}
							break;
						}

						ship = (Ship) this.playerShips.elementAt(idx3);
						ship.initCells(ship.type);
						++idx3;
					}
				} catch (Exception ex) {
					System.out.println("Error in creating array..level 2." + ex);
				}
				break;
			}
		}

		// Common reset for every level: turn banner, HUD totals, railgun and firing flags all
		// start over here.
		this.turnChanged = false;
		this.messageBuffer.setLength(0);
		this.delayTimer = 0;
		this.slideOffsetA = -176;
		this.slideOffsetB = 176;
		this.cpuLife = 0;
		this.cpuLength = 0;
		this.playerLife = 0;
		this.playerLength = 0;
		this.animTimer = 0;
		this.pendingAttack = false;
		this.airstrikeArmed = false;
		this.railgunReady = 1;
		this.pendingAttack = false;
		this.firing = false;
		this.bannerShown = false;
		int idx3 = 0;

		while (idx3 < enemyShips.size()) { // total life of the enemy units
			ship = (Ship) this.enemyShips.elementAt(idx3);
			// cpuLife counts down as hits land. cpuLength keeps the starting total, which sets the
			// HUD bar width.
			this.cpuLife += ship.life;
			this.cpuLength += ship.life;
			++idx3;
		}

		int idx2 = 0;

		while (idx2 < playerShips.size()) { // total life of the player units
			ship = (Ship) this.playerShips.elementAt(idx2);
			this.playerLife += ship.life;
			this.playerLength += ship.life;
			++idx2;
		}

		// Ranges from 2 to 21, so the CPU's railgun comes on somewhere between the 3rd and the
		// 22nd handoff.
		this.airstrikeCharges = 2 + Math.abs((new Random()).nextInt() % 20);
		this.cpuTargetsQueued = false;
		this.cursorVisible = true;
		// Rebuilds shipDrawOrder for the new playerShips so that paintShips can index it.
		this.sortShipsByPriority();
		this.visibleFlag = true;
		this.shotResolved = false;
		this.fireReady = false;
		this.airMode = false;
		this.airstrikeFlag = false;
		placementOk = true;
		destroyedTimer = 0;
		shipSunk = false;
	}

	/**
	 * Advances the current screen by one frame, reading the key bits in GameCore.keys.
	 * paintScreen changes state too, so the two calls depend on each other.
	 */
	public final void updateScreen() {
		switch (this.screenState) {
			case 0: {
				// On the first run GameCore.loaded is false and this screen loads resources. Later
				// visits find it set and only wait for frame 70.
				if (!GameCore.loaded) {
					try {
						// Resources load one group per frame while stateFrame counts up, which
						// keeps the loading bar moving; frames with no case only count. Frame 16
						// builds the current level.
						switch (this.stateFrame) {
							case 0:
								this.background = Image.createImage("/bg.png");
								this.barImage = Image.createImage("/bar1.png");
								this.shipLife1 = Image.createImage("/shiplife1.png");
								this.shipLife2 = Image.createImage("/shiplife2.png");
								break;

							case 1:
								Image.createImage("/lavel-change.png");
								this.panelSmall = Image.createImage("/panal.png");
								this.panelLeft = Image.createImage("/panal31.png");
								this.panelMiddle = Image.createImage("/panal32.png");
								this.panelRight = Image.createImage("/panal4.png");
								Image.createImage("/panalm.png");
								Image.createImage("/panalr.png");
								break;

							case 2:
								Image.createImage("/captain.png");
								this.arrowImage = Image.createImage("/arrow.png");
								break;

							case 3:
								this.tileImage = Image.createImage("/greed-tile1.png");
								break;

							case 4:
								this.lockIcon = Image.createImage("/lock.png");
								this.targetImage = Image.createImage("/target.png");
								break;

							case 5:
								// A saved level above 0 becomes the current level, so loading ends
								// on level selection rather than the briefing.
								if (GameScreen.savedLevel > 0) {
									this.level = GameScreen.savedLevel;
								}
								break;

							case 6:
								this.shipsSheet = Image.createImage("/ships.png");
								// Both animations draw from shipsSheet, so the image must load
								// first. loadLevel at frame 16 passes shipSprites to every Ship.
								this.shipSprites = new Animation("/ships.anu", this.shipsSheet, false);
								this.blastSheet = new Animation("/shipblast.anu", this.shipsSheet, false);
								break;

							case 7:
								this.arrowHorizontal = Image.createImage("/arrow_Horizontal.png");
								break;

							case 8:
								this.sineBackground = Image.createImage("/sinebg.png");
								break;

							case 16:
								this.loadLevel(this.level);
								levelDone = false;
								break;
						}
					} catch (Exception ex) {
						System.out.println("exception in  g_iloadingCounter " + this.stateFrame + " error is " + ex);
					}
				} else if (this.stateFrame >= 70) {
					if (levelDone) {
						this.resetBattle();
						this.setScreen(1);
						levelDone = false;
					} else {
						this.setScreen(3);
					}

					this.slideX = 65;
					this.slideY = 0;
				}

				++this.stateFrame;
				break;
			}

			case 1: { // level selection screen
				// Wraps between 0 and GameScreen.savedLevel, so levels above it cannot be chosen.
				if ((GameCore.keys & 1024) != 0 || (GameCore.keys & 4) != 0) {
					if (this.level > 0) {
						--this.level;
					} else {
						this.level = GameScreen.savedLevel;
					}
				}

				if ((GameCore.keys & 2048) != 0 || (GameCore.keys & 256) != 0) {
					if (this.level < GameScreen.savedLevel) {
						++this.level;
					} else {
						this.level = 0;
					}
				}

				// 16416 combines the 16384 and 32 bits, and either one counts as select.
				if ((GameCore.keys & 16416) != 0) {
					this.loadLevel(this.level);
					this.setScreen(2);
				}
				break;
			}

			case 2: {
				// Select is ignored until continueTimer has counted down. With continueTimer at 5
				// and blinkTimer primed to 2, that takes 13 updates, so select acts from the 14th.
				// Leaving raises savedLevel to this level, capped at 3.
				if ((GameCore.keys & 16416) != 0 && this.continueTimer == 0) { // leave the level briefing
					if (GameScreen.savedLevel < this.level) {
						GameScreen.savedLevel = this.level;
						if (GameScreen.savedLevel >= 3) {
							GameScreen.savedLevel = 3;
						}
					}

					this.continueTimer = 5;
					this.setScreen(3);
				}

				if (this.blinkTimer++ >= 2) {
					if (this.continueTimer > 0) {
						--this.continueTimer;
					}

					this.blinkTimer = 0;
				}
				break;
			}

			case 3: {
				int idx1;
				int idx2;
				int idx3;
				boolean hit_flag;
				Ship ship;

				// Pause is refused while the slide banner shows or while a destroyed unit is on
				// screen.
				if ((GameCore.keys & 65536) != 0 && !this.bannerShown && this.battlePhase != 5) {
					this.bannerShown = false;
					this.visibleFlag = true;
					this.setScreen(4); // pause menu
				}

				// Select acts only when no shell is in flight, airMode is off and no banner is
				// sliding. The draw order is refreshed first because the previous select may have
				// moved a unit.
				if (((GameCore.keys & 16416) != 0 || (GameCore.keys & 32) != 0) && !this.firing && !this.airMode && this.visibleFlag && !this.bannerShown) {
					this.sortShipsByPriority();
					switch (this.turnState) {
						case 1: // player turn
							this.animTimer = 0;
							// Once the deployed banner has gone, the first select only dismisses
							// the turn banner and shows the target cursor; aiming starts with the
							// next press.
							if (!this.turnBannerOn && this.turnChanged) {
								this.turnChanged = false;
								this.pendingAttack = true;
								break;
							}

							switch (this.battlePhase) {
								// Deployment: a unit whose last place() at the cursor succeeded is
								// placed again, locked and left behind. After the last unit, phase
								// 1 starts behind the deployed banner. An unplaceable unit changes
								// nothing.
								case 0:
									try {
										if (this.playerShips.size() != 0) {
											this.cursorVisible = false;
											if ((ship = (Ship) this.playerShips.elementAt(this.selectedShip)).placeable) {
												ship.active = true;
												ship.placed = ship.place(cursorRow, cursorColumn);
												ship.locked = true;
												if (this.selectedShip < this.playerShips.size() - 1) {
													++this.selectedShip;
												} else {
													this.enemyDeployed = true;
													this.battlePhase = 1;
												}

												this.cursorVisible = true;
											} else {
												this.cursorVisible = true;
											}
										}
									} catch (Exception ex) {
										System.out.println(" error placing " + ex);
									}
									break;

								case 1:
									// The first enemy unit whose hitAt accepts the cell gives a
									// hit explosion (kind 0); if none does, the explosion is a
									// miss (kind 1). The result is recorded only when the
									// explosion finishes.
									this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);
									hit_flag = false;
									try {
										if (this.enemyShips.size() != 0 && (gridMoves[cursorRow][cursorColumn] == 0 || gridMoves[cursorRow][cursorColumn] == 2)) { // shoot at an untried enemy cell
											this.firing = true;
											for (idx2 = 0; idx2 < enemyShips.size(); ++idx2) {
												if (hit_flag = ((Ship) this.enemyShips.elementAt(idx2)).hitAt(cursorRow, cursorColumn)) {
													this.explosion = new Explosion(this.blastAnim, cursorRow, cursorColumn, (byte) 0);
													this.explosion.start();
													GameScreen.g_MusicPlayer.play(1, 1);
													break;
												}
											}

											if (!hit_flag) {
												this.explosion = new Explosion(this.blastAnim, cursorRow, cursorColumn, (byte) 1); // miss
												GameScreen.g_MusicPlayer.play(2, 1);
												this.explosion.start();
											}
										}
									} catch (Exception ex) {
										System.out.println("  exception in  fire ship constant " + ex);
									}
									break;

								// Confirming a moved unit ends the player's turn at once, without
								// a shot.
								case 2:
									if (this.playerShips.size() != 0 && (ship = (Ship) this.playerShips.elementAt(this.selectedPlacement)).placeable) {
										ship.active = true;
										ship.moving = true;
										ship.place(cursorRow, cursorColumn);
										ship.locked = true;
										this.battlePhase = 1;
										this.airMode = true;
										this.delayTimer = 0;
										this.slideOffsetA = -176;
										this.slideOffsetB = 176;
										this.turnChanged = true;
										this.turnState = 0;
										// Post-decrement: with charges at 2, the handoffs read 2,
										// 1 and 0. The third one gives the CPU its railgun (phase
										// 4) and leaves -1, after which handoffs keep phase 1.
										if (this.airstrikeCharges-- == 0) {
											this.battlePhase = 4;
										} else {
											this.battlePhase = 1;
										}
									}
									break;

								// Choosing a unit to move: a live unit has its cells on
								// gridTerrain set back to 0, and the cursor jumps to the unit if
								// it is unlocked. Phase 2 begins in every case.
								case 3:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(this.selectedPlacement)).active = false;
										if (ship.life > 0) {
											ship.highlighted = false;
											if (!ship.locked) {
												cursorRow = ship.getRow();
												cursorColumn = ship.getColumn();
											}

											if (ship.cells[0][0] == cursorRow && ship.cells[0][1] == cursorColumn) {
												ship.placeable = true;

												for (idx2 = 0; idx2 < ship.size; ++idx2) {
													gridTerrain[ship.cells[idx2][0]][ship.cells[idx2][1]] = 0;
												}
											} else {
												for (idx2 = 0; idx2 < ship.size; ++idx2) {
													gridTerrain[ship.cells[idx2][0]][ship.cells[idx2][1]] = 0;
												}
											}
										}
									}

									this.battlePhase = 2;
									break;

								// Select in phase 4 fires the first pattern cell at once and arms
								// the strike. The remaining shells follow from the turn update,
								// one at a time. An empty, already-tried or missing first cell is
								// only cleared.
								case 4:
									if (!this.airstrikeArmed) {
										byte tRow = this.airstrikeCells[0][0];
										byte tCol = this.airstrikeCells[0][1];
										this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);
										hit_flag = false;
										this.airstrikeArmed = true;
										this.airstrikeFlag = true;

										try {
											if (enemyShips.size() != 0 && tRow != -1 && (gridMoves[tRow][tCol] == 0 || gridMoves[tRow][tCol] == 2)) {
												firing = true;
												// the finished explosion is recorded at the cursor
												cursorRow = tRow;
												cursorColumn = tCol;
												for (idx2 = 0; idx2 < enemyShips.size(); ++idx2) {
													if (hit_flag = ((Ship) this.enemyShips.elementAt(idx2)).hitAt(tRow, tCol)) {
														this.explosion = new Explosion(this.blastAnim, tRow, tCol, (byte) 0);
														this.explosion.start();
														GameScreen.g_MusicPlayer.play(1, 1);
														this.airstrikeCells[0][0] = -1;
														this.airstrikeCells[0][1] = -1;
														break;
													}
												}

												if (!hit_flag) {
													this.explosion = new Explosion(this.blastAnim, tRow, tCol, (byte) 1);
													GameScreen.g_MusicPlayer.play(2, 1);
													this.airstrikeCells[0][0] = -1;
													this.airstrikeCells[0][1] = -1;
													this.explosion.start();
												}
											} else {
												this.airstrikeCells[0][0] = -1;
												this.airstrikeCells[0][1] = -1;
											}
										} catch (Exception ex) {
											System.out.println("  exception in  fire Air strock 111111" + ex);
										}
									}
									break;
							}
							break;
					}
				}

				// Cursor keys act only with no shell in flight, no pending handoff, no armed
				// railgun, airMode off and the cursor shown. Phase 3 leaves the cursor alone
				// because the same keys pick a unit there.
				if (((GameCore.keys & 8192) != 0 || (GameCore.keys & 64) != 0) && !this.firing && !this.turnChanged && !this.airstrikeArmed && !this.airMode && this.cursorVisible) {
					switch (this.turnState) {
						case 1:
							if (this.battlePhase != 3) {
								this.moveCursorUp();
							}

							switch (this.battlePhase) {
								case 0:
									// Each move re-places the unlocked unit at the new cursor
									// cell. placeable records whether it fitted, and select in
									// phase 0 or 2 accepts only a unit that fitted.
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedShip)).highlighted = false;
										ship.active = false;
										if (!ship.locked) {
											if (ship.placed = ship.place(cursorRow, cursorColumn) ) {
												destroyedTimer = 0;
												placementOk = true;
												ship.placeable = true;
											} else {
												placementOk = false;
												ship.placeable = false;
											}
										}
									}
									break;

								case 2:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedPlacement)).active = false;
										if (ship.life > 0) {
											ship.highlighted = false;
											if (!ship.locked) {
												if (ship.placed = ship.place(cursorRow, cursorColumn) ) {
													destroyedTimer = 0;
													placementOk = true;
													ship.placeable = true;
												} else {
													placementOk = false;
													ship.placeable = false;
												}
											}
										}
									}
									break;

								// In phase 4 each move redraws the strike pattern around the new
								// cursor cell.
								case 4:
									for (idx3 = 0; idx3 < 4; ++idx3) {
										this.airstrikeCells[idx3][0] = -1;
										this.airstrikeCells[idx3][1] = -1;
									}

									this.computeAirstrike(cursorRow, cursorColumn);
									break;
							}
							break;
					}
				}

				if (((GameCore.keys & 1024) != 0 || (GameCore.keys & 4) != 0) && !this.firing && !this.turnChanged && !this.airstrikeArmed && !this.airMode && this.cursorVisible) {
					switch (this.turnState) {
						case 1:
							if (this.battlePhase != 3) {
								this.moveCursorLeft();
							}

							switch (this.battlePhase) {
								case 0:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedShip)).highlighted = false;
										ship.active = false;
										if (!ship.locked) {
											if (ship.placed = ship.place(cursorRow, cursorColumn)) {
												destroyedTimer = 0;
												placementOk = true;
												ship.placeable = true;
											} else {
												placementOk = false;
												ship.placeable = false;
											}
										}
									}
									break;

								case 2:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedPlacement)).active = false;
										if (ship.life > 0) {
											ship.highlighted = false;
											if (!ship.locked) {
												if ( ship.placed = ship.place(cursorRow, cursorColumn)){
													destroyedTimer = 0;
													placementOk = true;
													ship.placeable = true;
												} else {
													placementOk = false;
													ship.placeable = false;
												}
											}
										}
									}
									break;

								case 3:
									// selectedPlacement is a byte, so it can drop below 0 and then
									// wraps to the last unit.
									--this.selectedPlacement;
									if (this.selectedPlacement < 0) {
										this.selectedPlacement = (byte) (this.playerShips.size() - 1);
									}
									break;

								case 4:
									for (idx3 = 0; idx3 < 4; ++idx3) {
										this.airstrikeCells[idx3][0] = -1;
										this.airstrikeCells[idx3][1] = -1;
									}

									this.computeAirstrike(cursorRow, cursorColumn);
									break;
							}
							break;
					}
				}

				if (((GameCore.keys & 2048) != 0 || (GameCore.keys & 256) != 0) && !this.firing && !this.turnChanged && !this.airstrikeArmed && !this.airMode && this.cursorVisible) {
					switch (this.turnState) {
						case 1:
							if (this.battlePhase != 3) {
								this.moveCursorRight();
							}

							switch (this.battlePhase) {
								case 0:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedShip)).highlighted = false;
										ship.active = false;
										if (!ship.locked) {
											if (ship.placed = ship.place(cursorRow, cursorColumn) ) {
												destroyedTimer = 0;
												placementOk = true;
												ship.placeable = true;
											} else {
												placementOk = false;
												ship.placeable = false;
											}
										}
									}
									break;

								case 2:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedPlacement)).active = false;
										if (ship.life > 0) {
											ship.highlighted = false;
											if (!ship.locked) {
												if (ship.placed = ship.place(cursorRow, cursorColumn)) {
													destroyedTimer = 0;
													placementOk = true;
													ship.placeable = true;
												} else {
													placementOk = false;
													ship.placeable = false;
												}
											}
										}
									}
									break;

								case 3:
									++this.selectedPlacement;
									if (this.selectedPlacement > this.playerShips.size() - 1) {
										this.selectedPlacement = 0;
									}
									break;

								case 4:
									for (idx3 = 0; idx3 < 4; ++idx3) {
										this.airstrikeCells[idx3][0] = -1;
										this.airstrikeCells[idx3][1] = -1;
									}

									this.computeAirstrike(cursorRow, cursorColumn);
									break;
							}
							break;
					}
				}

				if (((GameCore.keys & 4096) != 0 || (GameCore.keys & 16) != 0) && !this.firing && !this.turnChanged && !this.airstrikeArmed && !this.airMode && this.cursorVisible) {
					switch (this.turnState) {
						case 1:
							if (this.battlePhase != 3) {
								this.moveCursorDown();
							}

							switch (this.battlePhase) {
								case 0:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedShip)).highlighted = false;
										ship.active = false;
										if (!ship.locked) {
											if (ship.placed = ship.place(cursorRow, cursorColumn) ) {
												destroyedTimer = 0;
												placementOk = true;
												ship.placeable = true;
											} else {
												placementOk = false;
												ship.placeable = false;
											}
										}
									}
									break;

								case 2:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(
											this.selectedPlacement)).active = false;
										if (ship.life > 0) {
											ship.highlighted = false;
											if (!ship.locked) {
												if (ship.placed = ship.place(cursorRow, cursorColumn)) {
													destroyedTimer = 0;
													placementOk = true;
													ship.placeable = true;
												} else {
													placementOk = false;
													ship.placeable = false;
												}
											}
										}
									}
									break;

								case 4:
									for (idx3 = 0; idx3 < 4; ++idx3) {
										this.airstrikeCells[idx3][0] = -1;
										this.airstrikeCells[idx3][1] = -1;
									}
									this.computeAirstrike(cursorRow, cursorColumn);
									break;
							}
							break;
					}
				}

				// Rotation passes the cursor cell to rotate(). Only a shell in flight blocks it,
				// and it acts only in phases 0 and 2.
				if ((GameCore.keys & 1) != 0 && !this.firing) { // rotate the unit
					this.sortShipsByPriority();
					switch (this.turnState) {
						case 1:
							switch (this.battlePhase) {
								case 0:
									try {
										if (this.playerShips.size() != 0) {
											(ship = (Ship) this.playerShips.elementAt(this.selectedShip)).active = false;
											ship.moving = false;
											ship.rotate(cursorRow, cursorColumn);
											this.cursorVisible = true;
										}
									} catch (Exception ex) {
										System.out.println(" erro in rotation.." + ex);
									}
									break;

								case 2:
									if (this.playerShips.size() != 0) {
										(ship = (Ship) this.playerShips.elementAt(this.selectedPlacement)).active = false;
										ship.highlighted = true;
										ship.moving = false;
										ship.rotate(cursorRow, cursorColumn);
										this.cursorVisible = true;
									}
									break;
							}
							break;
					}
				}

				if ((GameCore.keys & 512) != 0 && !this.firing && this.battlePhase == 1) { // call in the railgun
					switch (this.turnState) {
						case 1:
							switch (this.battlePhase) {
								case 1:
									// railgunReady is set to 1 only by loadLevel and cleared here, so
									// the player's railgun can be called once per level. Setting
									// delayTimer to 60 clears the wait for 35 at once.
									if (!this.airstrikeArmed && this.railgunReady != 0) {
										this.delayTimer = 60;
										this.computeAirstrike(cursorRow, cursorColumn);
										this.battlePhase = 4;
										this.railgunReady = 0;
									}
									break;
							}
							break;
					}
				}

				// CPU shots: levels 0 and 1 simply walk fireOrder, levels 2 and 3 follow up a hit
				// around targetRow and targetColumn, and phase 4 hands over to cpuFire.
				switch (this.turnState) {
					case 0:
						switch (level) {
							case 0:
							case 1:
								switch (this.battlePhase) {
									case 1:
										try {
											// Waits for the slide to end (the paint clears
											// turnChanged) and for delayTimer to reach 35. After a
											// player miss resets delayTimer to 0, the first CPU
											// shot comes 35 updates later.
											if (fireOrder.size() != 0 && !this.shotResolved && this.delayTimer >= 35 && !this.turnChanged) { // CPU fires at the next shuffled cell
												Integer orderNo = (Integer) fireOrder.elementAt(0);
												idx1 = 0;
												// Maps the order number to a cell by counting
												// gridTerrain entries that are not -1, in the same
												// row-major order loadLevel used to number them.
												findCell:
												for (idx2 = 0; idx2 < 17; ++idx2) {
													for (idx3 = 0; idx3 < gridTerrain[idx2].length; ++idx3) {
														if (gridTerrain[idx2][idx3] != -1) {
															if (idx1 == orderNo.intValue()) {
																this.targetColumn = (byte) idx3;
																this.targetRow = (byte) idx2;
																this.shotResolved = true;
																break findCell;
															}

															++idx1;
														}
													}
												}

												fireOrder.removeElementAt(0);
												this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);
												hit_flag = false;
												if (this.playerShips.size() != 0) {
													for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
														if (hit_flag = ((Ship) this.playerShips.elementAt(idx2)).hitAt(targetRow, targetColumn)) {
															this.explosion = new Explosion(this.blastAnim, this.targetRow, this.targetColumn, (byte) 0);
															this.explosion.start();
															GameScreen.g_MusicPlayer.play(1, 1);
															break;
														}
													}

													if (!hit_flag) {
														this.explosion = new Explosion(this.blastAnim, this.targetRow, this.targetColumn, (byte) 1);
														GameScreen.g_MusicPlayer.play(2, 1);
														this.explosion.start();
													}
												}
											}

											// Counts up only to 36, which is enough for the test
											// against 35 to pass.
											if (this.delayTimer <= 35) {
												++this.delayTimer;
											}
										} catch (Exception ex) {
											System.out.println("  exception in  placing 1 in grid value " + ex);
										}
										break;

									case 4:
										this.cpuFire();
										break;
								}
								break;

							case 2:
							case 3:
								switch (this.battlePhase) {
									case 1:
										try {
											if (fireOrder.size() != 0 && !this.shotResolved && this.delayTimer >= 35 && !this.turnChanged) {
												if (!this.aiTargeting) {
													Integer orderNo = (Integer) fireOrder.elementAt(0);
													idx1 = 0;
													findCell:
													for (idx2 = 0; idx2 < 17; ++idx2) {
														for (idx3 = 0; idx3 < gridTerrain[idx2].length; ++idx3) {
															if (gridTerrain[idx2][idx3] != -1) {
																if (idx1 == orderNo.intValue()) {
																	this.targetColumn = (byte) idx3;
																	this.targetRow = (byte) idx2;
																	this.shotResolved = true;
																	break findCell;
																}

																++idx1;
															}
														}
													}

													fireOrder.removeElementAt(0);
												} else { // keep shooting around the last hit
													// A follow-up shot removes the target cell's number
													// from fireOrder. If the number is already gone,
													// shotResolved stays false and the finish step below
													// is skipped.
													byte cellNo = gridOrder[targetRow][targetColumn];
													idx3 = fireOrder.indexOf(new Integer(cellNo));
													if (idx3 != -1) {
														fireOrder.removeElementAt(idx3);
														this.shotResolved = true;
													}
												}

												this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);
												hit_flag = false;
												if (this.playerShips.size() != 0) {
													for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
														if (hit_flag = (ship = (Ship) this.playerShips.elementAt(idx2)).hitAt(targetRow, targetColumn)) {
															this.aiTargeting = true;
															this.lastShip = ship;
															this.explosion = new Explosion(this.blastAnim, this.targetRow, this.targetColumn, (byte) 0);
															GameScreen.g_MusicPlayer.play(1, 1);
															this.explosion.start();
															break;
														}
													}

													if (!hit_flag) {
														this.explosion = new Explosion(this.blastAnim, this.targetRow, this.targetColumn, (byte) 1);
														this.explosion.start();
														GameScreen.g_MusicPlayer.play(2, 1);
														this.aiTargeting = false;
													}
												}
											}

											if (this.delayTimer <= 35) {
												++this.delayTimer;
											}
										} catch (Exception ex) {
											System.out.println("  exception in  level 3 in grid value " + ex);
										}
										break;

									case 4:
										this.cpuFire();
										break;
								}
								break;
						}
						break;

					case 1:
						switch (this.battlePhase) {
							case 4:
								// The railgun fires only after the previous shell is done and
								// delayTimer has reached 35. The first shell comes from select,
								// and each later shell waits 15 updates after the previous one
								// finishes.
								if (!this.firing && this.airstrikeArmed && this.delayTimer >= 35) {
									this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);

									for (idx2 = 0; idx2 < 4; ++idx2) {
										byte stkRow = this.airstrikeCells[idx2][0];
										byte stkCol = this.airstrikeCells[idx2][1];
										boolean stkHit = false;

										try {
											// An empty fourth slot means the pattern is spent, so
											// the turn passes to the CPU. The loop still visits
											// that slot and only clears it.
											if (idx2 == 3 && stkRow == -1) {
												this.turnState = 0;
												if (this.airstrikeCharges-- == 0) {
													this.battlePhase = 4;
												} else {
													this.battlePhase = 1;
												}

												this.turnChanged = true;
												this.slideOffsetA = -176;
												this.slideOffsetB = 176;
												this.airstrikeArmed = false;
												this.airstrikeFlag = false;
											}

											// Only one untried cell is fired per pass. Empty cells
											// and cells already tried are cleared, and the loop
											// moves on to the next slot.
											if (enemyShips.size() != 0 && stkRow != -1 && (gridMoves[stkRow][stkCol] == 0 || gridMoves[stkRow][stkCol] == 2)) {
												firing = true;

												for (idx3 = 0; idx3 < enemyShips.size(); ++idx3) {
													if (stkHit = ((Ship) this.enemyShips.elementAt(idx3)).hitAt(stkRow, stkCol)) {
														this.explosion = new Explosion(this.blastAnim, stkRow, stkCol, (byte) 0);
														GameScreen.g_MusicPlayer.play(1, 1);
														// The finished explosion is recorded at
														// cursorRow/cursorColumn, so the cursor is moved
														// onto this shell's cell first.
														cursorRow = stkRow;
														cursorColumn = stkCol;
														this.airstrikeCells[idx2][0] = -1;
														this.airstrikeCells[idx2][1] = -1;
														this.explosion.start();
														break;
													}
												}

												if (!stkHit) {
													this.explosion = new Explosion(this.blastAnim, stkRow, stkCol, (byte) 1);
													GameScreen.g_MusicPlayer.play(2, 1);
													cursorRow = stkRow;
													cursorColumn = stkCol;
													this.airstrikeCells[idx2][0] = -1;
													this.airstrikeCells[idx2][1] = -1;
													this.explosion.start();
												}
												// one shell per update
												break;
											}

											this.airstrikeCells[idx2][0] = -1;
											this.airstrikeCells[idx2][1] = -1;
										} catch (Exception ex) {
											System.out.println("  exception in  fire Air strock 00000 " + ex);
										}
									}
								}

								if (this.delayTimer <= 35) {
									++this.delayTimer;
								}
								break;
						}
						break;
				}

				switch (this.turnState) {
					case 0:
						// Finishes a CPU shell: a miss marks 3 on gridTerrain, and a hit marks 1
						// and costs a life. A phase-1 miss ends the CPU turn with the fire-or-move
						// prompt. A railgun miss or any hit lets the CPU fire again 15 updates
						// later.
						if (this.shotResolved && this.explosion != null) {
							this.explosion.update();
							if (this.explosion.isFinished()) {
								if (this.explosion.kind == 1) { // CPU missed
									try {
										gridTerrain[targetRow][targetColumn] = 3;
										if (this.battlePhase != 4) {
											this.cpuFiring = true;
											this.fireReady = true;
										} else {
											this.shotResolved = false;
											this.delayTimer = 20;
										}
									} catch (Exception ex) {
										System.out.println("Error in  blast from cpu " + ex);
									}
								} else { // CPU hit a player unit
									this.shotResolved = false;
									this.delayTimer = 20;
									gridTerrain[targetRow][targetColumn] = 1; // 1 marks a hit cell
									--this.playerLife;
									if (this.aiTargeting) {
										try {
											// On level 2 the target steps at random toward one of
											// the four diagonal neighbours of the hit cell, and
											// only onto a neighbour holding 0 or 2 on gridTerrain.
											// On some board edges tracking ends instead. Otherwise
											// the target stays where it is.
											aiStep:
											switch (level) {
												case 2: {
													// step to a random neighbouring cell
													switch (Math.abs(new Random().nextInt() % 4)) {
														case 0:
															// On a 6-column row the up-right neighbour keeps the
															// column index. On a 5-column row it is one column
															// further right, because 5-column rows sit 16 pixels
															// to the right.
															if ((this.targetRow + 1) % 2 != 0) {
																if (this.targetRow != 0 && gridTerrain[this.targetRow].length - 1 != this.targetColumn) {
																	if (gridTerrain[this.targetRow - 1][this.targetColumn] == 0 || gridTerrain[this.targetRow - 1][this.targetColumn] == 2) {
																		if (gridTerrain[this.targetRow - 1][this.targetColumn] != 1) {
																			--this.targetRow;
																		}
																	}
																} else {
																	this.aiTargeting = false;
																}
															} else if ((this.targetRow + 1) % 2 == 0) {
																if (gridTerrain[this.targetRow - 1][this.targetColumn + 1] == 0 || gridTerrain[this.targetRow - 1][this.targetColumn + 1] == 2) {
																	if (gridTerrain[this.targetRow - 1][this.targetColumn + 1] != 1) {
																		--this.targetRow;
																		++this.targetColumn;
																	}
																}
															}
															break aiStep;
														case 1:
															if ((this.targetRow + 1) % 2 != 0) {
																if (this.targetRow != 0 && this.targetColumn != 0) {
																	if (gridTerrain[this.targetRow - 1][this.targetColumn - 1] == 0 || gridTerrain[this.targetRow - 1][this.targetColumn - 1] == 2) {
																		if (gridTerrain[this.targetRow - 1][this.targetColumn - 1] != 1) {
																			--this.targetRow;
																			--this.targetColumn;
																		}
																	}
																} else {
																	this.aiTargeting = false;
																}
															} else if ((this.targetRow + 1) % 2 == 0) {
																if (gridTerrain[this.targetRow - 1][this.targetColumn] == 0 || gridTerrain[this.targetRow - 1][this.targetColumn] == 2) {
																	if (gridTerrain[this.targetRow - 1][this.targetColumn] != 1) {
																		--this.targetRow;
																	}
																}
															}
															break aiStep;
														case 2:
															if ((this.targetRow + 1) % 2 != 0) {
																if (this.targetRow != 16 && this.targetColumn != 0) {
																	if (gridTerrain[this.targetRow + 1][this.targetColumn - 1] == 0 || gridTerrain[this.targetRow + 1][this.targetColumn - 1] == 2) {
																		if (gridTerrain[this.targetRow + 1][this.targetColumn - 1] != 1) {
																			++this.targetRow;
																			--this.targetColumn;
																		}
																	}
																} else {
																	this.aiTargeting = false;
																}
															} else if ((this.targetRow + 1) % 2 == 0) {
																if (this.targetRow == 16) {
																	this.aiTargeting = false;
																} else if (gridTerrain[this.targetRow + 1][this.targetColumn] == 0 || gridTerrain[this.targetRow + 1][this.targetColumn] == 2) {
																	if (gridTerrain[this.targetRow + 1][this.targetColumn] != 1) {
																		++this.targetRow;
																	}
																}
															}
															break aiStep;
														case 3:
															if ((this.targetRow + 1) % 2 != 0) {
																if (this.targetRow != 16 && gridTerrain[this.targetRow].length - 1 != this.targetColumn) {
																	if (gridTerrain[this.targetRow + 1][this.targetColumn] == 0 || gridTerrain[this.targetRow + 1][this.targetColumn] == 2) {
																		if (gridTerrain[this.targetRow + 1][this.targetColumn] != 1) {
																			++this.targetRow;
																		}
																	}
																} else {
																	this.aiTargeting = false;
																}
															} else if ((this.targetRow + 1) % 2 == 0) {
																if (this.targetRow != 16 && gridTerrain[this.targetRow].length != this.targetColumn) {
																	if (gridTerrain[this.targetRow + 1][this.targetColumn + 1] == 0 || gridTerrain[this.targetRow + 1][this.targetColumn + 1] == 2) {
																		if (gridTerrain[this.targetRow + 1][this.targetColumn + 1] != 1) {
																			++this.targetRow;
																			++this.targetColumn;
																		}
																	}
																} else {
																	this.aiTargeting = false;
																}
															}
															break aiStep;
													}
													break;
												}
												case 3:
													// aim at the first cell of the hit unit not yet hit
													for (idx2 = 0; idx2 < this.lastShip.size; ++idx2) {
														if (this.lastShip.cells[idx2][2] != 1) {
															this.targetRow = this.lastShip.cells[idx2][0];
															this.targetColumn = this.lastShip.cells[idx2][1];
															break aiStep;
														}
													}
													break;
											}
										} catch (Exception ex) {
											System.out.println("Error in logic of ai level  " + ex);
										}
									}
								}

								// Drops the finished explosion. Each player unit with no life left
								// is then removed, its name kept for the destroyed banner, and the
								// draw order rebuilt.
								this.explosion = null;
								try {
									if (this.playerShips.size() != 0) {
										for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
											if ((ship = (Ship) this.playerShips.elementAt(idx2)).life == 0) {
												this.sunkShipName = ship.name;
												this.shipSunk = true;
												this.playerShips.removeElementAt(idx2);
												this.sortShipsByPriority();
											}
										}
									}
								} catch (Exception ex) {
									System.out.println(" ------ error in removing ships-------- " + ex);
								}
							}

							if (this.playerShips.size() == 0) { // all player units destroyed: the battle is lost
								if (this.messageLines.size() != 0) {
									this.messageLines.removeAllElements();
								}

								this.messageLines = GameScreen.wrapText("THE BATTLE IS LOST! YOUR ARMY HAS" + " BEEN DECIMATED AND THE" + " SURVIVORS HAVE BEGUN THE" + " LONG MARCH HOME.  GOD SAVE US!", 95);
								GameScreen.setList(this.messageLines, 72);
								this.resetBattle();
								if (this.level > 3) {
									this.level = 3;
								}

								levelDone = true;
								GameScreen.g_MusicPlayer.play(0, -1);
								this.setScreen(6);
							}
						}
						break;

					case 1:
						switch (this.battlePhase) {
							case 1:
							case 4:
								if (this.enemyDeployed) {
									// Slides the deployed banner off the bottom: bannerY runs from
									// 188 to 209 over 22 updates, and then turnChanged brings up
									// the turn banner.
									if (this.bannerY++ > 208) {
										this.enemyDeployed = false;
										this.turnBannerOn = false;
										this.turnChanged = true;
										this.bannerY = 188;
									}
									break;
								}

								// Finishes the player's shell and records it at the cursor cell on
								// gridMoves. A miss outside the railgun hands the turn to the CPU;
								// a hit keeps the turn and costs the enemy a life.
								if (this.firing && this.explosion != null) {
									this.explosion.update();
									if (this.explosion.isFinished()) {
										this.firing = false;
										if (this.explosion.kind == 1) {
											gridMoves[cursorRow][cursorColumn] = 3; // missed
											if (this.battlePhase != 4) {
												this.turnChanged = true;
												this.slideOffsetA = -176;
												this.slideOffsetB = 176;
												this.turnState = 0;
												this.delayTimer = 0;
												if (this.airstrikeCharges-- == 0) {
													this.battlePhase = 4;
												} else {
													this.battlePhase = 1;
												}
											} else {
												this.delayTimer = 20;
											}
										} else {
											gridMoves[cursorRow][cursorColumn] = 1;
											--this.cpuLife;
											if (this.battlePhase == 4) {
												this.delayTimer = 20;
											}
										}

										this.explosion = null;
										if (this.enemyShips.size() != 0) {
											for (idx2 = 0; idx2 < this.enemyShips.size(); ++idx2) {
												// A sunk enemy unit starts phase 5: the sink effect
												// is placed at (88, 119) and the unit is removed
												// from enemyShips.
												if ((ship = (Ship) this.enemyShips.elementAt(idx2)).life == 0) {
													this.sunkShipName = ship.name;
													this.battlePhase = 5; // show the destroyed enemy unit
													this.sinkX = 88;
													this.sinkY = 119;
													this.sinkStarted = true;
													this.sinkStep = 0;
													this.sinkTimer = 0;
													this.sinkEffect = new SinkEffect(this.blastSheet, this.sinkX, this.sinkY, (byte) 0);
													this.sinkEffect.setState((byte) 0);
													this.enemyShips.removeElementAt(idx2);
												}
											}
										}
									}
								}
								break;
						}
						break;
				}

				if ((GameCore.keys & 2) != 0 && this.cpuFiring && this.fireReady) { // fire
					switch (this.turnState) {
						case 0:
							// Returning the turn: the player resumes in phase 1, and airMode holds
							// input until the player-turn paint clears it.
							this.shotResolved = false;
							this.turnState = 1;
							this.turnChanged = false;
							this.cpuFiring = true;
							this.delayTimer = 0;
							this.slideOffsetA = -176;
							this.slideOffsetB = 176;
							this.airMode = true;
							this.fireReady = false;
							break;
					}
				}

				// Moving a unit: every unit is unlocked, which lets the cursor keys re-place the
				// chosen unit in phase 2. Phase 3 starts as long as some unit still has life.
				if ((GameCore.keys & 8) != 0 && this.cpuFiring && this.fireReady) { // move a unit
					switch (this.turnState) {
						case 0:
							this.shotResolved = false;
							this.cpuFiring = false;

							for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
								(ship = (Ship) this.playerShips.elementAt(idx2)).locked = false;
								ship.placeable = false;
								ship.moving = false;
								if (ship.life != 0) {
									this.battlePhase = 3;
								}
							}

							this.turnState = 1;
							this.fireReady = false;
							this.pendingAttack = false;
							this.cursorVisible = true;
							this.airMode = false;
							break;
					}
				}

				switch (this.turnState) {
					case 1:
						switch (this.battlePhase) {
							case 5:
								// Phase 5 plays the sink effect. In state 0 it only updates; in
								// state 1 it also follows sinkX and sinkY, and sinkY drifts down 2
								// pixels every third update.
								switch (this.sinkEffect.state) {
									case 0:
										this.sinkEffect.update();
										break;
									case 1:
										this.sinkEffect.update();
										this.sinkEffect.setPosition(this.sinkX, this.sinkY);
										break;
								}

								if (this.sinkEffect.state == 1) {
									// sinkStep rises by 2 on every third update, so it reaches
									// 27 after 14 steps, about 40 updates into state 1.
									if (this.sinkTimer % 3 == 0) {
										this.sinkStep += 2;
										this.sinkY += 2;
									}

									// Both branches end phase 5 the same way once sinkStep reaches
									// 27. With no enemy left the level is won. Otherwise a
									// disarmed but flagged strike passes the turn to the CPU, an
									// unflagged turn returns to phase 1, and a flagged strike
									// resumes in phase 4.
									if (this.sinkStarted) {
										if (this.sinkStep >= 27) {
											if (this.enemyShips.size() == 0) {
												// level 4 is one past the last level, so clearing
												// level 3 shows the victory text instead. Each
												// surviving life adds 100 to the score.
												++this.level;
												if ( this.level != 4){
													if (this.playerShips.size() != 0) {
														for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
															ship = (Ship) this.playerShips.elementAt(idx2);
															this.score += ship.life * 100;
														}
													}

													this.loadLevel(this.level);
													this.setScreen(2);
												} else {
													this.level = 3;
													if (this.messageLines.size() != 0) {
														this.messageLines.removeAllElements();
													}

													this.messageLines = GameScreen.wrapText("CONGRATULATIONS GENERAL!" + " DUE TO YOUR HEROIC EFFORTS," + " THE ENEMY FORCES HAVE BEEN" + " ROUTED. VICTORY IS YOURS!", 95);
													GameScreen.setList(this.messageLines, 70);
													this.resetBattle();
													GameScreen.g_MusicPlayer.play(0, -1);
													this.setScreen(6); // victory message
												}
											} else if (!this.airstrikeArmed && this.airstrikeFlag) {
												this.turnState = 0;
												this.battlePhase = 1;
												this.turnChanged = true;
												this.slideOffsetA = -176;
												this.slideOffsetB = 176;
												this.airstrikeArmed = false;
												this.airstrikeFlag = false;
												System.out.println(" -------- ");
											} else if (!this.airstrikeFlag) {
												this.battlePhase = 1;
											} else {
												this.battlePhase = 4;
											}

											this.sinkTimer = 0;
										}
									} else if (this.sinkStep >= 27) {
										if (this.enemyShips.size() == 0) {
											++this.level;

											if ( this.level != 4 ) {
												if (this.playerShips.size() != 0) {
													for (idx2 = 0; idx2 < this.playerShips.size(); ++idx2) {
														ship = (Ship) this.playerShips.elementAt(idx2);
														this.score += ship.life * 100;
													}
												}

												this.loadLevel(this.level);
												this.setScreen(2);
											} else {
												this.level = 3;
												if (this.messageLines.size() != 0) {
													this.messageLines.removeAllElements();
												}

												this.messageLines = GameScreen.wrapText("CONGRATULATIONS GENERAL!" + " DUE TO YOUR HEROIC EFFORTS," + " THE ENEMY FORCES HAVE BEEN" + " ROUTED. VICTORY IS YOURS!", 95);
												GameScreen.setList(this.messageLines, 70);
												this.resetBattle();
												GameScreen.g_MusicPlayer.play(0, -1);
												this.setScreen(6);
											}
										} else if (!this.airstrikeArmed && this.airstrikeFlag) {
											this.turnState = 0;
											this.battlePhase = 1;
											this.turnChanged = true;
											this.slideOffsetA = -176;
											this.slideOffsetB = 176;
											this.airstrikeArmed = false;
											this.airstrikeFlag = false;
											System.out.println(" -------- ");
										} else if (!this.airstrikeFlag) {
											this.battlePhase = 1;
										} else {
											this.battlePhase = 4;
										}

										this.sinkTimer = 0;
									}
								}

								++this.sinkTimer;
								break;
						}
						break;
				}

				if (this.scrollOffset-- <= -76) {
					this.scrollOffset = 0;
				}

				this.updateStars(176, 208);
				break;
			}

			case 4: {
				// 1028 holds the 1024 and 4 bits, and 2304 the 2048 and 256 bits: the same pairs
				// the cursor code treats as left and right.
				if ((GameCore.keys & 1028) != 0) {
					--this.menuIndex;
					if (this.menuIndex < 0) {
						this.menuIndex = 2;
					}
				} else if ((GameCore.keys & 2304) != 0) {
					++this.menuIndex;
					if (this.menuIndex > 2) {
						this.menuIndex = 0;
					}
				}

				if ((GameCore.keys & 16416) != 0) {
					switch (this.menuIndex) {
						case 0: 
							this.setScreen(3);
							break;
						// New game: zeroes the score, keeps savedLevel at least at this level, and
						// restarts the loading screen from frame 0 with levelDone set. After 70
						// frames that leads to level selection.
						case 1:
							this.menuIndex = 0;
							this.stateFrame = 0;
							levelDone = true;
							this.score = 0;
							if (this.level >= GameScreen.savedLevel) {
								GameScreen.savedLevel = this.level;
							}
							this.shipSlideTarget = 54;
							this.shipSlideLimit = 70;
							this.messageBuffer.setLength(0);
							this.visibleFlag = false;
							this.setScreen(0);
							break;
						// Main menu: goes to screen 10, whose next update sets GameCore.state to 0
						// and returns to screen 0.
						case 2: 
							levelDone = false;
							GameScreen.g_bMenuRelabeled = false;
							this.shipSlideTarget = 54;
							this.shipSlideLimit = 70;
							this.menuIndex = 0;
							this.stateFrame = 0;
							GameScreen.g_MusicPlayer.play(0, -1);
							this.setScreen(10);
							break;
					}
				}
				break;
			}

			case 5: {
				if ((GameCore.keys & 16416) != 0) {
					this.setScreen(2);
				}
				break;
			}

			case 6: {
				// Dismissing the end message adds 100 per remaining life, reports the score,
				// records the level, and returns to the loading screen with levelDone set.
				if ((GameCore.keys & 16416) != 0) {
					this.continueTimer = 5;
					this.blinkTimer = 0;
					levelDone = true;
					if (this.playerShips.size() != 0) {
						for (int idx = 0; idx < this.playerShips.size(); ++idx) {
							Ship ship = (Ship) this.playerShips.elementAt(idx);
							this.score += ship.life * 100;
						}
					}
					GameScreen.g_bMenuRelabeled = false;
					GameCore.loaded = true;
					GameCore.frontEnd.setScore(this.score);

					if (this.level >= GameScreen.savedLevel) {
						GameScreen.savedLevel = this.level;
					}
					GameCore.state = 0;
					this.stateFrame = 0;
					this.setScreen(0);
					this.score = 0;
				}

				if (this.blinkTimer++ >= 2) {
					if (this.continueTimer > 0) {
						--this.continueTimer;
					}

					this.blinkTimer = 0;
				}
				break;
			}

			// Screens 7 and 8 record the level and then go on to the end message.
			case 7:
				if ((GameCore.keys & 16416) != 0) {
					if (this.level >= GameScreen.savedLevel) {
						GameScreen.savedLevel = this.level;
					}

					this.setScreen(6);
				}
				break;

			case 8:
				if ((GameCore.keys & 16416) != 0) {
					if (this.level >= GameScreen.savedLevel) {
						GameScreen.savedLevel = this.level;
					}

					this.setScreen(6);
				}
				break;

			// Screen 9 reports the score, records the level and restarts from level 0 through the
			// loading screen.
			case 9:
				if ((GameCore.keys & 16416) != 0) {
					GameCore.frontEnd.setScore(this.score);
					if (this.level >= GameScreen.savedLevel) {
						GameScreen.savedLevel = this.level;
					}

					levelDone = true;
					GameCore.state = 0;
					this.stateFrame = 0;
					this.setScreen(0);
					this.score = 0;
					this.level = 0;
				}
				break;

			case 10: {
				// Screen 10 only hands over: the next update returns to screen 0 with
				// GameCore.state set to 0.
				GameCore.state = 0;
				this.stateFrame = 0;
				this.setScreen(0);
				break;
			}
		}
	}

	/**
	 * Draws the current screen on the 176 by 208 display. The loading branch switches screens at
	 * frame 70, the battle branch runs the turn slide, clears turnChanged and sets pendingAttack,
	 * and the popups advance destroyedTimer and animTimer.
	 */
	public final void paintScreen(Graphics g) {
		g.setClip(0, 0, 176, 208);
		switch (this.screenState) {
			case 0: // loading screen
				// On every even frame the clip's left edge moves 3 pixels right and the width
				// shrinks by 3. The right edge stays at 167, so the red bar starts from x 65 and
				// shrinks from the left.
				if (this.stateFrame % 2 == 0) {
					this.slideX += 3;
					this.slideY -= 3;
				}

				g.drawImage(GameScreen.g_imgTitleMenu, 0, 0, 20);
				g.drawImage(this.loadingImage, 21, 100, 20);
				g.setClip(this.slideX, 116, 102 + this.slideY, 18);
				g.drawImage(this.loadingRedImage, 65, 115, 20);
				// First run only: frame 70 marks loading done. It goes to level selection when a
				// saved level was picked up at frame 5, and to the briefing otherwise.
				if (this.stateFrame >= 70 && !GameCore.loaded) {
					GameCore.loaded = true;
					if (this.level > 0) {
						this.setScreen(1);
					} else {
						this.setScreen(2);
					}

					this.slideX = 63;
					this.slideY = 0;
				}
				break;

			case 1: { // level selection screen
				g.drawImage(GameScreen.g_imgTitleMenu, 0, 0, 20);
				g.setClip(0, 0, 176, 208);

				// Four level rows 16 pixels apart. The arrow marks the current level, and a lock
				// marks each level above savedLevel.
				for (int idx1 = 0; idx1 < 4; ++idx1) {
					if (idx1 == this.level) {
						g.drawImage(arrowHorizontal, 37, 82 + idx1 * 16, 20);
						GameScreen.g_fonts[0].drawString(
							g,
							"LEVEL " + (idx1 + 1),
							88,
							85 + idx1 * 16,
							17,
							true);
					} else {
						GameScreen.g_fonts[0].drawString(
							g,
							"LEVEL " + (idx1 + 1),
							88,
							85 + idx1 * 16,
							17,
							true);
					}

					if (idx1 > GameScreen.savedLevel) {
						g.drawImage(lockIcon, 36, 80 + idx1 * 16, 20);
					}
				}

				GameScreen.g_fonts[2].drawString(g, "SELECT", 88, 30, 17, true);
				GameScreen.g_fonts[2].drawString(g, "LEVEL ", 88, 45, 17, true);
				// Counts GameScreen.g_iScrollCounter down once per paint, wrapping from -187 to
				// 19.
				if (GameScreen.g_iScrollCounter-- <= -187) {
					GameScreen.g_iScrollCounter = 19;
				}

				g.drawImage(GameScreen.g_imgPressJoystick, 88, 193, 17);
				break;
			}

			case 2: // level briefing
				g.setClip(0, 0, 176, 208);
				g.drawImage(GameScreen.g_imgTitleMenu, 0, 0, 20);
				if (this.visibleFlag) {
					g.drawImage(GameScreen.g_imgPressJoystick, 88, 196, 17);
				}

				g.setClip(0, 0, 176, 208);
				GameScreen.g_fonts[0].drawString(
					g,
					"LEVEL : " + (this.level + 1),
					88,
					23,
					17,
					true);
				GameScreen.g_fonts[0].drawString(g, "SCORE : " + this.score, 88, 179, 17, true);
				g.setClip(0, 0, 176, 208);
				this.paintMessages(g, 22, 37);
				break;

			case 3:
				this.paintBackground(g);
				this.paintTerrain(g);
				this.paintTargets(g);
				g.setClip(0, 0, 176, 208);
				this.paintHud(g);
				switch (this.turnState) {
					case 0:
						try {
							// The CPU turn draws explosions and units only once slideOffsetB is at
							// or below 0, which happens from the tenth paint of the slide (176 -
							// 10 × 19 = -14).
							if (this.slideOffsetB <= 0) {
								switch (this.battlePhase) {
									case 1:
										// A miss is drawn beneath the units and a hit above them.
										if (this.pendingAttack && this.explosion != null && this.explosion.kind == 1) {
											this.explosion.paint(g);
										}

										this.paintShips(g);
										g.setClip(0, 0, 176, 208);
										if (this.pendingAttack && this.explosion != null && this.explosion.kind == 0) {
											this.explosion.paint(g);
										}

										// The destroyed banner stays for 15 paints (destroyedTimer
										// 0 to 14), and then the flag is cleared.
										if (this.shipSunk && destroyedTimer <= 14) {
											g.setClip(0, 0, 176, 208);
											g.setColor(11390519);
											g.fillRect(0, 178, 176, 30);
											g.setColor(5659161);
											g.drawRect(1, 178, 174, 29);
											GameScreen.g_fonts[0].drawString(g, this.sunkShipName.toUpperCase(), 88, 183, 17, true);
											GameScreen.g_fonts[0].drawString(g, "HAS BEEN DESTROYED", 88, 195, 17, true);
											++destroyedTimer;
										} else if (this.shipSunk) {
											this.shipSunk = false;
											destroyedTimer = 0;
										}
										break;

									case 4:
										if (this.pendingAttack && this.explosion != null && this.explosion.kind == 1) {
											this.explosion.paint(g);
										}

										this.paintShips(g);
										g.setClip(0, 0, 176, 208);
										if (this.pendingAttack && this.explosion != null && this.explosion.kind == 0) {
											this.explosion.paint(g);
										}

										// The railgun banner appears only once the slide has gone
										// past -176 and no unit has just been destroyed.
										if (this.slideOffsetB <= -176 && !this.shipSunk) {
											g.setClip(0, 0, 176, 208);
											g.setColor(11390519);
											g.fillRect(0, 178, 176, 30);
											GameScreen.g_fonts[0].drawString(g, "ENEMY RAILGUNS", 88, 183, 17, true);
											GameScreen.g_fonts[0].drawString(
												g,
												"FIRING",
												88,
												195,
												17,
												true);
										}

										if (this.shipSunk && destroyedTimer <= 10) {
											g.setClip(0, 0, 176, 208);
											g.setColor(11390519);
											g.fillRect(0, 178, 176, 30);
											g.setColor(5659161);
											g.drawRect(1, 178, 174, 29);
											GameScreen.g_fonts[0].drawString(
												g,
												this.sunkShipName.toUpperCase(),
												88,
												183,
												17,
												true);
											GameScreen.g_fonts[0].drawString(
												g,
												"HAS BEEN DESTROYED",
												88,
												195,
												17,
												true);
											++destroyedTimer;
										} else if (this.shipSunk) {
											this.shipSunk = false;
											destroyedTimer = 0;
										}
										break;
								}
							}

							g.setClip(0, 0, 176, 208);
							// Prompt shown after the CPU turn ends. The update answers it through
							// key bits 2 and 8.
							if (this.fireReady) {
								++this.animTimer;
								g.setColor(11390519);
								g.fillRect(6, 169, 164, 30);
								g.setColor(5659161);
								g.drawRect(6, 169, 163, 29);
								GameScreen.g_fonts[0].drawString(g, "1 TO FIRE", 88, 174, 17, true);
								GameScreen.g_fonts[0].drawString(g, "3 TO MOVE UNIT", 88, 187, 17, true);
							}

							g.drawImage(this.shipLife2, 5, 10, 20);
							g.setClip(0, 0, 176, 208);
							g.setClip(0, 0, 176, 208);
							// On the CPU's turn the slide takes 19 paints to pass -176 (176 - 19 ×
							// 19 = -185). That same paint clears turnChanged and sets
							// pendingAttack, which releases the CPU to shoot.
							if (this.slideOffsetB >= -176) {
								this.animateSlide(g);
							}

							if (this.slideOffsetB <= -176) {
								this.turnChanged = false;
								this.pendingAttack = true;
							}

							if (this.turnChanged) {
								this.paintTurnBanner(g);
							}
						} catch (Exception ex) {
							System.out.println(" erro in drawing cpu here------ " + ex);
						}
						break;

					case 1: // player turn
						g.setClip(0, 0, 176, 208);
						switch (this.battlePhase) {
							case 0: // deploying units at the start
								this.paintShips(g);
								g.setClip(0, 0, 176, 208);
								g.drawImage(this.shipLife1, 5, 10, 20);
								g.setClip(0, 0, 176, 208);
								if (!this.firing) {
									this.paintCursor(g);
								}

								// The warning shows for 11 paints (destroyedTimer 0 to 10), and
								// then placementOk is reset.
								if (!placementOk && destroyedTimer <= 10) {
									g.setClip(0, 0, 176, 208);
									g.setColor(11390519);
									g.fillRect(6, 89, 164, 30);
									g.setColor(5659161);
									g.drawRect(6, 89, 163, 29);
									GameScreen.g_fonts[0].drawString(g, "NOT ENOUGH PLACE", 88, 100, 17, true);
									++destroyedTimer;
								} else if (!placementOk) {
									destroyedTimer = 0;
									placementOk = true;
								}
								break;

							case 1: // aiming at the enemy
							case 4:
								// When the turn comes back with slideOffsetB at 176, the units are
								// drawn once if a handoff flag is set. animateSlide then jumps the
								// offset to -195, and the following paint clears airMode.
								if (this.slideOffsetB >= 0) {
									if (this.turnChanged || this.turnBannerOn || this.airMode) {
										this.paintShips(g);
									}
								} else {
									this.airMode = false;
								}

								g.setClip(0, 0, 176, 208);
								if (!this.firing) {
									this.paintCursor(g);
								}

								g.drawImage(this.shipLife1, 5, 10, 20);
								g.setClip(0, 0, 176, 208);
								g.setClip(0, 0, 176, 208);
								if (this.slideOffsetB >= -176) {
									this.bannerShown = true;
									this.animateSlide(g);
								} else {
									this.bannerShown = false;
								}

								if (this.firing && this.explosion != null) {
									this.explosion.paint(g);
								}

								g.setClip(0, 0, 176, 208);
								break;

							case 2: // moving a unit during battle
								this.paintShips(g);
								g.setClip(0, 0, 176, 208);
								g.drawImage(this.shipLife1, 5, 10, 20);
								g.setClip(0, 0, 176, 208);
								if (!this.firing) {
									this.paintCursor(g);
								}

								if (!placementOk && destroyedTimer <= 10) {
									g.setClip(0, 0, 176, 208);
									g.setColor(11390519);
									g.fillRect(6, 89, 164, 30);
									g.setColor(5659161);
									g.drawRect(6, 89, 163, 29);
									GameScreen.g_fonts[0].drawString(g, "NOT ENOUGH PLACE", 88, 100, 17, true);
									++destroyedTimer;
								} else if (!placementOk) {
									destroyedTimer = 0;
									placementOk = true;
								}
								break;

							case 3: // choosing the unit to move
								this.paintShips(g);
								g.setClip(0, 0, 176, 208);
								g.drawImage(this.shipLife1, 5, 10, 20);
								g.setClip(0, 0, 176, 208);
								g.setClip(0, 0, 176, 208);
								this.paintPlacementList(g);
								break;

							case 5: // an enemy unit was destroyed
								g.setClip(0, 0, 176, 208);
								g.drawImage(this.sineBackground, 0, 0, 20);
								g.setColor(11390519);
								g.fillRect(1, 168, 174, 39);
								GameScreen.g_fonts[0].drawString(g, "YOU'VE DESTROYED", 88, 173, 17, true);
								GameScreen.g_fonts[0].drawString(g, "THE ENEMY'S", 88, 185, 17, true);
								GameScreen.g_fonts[0].drawString(g, "" + this.sunkShipName.toUpperCase(), 88, 197, 17, true);
								g.setClip(0, 0, 176, 208);
								// The sink effect is drawn only until sinkStep first advances.
								if (this.sinkStep < 1) {
									this.sinkEffect.paint(g);
								}
								break;
						}

						// Drawn until the deployed banner has slid away; turnChanged then brings
						// up the turn banner.
						if (this.turnBannerOn) {
							g.setClip(0, 0, 176, 208);
							this.paintTurnBannerNote(g);
						}

						if (this.turnChanged) {
							this.paintTurnBanner(g);
						}
						break;
				}
				break;

			case 4: // pause menu
				// Only the menu box, labels and arrow are drawn; no background is painted here.
				g.setColor(5659161);
				g.drawRect(-13, 53, 200, 100);
				g.setColor(6724269);
				g.drawRect(-12, 54, 200, 100);
				g.setColor(11390519);
				g.fillRect(-12, 54, 200, 100);
				for (int idx = 0; idx < menuLabels.length; ++idx) {
					GameScreen.g_fonts[0].drawString(g, menuLabels[idx], 88, 80 + idx * 18, 17, true);
				}

				g.setClip(0, 0, 176, 208);
				g.drawImage(arrowHorizontal, 18, 76 + this.menuIndex * 18, 20);
				break;

			case 5:
				g.setColor(-5242704);
				g.drawString("LEVELUP_PAGE", 104, 88, 17);
				break;

			case 6: { // end-of-game message
				g.setClip(0, 0, 176, 208);
				g.drawImage(GameScreen.g_imgTitleMenu, 0, 0, 20);
				GameScreen.g_fonts[0].drawString(
					g,
					"SCORE : " + this.score,
					88,
					165,
					17,
					true);
				g.setClip(0, 0, 176, 208);
				if (this.continueTimer == 0) {
					g.drawImage(GameScreen.g_imgPressJoystick, 88, 190, 17);
				}

				g.setClip(0, 0, 176, 208);
				this.paintMessages(g, 22, 48);
				break;
			}

			case 7:
				g.setColor(-5242704);
				g.drawString("ULOOSE_PAGE", 104, 88, 17);
				break;

			case 8:
				g.setColor(-5242704);
				g.drawString("UWIN_PAGE", 104, 88, 17);
				break;

			case 9:
				g.setColor(-5242704);
				g.drawString("SCOREBOARD_PAGE", 104, 88, 17);
				break;
		}
	}

	/**
	 * Only screens 2 and 6 have side effects. Screen 2 loads the briefing text for level and
	 * primes blinkTimer. Screen 6 resets the countdown and, when level is at least savedLevel,
	 * clamps level to 4 and stores it.
	 */
	public final void setScreen(int screenIndex) {
		switch (screenIndex) {
			case 0:
				this.screenState = 0;
				break;

			case 1:
				this.screenState = 1;
				break;

			case 2: // level briefing
				switch (this.level) {
					case 0:
						if (this.messageLines.size() != 0) {
							this.messageLines.removeAllElements();
						}

						this.messageLines = GameScreen.wrapText("ADVANCE SCOUTS HAVE FOUND" + " AN ENEMY BATTALION." + " COMMAND YOUR FORCES AND DESTROY" + " THEM! REMEMBER, YOU CAN MOVE" + " YOUR TROOPS DURING BATTLE.", 95);
						GameScreen.setList(this.messageLines, 52);
						break;

					case 1:
						if (this.messageLines.size() != 0) {
							this.messageLines.removeAllElements();
						}

						this.messageLines = GameScreen.wrapText("ENEMY FORMATIONS ARE ATTACKING." + " THEY MUST BE DEFEATED! CALL IN" + " ARTILLERY SUPPORT FROM OUR RAILGUN" + " IN AN EMERGENCY, BY PRESSING 9.", 95);
						GameScreen.setList(this.messageLines, 52);
						break;

					case 2:
						if (this.messageLines.size() != 0) {
							this.messageLines.removeAllElements();
						}

						this.messageLines = GameScreen.wrapText("THE ENEMY IS HERE IN FORCE!" + " BEWARE, FOR THEY HAVE NUMERICAL" + " SUPERIORITY.", 95);
						GameScreen.setList(this.messageLines, 52);
						break;

					case 3:
						if (this.messageLines.size() != 0) {
							this.messageLines.removeAllElements();
						}

						this.messageLines = GameScreen.wrapText("THIS IS THE FINAL BATTLE!" + " THE ENEMY IS ADVANCING WITH OVERWHELMING" + " FORCE. FIGHT WELL..." + " GENERAL!", 95);
						GameScreen.setList(this.messageLines, 52);
						break;
				}

				this.blinkTimer = 2;
				this.screenState = 2;
				break;


			case 3: // battle
				this.screenState = 3;
				break;

			case 4: // pause menu
				this.screenState = 4;
				break;

			case 5:
				this.screenState = 5;
				break;

			case 6: // end-of-game message
				this.screenState = 6;
				this.messageBuffer.setLength(0);
				this.blinkTimer = 2;
				this.continueTimer = 5;
				if (this.level >= GameScreen.savedLevel) {
					if (this.level >= 4) {
						this.level = 4;
					}

					GameScreen.savedLevel = this.level;
				}
				break;

			case 7:
				this.screenState = 7;
				break;

			case 8:
				this.screenState = 8;
				break;

			case 9:
				this.screenState = 9;
				break;

			case 10:
				this.screenState = 10;
				break;
		}
	}

	private final void paintBackground(Graphics g) {
		g.drawImage(this.background, 0, 0, 20);
	}

	/**
	 * Draws the board cell by cell. Rows are 8 pixels apart from y 42, cells are 32 pixels wide,
	 * and 5-column rows start 16 pixels to the right, so row 3 column 2 sits at (80, 66). The clip
	 * window picks one 32-pixel frame from tileImage: drawing at x - 64 shows the third frame,
	 * used as the base tile, and x - 32 the second, used for cells marked 3 and for railgun
	 * targets.
	 */
	private final void paintTerrain(Graphics graphics) {
		int rowCount = gridTerrain.length;
		int drawOffsetX = 0;
		int gridTop = 42;

		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			drawOffsetX = 0;
			int colCount = gridTerrain[rowIndex].length;
			if ((rowIndex + 1) % 2 == 0) {
				drawOffsetX = 16;
			}

			for (int colIndex = 0; colIndex < colCount; ++colIndex) {
				if (gridMoves[rowIndex][colIndex] != -1) {
					graphics.setClip(drawOffsetX, gridTop, 32, 17);
					graphics.drawImage(this.tileImage, drawOffsetX - 64, gridTop, 20);
				}

				tileMarks:
				switch (this.turnState) {
					case 0:
						// On the CPU's turn the player's board (gridTerrain) is shown. The one
						// exception is while slideOffsetB is still above 0 with aiTargeting off,
						// when the enemy board's marks stay on screen.
						if (!this.aiTargeting && (this.slideOffsetB > 0 || this.delayTimer < 20)) {
							if (this.slideOffsetB <= 0) {
								if (gridTerrain[rowIndex][colIndex] == 3) {
									graphics.setClip(drawOffsetX, gridTop, 30, 17);
									graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
								}
							} else if (gridMoves[rowIndex][colIndex] == 3) {
								graphics.setClip(drawOffsetX, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
							}
						} else if (gridTerrain[rowIndex][colIndex] == 3) {
							graphics.setClip(drawOffsetX, gridTop, 30, 17);
							graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
						}
						break;

					case 1:
						// Moving or choosing a unit shows the player's board and skips the rest.
						// Phase 4 adds the pattern cells and then falls through.
						switch (this.battlePhase) {
							case 2:
							case 3:
								if (gridTerrain[rowIndex][colIndex] == 1) {
									graphics.setClip(drawOffsetX, gridTop, 30, 17);
									graphics.drawImage(this.tileImage, drawOffsetX, gridTop, 20);
								}

								if (gridTerrain[rowIndex][colIndex] == 3) {
									graphics.setClip(drawOffsetX, gridTop, 30, 17);
									graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
								}
								break tileMarks;

							case 4:
								for (int stepIndex = 0; stepIndex < 4; ++stepIndex) {
									if (this.airstrikeCells[stepIndex][0] == rowIndex && this.airstrikeCells[stepIndex][1] == colIndex) {
										graphics.setClip(drawOffsetX, gridTop, 30, 17);
										graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
									}
								}
								break;
						}

						// In the remaining cases airMode picks the board: gridMoves normally, and
						// gridTerrain while a handoff holds input.
						if (!this.airMode) {
							if (gridMoves[rowIndex][colIndex] == 1) {
								graphics.setClip(drawOffsetX, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX, gridTop, 20);
							}

							if (gridMoves[rowIndex][colIndex] == 3) {
								graphics.setClip(drawOffsetX, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
							}
						} else {
							if (gridTerrain[rowIndex][colIndex] == 1) {
								graphics.setClip(drawOffsetX, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX, gridTop, 20);
							}

							if (gridTerrain[rowIndex][colIndex] == 3) {
								graphics.setClip(drawOffsetX, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX - 32, gridTop, 20);
							}
						}
						break;
				}

				drawOffsetX += 32;
			}

			gridTop += 8;
		}
	}

	/**
	 * A second pass over the same cells that draws hit marks (value 1) with the first frame of
	 * tileImage. It picks between gridMoves and gridTerrain by the same rules as paintTerrain and
	 * repeats the phase-4 pattern marks. It runs after paintTerrain, so these marks sit on top.
	 */
	public final void paintTargets(Graphics graphics) {
		int rowCount = gridTerrain.length;
		int drawOffsetX2 = 0;
		int gridTop = 42;
		graphics.setClip(0, 0, 176, 208);

		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			drawOffsetX2 = 0;
			int colCount = gridTerrain[rowIndex].length;
			if ((rowIndex + 1) % 2 == 0) {
				drawOffsetX2 = 16;
			}

			for (int colIndex = 0; colIndex < colCount; ++colIndex) {
				targetMarks:
				switch (this.turnState) {
					case 0: // cpu turn
						if (!this.aiTargeting && (this.slideOffsetB > 0 || this.delayTimer < 20)) {
							if (this.slideOffsetB <= 0) {
								if (gridTerrain[rowIndex][colIndex] == 1) {
									graphics.setClip(
										drawOffsetX2,
										gridTop,
										30,
										17);
									graphics.drawImage(
										this.tileImage,
										drawOffsetX2,
										gridTop,
										20);
								}
							} else if (gridMoves[rowIndex][colIndex] == 1) {
								graphics.setClip(
									drawOffsetX2,
									gridTop,
									30,
									17);
								graphics.drawImage(
									this.tileImage,
									drawOffsetX2,
									gridTop,
									20);
							}
						} else if (gridTerrain[rowIndex][colIndex] == 1) {
							graphics.setClip(drawOffsetX2, gridTop, 30, 17);
							graphics.drawImage(this.tileImage, drawOffsetX2, gridTop, 20);
						}
						break;

					case 1:
						switch (this.battlePhase) {
							case 2:
							case 3:
								if (gridTerrain[rowIndex][colIndex] == 1) {
									graphics.setClip(drawOffsetX2, gridTop, 30, 17);
									graphics.drawImage(this.tileImage, drawOffsetX2, gridTop, 20);
								}
								break targetMarks;

							case 4:
								for (int stepIndex = 0; stepIndex < 4; ++stepIndex) {
									if (this.airstrikeCells[stepIndex][0] == rowIndex && this.airstrikeCells[stepIndex][1] == colIndex) {
										graphics.setClip(drawOffsetX2, gridTop, 30, 17);
										graphics.drawImage(this.tileImage, drawOffsetX2 - 32, gridTop, 20);
									}
								}
								break;
						}

						if (!this.airMode) {
							if (gridMoves[rowIndex][colIndex] == 1) {
								graphics.setClip(drawOffsetX2, gridTop, 30, 17);
								graphics.drawImage(this.tileImage, drawOffsetX2, gridTop, 20);
							}
						} else if (gridTerrain[rowIndex][colIndex] == 1) {
							graphics.setClip(drawOffsetX2, gridTop, 30, 17);
							graphics.drawImage(this.tileImage, drawOffsetX2, gridTop, 20);
						}
						break;
				}

				drawOffsetX2 += 32;
			}

			gridTop += 8;
		}
	}

	/**
	 * Draws the placement arrow in phases 0 and 2, and the target in phases 1 and 4 once
	 * pendingAttack is set. For row 3 column 2 the arrow lands at (94, 69), because 5-column rows
	 * use the larger x offset.
	 */
	private final void paintCursor(Graphics g) {
		switch (battlePhase) {
			case 0:
			case 2:
				g.setClip(0, 0, 176, 208);
				if ((cursorRow + 1) % 2 != 0) {
					g.drawImage(arrowImage, 11 + cursorColumn * 32, cursorRow * 8 + 45, 20);
				} else {
					g.drawImage(arrowImage, 30 + cursorColumn * 32, cursorRow * 8 + 45, 20);
				}
				break;

			case 1:
			case 4:
				if (pendingAttack) {
					g.setClip(0, 0, 176, 208);
					if ((cursorRow + 1) % 2 != 0) {
						g.drawImage(targetImage, 5 + cursorColumn * 32, cursorRow * 8 + 40, 20);
					} else {
						g.drawImage(targetImage, 23 + cursorColumn * 32, cursorRow * 8 + 40, 20);
					}
				}
				break;
		}
	}

	/**
	 * Moves the cursor down-right on the diamond grid. From a 6-column row it goes to the same
	 * column of the next row; from a 5-column row, to the next column of the next row. For
	 * example, (2, 3) at x 96 goes to (3, 3) at x 112. It stays put at column 5 or row 16, and
	 * usually when the target cell is -1.
	 */
	private final void moveCursorRight() {
		if ((cursorRow + 1) % 2 != 0) {
			if (cursorRow == 0) {
				if (cursorColumn != 5 && gridTerrain[cursorRow + 1][cursorColumn] != -1) {
					++cursorRow;
				}
			} else if (cursorColumn != 5 && cursorRow != 16) {
				if (cursorColumn == 0) {
					++cursorRow;
				} else if (gridTerrain[cursorRow + 1][cursorColumn] != -1) {
					++cursorRow;
				}
			}
		} else if (cursorColumn != 5 && cursorRow != 16 && gridTerrain[cursorRow + 1][cursorColumn + 1] != -1) {
			++cursorRow;
			++cursorColumn;
			if (cursorColumn >= gridTerrain[cursorRow].length) {
				cursorColumn = gridTerrain[cursorRow].length;
			}
		}
	}

	/**
	 * Moves the cursor up-left. From a 6-column row it goes to the previous column of the row
	 * above; from a 5-column row, to the same column of the row above. So (3, 3) at x 112 goes
	 * back to (2, 3) at x 96. Row 0, column 0 of a 6-column row, and cells holding -1 stop it.
	 */
	private final void moveCursorLeft() {
		if ((cursorRow + 1) % 2 != 0) {
			if (cursorRow != 0 && cursorColumn != 0 && gridTerrain[cursorRow - 1][cursorColumn - 1] != -1) {
				--cursorRow;
				--cursorColumn;
			}
		} else if (cursorColumn == 0 && cursorRow != 0) {
			if (gridTerrain[cursorRow - 1][cursorColumn] != -1) {
				--cursorRow;
			}
		} else if (cursorRow != 0 && gridTerrain[cursorRow - 1][cursorColumn] != -1) {
			--cursorRow;
		}
	}

	/**
	 * Moves the cursor up-right. From a 6-column row it goes to the same column of the row above;
	 * from a 5-column row, to the next column of the row above. So (3, 2) at x 80 goes to (2, 3)
	 * at x 96. On a 6-column row the column is then clamped to the row's last index.
	 */
	private final void moveCursorUp() {
		if ((cursorRow + 1) % 2 != 0) {
			if (cursorColumn == 0 && cursorRow != 0) {
				if (gridTerrain[cursorRow - 1][cursorColumn] != -1) {
					--cursorRow;
				}
			} else if (cursorRow != 0) {
				if (cursorColumn != gridTerrain[cursorRow].length - 1 && gridTerrain[cursorRow - 1][cursorColumn] != -1) {
					--cursorRow;
				}

				if (cursorColumn >= gridTerrain[cursorRow].length - 1) {
					cursorColumn = gridTerrain[cursorRow].length - 1;
				}
			}
		} else if (cursorRow != 0 && gridTerrain[cursorRow - 1][cursorColumn + 1] != -1) {
			--cursorRow;
			++cursorColumn;
			if (cursorColumn >= gridTerrain[cursorRow].length) {
				cursorColumn = gridTerrain[cursorRow].length;
			}
		}
	}

	/**
	 * Moves the cursor down-left. On a 6-column row it first steps the column back when that cell
	 * of the next row exists, then moves down. On a 5-column row it keeps the column, so (3, 2) at
	 * x 80 goes to (4, 2) at x 64. Column 0 of a 6-column row and row 16 stop it.
	 */
	private final void moveCursorDown() {
		if ((cursorRow + 1) % 2 != 0) {
			if (cursorColumn != 0 && cursorRow != 16) {
				if (cursorColumn != 0 && gridTerrain[cursorRow + 1][cursorColumn - 1] != -1) {
					--cursorColumn;
				}

				if (cursorColumn < gridTerrain[cursorRow + 1].length && gridTerrain[cursorRow + 1][cursorColumn] != -1) {
					++cursorRow;
				}
			}
		} else if (cursorRow != 16 && gridTerrain[cursorRow + 1][cursorColumn] != -1) {
			++cursorRow;
		}
	}

	/**
	 * Fills fireOrder and fireOrderCopy with the same random order of 0 to cellCount - 1. Both
	 * lists are static and are replaced on every call.
	 */
	private final void buildFireOrder(int cellCount) {
		if (fireOrder != null) {
			fireOrder = null;
			fireOrderCopy = null;
		}

		int idx = 0;
		int[] placement = new int[cellCount];

		int rndIndex;
		Random randomGenerator;
		fireOrder = new Vector();
		fireOrderCopy = new Vector();
		// shuffle the cell numbers
		for (randomGenerator = new Random(); idx < placement.length; ++idx) {
			rndIndex = Math.abs(randomGenerator.nextInt() % placement.length);

			// Every draw must differ from each earlier slot; on a match idx steps back and the
			// slot is drawn again. The result is a permutation of 0..length-1, and the last slot
			// waits on a 1-in-length draw.
			placement[idx] = rndIndex;
			for (int tempIndex = 0; tempIndex < idx; ++tempIndex) {
				if (placement[tempIndex] == rndIndex) {
					--idx;
					break;
				}
			}
		}

		for (rndIndex = 0; rndIndex < placement.length; ++rndIndex) {
			fireOrder.addElement(new Integer(placement[rndIndex]));
			fireOrderCopy.addElement(new Integer(placement[rndIndex]));
		}
	}

	/**
	 * Lists each live unit with its name and icon, 30 pixels per entry from y 41. Slots follow the
	 * list index, so a dead unit leaves a gap. The arrow points at selectedPlacement's slot.
	 */
	private final void paintPlacementList(Graphics g) {
		g.setColor(11390519);
		g.fillRect(-12, 27, 200, 155);
		g.setColor(5659161);
		g.drawRect(-12, 27, 200, 155);

		for (int i = 0; i < playerShips.size(); ++i) {
			String shipName = null;
			Ship ship = (Ship) this.playerShips.elementAt(i);
			if (ship.life != 0) {
				switch (ship.type) {
					case 0:
						shipName = "SKIRMISHERS";
						unitIcon = skirmisherImage;
						break;

					case 1:
						shipName = "INFANTRY";
						unitIcon = infantryImage;
						break;

					case 2:
						shipName = "MUSKETEERS";
						unitIcon = musketeerImage;
						break;

					case 3:
						shipName = "MORTARS";
						unitIcon = mortarImage;
						break;

					case 4:
						shipName = "CANNONS";
						unitIcon = cannonImage;
						break;
				}

				g.drawImage(this.arrowHorizontal, 10, 38 + 3 + 30 * this.selectedPlacement - 3, 20);
				g.setClip(0, 0, 176, 208);
				GameScreen.g_fonts[0].drawString(g, shipName.toUpperCase(), 25, 38 + 3 + 30 * i, 20, true);
				g.drawImage(unitIcon, 140, 27 + 3 + 30 * i, 20);
			}
		}
	}

	/**
	 * Draws the banner at bannerY with the name of the unit being deployed, or the deployed
	 * message once all units are placed. The text blinks: animTimer values 1 to 5 draw it and 6
	 * resets the timer, so it shows on 5 paints out of 6. It reads playerShips at selectedShip, so
	 * the list must not be empty here.
	 */
	private final void paintTurnBannerNote(Graphics g) {
		++this.animTimer;
		g.setColor(11390519);
		g.fillRect(0, this.bannerY, 176, 188);
		g.setColor(5659161);
		g.drawRect(1, this.bannerY, 174, 19);
		String shipName = null;
		Ship ship = (Ship) this.playerShips.elementAt(this.selectedShip);
		switch (ship.type) {
			case 0:
				shipName = "SKIRMISHERS";
				break;

			case 1:
				shipName = "INFANTRY";
				break;

			case 2:
				shipName = "MUSKETEERS";
				break;

			case 3:
				shipName = "MORTARS";
				break;

			case 4:
				shipName = "CANNONS";
				break;
		}

		if (!this.enemyDeployed) {
			g.setClip(0, 0, 176, 208);
			if (this.animTimer <= 5) {
				GameScreen.g_fonts[0].drawString(g, shipName, 88, this.bannerY + 7, 17, true);
			} else if (this.animTimer >= 5) {
				this.animTimer = 0;
			}
		} else {
			g.setClip(0, 0, 176, 208);
			if (this.animTimer <= 5) {
				GameScreen.g_fonts[0].drawString(g, "ENEMYES DEPLOYED", 88, this.bannerY + 7, 17, true);
			} else if (this.animTimer >= 5) {
				this.animTimer = 0;
			}
		}
	}

	/**
	 * Orders unit indices so that units lower on screen are drawn later; each slot takes the
	 * smallest remaining key by swapping. For units at (5, 1), (2, 3) and (5, 0) with indices 0, 1
	 * and 2, shipDrawOrder becomes {1, 2, 0}.
	 */
	private final void sortShipsByPriority() {
		try {
			if (this.playerShips.size() != 0) { // draw order by row, then by column
				byte[][] shipRank = new byte[this.playerShips.size()][3];
				this.shipDrawOrder = new byte[this.playerShips.size()];
				int shipCount = this.playerShips.size();

				for (int i = 0; i < shipCount; ++i) {
					Ship currentShip = (Ship) this.playerShips.elementAt(i);
					shipRank[i][0] = (byte) currentShip.getRow();
					shipRank[i][1] = (byte) i;
					shipRank[i][2] = (byte) currentShip.getColumn();
				}

				for (int i = 0; i < shipCount; ++i) {
					for (int j = i; j < shipCount; ++j) {
						byte row;
						byte column;
						byte index;
						// Keys compare by row first. Columns break ties, except on row 0, where
						// units on the same row are never swapped.
						if (shipRank[i][0] > shipRank[j][0]) {
							row = shipRank[i][0];
							column = shipRank[i][2];
							shipRank[i][0] = shipRank[j][0];
							shipRank[i][2] = shipRank[j][2];
							shipRank[j][0] = row;
							shipRank[j][2] = column;
							index = shipRank[i][1];
							shipRank[i][1] = shipRank[j][1];
							shipRank[j][1] = index;
						} else if (shipRank[i][0] == shipRank[j][0] && shipRank[i][0] != 0 && shipRank[i][2] > shipRank[j][2]) {
							row = shipRank[i][0];
							column = shipRank[i][2];
							shipRank[i][0] = shipRank[j][0];
							shipRank[i][2] = shipRank[j][2];
							shipRank[j][0] = row;
							shipRank[j][2] = column;
							index = shipRank[i][1];
							shipRank[i][1] = shipRank[j][1];
							shipRank[j][1] = index;
							System.out.println("---");
						}
					}
				}

				for (int i = 0; i < shipCount; ++i) {
					this.shipDrawOrder[i] = shipRank[i][1];
				}
			}
		} catch (Exception ex) {
			System.out.println(" error in oderShip method..." + ex);
		}
	}

	/**
	 * On the player's turn shows the turn banner, with the fire line blinking: animTimer values 1
	 * to 3 draw it, 4 does not, and 5 resets the timer, so it shows on 3 paints out of 5. On the
	 * CPU's turn nothing is drawn here.
	 */
	private final void paintTurnBanner(Graphics g) {
		++this.animTimer;
		g.setClip(0, 0, 176, 208);
		switch (this.turnState) {
			case 0:
				break;

			case 1:
				g.setClip(0, 0, 176, 208);
				g.setColor(11390519);
				g.fillRect(6, 169, 164, 30);
				g.setColor(5659161);
				g.drawRect(6, 169, 163, 29);
				GameScreen.g_fonts[0].drawString(g, "YOUR TURN", 88, 174, 17, true);
				if (this.animTimer <= 3) {
					GameScreen.g_fonts[0].drawString(g, "PRESS FIRE", 88, 187, 17, true);
				} else if (this.animTimer >= 5) {
					this.animTimer = 0;
				}
				break;
		}
	}

	/**
	 * On the CPU's turn moves slideOffsetB down and slideOffsetA up by 19 pixels per paint. On the
	 * player's turn it jumps both past their ends at once, so no slide is shown.
	 */
	private final void animateSlide(Graphics g) {
		if (this.turnState == 0) {
			if (this.slideOffsetB >= -176) {
				this.slideOffsetB -= 19;
			} else {
				this.bannerShown = false;
			}

			if (this.slideOffsetA <= 176) {
				this.slideOffsetA += 19;
			} else {
				this.bannerShown = false;
			}
		} else {
			this.slideOffsetB = -195;
			this.slideOffsetA = 195;
			this.bannerShown = false;
		}
	}

	/**
	 * Draws the placed or exposed player units in shipDrawOrder; only player units are drawn here.
	 */
	private final void paintShips(Graphics g) {
		int i = 0;
		Ship ship;

		for (; i < this.playerShips.size(); ++i) { // player units in draw order
			if ((ship = (Ship) this.playerShips.elementAt(this.shipDrawOrder[i])).placed || ship.exposed) {
				ship.paint(g);
			}
		}

		g.setClip(0, 0, 176, 208);
	}

	/**
	 * Creates the three static grids from scratch: 17 rows that alternate between 6 and 5 columns,
	 * starting with 6 on row 0. levelData then fills them.
	 */
	private final void allocateGrids() {
		byte rows;
		if (gridTerrain != null) {
			gridTerrain = null;
			gridMoves = null;
			gridOrder = null;
		}

		gridTerrain = new byte[17][];
		gridMoves = new byte[17][];
		gridOrder = new byte[17][];

		for (rows = 0; rows < 17; ++rows) {
			if ((rows + 1) % 2 == 0) {
				gridTerrain[rows] = new byte[5]; // even rows have 5 columns
				gridMoves[rows] = new byte[5];
				gridOrder[rows] = new byte[5];
			} else {
				gridTerrain[rows] = new byte[6]; // odd rows have 6 columns
				gridMoves[rows] = new byte[6];
				gridOrder[rows] = new byte[6];
			}
		}
	}

	/**
	 * Positions every enemy unit, then splits the boards. gridMoves gets a copy of gridTerrain as
	 * the placement left it, and gridTerrain is reset to 0 on numbered cells and -1 elsewhere for
	 * the player's side. The copy has to come before the reset.
	 */
	private final void placeEnemyShips() {
		enemyShipCount = (byte) enemyShips.size();
		Ship enemyShip;
		for (int i = 0; i < this.enemyShipCount; ++i) {
			(enemyShip = (Ship) this.enemyShips.elementAt(i)).initCells(enemyShip.type);
		}

		int idx = 0;
		int shipIdx = 0;

		// try the shuffled cells in turn until each enemy unit fits
		while (shipIdx < this.enemyShipCount && idx < this.cellCount) {
			Integer gridPos = (Integer) fireOrderCopy.elementAt(idx);
			int row = 0;
			int column = 0;
			int cellNumber = 0;

			// Finds the cell with the drawn number by counting gridOrder entries that are not -1,
			// in row-major order.
			findCell:
			for (int j = 0; j < 17; ++j) {
				for (int k = 0; k < gridOrder[j].length; ++k) {
					if (gridOrder[j][k] != -1) {
						if (cellNumber == gridPos.intValue()) {
							row = j;
							column = k;
							break findCell;
						}

						++cellNumber;
					}
				}
			}

			(enemyShip = (Ship) this.enemyShips.elementAt(shipIdx)).active = true;
			enemyShip.highlighted = false;
			// A fit moves on to the next unit and restarts at the front of fireOrderCopy, so every
			// unit tries the same cells in the same order. If the list starts 7, 3, 12 and the
			// first unit takes cell 7, the second tries 7 and moves to 3 only if place() refuses
			// 7. The loop stops once idx reaches cellCount.
			if (enemyShip.placed = enemyShip.place(row, column)) {
				idx = 0;
				++shipIdx;
			} else {
				++idx;
			}
		}

		for (shipIdx = 0; shipIdx < 17; ++shipIdx) {
			for (idx = 0; idx < gridTerrain[shipIdx].length; ++idx) {
				gridMoves[shipIdx][idx] = gridTerrain[shipIdx][idx];
			}
		}

		for (shipIdx = 0; shipIdx < 17; ++shipIdx) {
			for (idx = 0; idx < gridOrder[shipIdx].length; ++idx) {
				if (gridOrder[shipIdx][idx] != -1) {
					gridTerrain[shipIdx][idx] = 0;
				} else {
					gridTerrain[shipIdx][idx] = -1;
				}
			}
		}
	}

	/**
	 * Draws messageLines from (x, y), one line every 11 pixels, using the first bitmap font.
	 */
	private final void paintMessages(Graphics g, int x, int y) {
		String line = null;
		g.setClip(0, 0, 176, 208);

		for (int i = 0; i < this.messageLines.size(); ++i) {
			g.setFont(messageFont);
			line = (String) this.messageLines.elementAt(i);
			GameScreen.g_fonts[0].drawString(g, line, x, y + i * 11, 20, true);
		}
	}

	/**
	 * Draws the life bar of the side being fired on: the player's during the CPU turn and the
	 * CPU's during the player's turn. The bar is made of 4-pixel segments centred on x 103 by the
	 * starting total. With cpuLength 15, segments start at x 73, one per remaining life.
	 */
	private final void paintHud(Graphics g) {
		int barX;
		int panelX;
		int i;
		g.setClip(0, 0, 176, 208);
		switch (this.turnState) {
			case 0:
				// The panel is sized for six more segments than the bar, so it starts 12 pixels
				// left of the bar: 61 when the bar starts at 73.
				barX = 88 - (this.playerLength * 4 >> 1) + 15;
				panelX = 88 - ((byte) (this.playerLength + 6) * 4 >> 1) + 15;
				if (level < 2) {
					g.drawImage(this.panelSmall, panelX + 5, 13, 20);
				} else if (level == 2) {
					g.drawImage(this.panelMiddle, panelX + 7, 13, 20);
				} else if (level == 3) {
					g.drawImage(this.panelLeft, panelX + 5, 13, 20);
				}

				for (i = 0; i < this.playerLife; ++i) {
					g.drawImage(this.barImage, barX + i * 4, 18, 20);
				}
				break;

			case 1:
				barX = 88 - (this.cpuLength * 4 >> 1) + 15;
				panelX = 88 - ((byte) (this.cpuLength + 6) * 4 >> 1) + 15;
				if (level < 2) {
					g.drawImage(this.panelSmall, panelX + 5, 13, 20);
				} else if (level == 2) {
					g.drawImage(this.panelLeft, panelX + 5, 13, 20);
				} else if (level == 3) {
					g.drawImage(this.panelRight, panelX + 7, 13, 20);
				}

				for (i = 0; i < this.cpuLife; ++i) {
					g.drawImage(this.barImage, barX + i * 4, 18, 20);
				}
				break;
		}
	}

	/**
	 * Returns min plus a draw in 0..max-min. A draw that repeats the previous one (lastStep, shared
	 * by all callers) is nudged up by a third of the range, and back by half the range when that
	 * reaches max. For 0..5 a repeated 5 becomes 6 and then 4. A zero range always returns max.
	 */
	private static final int randomStep(int min, int max) {
		int range = max - min;
		if (range == 0) {
			return max;
		} else {
			int step;
			// avoid repeating the previous value
			if ((step = Math.abs(random.nextInt() % (range + 1))) == lastStep) {
				if ((step += range / 3) <= 0) {
					step += range / 2;
				} else if (step >= max) {
					step -= range / 2;
				}
			}

			lastStep = step;
			return min + Math.abs(step);
		}
	}

	/**
	 * Seeds the positions once, with x within twice the width and y on screen. Each call then
	 * moves every star left by randomStep(0, 5) and down by 4. A star that leaves the left edge or
	 * passes the height is placed again with a new x, 1 to 16 pixels above the top.
	 */
	private final void updateStars(int width, int height) {
		if (starsReady == 0) {
			starsReady = 1;

			for (int star = 0; star < starCount; ++star) {
				starX[star] = Math.abs(random.nextInt()) % (width * 2);
				starY[star] = Math.abs(random.nextInt()) % height;
			}
		}

		int star;
		for (star = 0; star < starCount; ++star) {
			starX[star] -= randomStep(0, 5);
			starY[star] += 4;
			if (starX[star] < 0 || starY[star] > height) {
				starX[star] = Math.abs(random.nextInt()) % (width * 2);
				starY[star] = Math.abs(random.nextInt()) % 16 - 16;
			}
		}
	}

	/**
	 * Fills airstrikeCells with a diamond of up to four cells around (row, column): the cell
	 * itself, its right neighbour in the same row, and the cells above and below between them. The
	 * pattern is checked against gridMoves on the player's turn and gridTerrain on the CPU's, and
	 * a cell holding -1 there stays empty. Errors are printed and leave whatever was already
	 * filled.
	 */
	private final void computeAirstrike(int row, int column) {
		byte[][] grid = gridMoves;

		switch (this.turnState) {
			case 0:
				grid = gridTerrain;
				break;

			case 1:
				grid = gridMoves;
				break;
		}

		int localRow = row;
		int localColumn = column;

		for (int i = 0; i < 4; ++i) {
			this.airstrikeCells[i][0] = -1;
			this.airstrikeCells[i][1] = -1;
		}

		// On a 6-column row the cells above and below share the column index, so (4, 2) gives (4,
		// 2), (3, 2), (4, 3) and (5, 2).
		if ((localRow + 1) % 2 != 0) { // odd rows
			try {
				// On the last column the pattern starts one column to the left, which keeps the
				// right neighbour on the board.
				if (localColumn == grid[localRow].length - 1) {
					--localColumn;
					if (localColumn == grid[localRow].length - 1 && grid[localRow][localColumn] == 0) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
						System.out.println(" error is here ");
						return;
					}
				}

				// Row 16 has no row below, so the pattern uses (16, c), (15, c) and (16, c + 1).
				if (localRow == 16) {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
						--localRow;
					}

					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
						++localRow;
						++localColumn;
					}

					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}
				} else if (localRow == 0) {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
					}

					++localColumn;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
					}

					--localColumn;
					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}
				} else {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
					}

					--localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
					}

					++localColumn;
					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}

					--localColumn;
					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[3][0] = (byte) localRow;
						this.airstrikeCells[3][1] = (byte) localColumn;
					}
				}
			} catch (Exception ex) {
				System.out.println(" error in update Airstrock odd rows " + localRow + " localColumn  " + localColumn + "  " + ex);
			}
		} else {
			// On a 5-column row the cells above and below are one column further right, so (3, 1)
			// gives (3, 1), (2, 2), (3, 2) and (4, 2). On the row's last column there is no
			// same-row neighbour, and only (r, 4), (r - 1, 5) and (r + 1, 5) are used.
			try { // even rows
				if (grid[localRow].length - 1 == localColumn) {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
					}

					++localColumn;
					--localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
					}

					localRow += 2;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}
				} else if (localRow == 16) {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
					}

					++localColumn;
					--localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
					}

					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}
				} else {
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[0][0] = (byte) localRow;
						this.airstrikeCells[0][1] = (byte) localColumn;
					}

					--localRow;
					++localColumn;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[1][0] = (byte) localRow;
						this.airstrikeCells[1][1] = (byte) localColumn;
					}

					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[2][0] = (byte) localRow;
						this.airstrikeCells[2][1] = (byte) localColumn;
					}

					++localRow;
					if (grid[localRow][localColumn] != -1) {
						this.airstrikeCells[3][0] = (byte) localRow;
						this.airstrikeCells[3][1] = (byte) localColumn;
					}
				}
			} catch (Exception ex) {
				System.out.println(" error in update Airstrock even rows " + localRow + " localColumn  " + localColumn + "  " + ex);
			}
		}
	}

	/**
	 * Runs the CPU's single railgun turn. The first call takes the cell at the front of fireOrder
	 * as the centre, builds the pattern on gridTerrain, and sets cpuTargetsQueued so later calls
	 * reuse it. Each call then launches one shell at the first untried pattern cell and removes
	 * that cell's number from fireOrder, so phase 1 will not draw it again. When the pattern is
	 * spent, the turn ends with the fire-or-move prompt and battlePhase back at 1.
	 */
	private final void cpuFire() {
		try {
			if (fireOrder.size() != 0 && !this.shotResolved && this.delayTimer >= 35 && !this.turnChanged) { // CPU railgun strike on the player units
				if (!this.cpuTargetsQueued) {
					Integer orderNo = (Integer) fireOrder.elementAt(0);
					int counter = 0;
					findCell:

					for (int r = 0; r < 17; ++r) {
						for (int c = 0; c < gridTerrain[r].length; ++c) {
							if (gridTerrain[r][c] != -1) {
								if (counter == orderNo.intValue()) {
									this.targetColumn = (byte) c;
									this.targetRow = (byte) r;
									this.shotResolved = true;
									break findCell;
								}

								++counter;
							}
						}
					}

					this.cpuTargetsQueued = true;
					this.computeAirstrike(this.targetRow, this.targetColumn);
					fireOrder.removeElementAt(0);
				}

				this.blastAnim = new Animation("/water blast.anu", this.shipsSheet, false);

				strike:
				for (int i = 0; i < 4; ++i) {
					byte airstrikeRow = this.airstrikeCells[i][0];
					byte airstrikeColumn = this.airstrikeCells[i][1];
					// An empty fourth slot is the end test. The loop reaches it only after every
					// earlier slot has been fired or cleared.
					if (i == 3 && airstrikeRow == -1) {
						this.cpuFiring = true;
						this.fireReady = true;
						this.shotResolved = true;
						this.battlePhase = 1;
						break;
					}

					boolean hit = false;
					// A shell is launched only on a cell holding 0 or 2. Other cells are cleared
					// and skipped within the same call.
					if (this.playerShips.size() != 0 && airstrikeRow != -1 && (gridTerrain[airstrikeRow][airstrikeColumn] == 0 || gridTerrain[airstrikeRow][airstrikeColumn] == 2)) {
						for (int s = 0; s < this.playerShips.size(); ++s) {
							if (hit = ((Ship) this.playerShips.elementAt(s)).hitAt(airstrikeRow, airstrikeColumn)) {
								this.explosion = new Explosion(this.blastAnim, airstrikeRow, airstrikeColumn, (byte) 0);
								GameScreen.g_MusicPlayer.play(1, 1);
								this.airstrikeCells[i][0] = -1;
								this.airstrikeCells[i][1] = -1;
								this.explosion.start();
								this.shotResolved = true;
								byte cellNo = gridOrder[airstrikeRow][airstrikeColumn];
								int orderIndex = fireOrder.indexOf(new Integer(cellNo));
								if (orderIndex != -1) {
									fireOrder.removeElementAt(orderIndex);
								}

								this.targetRow = airstrikeRow;
								this.targetColumn = airstrikeColumn;
								break strike;
							}
						}

						if (!hit) {
							this.explosion = new Explosion(this.blastAnim, airstrikeRow, airstrikeColumn, (byte) 1);
							GameScreen.g_MusicPlayer.play(2, 1);
							this.airstrikeCells[i][0] = -1;
							this.airstrikeCells[i][1] = -1;
							this.explosion.start();
							this.shotResolved = true;
							this.targetRow = airstrikeRow;
							this.targetColumn = airstrikeColumn;
							byte cellNo = gridOrder[airstrikeRow][airstrikeColumn];
							int orderIndex = fireOrder.indexOf(new Integer(cellNo));
							if (orderIndex != -1) {
								fireOrder.removeElementAt(orderIndex);
							}
							break;
						}
					} else {
						this.airstrikeCells[i][0] = -1;
						this.airstrikeCells[i][1] = -1;
					}
				}
			}

			if (this.delayTimer <= 35) {
				++this.delayTimer;
			}
		} catch (Exception ex) {
			System.out.println("  exception in  Air Strock of cpu " + ex);
		}
	}
}
