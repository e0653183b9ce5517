/*
 * Do-nothing PlayerControl that NluDispatcher.getPlayer falls back to when no player class is set
 * or it cannot be created, so that method never returns null.
 */
package com.jaltalor.platform.xiaoyaos;

class EmptyPlayerControl implements PlayerControl {
    @Override
    public void play() {

    }

    @Override
    public void setVolume(int vol) {

    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public void setProgress(int i) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setPlayMode(int playMode) {
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void next() {
    }

    @Override
    public void previous() {
    }

    /**
     * The numeric getters report 0 and this returns null, so there is never a current track.
     */
    @Override
    public String getCurrentTrackId() {
        return null;
    }
}
