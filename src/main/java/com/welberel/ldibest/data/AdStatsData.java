/*
 * Counts ad clicks and views. Each is raised by one per call, and reset sets both to zero
 * together.
 */
package com.welberel.ldibest.data;

public class AdStatsData {
    
    protected int click;
    protected int view;
    
    public int getClick() {
        return click;
    }
    
    public void addClick() {
        
        click++;
    }
    
    public int getView() {
        return view;
    }
    
    public void addView() {
        
        view++;
    }
    
    public void reset() {
        
        view = 0;
        click = 0;
    }
}
