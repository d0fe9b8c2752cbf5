package com.daldetix.ldsg.event;

/**
 * 功能：关闭闪光事件
 */

public class CloseFightEvent {

}
