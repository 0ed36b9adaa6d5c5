/*
 * Abstract Task whose runOnMainThread always returns true, while every other member comes from
 * Task.
 */
package com.elroren.launch.starter.task;

public abstract class MainTask extends Task{
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
