/*
 * An input state that keeps the given label and, on exit, stores its entered result as the
 * context's job text.
 */
package com.sollavik.focus.director.release;

public class OperatorReleaseTask
   extends InputState
{
   public OperatorReleaseTask(FiniteStateMachine sm, int pos, String cmdChar, String l)
   {
      super(sm, pos, cmdChar);
      label = l;
   }

   @Override
   public void exit()
   {
      super.exit();
      
      getContext().setJobText(getResult());
   }
}
