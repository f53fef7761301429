/*
 * Detects the NAT type from ICE server-reflexive candidates, keeps it as the "nat_type" int, and
 * publishes it to P2PEnvMgr as a string. scheduleCheck posts NatStartTask on P2pScheduler at most
 * once an hour. startCheck creates an IceAgent, starts gathering, and posts NatResultTask 5 s
 * later. finishCheck classifies the result from m_checkAgent and releases the agent. Detection
 * itself produces only port-restricted, symmetric or UDP-failed; the constructor restores whatever
 * code was saved last.
 */
package com.calbetra.p2p;

import com.yunos.tv.common.log.Logger2;

import java.util.ArrayList;

public class P2PNatTypeChecker {
    private P2PNatType m_natType = P2PNatType.NAT_TYPE_UNKNOWN;
    private IceAgent m_checkAgent;
    /**
     * Each of these single task instances is posted again on every check.
     */
    private NatStartTask m_startTask = new NatStartTask();
    private NatResultTask m_resultTask = new NatResultTask();
    private NatCheckConfig m_checkConfig;
    /**
     * Wall-clock ms of the last post. Its start value of 0 lets the first enabled scheduleCheck
     * post.
     */
    private long m_lastCheckTime = 0;

    class NatStartTask extends AsyncTask2 {
        @Override
        public void execute() {
            startCheck();
        }
    }

    class NatResultTask extends AsyncTask2 {
        @Override
        public void execute() {
            finishCheck();
        }
    }

    public P2PNatTypeChecker() {
        String mDeviceId = P2PEnvMgr.getInstance().getAppType();
        String mAppType = P2PEnvMgr.getInstance().getDeviceId();
        String mClientIp = P2PEnvMgr.getInstance().getClientIp();
        m_checkConfig = new NatCheckConfig("0",
                mDeviceId, mAppType, mClientIp, mDeviceId, mAppType, mClientIp,
                "0", true);
        // The saved code defaults to 0, which means unknown, and the raw code is published exactly
        // as stored.
        m_checkConfig.autoStart = true;
        int type = Util.getInt("nat_type", 0);
        m_natType = natTypeFromCode(type);
        P2PEnvMgr.getInstance().setNatType(String.valueOf(type));
    }

    /**
     * Codes 1 to 5 follow the enum's declaration order, which is the ordinal finishCheck saves, so
     * a stored value comes back as the same type. Any other code gives unknown.
     */
    private P2PNatType natTypeFromCode(int type) {
        P2PNatType ret = P2PNatType.NAT_TYPE_UNKNOWN;
        if (type == 1) {
            ret = P2PNatType.NAT_TYPE_FULL_CONE;
        } else if (type == 2) {
            ret = P2PNatType.NAT_TYPE_RESTRICTED_CONE;
        } else if (type == 3) {
            ret = P2PNatType.NAT_TYPE_PORT_RESTRICTED_CONE;
        } else if (type == 4) {
            ret = P2PNatType.NAT_TYPE_SYMMETRIC;
        } else if (type == 5) {
            ret = P2PNatType.NAT_TYPE_UDP_FAILED;
        }
        return ret;
    }

    /**
     * 开启检测定时，定时只包含启动检测，结果检测包含在次检测内部
     */
    public void scheduleCheck() {
        if (P2pConfig.checkNatType != 1) {
            return;
        }
        long now = System.currentTimeMillis();
        // For example, after a post at time T, a call at T+30 min does nothing and a call at T+61
        // min posts again. The time is updated when the task is posted, not when the check
        // finishes.
        if (now - m_lastCheckTime > 3600 * 1000) {
        	P2pScheduler.getInstance().post(m_startTask);
        	m_lastCheckTime = now;
        }
    }

    /**
     * 开始检测，用检测配置创建ice代理并开始收集候选地址，5秒后查询结果
     */
    public void startCheck() {
        if (DebugLog.isInfoEnabled()) {
            Logger2.info(Util.TAG, "P2PNatTypeChecker, startCheck, last nat type:" + m_natType);
        }
        // 重新nat检测
        if (m_checkAgent != null) {
            // Any agent left from an unfinished check is released before a new one replaces it.
            m_checkAgent.release();
        }
        m_checkAgent = new IceAgent(m_checkConfig, null);
        P2PEnvMgr.getInstance().createRandomPeerConnection(m_checkAgent);
        m_checkAgent.startGathering();
        // The result is read 5000 ms after gathering starts. Candidates gathered after that are
        // not counted.
        P2pScheduler.getInstance().postDelayed(m_resultTask, 5000);
    }

    /**
     * 结束检测，查询检测结果
     */
    public void finishCheck() {
        // 根据srflx类型的候选地址，通过ip/port关系判断nat类型
        //    a、ip/port都是一样的，port-restricted
        //    b、ip/port有不一样的，symmetric
        // 没有srflx候选地址时为udp失败
        if (m_checkAgent != null) {
            ArrayList<String> infoList = m_checkAgent.getCandidates();
            if (infoList.size() > 0) {
                ArrayList<String> addrList = new ArrayList<String>(2);
                for (String iceCandi : infoList) {
                    if (iceCandi.indexOf("typ srflx") != -1) {
                        // In an ICE candidate line, fields 4 and 5 are the address and port. They
                        // are joined with a space between them. The length check skips lines with
                        // fewer than 7 fields.
                        String[] section = iceCandi.split("\\s+");
                        if (section.length > 6) {
                            addrList.add(section[4] + " " + section[5]);//连接ip、port
                        }
                    }
                }
                // For example, srflx entries "A 5000" and "A 5000" give port-restricted, while "A
                // 5000" and "A 5001" give symmetric. The address comparison ignores case.
                if (addrList.size() > 0) {
                    m_natType = P2PNatType.NAT_TYPE_PORT_RESTRICTED_CONE;
                    String detectAddr = addrList.get(0);
                    for (String local : addrList) {
                        if (!local.equalsIgnoreCase(detectAddr)) {
                            m_natType = P2PNatType.NAT_TYPE_SYMMETRIC;
                            break;
                        }
                    }
                } else {
                    m_natType = P2PNatType.NAT_TYPE_UDP_FAILED;
                }
            } else {
                m_natType = P2PNatType.NAT_TYPE_UDP_FAILED;
            }
            // For example, symmetric is published and saved as 4.
            String natTypeStr = String.valueOf(m_natType.ordinal());
            P2PEnvMgr.getInstance().setNatType(natTypeStr);
            m_checkAgent.release();
            // Cleared so that a later finishCheck without a new startCheck does nothing.
            m_checkAgent = null;
            
            Util.setInt("nat_type", m_natType.ordinal());
            
            if (DebugLog.isInfoEnabled()) {
                Logger2.info(Util.TAG, "P2PNatTypeChecker, checkNatType:" + m_natType);
            }
        }
    }

    enum P2PNatType {
        NAT_TYPE_UNKNOWN,
        NAT_TYPE_FULL_CONE,
        NAT_TYPE_RESTRICTED_CONE,
        NAT_TYPE_PORT_RESTRICTED_CONE,
        NAT_TYPE_SYMMETRIC,
        NAT_TYPE_UDP_FAILED,
    }
}
