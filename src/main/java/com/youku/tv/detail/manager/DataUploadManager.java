/*
 * Queues play-history uploads, favorite uploads and favorite deletions and runs them on the
 * "dataUpload" handler thread, so the DataLoadDao network calls happen off the caller's thread.
 * The public methods post a Program as the message object. UploadHandler then fills fileId from
 * lastFileId when it is empty, checks the program and login token, and calls the DAO; if the call
 * reports failure, it calls it once more. The Program is passed by reference, so the handler
 * writes fileId and isUpdate onto the caller's object. One shared instance is created lazily
 * through the holder class.
 */
package com.youku.tv.detail.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.manager.HandlerThreadManager;
import com.youku.tv.detail.dao.DataLoadDao;

public class DataUploadManager {
	/**
	 * Public and non-final, so any code can reassign these API names at run time.
	 */
	public static  String PLAYLOG_API = "mtop.yunos.tvpublic.user.playlog.pushuserplaylogv2";
	public static  String FAV_PUSH_API = "mtop.yunos.tvpublic.user.favorite.pushuserfavoritev2";
	public static  String FAV_CANCEL_API = "mtop.yunos.tvpublic.user.favorite.cancelUserFavorite";
	
	
	/**
	 * Handler message codes: history upload 5114, favorite upload 5119, single favorite delete
	 * 5120.
	 */
	public static final int DATA_HIS_UPLOAD = 5114;
	public static final int DATA_FAV_UPLOAD = DATA_HIS_UPLOAD + 5;
	public static final int DATA_FAV_DELETE_SINGLE = DATA_FAV_UPLOAD + 1;

	private UploadHandler uploadHandler;

