/*
 * The action argument of submitUserInfo; reordering constants changes their ordinal values.
 */
package com.lib.feiyou.sdk.contacts;

/**
 * 角色上报的动作
 */
public enum FYGameAction {
    CREATE_ROLE, ENTER_SERVER, LEVEL_UP, ENTER_GAME
}
