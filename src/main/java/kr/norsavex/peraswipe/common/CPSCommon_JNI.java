package kr.norsavex.peraswipe.common;

/**
 * Java side of the native library jniCommon. Every value below comes from native code.
 */
public class CPSCommon_JNI{
	
	private static CPSCommon_JNI singleton = null;
	
	/**
	 * JNI instance를 통일
	 * @return JNI instance
	 */
	public static CPSCommon_JNI getInstance() {
        if (singleton == null) singleton = new CPSCommon_JNI();
        return singleton;
	}

	private CPSCommon_JNI() { }
	
	static{
		// Runs once, when the class is first used. Every native method throws UnsatisfiedLinkError
		// if the library failed to load.
		System.loadLibrary("jniCommon");
	}
	
	/**
	 * 루트 URL path 목록
	 */
	public native String[] getArrayRootPath();
	
	/**
	 * 서버 URL 목록
	 */
	public native String[] getArraySvrUrls();
	
	/**
	 * index에 해당하는 web URL
	 */
	public native String getWebURL(int nIdx);

	/**
	 * index에 해당하는 bonus id
	 */
	public native int getBonusId(int nIdx);

	/**
	 * OTP 발급
	 */
	public native String getOTP(String userID);
	
	/**
	 * OTP용 숫자 index 조정
	 */
	public native void setOTPIndex(int nIdx, int nDigit);
	
	/**
	 * OTP 길이
	 */
	public native int getOTPLength();
	
	/**
	 * 기간별 최대 포인트
	 */
	public native int getMaxPeriodPoint();
	
	/**
	 * aes_key 호출
	 */
	public native String getAesKey();
	
	/**
	 * index에 해당하는 광고 URL
	 */
	public native String getAdURL(int nIdx);
	
	/**
	 * header용 앱 스트링
	 */
	public native String getHeaderAPPs();
	
	/**
	 * 포인트 저장용 키
	 */
	public native String getSavePtsEncrypt(String str);

}
