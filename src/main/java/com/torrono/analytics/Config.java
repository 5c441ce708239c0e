/*
 * Constants shared by the analytics code: a port number, a broadcast flag, the names of the seven
 * local tables, and the CREATE statements that DBHelper.onCreate runs. Each table has an
 * autoincrement id, so SQLite records its last id in sqlite_sequence, and DBHelper.lastIds reads
 * that. DELETE_TABLE_SQL is a template that String.format fills with one table name.
 */
package com.torrono.analytics;

public class Config{
	public final static int RemotePort = 3899;
	public static boolean StopBrocastPacket;
    //表名
	public final static String TABLE_NAME_ACTIVE = "active";
	/**
	 * These names must match the names inside the CREATE strings, because clearTableData formats
	 * DELETE statements from these constants.
	 */
	public final static String TABLE_NAME_ERROR = "error";
	public final static String TABLE_NAME_EVENT = "event";	
	public final static String TABLE_NAME_GKV = "GKV";
	public final static String TABLE_NAME_LEVEL = "level";
	public final static String TABLE_NAME_PAGES = "pages";
	public final static String TABLE_NAME_PLAYERLEVEL = "playerLevel";

	//创建表
    public final static String CREATE_ACTIVE_SQL = "CREATE TABLE IF NOT EXISTS `active`(`id` integer primary key autoincrement not null,`ts` long);";
    /**
     * SQLite gives the type name long NUMERIC affinity, so integer timestamps stay integers, and
     * DBHelper.query reads them back as Long. VARCHAR(n) gets TEXT affinity, and SQLite does not
     * enforce its length.
     */
    public final static String CREATE_ERROR_SQL = "CREATE TABLE IF NOT EXISTS `error`(`id` integer primary key autoincrement not null,`sdkVersionName` VARCHAR(100),`versionName` VARCHAR(100),`ts` long,`error` TEXT);";
    public final static String CREATE_EVENT_SQL = "CREATE TABLE IF NOT EXISTS `event`(`id` integer primary key autoincrement not null,`quantity` integer,`eventName` VARCHAR(100),`ts` long,`eventId` VARCHAR(200));";
    public final static String CREATE_GKV_SQL = "CREATE TABLE IF NOT EXISTS `GKV`(`id` integer primary key autoincrement not null,`amount` integer,`goldCoin` integer,`level` integer,`consumeTime` long,`propCode` VARCHAR(100));";
    public final static String CREATE_LEVEL_SQL = "CREATE TABLE IF NOT EXISTS `level`(`id` integer primary key autoincrement not null,`startTime` long,`desc` VARCHAR(100),`level` integer,`duration` long,`endTime` long);";
    public final static String CREATE_PAGES_SQL = "CREATE TABLE IF NOT EXISTS `pages`(`id` integer primary key autoincrement not null,`duration` long,`multiplayer` integer,`pageName` VARCHAR(200));";
    public final static String CREATE_PLAYERLEVEL_SQL = "CREATE TABLE IF NOT EXISTS `playerLevel`(`id` integer primary key autoincrement not null,`playerLevel` integer);";
    /**
     * With one table name, String.format gives, for example, "DELETE FROM event;".
     */
    public final static String DELETE_TABLE_SQL="DELETE FROM %s;";
}
