/*
 * Holds one alert row as strings and is filled by DbAdapter.retrieveNotificationList. The fields
 * are public and are also exposed through getters and setters, none of which check their values.
 */
package com.zaldeza.lantarix.database;

public class NotificationModel {
	public String message;
	public String desc;
	/**
	 * Set from the outBoxId column.
	 */
	public String notoid;
	public String type;
	/**
	 * Set from the time column.
	 */
	public String date;
	public String rowId;
	/**
	 * Set from the userId column.
	 */
	public String deviceLoginId;
	/**
	 * Read status text as stored in readstatus: "0" for unread or "1" for read.
	 */
	public String isRead;

	public String getDate(){
		
		return date;
	}
	public String getDesc(){
		
		return desc;
	}
	public String getDeviceLoginId(){
		
		return deviceLoginId;
	}
	public String getIsRead(){
		
		return isRead;
	}
	
	
	
	public String getMessage(){
		
		return message;
	}
	public String getNotoid(){
		
		return notoid;
	}
	public String getRowId(){
		
		return rowId;
	}
	
	public String getType(){
		
		return type;
	}
	
	
	public void setDate(String date){
		
		this.date=date;
	}
	public void setDesc(String desc){
		
		 this.desc=desc;
	}
	public void setDeviceLoginId(String deviceLoginId){
		this.deviceLoginId=deviceLoginId;
		
	}
	
	public void setIsRead(String isRead){
		
		this.isRead=isRead;
	}
	
		
	
	public void setMessage(String message){
		
		this.message=message;
	}
	   
	public void setNotoid( String notoid){
		
		 this.notoid=notoid;
	}
	
	public void setRowId(String rowId){
	
		this.rowId=rowId;
	}
	
	public void setType( String type){
		
		this.type=type;
	}
	
	
}
