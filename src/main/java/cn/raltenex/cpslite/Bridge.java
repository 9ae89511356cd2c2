/*
 * Static bridge that keeps the application context and passes the work-enable flag and phone
 * number to the object from Whale.getApricot(). Every apricot call is guarded by a null check, so
 * while it is null the getter returns false and the setters skip it.
 */
package cn.raltenex.cpslite;

import android.content.Context;

import cn.raltenex.anchovy.whale.Whale;

public class Bridge {

	static private Context mAppCont = null;
    static private boolean okToStart = false;
	static public void Start(Context cont)
	{
        System.out.println("mAppCont=" + mAppCont);
        // Only the first call stores a context and starts Whale; later contexts are ignored, so
        // getAppContext keeps returning the first one.
        if(mAppCont==null){
            mAppCont = cont;
            Whale.start(mAppCont);
        }
	}
	
	static public Context getAppContext(){
		return mAppCont;
	}
	
	static public boolean isWorkEnabled(){
        if (Whale.getApricot() != null) {
            return Whale.getApricot().IsWorkEanbled();
        }

		return false;
	}
	
	static public void savePhoneNumber(){
        // A stored tag is applied only when the apricot's number is 0; a tag like "12345" becomes
        // 12345L, while a non-numeric tag leaves lpn at 0 and sets nothing.
        if (Whale.getApricot() != null && Whale.getApricot().getPhoneNumber() == 0) {
            String pn = PhoneStore.tag();
            if (pn != null && pn.length() > 0) {
                long lpn = 0;
                try {
                    lpn = Long.parseLong(pn);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (lpn > 0) {
                    Whale.getApricot().setPhoneNumber(lpn);
                }
            }
        }
	}

	/**
	 * Null, empty or non-numeric input becomes 0, which is still pushed and stored as "0";
	 * savePhoneNumber then sets nothing, because its lpn > 0 check fails.
	 */
	static public void setPhoneNumber(String phoneNum){
        long pn = 0;
        try{
            if(phoneNum!=null && phoneNum.length()>0){
                pn = Long.parseLong(phoneNum);
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        if (Whale.getApricot() != null) {
            Whale.getApricot().setPhoneNumber(pn);
        }
		PhoneStore.storeTag(Long.toString(pn));
	}
	
	static public void setWorkEnabled(boolean en){
        if (Whale.getApricot() != null) {
            Whale.getApricot().setWorkEanbled(en);
        }
	}
}
