package app.player;

public interface PlayerControl {
    /**
     * Read as milliseconds, like the position: the overlay counts down the time between them.
     */
    long getDuration();

    long getCurrentPosition();

    void setVolume(int volume);

    int getVolume();
}
