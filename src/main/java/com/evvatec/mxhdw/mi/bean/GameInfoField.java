/*
 * String constants naming the role fields to collect, such as role id, level, guild name, VIP,
 * balance and server name.
 */
package com.evvatec.mxhdw.mi.bean;

public class GameInfoField {
    //收集角色信息所需字段
    public static final String GAME_USER_ROLEID = "roleId";//角色id
    public static final String GAME_USER_LV = "lv";
    public static final String GAME_USER_PARTY_NAME = "partyName";//工会名
    public static final String GAME_USER_ROLE_NAME = "roleName";
    public static final String GAME_USER_GAMER_VIP = "vip";
    public static final String GAME_USER_BALANCE = "balance";//余额
    public static final String GAME_USER_SERVER_NAME = "serverName";

}
