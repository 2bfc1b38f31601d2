package com.sollavik.focus.director.release;

public class DelayStateTimer extends MenuState
{

  long delayMillis;

  public DelayStateTimer(FiniteStateMachine context, int stateId, String key, long delayMillis)
  {
    super(context, stateId, key);
    this.delayMillis = delayMillis;
  }

  @Override
  public void enter()
  {
    show();

    // start a timer thread to wake us up once delayMillis has passed
    Thread timeoutThread = new Thread(new TimeoutTask(this));
    timeoutThread.setName("DelayStateS" + stateId + "TimerThread");
    timeoutThread.start();
  }
  
  /**
   * The timer thread keeps running after exit and still wakes this state.
   */
  @Override
  public void exit()
  { }

}
