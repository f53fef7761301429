package com.youku.tv.userdata.entity;

/**
 * A queued upload of the user's data: whose it is and whether it deletes.
 */
public class UploadUserInfo {
    public boolean isDelete;
    public String user;
}
