/*
 * Keeps a LinkedList of integers capped at eight entries: offer and push add an element as usual,
 * then cut off everything past index seven.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Classes;

import java.util.LinkedList;

public class AlmostPlayedQueue extends LinkedList<Integer>
{
    //region Fields

    private final int MAX_UNDO_QUEUE_LENGTH = 8; // The amount of songs that can be undone.

    //endregion

    //region Methods

    @Override
    public boolean offer(Integer event)
    {
        boolean result = super.offer(event);
        this.flushUndoQueue();
        return result;
    }

    @Override
    public void push(Integer event)
    {
        super.push(event);
        this.flushUndoQueue();
    }

    private void flushUndoQueue()
    {
        int listSize = this.size();
        if (listSize > MAX_UNDO_QUEUE_LENGTH)
        {
            // The loop removes from the last index downward so the indices still to be removed do
            // not shift; for example, size 10 drops index 9 then index 8, leaving 8.
            for (int i = listSize - 1; i >= MAX_UNDO_QUEUE_LENGTH; i--)
            {
                this.remove(i);
            }
        }
    }

    //endregion
}
