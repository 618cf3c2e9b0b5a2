/*
 * Contract for a worker loop: start it, queue Runnables on it, and stop it.
 */
package com.obvifen.commonsdk;

public interface IQdLoop {
    public void loop();

    public void appendInLoop(Runnable run);

    public void stopLoop();
}
