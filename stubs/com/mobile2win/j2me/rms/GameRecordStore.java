/*
 * Stand-in for the game record store class of the mobile2win J2ME library, which is not served by
 * any registry. Written from its callers in GameScreen and GameCore, on MIDP's RecordStore.
 */
package com.mobile2win.j2me.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The sound flag, the level reached and a five-row high-score table, best first, kept as one
 * record in the RecordStore of the given name.
 */
public class GameRecordStore
{
    private final static int ROWS = 5;

    public boolean soundOn = true;
    public int level = 0;
    public String[] names = new String[ROWS];
    public int[] scores = new int[ROWS];

    private final String storeName;

    public GameRecordStore(String storeName)
    {
        this.storeName = storeName;
        for (int i = 0; i < ROWS; i++)
            names[i] = "";
    }

    /** Reads the stored record; with none yet the defaults stay: sound on, level 0, an empty table. */
    public void load()
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                soundOn = in.readBoolean();
                level = in.readInt();
                for (int i = 0; i < ROWS; i++)
                {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Error reading " + storeName + " " + e);
        }
        close(rs);
    }

    /** Writes the sound flag, the level and the table as the store's one record. */
    public void save()
    {
        RecordStore rs = null;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundOn);
            out.writeInt(level);
            for (int i = 0; i < ROWS; i++)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            rs = RecordStore.openRecordStore(storeName, true);
            if (rs.getNumRecords() > 0)
                rs.setRecord(1, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
            System.out.println("Error writing " + storeName + " " + e);
        }
        close(rs);
    }

    private static void close(RecordStore rs)
    {
        if (rs != null)
        {
            try
            {
                rs.closeRecordStore();
            }
            catch (Exception e)
            {
            }
        }
    }

    /** The row that the score would take, or -1 when it beats no row of the table. */
    public int findScorePosition(int score)
    {
        for (int i = 0; i < ROWS; i++)
        {
            if (score > scores[i])
                return i;
        }
        return -1;
    }

    /** Puts the score at position, moves the rows below it down one, and stores the table. */
    public void insertScore(int position, int score, String name)
    {
        for (int i = ROWS - 1; i > position; i--)
        {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[position] = name;
        scores[position] = score;
        save();
    }
}
