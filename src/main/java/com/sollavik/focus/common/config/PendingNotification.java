/*
 * Holds one queued delivery: the observer whose update NotifyPump calls and the source and
 * argument it passes, all set when dispatchChange builds it.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;

class PendingNotification {
  Observer2 listener = null;
  Observable2 source = null;
  Object argument = null;
  final LocalConfigDelegate owner;
  
  public PendingNotification(LocalConfigDelegate owner, Observer2 listener, Observable2 source, Object argument){
    this.owner = owner;
    this.listener = listener;
    this.source = source;
    this.argument = argument;
  }
}
