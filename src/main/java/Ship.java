import javax.microedition.lcdui.Graphics;

import com.motionstudio.Animation;

/**
 * One unit on the staggered grid. Its cells run from the anchor cell in its direction along the
 * grid's diagonals: 0 up-right, 1 up-left, 2 down-left, 3 down-right. Rows 0, 2, 4 … hold 6 cells
 * and rows 1, 3, 5 … hold 5, half a tile to the right, so a diagonal step changes the column on
 * one row parity only. On the board a unit's cells are marked 2.
 */
final class Ship
{
    private final static String[] NAMES = {"SKIRMISHERS", "INFANTRY", "MUSKETEERS", "MORTARS", "CANNONS"};

    byte type;
    byte size;
    byte life;
    byte direction;
    String name;
    /** Row, column, and 1 in the third column once that cell is hit. */
    byte[][] cells;
    boolean placed;
    boolean placeable;
    boolean active;
    boolean highlighted;
    boolean locked;
    boolean moving;
    boolean exposed;
    private Animation sprites;

    Ship(Animation sprites, byte type, byte direction, byte size)
    {
        this.sprites = sprites;
        this.type = type;
        this.direction = direction;
        this.size = size;
        initCells(type);
    }

    /** Readies the unit before it is placed: whole, and on no cell. */
    void initCells(byte type)
    {
        name = NAMES[type];
        cells = new byte[size][3];
        for (int i = 0; i < size; i++)
        {
            cells[i][0] = -1;
            cells[i][1] = -1;
        }
        life = size;
        placed = false;
        placeable = false;
        locked = false;
    }

    /**
     * Puts the unit with its anchor on the cell when every one of its cells is on the board
     * (BattleScreen.gridTerrain not -1) and holds no other unit (1 and 2 mark a unit's cells, hit
     * or not). The cells it held before are then freed. Returns whether it fitted; a unit that
     * doesn't fit stays where it was.
     */
    boolean place(int row, int column)
    {
        byte[][] grid = BattleScreen.gridTerrain;
        byte[][] next = new byte[size][2];
        for (int i = 0; i < size; i++)
        {
            if (row < 0 || row >= grid.length || column < 0 || column >= grid[row].length)
                return false;
            byte mark = grid[row][column];
            if (mark == -1 || ((mark == 1 || mark == 2) && !holds(row, column)))
                return false;
            next[i][0] = (byte) row;
            next[i][1] = (byte) column;
            boolean longRow = row % 2 == 0;
            switch (direction)
            {
                case 0: // up-right
                    if (!longRow)
                        ++column;
                    --row;
                    break;
                case 1: // up-left
                    if (longRow)
                        --column;
                    --row;
                    break;
                case 2: // down-left
                    if (longRow)
                        --column;
                    ++row;
                    break;
                case 3: // down-right
                    if (!longRow)
                        ++column;
                    ++row;
                    break;
            }
        }
        for (int i = 0; i < size; i++)
        {
            if (cells[i][0] != -1 && grid[cells[i][0]][cells[i][1]] == 2)
                grid[cells[i][0]][cells[i][1]] = 0;
        }
        for (int i = 0; i < size; i++)
        {
            cells[i][0] = next[i][0];
            cells[i][1] = next[i][1];
            grid[cells[i][0]][cells[i][1]] = 2;
        }
        return true;
    }

    private boolean holds(int row, int column)
    {
        for (int i = 0; i < size; i++)
        {
            if (cells[i][0] == row && cells[i][1] == column)
                return true;
        }
        return false;
    }

    /** Turns the unit to the next direction and places it with its anchor on the cell. */
    void rotate(int row, int column)
    {
        direction = (byte) ((direction + 1) % 4);
        placed = place(row, column);
        placeable = placed;
    }

    /** True when a cell of the unit not yet hit is there; that cell is marked hit. */
    boolean hitAt(int row, int column)
    {
        for (int i = 0; i < size; i++)
        {
            if (cells[i][0] == row && cells[i][1] == column && cells[i][2] != 1)
            {
                cells[i][2] = 1;
                --life;
                return true;
            }
        }
        return false;
    }

    int getRow()
    {
        return cells[0][0];
    }

    int getColumn()
    {
        return cells[0][1];
    }

    /** Draws the type's frame on each of the unit's cells. */
    void paint(Graphics g)
    {
        for (int i = 0; i < size; i++)
        {
            if (cells[i][0] != -1)
                sprites.paintFrame(g, type, cellX(cells[i][0], cells[i][1]), cellY(cells[i][0]), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** A cell's screen position, as paintTerrain lays the tiles. */
    static int cellX(int row, int column)
    {
        return 32 * column + (row % 2 == 0 ? 0 : 16);
    }

    static int cellY(int row)
    {
        return 42 + 8 * row;
    }
}
