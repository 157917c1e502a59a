package app.player;

public interface PlayerControl {
    /**
     * Read as milliseconds, since the overlay uses it as the countdown length.
     */
    long getDuration();

    void setVolume(int volume);

    int getVolume();
}