	/**
	 * If getting the thread's looper throws, the exception is printed and uploadHandler stays
	 * null; ensureHandler tries again before each send.
	 */
	public DataUploadManager() {
		try {
			if(uploadHandler==null)
				uploadHandler = new UploadHandler(HandlerThreadManager.getThread("dataUpload").getLooper());
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static class SingletonHolder {
		private static final DataUploadManager INSTANCE = new DataUploadManager();
	}

	public static DataUploadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Login state comes from LoginManager and passes through canUpload unchanged.
	 */
	public boolean isLoggedInForUpload() {
		boolean flag = LoginManager.instance().checkYoukuLogin();
		flag = canUpload(flag);
		return flag;
	}

	public boolean canUpload(final boolean loginFlag){
		Logger2.d("DataUploadManager", "===canUpload====="+loginFlag);
		return loginFlag;
	}

	private void sendUploadMessage(int what, Object obj) {
		// The login check here only feeds the log; the message is sent whether or not the user is
		// logged in.
		Logger2.e("DataUploadManager", what+"====HandlerSendMsg==="+isLoggedInForUpload());

		ensureHandler();

		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		uploadHandler.sendMessage(msg);
	}

	private void ensureHandler() {
		try {
			if (uploadHandler == null) { 
				Logger2.d("DataUploadManager", "==mHandler == null=");
				uploadHandler = new UploadHandler(HandlerThreadManager.getThread("dataUpload").getLooper());
			} else {
				Logger2.d("DataUploadManager", "==mHandler == !null=");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class UploadHandler extends Handler {
		public UploadHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case DATA_HIS_UPLOAD://历史
					Logger2.d("DataUploadManager", "=DATA_HIS_UPLOAD===");
					if(msg.obj==null)
						return;
					if(msg.obj instanceof Program){
						Program p = (Program)msg.obj;
						// When fileId is empty but lastFileId is set, the upload uses lastFileId.
						if(p!=null&&TextUtils.isEmpty(p.fileId)&&!TextUtils.isEmpty(p.lastFileId))
							p.fileId = p.lastFileId;
						// Skips the upload when checkUploadParams rejects the program or the saved
						// play position is negative.
						if (checkUploadParams(p) || p!=null&&p.lastplayPosition < 0) {
							Logger2.e("DataUploadManager", "==DATA_HIS_UPLOAD=return===");
							return;
						}else{
							try {
								p.isUpdate = DataLoadDao.uploadPlayHistory(p);
							}catch (Exception e) {
								// An MTopException with the MTOP_UPLOAD_DATA_FAIL_BIZ code marks
								// the program as updated, so no second attempt follows; any other
								// exception leaves isUpdate unchanged and can lead to the retry
								// below.
								if(e instanceof MTopException){
									MTopException mTopException = (MTopException)e;
									if(mTopException!=null&&mTopException.getErrorCode().equals(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ)){
										p.isUpdate = true;
									}
								}
								Logger2.e("DataUploadManager", "=e=="+e);
							}
							Logger2.d("DataUploadManager", "==DATA_HIS_UPLOAD=isUpdate==="+p.isUpdate);
							// One retry whose result is not stored; an exception here is caught by
							// the outer catch.
							if(!p.isUpdate){
								DataLoadDao.uploadPlayHistory(p);
							}
						}
					}
					break;
				case DATA_FAV_UPLOAD://收藏
					Logger2.d("DataUploadManager", "=DATA_FAV_UPLOAD===");
					if(msg.obj==null)
						return;
					if(msg.obj instanceof Program){
						Program p = (Program)msg.obj;
						if(p!=null&&TextUtils.isEmpty(p.fileId)&&!TextUtils.isEmpty(p.lastFileId))
							p.fileId = p.lastFileId;
						// Same flow as the history upload, without the play-position check.
						if(checkUploadParams(p)){
							Logger2.e("DataUploadManager", "==DATA_FAV_UPLOAD=return===");
							return;
						}else{
							try {
								p.isUpdate = DataLoadDao.uploadFavorite(p);
							}catch (Exception e) {
								if(e instanceof MTopException){
									MTopException mTopException = (MTopException)e;
									if(mTopException!=null&&mTopException.getErrorCode().equals(ErrorCodes.MTOP_UPLOAD_DATA_FAIL_BIZ)){
										p.isUpdate = true;
									}
								}
								Logger2.e("DataUploadManager", "=e=="+e);
							}
							Logger2.d("DataUploadManager", "==DATA_FAV_UPLOAD=isUpdate==="+p.isUpdate);
							if(!p.isUpdate){
								DataLoadDao.uploadFavorite(p);
							}
						}
					}
					break;
				case DATA_FAV_DELETE_SINGLE://删除收藏
					Logger2.d("DataUploadManager", "=DATA_FAV_DELETE_SINGLE===");
					if(msg.obj==null)
						return;
					if(msg.obj instanceof Program){
						Program p = (Program)msg.obj;
						if(p!=null&&TextUtils.isEmpty(p.fileId)&&!TextUtils.isEmpty(p.lastFileId))
							p.fileId = p.lastFileId;
						if(p==null){
							Logger2.e("DataUploadManager", "==paramesFail=p return===");
							return;
						}
						// Deletion checks only the login token, not fileId.
						if (TextUtils.isEmpty(LoginManager.instance().getStoken())) {
							Logger2.e("DataUploadManager", "==paramesFail=token return===");
							return;
						}
						boolean isDelete = DataLoadDao.deleteFavorite(p);
						Logger2.e("DataUploadManager", "==DATA_FAV_DELETE_SINGLE=isDelete==="+isDelete+", name="+p.name);
						// A false result triggers one more delete call whose result is ignored.
						if(!isDelete){
							DataLoadDao.deleteFavorite(p);
						}
					}

					break;	
				}
			} catch (Exception e) {
				// Any exception escaping a case, including one from a retry, is printed here and
				// not rethrown from handleMessage.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置节目的用户信息
	 */
	public void setProgramUserInfo(ProgramRBO prgramRbo){
		Logger2.d("DataUploadManager", "====setProgramUserInfo===");
		if(prgramRbo!=null){
			// Any exception from LoginManager is swallowed, leaving user unchanged.
			try {
				prgramRbo.user = LoginManager.instance().getUserName();
				Logger2.d("DataUploadManager", "====setProgramUserInfo==user="+prgramRbo.user);
			} catch (Exception e) { 
			}
		}
	}
	/**
	 * 上传播放历史
	 */
	public void uploadLastPlayUser(Program p,boolean isForce){
		Logger2.e("DataUploadManager", "====uploadLastPlayUser==="+(p!=null?p.user:null));
		// A null program is dropped without posting.
		if(p!=null)
			sendUploadMessage(DATA_HIS_UPLOAD, p);
	}
	/**
	 * 删除收藏数据
	 */
	public void deleteFavorUser(ProgramRBO prgramRbo){
		Logger2.e("DataUploadManager", "====deleteFavorUser===");
		// Posts the Program held by the RBO, not the RBO itself; nothing is posted if either is
		// null.
		if(prgramRbo!=null&&prgramRbo.getProgram()!=null)
			sendUploadMessage(DATA_FAV_DELETE_SINGLE, prgramRbo.getProgram());
	}
	/**
	 * 上传收藏数据
	 */
	public void uploadFavorUser(ProgramRBO prgramRbo){
		Logger2.e("DataUploadManager", "====uploadFavorUser===");
		if(prgramRbo!=null&&prgramRbo.getProgram()!=null)
			sendUploadMessage(DATA_FAV_UPLOAD, prgramRbo.getProgram());
	}
	/**
	 * 节目或登录状态不满足上传条件时返回true
	 */
	private boolean checkUploadParams(Program program) {
		// Returns true to mean skip. Any exception during the checks returns false, so the upload
		// goes ahead.
		try {
			if (null == program) {
				Logger2.e("DataUploadManager", "==paramesFail=p return===");
				return true;
			}
			if (program != null && TextUtils.isEmpty(program.fileId)) {
				Logger2.e("DataUploadManager", "==paramesFail=filed return===");
				return true;
			}
			if (TextUtils.isEmpty(LoginManager.instance().getStoken())) {
				Logger2.e("DataUploadManager", "==paramesFail=token return===");
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
