/*
 * Holds the single current NiceVideoPlayer for the process. Setting a different player releases
 * the previous one first, while setting the same one again does nothing.
 */
package app.player;

import iwangzha.com.novel.video.NiceVideoPlayer;

/**
 * 全局的player管理，在更换视频的时候可以释放上一个视频资源
 */
public class PlayerHolder {

    public NiceVideoPlayer player;

    public static PlayerHolder instance;


    public static synchronized PlayerHolder getInstance() {
        if (instance == null) {
            instance = new PlayerHolder();
        }
        return instance;
    }

    public void release(){
        if(player!=null){
            player.release();
            player = null;
        }
    }

    public void setPlayer(NiceVideoPlayer player){
        if(this.player!=player){
            release();
            this.player = player;
        }
    }
}
