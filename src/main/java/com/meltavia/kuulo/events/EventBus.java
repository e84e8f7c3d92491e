package com.meltavia.kuulo.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Singleton bus that is used by the entire application to send events
 */
public class EventBus {
    public static Bus BUS;

    /**
     * Lazily creates one Otto bus that enforces posting from the main thread.
     */
    public static Bus getBus(){
        if(BUS == null) BUS = new Bus(ThreadEnforcer.MAIN);
        return BUS;
    }
}
