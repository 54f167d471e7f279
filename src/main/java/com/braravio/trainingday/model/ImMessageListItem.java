/*
 * Holds the summary of one chat conversation as plain fields, with no parsing or behavior.
 */
package com.braravio.trainingday.model;

public class ImMessageListItem {
	public String memberid;
	public int unreadnum;
	public long lastmsgtime;
	public String lastcontent;
	public String nickname;
	public String thumb;
}
