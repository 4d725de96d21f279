/*
 * Wrapper whose only field, userInfo, holds a CoachInfo and stays null until it is assigned.
 */
package com.cyvoria.yeyq.bean;

/**
 * 返回的用户信息
 */
public class CoachInfoOut {
    public CoachInfo userInfo;
}
