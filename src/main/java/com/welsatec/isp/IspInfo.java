/*
 * Maps a purchase type number to the alias that onStartIap hands to EgamePay as toolsAlias. Types
 * without a case return the empty string, which the caller reports as a failed purchase.
 */
package com.welsatec.isp;

public class IspInfo {
	
	public static String GetOrderIdCTSms( int type ){
		
		String orderId = "";
		// Types 13 and 14 fall through to one shared alias.
		switch ( type ) {
		case 1:
			orderId = "TOOL1";
			break;
			
		case 2:
			orderId = "TOOL2";
			break;
			
		case 4:
			orderId = "TOOL3";
			break;
			
		case 5:
			orderId = "TOOL4";
			break;
			
		case 10:
			orderId = "TOOL5";
			break;
			
		case 11:
			orderId = "TOOL6";
			break;
			
		case 7:
			orderId = "TOOL8";
			break;
        case 8:
        	orderId = "TOOL7";
        	break;
        case 13:
        case 14:
        	orderId = "TOOL9";
        	break;
        case 19:
        	orderId = "TOOL10";
        	break;
		case 12:
			orderId = "TOOL11";
			break;
		case 21:
			orderId = "TOOL12";
			break;
		case 22:
			orderId = "TOOL13";
			break;
		}
		
		return orderId;
	}

}
