/*
 * A FutureTask that also carries an integer priority, so pending commands can be ordered by
 * comparing them; a smaller number sorts earlier.
 */
package com.lantanex.device.hardware;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CommandItem<T> extends FutureTask<T> implements Comparable<CommandItem> {

    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_LOW = 3;

    private int priority;

    public CommandItem(int priority, Callable<T> function) {
        super(function);
        this.priority = priority;
    }

    @Override
    public int compareTo(CommandItem another) {
        // PRIORITY_HIGH against PRIORITY_LOW gives 1 - 3 = -2, so the high-priority item sorts
        // first; equal priorities compare as 0 and leave no order between them.
        return this.priority - another.priority;
    }
}
