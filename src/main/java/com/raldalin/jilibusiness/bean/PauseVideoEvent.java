package com.raldalin.jilibusiness.bean;

/**
 * Posted on RxBus2 to pause playback; mesage tells what caused it.
 */
public class PauseVideoEvent {
    public String mesage;
    private boolean playOrPause;

    public PauseVideoEvent(String mesage) {
        this.mesage = mesage;
        this.playOrPause = true;
    }

    public boolean isPlayOrPause() {
        return playOrPause;
    }
}
