/*
 * Adapts broadcast HceConnectionEvent objects into calls on an HceConnectionListener, using the
 * dispatch lambda given to EventRegistrar; registerReceiver, unregisterReceiver and onEvent only
 * delegate to the superclass.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.ble.session.EventRegistrar;

public class HceConnectionCallback extends EventRegistrar<HceConnectionListener> {

  public HceConnectionCallback(Context context) {
    super(
        context,
        HceConnectionEvent.class,
        (listene, e) -> {
          HceConnectionEvent event = (HceConnectionEvent) e;
          // Dispatch uses the event type's ordinal, so reordering that enum's constants changes
          // which callback fires; ordinals outside 0 to 2 are ignored silently.
          switch (event.getEventType().ordinal()) {
            case 0:
              listene.onHceSessionOpened();
              break;
            case 1:
              listene.onHceSessionClosed(event.getStatus());
              break;
            case 2:
              listene.onHceSessionInfo(event.getInfo());
              break;
          }
        });
  }

  @Override
  public void registerReceiver(HceConnectionListener listene) {
    super.registerReceiver(listene);
  }

  @Override
  public void unregisterReceiver() {
    super.unregisterReceiver();
  }

  @Override
  public void onEvent(Object event) {
    super.onEvent(event);
  }
}
