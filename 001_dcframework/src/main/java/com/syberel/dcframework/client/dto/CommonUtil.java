package com.syberel.dcframework.client.dto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommonUtil {

	public static String generateRandomUUID(){
		return UUID.randomUUID().toString();
	}

	/***
	 * This is used to get the current date in the server's default time zone.
	 * 
	 * @return
	 */
	public static String generateDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());

	}

	
}
