/*
 * Sleeps for the owner's delayMillis on the thread DelayStateTimer.enter starts, then sets the
 * owner's parentState to its "$timeout" target and wakes it. An interrupt only shortens the wait;
 * the timeout still fires.
 */
package com.sollavik.focus.director.release;

final class TimeoutTask implements Runnable {
       
  final DelayStateTimer owner;

  TimeoutTask(DelayStateTimer owner) {
    this.owner = owner;
  }
        
  @Override
  public void run()
  {
    try
    {
      Thread.sleep(owner.delayMillis);
    }
    catch(InterruptedException e1)
    { }
    owner.parentState = owner.findTarget("$timeout");
    owner.getContext().wakeState(owner);
  }
  
}
