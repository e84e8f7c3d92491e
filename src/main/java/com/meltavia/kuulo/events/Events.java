/*
 * Groups the event types posted on the shared Otto bus into nested classes, and subscribers tell
 * them apart by class. The UI events carry no data. The bookmark, recent and choose-medley events
 * carry the Medley involved, and HourPassedEvent carries the time left in milliseconds.
 */
package com.meltavia.kuulo.events;

import com.meltavia.kuulo.models.Medley;

public class Events {

    public static class UI{
        public static class Fab{
            public static class RequestFab{}
            public static class ShowFab{}
            public static class HideFab{}
            public static class FabClick{}
        }
        /**
         * Posted by SoundService after all players are paused, resumed or stopped.
         */
        public static class Pause{}
        public static class Resume{}
        public static class Stop{}

    }

    /**
     * Posted by SoundEffect.toggle when a sound is turned on or off.
     */
    public static class EffectsChanged{}

    public static class BookmarkAddEvent{
        public Medley medley;

        public BookmarkAddEvent(Medley medley) {
            this.medley = medley;
        }
    }

    public static class BookmarkDeleteEvent{
        public Medley medley;

        public BookmarkDeleteEvent(Medley medley) {
            this.medley = medley;
        }
    }

    public static class RecentAddEvent{
        public Medley medley;

        public RecentAddEvent(Medley medley) {
            this.medley = medley;
        }
    }

    public static class ChooseMedleyEvent{
        public Medley medley;

        public ChooseMedleyEvent(Medley medley) {
            this.medley = medley;
        }
    }

    public static class HourPassedEvent{
        public long millisUntilFinished;

        public HourPassedEvent(long m) {
            millisUntilFinished = m;
        }
    }

    public static class MainActivityBackPressedEvent{}

    public static class GuideSoundEffectClickEvent{

    }
}
