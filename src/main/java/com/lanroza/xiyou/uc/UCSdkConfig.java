/*
 * Holds the UC SDK identifiers and a debug switch as static fields.
 */
package com.lanroza.xiyou.uc;

//UC CP参数 注册参数
public class UCSdkConfig {
	
	public static int cpId = 31316;
	public static int gameId = 533985;
	public static int serverId = 2379;
    public static boolean debugMode = false;
}
