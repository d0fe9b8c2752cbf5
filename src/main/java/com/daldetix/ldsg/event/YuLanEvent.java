/*
 * Holds a rate and time pair as public fields; the no-argument constructor leaves both at 0.
 */
package com.daldetix.ldsg.event;

/**
 * 功能：当前设置闪烁的频率与次数,预览效果
 */

public class YuLanEvent {
    public int rate; // 闪烁频率
    public int time; // 闪烁次数

    public YuLanEvent(){}

    public YuLanEvent(int rate, int time) {
        this.rate = rate;
        this.time = time;
    }
}
