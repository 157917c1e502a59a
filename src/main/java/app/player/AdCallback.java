/*
 * Events a video ad overlay reports to its host: readiness, start, end, close and mute changes.
 */
package app.player;

public interface AdCallback {

    void onAdReady();
    void onAdStart();
    void onAdEnd();
    void onAdClose();
    void onMuteChanged(boolean mute);

}
