/*
 * Plain value holder: name, id, time and background are fixed by the constructor, and playing is
 * the only field that changes afterwards, through setPlaying.
 */
package com.ixbevia.callertuneinfo.Activity;

/**
 * One bundled ringtone of the list: its file name, raw resource id, shown length and background,
 * and whether its preview is playing.
 */
public class MyRing {
    private String name;
    private int id;
    private String time;
    private String background;
    /**
     * The constructor never sets it, so every ring starts as not playing.
     */
    private boolean playing;

    public MyRing(String name, int id, String time, String background) {
        this.name = name;
        this.id = id;
        this.time = time;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
