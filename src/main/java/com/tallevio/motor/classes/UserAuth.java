/*
 * Keeps the signed-in user, last location, intro flag, device id and push token in shared
 * preferences through SharePManger, storing objects as Gson JSON. initInstance must run once with
 * a Context before getInstance, because the static instance, manager and Gson start as null and
 * every accessor uses them.
 */
package com.tallevio.motor.classes;

import android.content.Context;

import com.google.gson.Gson;
import com.tallevio.motor.model.UserModel.User;

public class UserAuth {

    private static UserAuth instance;
    private static SharePManger manger;
    private static Gson gson;


    /**
     * Each field is created only if still null, so repeated calls keep the manager built from the
     * first Context.
     */
    static void initInstance(Context context){
        if (instance == null){
            instance = new UserAuth();
        }

        if (manger == null){
            manger = new SharePManger(context);
        }

        if (gson == null){
            gson = new Gson();
        }
    }


    /**
     * Returns null until initInstance has run.
     */
    public static UserAuth getInstance() {
        return instance;
    }

    /********** UESR *************/
    public User getUser() {
        return gson.fromJson(manger.getDataString(Constants.KEY_UESR), User.class);
    }

    /**
     * Expects an already serialized JSON string, unlike setYourLocation, which serializes the
     * object itself; getUser parses it back into User.
     */
    public void setUser(String user) {
        manger.SetData(Constants.KEY_UESR, user);
    }

    /********** LOCATION *************/
    public YourLocation getYourLocation() {

        return gson.fromJson(manger.getDataString(Constants.KEY_YOUR_LOCATION),
                YourLocation.class);
    }

    public void setYourLocation(YourLocation yourLocation) {
        manger.SetData(Constants.KEY_YOUR_LOCATION, gson.toJson(yourLocation));
    }

    /********** INTRO *************/
    public void setIntro(boolean intro) {
        manger.SetData(Constants.KEY_INTRO,intro);
    }

    public boolean getIntro() {
        // Defaults to false when no intro flag has been stored.
        return manger.getDataBool(Constants.KEY_INTRO,false);
    }


    /********** DEVICE ID*************/
    public void  setDeviceId(String device_id){
        manger.SetData(Constants.KEY_DEVICE_ID,device_id);
    }

    public String getDeviceId(){
        return manger.getDataString(Constants.KEY_DEVICE_ID);
    }


    /********** PNS TOKEN *************/
    public void setPnsToken(String pns_token){
        manger.SetData(Constants.KEY_PNS_TOKEN,pns_token);
    }

    public String getPnsToken(){
        return manger.getDataString(Constants.KEY_PNS_TOKEN);
    }


    /********** SIGN OUT *************/
    public void signOutUser() {
        // Only the user entry is cleared. Intro, location, device id and push token stay stored.
        manger.SetData(Constants.KEY_UESR, null);
    }

}
