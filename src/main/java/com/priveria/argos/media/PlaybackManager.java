package com.priveria.argos.media;

import com.priveria.argos.activity.dialog.AlertDialogFragment;
import com.priveria.argos.cloud.CloudEvent;

import java.util.List;

/** The sequence of events the player goes through. */
public class PlaybackManager {
    public interface PlaybackListener extends AlertDialogFragment.MediaUrlListener {
        void onNoMoreSequenceFound();
    }

    /**
     * One sequence for the whole app; a later setSequence replaces the one in play.
     */
    private static final PlaybackManager instance = new PlaybackManager();
    private PlaybackListener listener;
    private List<CloudEvent> events;
    private int index;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setSequence(List<CloudEvent> events, int index) {
        this.events = events;
        this.index = index;
    }

    /**
     * Throws when no sequence was set or the index is out of range.
     */
    public CloudEvent getCurrentEvent() {
        return events.get(index);
    }

    /** Gives the next event's media URL to the listener, or tells it that none is left. */
    public void playNext() {
        // With 3 events at index 1, the next call plays index 2 and the call after reports none
        // left. The index stays on the last event.
        if (index + 1 < events.size()) {
            index++;
            // A listener must be set before playNext.
            listener.onMediaUrl(getCurrentEvent().getMediaUrl());
        } else {
            listener.onNoMoreSequenceFound();
        }
    }
}
