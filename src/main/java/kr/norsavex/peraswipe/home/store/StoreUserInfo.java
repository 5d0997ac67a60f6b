package kr.norsavex.peraswipe.home.store;

import java.io.Serializable;

/**
 * Holds the store user's profile fields in one shared object per process, reached through
 * getInstance().
 */
public class StoreUserInfo implements Serializable{
	private static StoreUserInfo instance;
	private int balance, points;
	/**
	 * phone and message are set to null explicitly; the other string fields are also null until
	 * their setters run.
	 */
	private String userName, title, phone=null, email, device, url, message=null;
	private String code, name, token;
	
	/**
	 * Creates the object on the first call, and every later call returns that same object. Nothing
	 * resets it, so values persist until overwritten.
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
}
