/*
 * Process-wide holder for the values the store screens pass to each other: item title, points,
 * balance, contact details, SMS details and card details. getInstance creates one object on first
 * use and returns that same object afterwards. Many accessors are aliases over the same few
 * fields, so a value set under one name can be read under every other name for that field.
 */
package kr.norsavex.peraswipe.home.store;

import java.io.Serializable;

public class StoreUserInfo implements Serializable{
	/**
	 * Because it is static, this field is not written when an instance is serialized.
	 */
	private static StoreUserInfo instance;
	/**
	 * Both start at 0 until they are set.
	 */
	private int balance, points;
	private String userName, title, phone=null, email, device, url, message=null;
	private String code, name, token;
	/** SMS sender name, sender phone, receiver number, registered phone and text; Sodexo card number and PIN. */
	private String redeem1, redeem2, redeem3, userPhone, smsContents, cardNumber, cardPin;
	
	/**
	 * Created on the first call; each later call returns that same object, since nothing in this
	 * class resets it.
	 */
	public static StoreUserInfo getInstance(){
		if(instance == null) {
			instance = new StoreUserInfo();
		}
		return instance;
	}
	
	public int getBalance(){
		return this.balance;
	}
	
	public int getPoints(){
		return this.points;
	}
	
	public String getDevice(){
		return this.device;
	}
	
	public void setCode(String code){
    	this.code = code;
    }
	    
    public void setUrl(String url){
    	this.url = url;
    }
    
    public String getCode(){
    	return this.code;
    }
    
    public void setName(String name){
    	this.name = name;
    }
    
    public void setUserName(String userName){
		this.userName = userName;
	}
    
    public void setTitle(String title){
    	this.title = title;
    }
    
    public String getUserName(){
    	return this.userName;
    }
    
    public String getTitle(){
    	return this.title;
    }
    
    public void setPoints(int points){
		this.points = points;
	}
	
	public void setEmail(String c_email){
		this.email = c_email;
	}
	
	public void setPhone(String c_phone){
		this.phone = c_phone;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	public String getPhone(){
		return this.phone;
	}

	public void setMessage(String message){
		this.message = message;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setDevice(String c_device){
		this.device = c_device;
	}
	
	public void setBalance(int balance){
		this.balance = balance;
	}
	
	public void setToken(String c_token){
		this.token = c_token;
	}

	// The names the store screens use for the fields above: the destination (cellphone) is the title,
	// the peso label the userName, maxSms the phone.
	public void setUserInput(String s){ setTitle(s); }
	/**
	 * setUserInput, setRedeemNumber and j all write title, so the last call wins, and getText, l,
	 * getProductName and getItemName all read that same value.
	 */
	public void setRedeemNumber(String s){ setTitle(s); }
	/**
	 * The provider name is kept in email, so setEmail and setProviderName overwrite each other.
	 */
	public void setProviderName(String s){ setEmail(s); }
	public void j(String s){ setTitle(s); }
	public String getText(){ return getTitle(); }
	public String l(){ return getTitle(); }
	public String getProductName(){ return getTitle(); }
	public String getItemName(){ return getTitle(); }
	/**
	 * getCost and getPoint both return points, the value set by setPoints.
	 */
	public int getCost(){ return getPoints(); }
	public int getPoint(){ return getPoints(); }
	/**
	 * getRedeemPoint reads userName, which setUserName and setPesoValue both write.
	 */
	public String getRedeemPoint(){ return getUserName(); }
	public String getMessageLimit(){ return getPhone(); }
	public void setPesoValue(String s){ setUserName(s); }

	/**
	 * redeem1 to redeem3 are read back through getSenderName, getSenderPhone and getReceiverPhone,
	 * in that order.
	 */
	public void setRedeem1(String s){ this.redeem1 = s; }
	public void setRedeem2(String s){ this.redeem2 = s; }
	public void setRedeem3(String s){ this.redeem3 = s; }
	public void setUserPhone(String s){ this.userPhone = s; }
	public void setSmsContents(String s){ this.smsContents = s; }
	public String getSenderName(){ return this.redeem1; }
	public String getSenderPhone(){ return this.redeem2; }
	public String getReceiverPhone(){ return this.redeem3; }
	/**
	 * getContent returns what setSmsContents stored.
	 */
	public String getContent(){ return this.smsContents; }

	public void setCardNumber(String s){ this.cardNumber = s; }
	public void setCardPin(String s){ this.cardPin = s; }
	public String getCardNumber(){ return this.cardNumber; }
	public String getCardPin(){ return this.cardPin; }
	/**
	 * getDisplayText returns the card number, the same value as getCardNumber.
	 */
	public String getDisplayText(){ return this.cardNumber; }
}
