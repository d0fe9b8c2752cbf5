package com.daldetix.ldsg.event;

/**
 * 功能：短信事件
 */

public class SMSEvent {
}
