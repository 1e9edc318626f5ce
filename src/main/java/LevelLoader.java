import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level's layout from /levelN.txt: the grid's 17 rows, 6 cells on rows 0, 2, 4 … and 5 on
 * rows 1, 3, 5 …, in reading order; '.' is an open cell, '#' one outside the battlefield, and
 * spaces and line ends only lay the text out.
 */
final class LevelLoader
{
    void load(byte level, byte[][] terrain, byte[][] order, byte[][] moves) throws IOException
    {
        InputStream in = getClass().getResourceAsStream("/level" + level + ".txt");
        if (in == null)
            throw new IOException("no layout for level " + level);
        try
        {
            for (int row = 0; row < terrain.length; row++)
            {
                for (int column = 0; column < terrain[row].length; column++)
                {
                    int ch = in.read();
                    while (ch == ' ' || ch == '\r' || ch == '\n')
                        ch = in.read();
                    if (ch != '.' && ch != '#')
                        throw new IOException("level " + level + " ends or is bad at row " + row + ", column " + column);
                    byte cell = (byte) (ch == '#' ? -1 : 0);
                    terrain[row][column] = cell;
                    order[row][column] = cell;
                    moves[row][column] = cell;
                }
            }
        }
        finally
        {
            in.close();
        }
    }
}
