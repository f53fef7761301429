/*
 * Sends the currently playing program's position to other components as a broadcast, but only when
 * the running package is com.yunos.tv.yingshi.boutique. Callers hand a Program to
 * sendLastPlayPosition. It is queued as message 101 on a handler thread, where it is turned into
 * JSON and broadcast if it has a positive duration, a name and an id. If the previous program has
 * the same id and its message is still pending, that message is dropped so only the newest
 * position is sent. setStartFrom stores a value that is added to every later broadcast.
 */
package com.yunos.tv.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeshellBroadcastManager {
    /**
     * Evaluated once, when the class loads. In any other package both send methods do nothing.
     */
    private static final boolean isBoutiqueApp = "com.yunos.tv.yingshi.boutique".equals(BusinessConfig.getAppContext().getPackageName());
    private static Gson gson = new Gson();
    private static String startFrom = null;
    private static Handler sendHandler  = null;
    /**
     * Weak, so remembering the last program does not keep it in memory. If it has been collected,
     * the stale-message check below finds nothing to drop.
     */
    private static WeakReference<Program> lastPlayedProgramRef = null;
    public static void setStartFrom(String startFrom) {
        HomeshellBroadcastManager.startFrom = startFrom;
    }
    public static void sendLastPlayPosition(Program program) {
        if (isBoutiqueApp) {
            if (program!=null) {
                if (sendHandler==null) {
                    // Created lazily on the first send, on the looper of the handler thread from
                    // ThreadProviderProxy. These static fields are not synchronized, so calls are
                    // expected from one thread.
                    sendHandler = new Handler(ThreadProviderProxy.getInstance().getHandlerThread(true).getLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            // The what value 101 pairs this branch with the messages posted below;
                            // any other message is ignored.
                            if (msg.what == 101 && msg.obj instanceof Program) {
                                Program program = (Program) msg.obj;
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("com.yunos.tv.yingshi.boutique.current.program");
                                    // The whole Program is serialized with Gson first. Then
                                    // sequence is set to an empty string, fileIndex is taken from
                                    // lastplayFileName, and duration and lastplayPosition are
                                    // written explicitly.
                                    String temp = gson.toJson(program);
                                    JSONObject jsonObject = new JSONObject(temp);
                                    jsonObject.put("sequence", "");
                                    jsonObject.put("duration", program.duration);
                                    jsonObject.put("lastplayPosition",program.lastplayPosition);
                                    jsonObject.put("fileIndex", program.lastplayFileName);
                                    intent.putExtra("data", jsonObject.toString());
                                    if (startFrom != null && startFrom.length() > 0) {
                                        intent.putExtra("startFrom", startFrom);
                                    }
                                    // Without a positive duration, a name and an id the broadcast
                                    // is dropped and only a warning is logged.
                                    if (program.duration > 0 && !TextUtils.isEmpty(program.name) && !TextUtils.isEmpty(program.id)) {
                                        if(Logger2.isLoggable(Log.DEBUG)) {
                                            Logger2.debug("HomeshellBroadcastManager","sendLastPlayPosToHomeshell"
                                                + " fileIndex=" + program.lastplayFileName
                                                + ",startVideoFrom=" + startFrom
                                                + " lastplayPosition="+program.lastplayPosition 
                                                + " duration="+program.duration);
                                        }
                                        BusinessConfig.getApplication().sendBroadcast(intent);
                                    }else{
                                        if(Logger2.isLoggable(Log.WARN)) {
                                            Logger2.warn("HomeshellBroadcastManager","sendLastPlayPosToHomeshell duration < 0 ; not send" );
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
                
                Program previousProgram = null;
                if (lastPlayedProgramRef!=null) {  
                    previousProgram = lastPlayedProgramRef.get();
                    // Handler.removeMessages matches obj by identity, so only the pending message
                    // holding that exact earlier Program object is removed, and only when its id
                    // matches the new one.
                    if (previousProgram!=null && TextUtils.equals(previousProgram.id, program.id)) {
                        sendHandler.removeMessages(101, previousProgram);   
                    }
                }
                lastPlayedProgramRef = new WeakReference<Program>(program);
                final Message msg = Message.obtain(); //从消息池获取
                msg.what = 101;
                msg.obj = program;
                sendHandler.sendMessage(msg);
            }
        }
    }
    
    public static void sendLastPlayPositionFromRbo(ProgramRBO rbo) {
        if (isBoutiqueApp) {
            if (rbo!=null) {
                try {
                    Program program = rbo.getProgram();
                    // id and name are overwritten from the RBO's own accessors, so the broadcast
                    // uses the RBO's program id and show name whatever getProgram filled in.
                    program.id = rbo.getProgramId();
                    program.name = rbo.getShow_showName();
                    
                    sendLastPlayPosition(program);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
